/*
 * Runs the school search list screen with the same view, presenter, adapter and holder layout as
 * the friend search. SchoolSearchPresenter reads SearchActivity.searchWord and the user's stored
 * city_id and fetches one page of schools off the main thread. It clears the list on page 0, loads
 * the models and appends a bottom marker item once a short or empty page shows that no more
 * results follow. SchoolViewHolder marks the search word in red inside the name and hides rating
 * and level for level type 0. Its follow button flips at once, and the flag and button are rolled
 * back when the follow or unfollow request fails. One SchoolSearchConfig is shared by the adapter
 * and all holders and carries the school interactor the buttons use.
 */
package com.zentania.android.ui.search.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Result;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.component.EmptyViewComponent;
import com.zentania.android.interactor.SchoolInteractor;
import com.zentania.android.interactor.SearchInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SchoolSearchResult;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.DefaultRecyclerEnvironment;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.RecyclerListMvpView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.zentania.android.recyclerview.StyledItem;
import com.zentania.android.ui.search.SearchActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.view.RatingBarView;

import java.util.Collection;
import java.util.List;

import rx.Subscriber;

public class SchoolSearchComponents {
    /**
     * Holds what all rows share: the avatar size and image options and the school interactor used
     * by row follow buttons. All three are set in attach, so the config must be attached before
     * any row binds.
     */
    public static class SchoolSearchConfig extends DefaultRecyclerEnvironment {
        public DisplayImageOptions avatarOptions;
        public int avatarSize;
        /**
         * The field is private, yet the row holders read it, because nested types of one top-level
         * class share private access.
         */
        private SchoolInteractor.SchoolApi schoolInteractor;

        @Override
        public void attach(Context ctx) {
            super.attach(ctx);
            BaseActivity activity = (BaseActivity) ctx;
            this.avatarSize = this.resources.getDimensionPixelSize(R.dimen.avatar_size);
            this.avatarOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, this.avatarSize, this.avatarSize).build();
            this.schoolInteractor = new SchoolInteractor.SchoolApiImpl();
        }
    }

    /**
     * View side: showError(true) shows the empty panel and showError(false) hides it.
     */
    public interface SchoolSearchViewContract extends RecyclerListMvpView<SchoolSearchPresenterContract> {
        @Override
        void showError(boolean show);
    }

    /**
     * Presenter side: adds storing a keyword and a full reload to the list contract.
     */
    public interface SchoolSearchPresenterContract extends RecyclerPresenterContract<SchoolSearchViewContract, SchoolItemModel> {
        void setKeyword(String keyword);
        void refresh();
    }

    /**
     * Loads school results in pages of pageSize 20. As in the friend presenter, loads read
     * SearchActivity.searchWord rather than keyword.
     */
    public static class SchoolSearchPresenter extends BaseRecyclerPresenter<SchoolSearchViewContract, SchoolAdapter, SchoolSearchConfig, SchoolItemModel> implements SchoolSearchPresenterContract {
        private String keyword = "";
        private int pageSize = 20;
        private SearchInteractor.SearchApiImpl searchInteractor;
        private int searchOffset;

        public SchoolSearchPresenter(ViewHost host, SchoolSearchViewContract view) {
            super(host, view);
        }

        @Override
        protected void onInit() {
            super.onInit();
            // The interactor exists only after onInit, so loadPage must not run before it.
            this.searchInteractor = new SearchInteractor.SearchApiImpl();
        }

        @Override
        public void initViews() {
            // The host activity must be a BaseActivity, because SchoolSearchConfig.attach casts to
            // it as well.
            BaseActivity activity = (BaseActivity) this.host.getActivity();
            this.environment = new SchoolSearchConfig();
            ((SchoolSearchConfig) this.environment).attach(activity);
            // Starts with a null item list; loadItems fills it once the first page arrives.
            this.adapter = new SchoolAdapter(activity, null, (SchoolSearchConfig) this.environment);
        }

        @Override
        public void increasePage() {
            super.increasePage();
            // Lets the base class step to the next page, then loads it with an offset taken from
            // pageIndex.
            loadPage(true);
        }

        @Override
        public void onItemClick(int position) {
            // Opens the detail screen for the tapped school's schoolId. A missing item or an item
            // with no school info is ignored.
            if (((SchoolAdapter) this.adapter).getItem(position) != null) {
                SchoolInfo schoolInfo = ((SchoolItemModel) this.adapter.getItem(position)).getSchoolSearchItemData();
                if (schoolInfo != null) {
                    new SchoolDetailActivity.SchoolDetailLauncher(this.host.getActivity(), schoolInfo.schoolId).start();
                }
            }
        }

        @Override
        public boolean isPageFull() {
            return true;
        }

        @Override
        public void loadPage(boolean isFirstLoad) {
            super.loadPage(isFirstLoad);
            // With an empty search word no request is made; only the header is turned off.
            if (TextUtils.isEmpty(SearchActivity.searchWord)) {
                this.view.setHeaderEnabled(false);
                return;
            }
            // For example, pageIndex 1 with pageSize 20 skips the first 20 results.
            this.searchOffset = this.pageIndex * this.pageSize;
            this.view.showError(false);
            // Passes the word, the user's city, a fixed 1, the offset and the page size. The
            // request runs on the io scheduler and the result is handled on the main thread.
            this.searchInteractor.searchSchools(SearchActivity.searchWord, getCityId(), 1, this.searchOffset, this.pageSize).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    handleItem((SchoolSearchResult) o);
                }

                @Override
                public void onCompleted() {
                    // Turns off the header on page 0 and the footer on later pages, after both a
                    // normal end and an error.
                    if (SchoolSearchPresenter.this.pageIndex == 0) {
                        ((SchoolSearchViewContract) SchoolSearchPresenter.this.view).setHeaderEnabled(false);
                    } else {
                        ((SchoolSearchViewContract) SchoolSearchPresenter.this.view).setFooterEnabled(false);
                    }
                }
                public void handleItem(SchoolSearchResult schoolSearchResult) {
                    SchoolSearchPresenter.this.handleResult(schoolSearchResult);
                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ((SchoolSearchViewContract) SchoolSearchPresenter.this.view).showError(true);
                    // Calls onCompleted itself, so the header or footer is turned off after an
                    // error as well.
                    onCompleted();
                }
            });
        }

        /**
         * With no response, res or list, the error panel shows. A non-empty list is loaded, and a
         * page shorter than pageSize is the last one. An empty list shows the error panel on page
         * 0; on later pages it adds the end marker and a toast.
         */
        private void handleResult(SchoolSearchResult schoolSearchResult) {
            if (schoolSearchResult == null || schoolSearchResult.res == null || schoolSearchResult.res.list == null) {
                this.view.showError(true);
            } else if (schoolSearchResult.res.list.size() > 0) {
                List<SchoolItemModel> models = schoolSearchResult.res.getSchoolData();
                if (this.adapter != null) {
                    if (this.pageIndex == 0) {
                        // Page 0 replaces the list instead of adding to it.
                        this.adapter.clearItems();
                    }
                }
                loadItems(models);
                // A short page means nothing follows. For example, 13 results against a pageSize
                // of 20 add the end marker right away.
                if (models.size() < this.pageSize) {
                    appendEndMarker();
                }
            } else if (this.pageIndex == 0) {
                this.view.showError(true);
            } else {
                // An empty later page means the page before it was the last full one, so the list
                // is closed off here.
                appendEndMarker();
                ((BaseActivity) this.host.getActivity()).showToast("数据加载完毕", Toast.LENGTH_LONG);
            }
        }

        // adds a bottom item (search type 1) unless the list already ends with one
        private void appendEndMarker() {
            // Reads the last adapter item, so the list must not be empty. Checking its searchType
            // means repeated end-of-list loads add only one marker.
            if (((SchoolItemModel) this.adapter.getItem(this.adapter.getItemCount() - 1)).getSchoolSearchItemData().searchType != 1) {
                // A bare SchoolDetailInfo with searchType 1 serves as the marker, and the adapter
                // turns type 1 into the bottom holder.
                SchoolSearchResult.SchoolDetailInfo schoolDetailInfo = new SchoolSearchResult.SchoolDetailInfo();
                schoolDetailInfo.searchType = 1;
                ((SchoolAdapter) this.adapter).addItem(schoolDetailInfo);
            }
        }

        private int getCityId() {
            // The city comes from the stored additional user info and is read again on every load.
            return AppPreferences.getInstance(this.host.getActivity()).getUserAdditionalInfo().city_id;
        }

        @Override
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
        @Override
        public void refresh(){
            // Empties the list, then loads page 0 of the current word.
            this.adapter.clearItems();
            // Tells the RecyclerView right away, so the old rows disappear before page 0 reloads.
            this.adapter.notifyDataSetChanged();
            loadPage(false);
        }
    }

    /**
     * Pull-to-refresh recycler list that drives a SchoolSearchPresenter and shows an empty panel
     * with a tappable link.
     */
    public static class SchoolSearchView extends BasePTRRecyclerMVPView<SchoolSearchPresenterContract> implements SchoolSearchViewContract {
        private EmptyViewComponent.EmptyViewImpl emptyView;

        public SchoolSearchView(@Nullable ViewHost host, View view) {
            super(host, view);
            this.presenter = new SchoolSearchPresenter(host, this);
            // initTitleBar creates emptyView, and showError dereferences it, so this call must
            // come before any load reports an error.
            initTitleBar();
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            this.emptyView = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void setupRecyclerView() {
            super.setupRecyclerView();
            // Draws a horizontal line between rows in the divider color, as thick as the divider
            // dimension.
            this.recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(host.getActivity()).color(this.host.getActivity().getResources().getColor(R.color.divider)).sizeResId(R.dimen.divider).build());
        }

        @Override
        public void showError(boolean show) {
            if (show) {
                SpannableStringBuilder text = new SpannableStringBuilder(this.host.getString(R.string.school_has_no));
                // Colors the characters at positions 7 through 10 of the school_has_no text. Flag
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the string must be at least 11
                // characters long or setSpan throws.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#099CD6")), 7, 11, 33);
                this.emptyView.setEmptyContent(R.drawable.bang_bg_empty, text);
                // Unlike the friend list, a tap on the empty panel opens a page in
                // BrowserActivity.
                this.emptyView.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new BrowserActivity.BrowserIntentBuilder(SchoolSearchView.this.host.getActivity(), "https://jinshuju.net/f/VRLXp8").start();
                    }
                });
            }
            this.emptyView.getEmptyView().setVisible(show);
        }
    }

    /**
     * Chooses a row kind from each item's searchType: 0 gives a school row and any other value
     * gives the bottom marker row.
     */
    public static class SchoolAdapter extends RecyclerAdapterBase {
        public static int layoutRes = R.layout.list_item_school_info;

        @Override
        public int getItemViewType(int position) {
            // Every item is cast to SchoolItemModel. The end marker has searchType 1, so it maps
            // to SchoolBottomViewHolder.
            return ((SchoolItemModel) getItem(position)).getSchoolSearchItemData().searchType;
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                // The environment is cast to SchoolSearchConfig, which initViews supplies.
                return new SchoolViewHolder(this.inflater.inflate(layoutRes, parent, false), (SchoolSearchConfig) this.environment);
            }
            return new SchoolBottomViewHolder(this.inflater.inflate(R.layout.text_search_bottom, parent, false), (SchoolSearchConfig) this.environment);
        }

        public SchoolAdapter(Context context, List<SchoolItemModel> items, SchoolSearchConfig environment) {
            super(context, items, environment);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * Shows one school: the avatar, the highlighted name, level, rating and a follow button that
     * updates optimistically.
     */
    public static class SchoolViewHolder extends ItemHolder<SchoolItemModel, SchoolSearchConfig> {
        public ImageView avatarView;
        public TextView joinButton;
        public TextView levelView;
        public TextView nameView;
        public RatingBarView ratingView;
        public TextView voteView;
        /**
         * Set on every bind. The follow callbacks compare against it to tell whether this holder
         * still shows the same school.
         */
        private SchoolInfo boundInfo;

        public SchoolViewHolder(View itemView, SchoolSearchConfig environment) {
            super(itemView, environment);
            this.avatarView = (ImageView) itemView.findViewById(R.id.school_avatar);
            this.nameView = (TextView) itemView.findViewById(R.id.school_name);
            this.levelView = (TextView) itemView.findViewById(R.id.school_level);
            this.ratingView = (RatingBarView) itemView.findViewById(R.id.school_star);
            this.voteView = (TextView) itemView.findViewById(R.id.school_vote);
            this.joinButton = (TextView) itemView.findViewById(R.id.join_btn);
            // A tap passes the current adapter position to the environment's callbacks, and does
            // nothing while no environment is set.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SchoolViewHolder.this.environment != null) {
                        ((SchoolSearchConfig) SchoolViewHolder.this.environment).callbacks.onItemClick4(SchoolViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bindItem(SchoolItemModel item) {
            super.bindItem(item);
            final SchoolInfo schoolInfo = item.getSchoolSearchItemData();
            this.boundInfo = schoolInfo;
            // Loads the avatar URL with the shared circular default options.
            ImageLoader.getInstance().displayImage(schoolInfo.avatarUrl, this.avatarView, ((SchoolSearchConfig) this.environment).avatarOptions);
            // highlight the search word in the school name
            String displayName = schoolInfo.name;
            // Every occurrence of the word is wrapped in a red font tag, as in the friend list.
            // Only displayName changes; schoolInfo.name stays plain.
            if (schoolInfo.name.contains(SearchActivity.searchWord)){
                String html = "<html><body><font color=\"#ff0000\">"+SearchActivity.searchWord+"</font></body></html>";
                displayName = schoolInfo.name.replace(SearchActivity.searchWord, html);
            }

            this.nameView.setText(Html.fromHtml(displayName));
            // levelName maps levelType 0 to 4 to a name and any other value to an empty string.
            // The name for type 0 hides both the rating and the level, and voteView shows the name
            // in every case.
            String levelName = schoolInfo.levelName(schoolInfo.levelType);
            if (levelName.equals("幼儿园")) {
                this.ratingView.setVisibility(View.GONE);
                this.levelView.setVisibility(View.GONE);
            } else {
                this.levelView.setVisibility(View.VISIBLE);
                this.ratingView.setVisibility(View.VISIBLE);
                // The score is passed through DensityUtil.convert before it is set as the rating.
                this.ratingView.setRating(DensityUtil.convert(schoolInfo.score));
            }
            this.voteView.setText(levelName);
            // The text, color and background all come from followed, matching what showFollowState
            // draws.
            this.joinButton.setText(schoolInfo.followed ? R.string.followed : R.string.follow);
            Resources res = this.itemView.getResources();
            this.joinButton.setTextColor(res.getColor(schoolInfo.followed ? R.color.text_C7 : R.color.text_C1));
            this.joinButton.setBackgroundResource(schoolInfo.followed ? R.drawable.shape_button_followed : R.drawable.selector_button_follow);
            this.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Resources res = SchoolViewHolder.this.itemView.getResources();
                    // The UI and the flag flip at once; they are rolled back if the request
                    // fails but not if it returns a state other than 1.
                    if (schoolInfo.followed) {
                        SchoolViewHolder.this.joinButton.setText(R.string.follow);
                        SchoolViewHolder.this.joinButton.setTextColor(res.getColor(R.color.text_C1));
                        // unfollow reads boundInfo, which is this schoolInfo while the holder
                        // still shows it. That is why it is called inside the click, before any
                        // rebind can happen.
                        SchoolViewHolder.this.unfollow(schoolInfo.schoolId, SchoolViewHolder.this.getLayoutPosition());
                        SchoolViewHolder.this.joinButton.setBackgroundResource(R.drawable.selector_button_follow);
                        schoolInfo.followed = false;
                        return;
                    }
                    SchoolViewHolder.this.joinButton.setText(R.string.followed);
                    SchoolViewHolder.this.joinButton.setTextColor(res.getColor(R.color.text_C7));
                    SchoolViewHolder.this.follow(schoolInfo.schoolId, SchoolViewHolder.this.getLayoutPosition());
                    SchoolViewHolder.this.joinButton.setBackgroundResource(R.drawable.shape_button_followed);
                    schoolInfo.followed = true;
                }
            });
        }

        /**
         * Draws text, color and background for one follow state. It is used by the rollback paths
         * to undo the optimistic change.
         */
        private void showFollowState(boolean followed) {
            Resources res = this.itemView.getResources();
            this.joinButton.setText(followed ? R.string.followed : R.string.follow);
            this.joinButton.setTextColor(res.getColor(followed ? R.color.text_C7 : R.color.text_C1));
            this.joinButton.setBackgroundResource(followed ? R.drawable.shape_button_followed : R.drawable.selector_button_follow);
        }

        /**
         * The request runs on the io scheduler and its reply on the main thread. The order of the
         * subscribeOn and observeOn calls does not change where the subscription happens.
         */
        private void follow(int schoolId, int layoutPosition) {
            // Captured now, so a later rebind to another school cannot change which flag the
            // callback rolls back.
            final SchoolInfo info = this.boundInfo;
            ((SchoolSearchConfig) this.environment).schoolInteractor.followSchoolObservable(schoolId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<Object>() {
                @Override
                public void onNext(Object body) {
                    handleResult((Result) body);
                }
                @Override
                public void onCompleted() {
                }
                @Override
                public void onError(Throwable e) {
                    info.followed = false;
                    // The flag is reset either way, but the button is repainted only if the holder
                    // still shows this school.
                    if (SchoolViewHolder.this.boundInfo == info) {
                        SchoolViewHolder.this.showFollowState(false);
                    }
                }

                public void handleResult(Result result) {
                    // Only state 1 counts as success. It then posts a follow-state event with true
                    // and a guide action event carrying school.
                    if (result != null && result.state == 1) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE, true));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.MAIN_GUIDE_ACTION_DONE, "school"));
                    }
                }
            });
        }

        /**
         * Mirrors follow. On error the flag goes back to true, and on success only the
         * follow-state event with false is posted.
         */
        private void unfollow(int schoolId, int layoutPosition) {
            final SchoolInfo info = this.boundInfo;
            ((SchoolSearchConfig) this.environment).schoolInteractor.unfollowSchoolObservable(schoolId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<Object>() {
                @Override
                public void onNext(Object body) {
                    handleResult((Result) body);
                }
                @Override
                public void onCompleted() {
                }
                @Override
                public void onError(Throwable e) {
                    info.followed = true;
                    // Repaints only when the holder still shows this school, so a recycled row
                    // keeps its own state.
                    if (SchoolViewHolder.this.boundInfo == info) {
                        SchoolViewHolder.this.showFollowState(true);
                    }
                }

                public void handleResult(Result result) {
                    if (result != null && result.state == 1) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE, false));
                    }
                }
            });
        }
    }

    /**
     * Each list item exposes its SchoolInfo, whose searchType chooses the row kind.
     */
    public interface SchoolItemModel extends StyledItem {
        SchoolInfo getSchoolSearchItemData();
    }

    /**
     * Plain row data. searchType 0 marks a school row, and the end marker sets it to 1.
     */
    public static class SchoolInfo {
        public String avatarUrl;
        public boolean followed;
        public int levelType;
        public String name;
        public int schoolId;
        public int score;
        public String extra;
        public int searchType = 0;

        /**
         * The parameter is the level type; the local name is only the empty-string default for
         * unknown values.
         */
        public String levelName(int schoolType) {
            String name = "";
            switch (schoolType) {
                case 0:
                    return "幼儿园";
                case 1:
                    return "小学";
                case 2:
                    return "初中";
                case 3:
                    return "高中";
                case 4:
                    return "大学";
                default:
                    return name;
            }
        }
    }

    /**
     * Holder for the end marker row, inflated from text_search_bottom, with no binding of its own.
     */
    public static class SchoolBottomViewHolder extends ItemHolder<SchoolItemModel, SchoolSearchConfig> {
        public TextView hintView;

        public SchoolBottomViewHolder(View itemView, SchoolSearchConfig environment) {
            super(itemView, environment);
        }
    }
}
