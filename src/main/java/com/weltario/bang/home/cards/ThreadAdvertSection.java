/*
 * Decides whether to show a forum thread advert and counts how often each advert has been shown,
 * keeping the counts as JSON in app preferences. loadAdvert fetches the advert list for a forum
 * and type, picks the first advert that shouldShow accepts and reports it through AdvertCallback.
 * shouldShow requires the current time to fall inside the advert's window and the stored count for
 * that advert to be below 1. recordImpression increments that count, so an advert passes only
 * until its first recorded impression.
 */
package com.weltario.bang.home.cards;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.component.LegacyComponents;
import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.weltario.bang.interactor.ThreadAdvertLoader;
import com.weltario.bang.util.AppPreferences;
import com.google.gson.Gson;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ThreadAdvertSection {
    public static class ThreadAdvertViewHolder extends LegacyComponents.LegacyView {

        public ThreadAdvertPresenterImpl presenter;

        private ImageView avatar;
        private TextView nameView;
        private TextView titleView;

        private DisplayImageOptions options = activity.buildDisplayOptions(R.drawable.bang_icon_viewflow_big
                , R.drawable.bang_icon_viewflow_big, R.drawable.bang_icon_viewflow_big).build();

        public ThreadAdvertViewHolder(BaseActivity activity, View rootView) {
            super(activity, rootView);
            presenter = new ThreadAdvertPresenterImpl(activity);
        }

        @Override
        public void initViews() {
            // Without a root view the lookups are skipped and the three fields stay null.
            if (rootView != null) {
                avatar = (ImageView) rootView.findViewById(R.id.avatar);
                nameView = (TextView) rootView.findViewById(R.id.name);
                titleView = (TextView) rootView.findViewById(R.id.title);
            }
        }
    }

    public interface AdvertCallback {

        void onAdvertChecked(boolean show, ThreadAdvertDao.AdvertItem advert);

    }


    public static class ThreadAdvertPresenterImpl extends LegacyComponents.LegacyPresenter implements ThreadAdvertPresenter {

        public ThreadAdvertPresenterImpl(BaseActivity activity) {
            super(activity);
        }


        @Override
        public boolean shouldShow(ThreadAdvertDao.AdvertItem advert) {
            // Times are compared in epoch seconds, inclusive at both ends; an advert with start
            // 100 and end 200 shows at second 100 and at 200 but not at 201.
            boolean show = advert.start_time <= System.currentTimeMillis() / 1000
                    && advert.end_time >= System.currentTimeMillis() / 1000;

            if (show) {
                // An advert with no stored record passes; one whose record count is 1 or more is
                // hidden.
                String json = AppPreferences.getInstance(activity).getThreadAdvertNum();
                if (json != null) {
                    Gson gson = new Gson();
                    AdvertRecordStore records = gson.fromJson(json, AdvertRecordStore.class);
                    for (AdvertRecordStore.AdvertRecord record : records.a) {
                        if (record.a == advert.ad_id) {
                            show = record.b < 1;
                            break;
                        }
                    }
                }
            }

            return show;
        }

        @Override
        public void recordImpression(ThreadAdvertDao.AdvertItem advert) {
            AppPreferences sprefs = AppPreferences.getInstance(activity);
            Gson gson = new Gson();
            String json = sprefs.getThreadAdvertNum();
            AdvertRecordStore records;
            // No stored JSON yet: start a fresh store holding one record with count 1.
            if (TextUtils.isEmpty(json)) {
                records = new AdvertRecordStore();
                AdvertRecordStore.AdvertRecord record = new AdvertRecordStore.AdvertRecord();
                record.a = advert.ad_id;
                record.b = 1;
                records.a.add(record);
            } else {
                records = gson.fromJson(json, AdvertRecordStore.class);
                boolean addRecord = true;
                // Every record with this id is incremented, and a new record with count 1 is added
                // only if none matched; a stored count of 1 becomes 2.
                for (AdvertRecordStore.AdvertRecord record : records.a) {
                    if (record.a == advert.ad_id) {
                        ++record.b;
                        addRecord = false;
                    }
                }
                if (addRecord) {
                    AdvertRecordStore.AdvertRecord record = new AdvertRecordStore.AdvertRecord();
                    record.a = advert.ad_id;
                    record.b = 1;
                    records.a.add(record);
                }
            }
            // The whole store is rewritten on each call.
            sprefs.setThreadAdvertNum(gson.toJson(records));
        }

        @Override
        public void loadAdvert(long forumId, String type, final AdvertCallback advertCallback) {
            String url = ApiUrls.forumAdvertisingUrl(String.valueOf(forumId), type);
            ThreadAdvertLoader advertLoader = new ThreadAdvertLoader();
            advertLoader.loadAdverts(url, true, activity,
                    new ThreadAdvertLoader() {
                        @Override
                        public void onAdvertLoaded(int statusCode, ThreadAdvertDao result) {
                            // The callback runs only for status 200 with a non-empty list; other
                            // responses produce no call.
                            if (statusCode == 200 && result.itemList.size() != 0) {
                                boolean show = false;
                                ThreadAdvertDao.AdvertItem advert = null;
                                for (int i = 0; i < result.itemList.size(); i++) {
                                    advert = result.itemList.get(i);
                                    if (ThreadAdvertPresenterImpl.this.shouldShow(advert)) {
                                        show = true;
                                        break;
                                    }
                                }
                                // When no advert passes, show is false and advert is the last item
                                // checked, not null.
                                advertCallback.onAdvertChecked(show, advert);
                            }
                        }
                    });
        }

    }


    public interface ThreadAdvertPresenter {

        boolean shouldShow(ThreadAdvertDao.AdvertItem advert);

        void recordImpression(ThreadAdvertDao.AdvertItem advert);

        void loadAdvert(long forumId, String type, AdvertCallback advertCallback);
    }

    // Stored as JSON by Gson; the field names are the stored keys.
    static class AdvertRecordStore {
        List<AdvertRecord> a = new ArrayList<>();

        public AdvertRecordStore() {
        }

        static class AdvertRecord {
            // advert id
            public long a;
            // times shown
            public int b;
        }
    }
}
