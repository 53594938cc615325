package com.zentania.android.interactor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.weltario.bang.BangApplication;
import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.pojo.ChoicenessPushResult;
import com.zentania.android.pojo.CollegeEEICategoryResult;
import com.zentania.android.pojo.LabelContentResult;
import com.zentania.android.pojo.LabelGroupResult;
import com.zentania.android.pojo.ResultLabelSubscribeActivity;
import com.zentania.android.pojo.SLabel;
import com.zentania.android.pojo.SLabelGroup;
import com.zentania.android.pojo.SLabelGroupHomeResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import com.zentania.android.pojo.CMSNewsResult;
import com.zentania.android.pojo.CollegeEEIContentListResult;

/**
 * Label groups (the user's news subscriptions): the server API, the per-user cache of the
 * subscribed groups, and the flag that tells screens the subscriptions changed.
 */
public class LabelInteractor extends BaseInteractor {

    public interface LabelApi {
        /** Every label group, with the user's subscriptions marked. */
        Observable<ResultLabelSubscribeActivity.ResultLabelGroup> getLabelGroups();

        /** The groups of the home tabs. */
        Observable<SLabelGroupHomeResult> getHomeCategories();

        /** The categories of the college entrance news. */
        Observable<CollegeEEICategoryResult> getCategories();

        /** Content of the given tags (null: the user's subscribed tags), delivered on the main thread. */
        Observable<LabelContentResult> getLabelContentOnMainThread(String tags, int offset, String order);

        /** The "today's reading" pushes, newest first. */
        Observable<ChoicenessPushResult> getChoicenessPushes(int offset, int limit);

        /** A page of the CMS news of a label group in the user's city (tags may be null). */
        Observable<CMSNewsResult> getCMSNewsPage(int cityId, int labelGroupId, String tags, int offset);

        /** A page of the college entrance news of one category. */
        Observable<CollegeEEIContentListResult> getContentList(String labelGroupId, int offset);
    }

    public static class LabelApiImpl implements LabelApi {

        @Override
        public Observable<ResultLabelSubscribeActivity.ResultLabelGroup> getLabelGroups() {
            return createService(LabelWebInterface.class).getLabelGroups();
        }

        @Override
        public Observable<SLabelGroupHomeResult> getHomeCategories() {
            return createService(LabelWebInterface.class).getHomeCategories(SLabelGroup.TYPE_HOME);
        }

        @Override
        public Observable<CollegeEEICategoryResult> getCategories() {
            return createService(LabelWebInterface.class).getCollegeCategories();
        }

        @Override
        public Observable<LabelContentResult> getLabelContentOnMainThread(String tags, int offset, String order) {
            return createService(LabelWebInterface.class).getTagsContent(tags, offset, order)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<ChoicenessPushResult> getChoicenessPushes(int offset, int limit) {
            return createService(LabelWebInterface.class).getPushTasks(limit, offset);
        }

        @Override
        public Observable<CMSNewsResult> getCMSNewsPage(int cityId, int labelGroupId, String tags, int offset) {
            return createService(LabelWebInterface.class).getCMSNews(cityId, labelGroupId, tags, offset);
        }

        @Override
        public Observable<CollegeEEIContentListResult> getContentList(String labelGroupId, int offset) {
            return createService(LabelWebInterface.class).getCollegeContent(labelGroupId, offset);
        }
    }

    /** Set when the user changed subscriptions, so that the home tabs reload them. */
    public static class LabelUpdateState {
        private boolean updated;

        public synchronized void setUpdated(boolean updated) {
            this.updated = updated;
        }

        public synchronized boolean isUpdated() {
            return updated;
        }
    }

    /**
     * The subscribed label groups of the current user, kept as JSON in the "label_cache"
     * preferences under the user's uid.
     */
    public static class LabelCache {

        private static final String PREFS_NAME = "label_cache";
        private static final String KEY_PREFIX = "label_groups_";

        /** The cached groups; an empty list when none are cached or the JSON is unreadable. */
        public static List<SLabelGroup> loadLabelGroups(Context context, Gson gson) {
            String json = prefs(context).getString(key(), null);
            if (TextUtils.isEmpty(json)) {
                return new ArrayList<SLabelGroup>();
            }
            try {
                List<SLabelGroup> groups = gson.fromJson(json, new TypeToken<List<SLabelGroup>>() {
                }.getType());
                return groups != null ? groups : new ArrayList<SLabelGroup>();
            } catch (JsonParseException e) {
                return new ArrayList<SLabelGroup>();
            }
        }

        public static void saveLabelGroups(Context context, Gson gson, List<SLabelGroup> groups) {
            prefs(context).edit().putString(key(), gson.toJson(groups != null ? groups : new ArrayList<SLabelGroup>())).apply();
        }

        public static void clearLabelGroups(Context context) {
            prefs(context).edit().remove(key()).apply();
        }

        /**
         * The new subscription list: the cached groups the server still has (server data, with the
         * label choices made here), then the server's other subscribed groups. Read-only groups
         * are never part of it. Without server groups the cached list stays as it is.
         */
        public static List<SLabelGroup> mergeSubscribedGroups(List<SLabelGroup> serverGroups, List<SLabelGroup> cached) {
            List<SLabelGroup> merged = new ArrayList<SLabelGroup>();
            if (serverGroups == null) {
                if (cached != null) {
                    merged.addAll(cached);
                }
                return merged;
            }
            if (cached != null) {
                for (SLabelGroup local : cached) {
                    SLabelGroup server = find(serverGroups, local.id);
                    if (server != null && !server.isReadOnly) {
                        copySubscriptions(local, server);
                        merged.add(server);
                    }
                }
            }
            for (SLabelGroup server : serverGroups) {
                if (!server.isReadOnly && server.isSubscribed() && find(merged, server.id) == null) {
                    merged.add(server);
                }
            }
            return merged;
        }

        /**
         * The groups of the list that the server still offers, in the list's order, with the
         * server's names; groups the server dropped are left out.
         */
        public static List<SLabelGroup> filterLabelGroups(LabelGroupResult result, List<SLabelGroup> groups) {
            List<SLabelGroup> filtered = new ArrayList<SLabelGroup>();
            if (groups == null) {
                return filtered;
            }
            List<SLabelGroup> serverGroups = result != null ? result.labelGroupList : null;
            for (SLabelGroup group : groups) {
                if (serverGroups == null) {
                    filtered.add(group);
                    continue;
                }
                SLabelGroup server = find(serverGroups, group.id);
                if (server != null) {
                    group.name = server.name;
                    group.groupName = server.groupName;
                    group.type = server.type;
                    filtered.add(group);
                }
            }
            return filtered;
        }

        private static void copySubscriptions(SLabelGroup from, SLabelGroup to) {
            if (from.labelList == null || to.labelList == null) {
                return;
            }
            for (SLabel label : to.labelList) {
                for (SLabel chosen : from.labelList) {
                    if (chosen.id == label.id) {
                        label.isSubscribed = chosen.isSubscribed;
                    }
                }
            }
            to.setNeedUpdate(true);
        }

        private static SLabelGroup find(List<SLabelGroup> groups, int id) {
            for (SLabelGroup group : groups) {
                if (group.id == id) {
                    return group;
                }
            }
            return null;
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        private static String key() {
            return KEY_PREFIX + BangApplication.getInstance().getCurrentUser().uid;
        }
    }

    private interface LabelWebInterface {
        @GET("mapi/label_groups/")
        Observable<ResultLabelSubscribeActivity.ResultLabelGroup> getLabelGroups();

        @GET("mapi/user_tags/")
        Observable<SLabelGroupHomeResult> getHomeCategories(@Query("type") String type);

        @GET("mapi/gaokao_categories/")
        Observable<CollegeEEICategoryResult> getCollegeCategories();

        @GET("mapi/tags_content/")
        Observable<LabelContentResult> getTagsContent(@Query("tags") String tags, @Query("offset") int offset,
                                                      @Query("order") String order);

        @GET("api/v1/push_task_home/")
        Observable<ChoicenessPushResult> getPushTasks(@Query("limit") int limit, @Query("offset") int offset);

        @GET("mapi/cms_news/")
        Observable<CMSNewsResult> getCMSNews(@Query("city_id") int cityId, @Query("label_group") int labelGroupId,
                                             @Query("tags") String tags, @Query("offset") int offset);

        @GET("mapi/gaokao_content/")
        Observable<CollegeEEIContentListResult> getCollegeContent(@Query("category") String labelGroupId,
                                                                  @Query("offset") int offset);
    }
}
