/*
 * Runs the friend search list screen as a view, a presenter, an adapter and row holders that work
 * together in a model-view-presenter style. FriendSearchView creates its FriendSearchPresenter.
 * The presenter's initViews builds one FriendSearchConfig and a FriendAdapter, and every row
 * holder receives that same config. loadPage reads the shared SearchActivity.searchWord and asks
 * SearchInteractor for one page of friends off the main thread. handleResult then clears the list
 * on page 0, marks the word inside user names with HTML and loads the models. Each row's follow
 * button sends a follow or unfollow request through ApiClient and flips the item's is_followed
 * flag; on success it adjusts the stored follow count and posts a CenterHomeEvent.
 */
package com.zentania.android.ui.search.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.SearchFriendItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.mycenter.model.UserAdditionalInfoResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.Gson;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.component.EmptyViewComponent;
import com.zentania.android.interactor.SearchInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.DefaultRecyclerEnvironment;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.RecyclerListMvpView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.zentania.android.recyclerview.StyledItem;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.ResponseCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscriber;

/**
 * Holds the friend search pieces as static nested types, so each can be built without an enclosing
 * instance.
 */
public class FriendSearchComponents {
    /**
     * Pull-to-refresh recycler list that drives a FriendSearchPresenter and shows an empty or
     * error panel when the presenter asks for one.
     */
    public static class FriendSearchView extends BasePTRRecyclerMVPView<FriendSearchPresenterContract> implements FriendSearchViewContract {
        private EmptyViewComponent.EmptyViewImpl emptyView;

        public FriendSearchView(@Nullable ViewHost host, View view) {
            super(host, view);
            // Each view builds its own presenter and passes itself in, so the presenter's view is
            // always this instance.
            this.presenter = new FriendSearchPresenter(host, this);
            // initTitleBar creates emptyView, and showError dereferences that field, so this call
            // must come before any load can report an error.
            initTitleBar();
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            // Wraps the emptyViewStub found through findViewInDecor in an EmptyViewImpl, which
            // showError fills and toggles.
            this.emptyView = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void setupRecyclerView() {
            super.setupRecyclerView();
            // Draws a horizontal line between rows, colored with the divider color and as thick as
            // the divider dimension.
            this.recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(host.getActivity()).color(this.host.getActivity().getResources().getColor(R.color.divider)).sizeResId(R.dimen.divider).build());
        }

        @Override
        public void showError(boolean show) {
            // Content is set only when the panel is shown: a fixed empty image, the friend_has_no
            // text and a null listener, so a tap on it does nothing. Hiding only changes
            // visibility and leaves the last content in place.
            if (show) {
                this.emptyView.setEmptyContent(R.drawable.bang_bg_empty, R.string.friend_has_no);
                this.emptyView.setClickListener((View.OnClickListener) null);
            }
            this.emptyView.getEmptyView().setVisible(show);
        }
    }

    /**
     * Chooses a row kind from each item's searchType: 0 gives a friend row and any other value
     * gives a bottom hint row.
     */
    public static class FriendAdapter extends RecyclerAdapterBase {
        public static int layoutRes = R.layout.list_add_friend_item;

        @Override
        public int getItemViewType(int position) {
            // Every item is cast to FriendItemModel. The searchType returned here is the viewType
            // that createItemHolder later receives.
            return ((FriendItemModel) getItem(position)).getSearchFriendData().searchType;
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                // The environment is cast to FriendSearchConfig, so the adapter must be built with
                // one, as initViews does.
                return new FriendViewHolder(this.inflater.inflate(layoutRes, parent, false), (FriendSearchConfig) this.environment);
            }
            return new BottomViewHolder(this.inflater.inflate(R.layout.text_search_bottom, parent, false), (FriendSearchConfig) this.environment);
        }

        public FriendAdapter(Context context, List<FriendItemModel> items, FriendSearchConfig environment) {
            super(context, items, environment);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Sends RecyclerView's holder creation through createItemHolder, so both view types
            // are decided in one place.
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * Holder for rows with a non-zero searchType, inflated from text_search_bottom. It adds no
     * binding of its own.
     */
    public static class BottomViewHolder extends ItemHolder<FriendItemModel, FriendSearchConfig> {
        public TextView hintView;

        public BottomViewHolder(View itemView, FriendSearchConfig environment) {
            super(itemView, environment);
        }
    }

    /**
     * Shows one friend: the avatar, the name with any highlight, a description and a follow toggle
     * that sends requests to the server.
     */
    public static class FriendViewHolder extends ItemHolder<FriendItemModel, FriendSearchConfig> {
        public ImageView avatarView;
        public TextView descView;
        public TextView actionButton;
        public TextView titleView;

        public FriendViewHolder(View itemView, FriendSearchConfig environment) {
            super(itemView, environment);
            this.avatarView = (ImageView) itemView.findViewById(R.id.icon);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.descView = (TextView) itemView.findViewById(R.id.descr);
            this.actionButton = (TextView) itemView.findViewById(R.id.action);
            // A tap passes the current adapter position to the environment's callbacks, and does
            // nothing while no environment is set.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FriendViewHolder.this.environment != null) {
                        ((FriendSearchConfig) FriendViewHolder.this.environment).callbacks.onItemClick4(FriendViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bindItem(FriendItemModel item) {
            super.bindItem(item);
            bindFriend(item.getSearchFriendData());
        }

        /**
         * Re-enables the button, which toggleFollow disables while a request is in flight, and
         * picks the followed or follow image from is_followed.
         */
        public void bindFollowState(SearchFriendItem.SearchFriendInfo info) {
            this.actionButton.setEnabled(true);
            if (info.is_followed) {
                this.actionButton.setBackgroundResource(R.drawable.img_followed);
            } else {
                this.actionButton.setBackgroundResource(R.drawable.img_follow);
            }
        }

        private void bindFriend(final SearchFriendItem.SearchFriendInfo info) {
            // Uses user_name_html when handleResult has filled it with the highlighted name, and
            // falls back to the plain user_name otherwise. Both go through Html.fromHtml.
            if (TextUtils.isEmpty(info.user_name_html)) {
                this.titleView.setText(Html.fromHtml(info.user_name));
            } else {
                this.titleView.setText(Html.fromHtml(info.user_name_html));
            }
            this.descView.setText(info.getFriendDescr(this.itemView.getContext()));
            // Asks for an avatar URL at avatarSize pixels and displays it with the shared
            // avatarOptions.
            ImageLoader.getInstance().displayImage(info.getAvatar(((FriendSearchConfig) this.environment).avatarSize), this.avatarView, ((FriendSearchConfig) this.environment).avatarOptions);
            bindFollowState(info);
            // The listener captures this info object, so each rebind replaces it with a listener
            // bound to the new item.
            this.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the current user's isyouke is 1, a login dialog opens and no request is
                    // sent.
                    if (BangApplication.getInstance().getCurrentUser().isyouke == 1) {
                        DialogUtils.showNoLoginDialog(FriendViewHolder.this.itemView.getContext(), "登录");
                        return;
                    }
                    // toggleFollow must run before the flip, because it reads is_followed to
                    // choose the URL and the parameter name. The flag and the image then change at
                    // once, without waiting for the server.
                    FriendViewHolder.this.toggleFollow(info);
                    boolean followed = !info.is_followed;
                    info.is_followed = followed;
                    if (followed) {
                        FriendViewHolder.this.actionButton.setBackgroundResource(R.drawable.img_followed);
                    } else {
                        FriendViewHolder.this.actionButton.setBackgroundResource(R.drawable.img_follow);
                    }
                }
            });
        }

        /**
         * Disables the button until the request ends, then sends the user name as a one-element
         * JSON array. For example, user_name amy gives ["amy"]. It goes out as follow_user_list
         * with the follow URL when the user is not followed, and as unfollow_user_list with the
         * unfollow URL when already followed.
         */
        protected void toggleFollow(final SearchFriendItem.SearchFriendInfo info) {
            this.actionButton.setEnabled(false);
            List<String> user_lists = new ArrayList();
            user_lists.add(info.user_name);
            String requestFriendName = new Gson().toJson(user_lists);
            String url = null;
            if (info.is_followed) {
                url = ApiUrls.eduuUnfollowUrl();
            } else {
                url = ApiUrls.eduuFollowUrl();
            }
            RequestParams params = new RequestParams();
            StringBuilder stringBuilder;
            if (info.is_followed) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("");
                stringBuilder.append(requestFriendName);
                params.put("unfollow_user_list", stringBuilder.toString());
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append("");
                stringBuilder.append(requestFriendName);
                params.put("follow_user_list", stringBuilder.toString());
            }
            // Success and failure both re-enable the button. The count, the event and the refresh
            // flag change only when result.state is above zero.
            ApiClient.getWithCallback(url, params, new ResponseCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    super.onSuccess(result);
                    Context context = FriendViewHolder.this.itemView.getContext();
                    if (result.state > 0) {
                        UserAdditionalInfoResult.UserAdditionalInfo additionalInfo;
                        // The click handler flips is_followed right after toggleFollow returns, so
                        // when the response is handled later, true means a follow just went
                        // through. In that case follow_num goes up by one and a toast is shown.
                        // False means an unfollow, and follow_num goes down by one.
                        if (info.is_followed) {
                            additionalInfo = AppPreferences.getInstance(context).getUserAdditionalInfo();
                            additionalInfo.follow_num++;
                            AppPreferences.getInstance(context).setUserAdditionalInfo(additionalInfo);
                            Toast.makeText(context, R.string.post_follow_success, Toast.LENGTH_SHORT).show();
                        } else {
                            additionalInfo = AppPreferences.getInstance(context).getUserAdditionalInfo();
                            additionalInfo.follow_num--;
                            AppPreferences.getInstance(context).setUserAdditionalInfo(additionalInfo);
                        }
                        // Posts an event that asks listeners to re-sync the friend count, then
                        // sets the stored refreshFriend preference to true.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_FRIEND_COUNT));
                        AppPreferences.getInstance(context).setRefreshFriend(true);
                    }
                    FriendViewHolder.this.actionButton.setEnabled(true);
                }

                @Override
                public void onFailure(Throwable th, String s) {
                    super.onFailure(th, s);
                    FriendViewHolder.this.actionButton.setEnabled(true);
                }
            }, this.itemView.getContext());
        }
    }

    /**
     * Loads friend search results in pages of pageSize 20 and feeds them to the adapter.
     * setKeyword stores keyword, but loads read SearchActivity.searchWord.
     */
    public static class FriendSearchPresenter extends BaseRecyclerPresenter<FriendSearchViewContract, FriendAdapter, FriendSearchConfig, FriendItemModel> implements FriendSearchPresenterContract {
        private String keyword = "";
        private int pageSize = 20;
        private SearchInteractor.SearchApiImpl searchInteractor;
        private int searchOffset;

        public FriendSearchPresenter(ViewHost host, FriendSearchViewContract view) {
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
            // The host activity must be a BaseActivity, because the cast here and the one in
            // FriendSearchConfig.attach both require it.
            BaseActivity activity = (BaseActivity) this.host.getActivity();
            this.environment = new FriendSearchConfig();
            ((FriendSearchConfig) this.environment).attach(activity);
            // Starts with a null item list; items arrive later through loadItems.
            this.adapter = new FriendAdapter(activity, null, (FriendSearchConfig) this.environment);
        }

        @Override
        public void increasePage() {
            // Lets the base class step to the next page, then loads it. loadPage derives its
            // offset from pageIndex.
            super.increasePage();
            loadPage(true);
        }

        @Override
        public void onItemClick(int position) {
            // Skips a position that has no item. Otherwise it opens the person's home page with
            // eduu_id turned into a string and the user name.
            if (((FriendAdapter) this.adapter).getItem(position) != null) {
                SearchFriendItem.SearchFriendInfo friendInfo = ((FriendItemModel) this.adapter.getItem(position)).getSearchFriendData();
                PersonalHomeActivity.start(host.getActivity(),String.valueOf(friendInfo.eduu_id),friendInfo.user_name);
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
            // The number of results to skip. For example, pageIndex 2 with pageSize 20 gives
            // offset 40.
            this.searchOffset = this.pageIndex * this.pageSize;
            // Hides any earlier error panel before the new request starts.
            this.view.showError(false);
            // The request runs on the scheduler from rx.schedulers.Schedulers.io(), and the result is delivered on
            // the rx.android.schedulers.AndroidSchedulers.mainThread() scheduler, where the views are touched.
            this.searchInteractor.searchFriends(this.pageSize, this.searchOffset, SearchActivity.searchWord).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    // Each emitted value is one SearchFriendItem page and is passed on to
                    // handleResult.
                    handleItem((SearchFriendItem) o);
                }

                @Override
                public void onCompleted() {
                    // Turns off the header on page 0 and the footer on later pages. This runs
                    // after both a normal end and an error.
                    if (FriendSearchPresenter.this.pageIndex == 0) {
                        ((FriendSearchViewContract) FriendSearchPresenter.this.view).setHeaderEnabled(false);
                    } else {
                        ((FriendSearchViewContract) FriendSearchPresenter.this.view).setFooterEnabled(false);
                    }
                }
                public void handleItem(SearchFriendItem friendItem) {
                    FriendSearchPresenter.this.handleResult(friendItem);
                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ((FriendSearchViewContract) FriendSearchPresenter.this.view).showError(true);
                    // Calls onCompleted itself, so the header or footer is turned off after an
                    // error too.
                    onCompleted();
                }
            });
        }

        /**
         * Sorts a response into three cases. With no result object, the error panel shows. With an
         * empty list, the error panel shows on page 0, while later pages get only a toast.
         * Otherwise the models are highlighted and loaded.
         */
        private void handleResult(SearchFriendItem friendItem) {
            if (friendItem == null || friendItem.result == null) {
                this.view.showError(true);
            } else if (friendItem.result.list == null || friendItem.result.list.size() <= 0) {
                if (this.pageIndex == 0) {
                    this.view.showError(true);
                } else {
                    ((BaseActivity) this.host.getActivity()).showToast("数据加载完毕", Toast.LENGTH_LONG);
                }
            } else {
                List<FriendItemModel> models = friendItem.result.getFriendData();
                if (this.adapter != null) {
                    if (this.pageIndex == 0) {
                        // Page 0 replaces the list instead of adding to it.
                        this.adapter.clearItems();
                    }
                    // highlight the search word in matching user names
                    for (FriendItemModel model : models) {
                        SearchFriendItem.SearchFriendInfo schoolInfo = model.getSearchFriendData();
                        // Every occurrence is wrapped. For example, with the search word an, the
                        // name anna_an gets both an parts wrapped in the red font tag, and the
                        // plain user_name stays as it was.
                        if (schoolInfo.user_name.contains(SearchActivity.searchWord)){
                            String html = "<html><body><font color=\"#ff0000\">"+SearchActivity.searchWord+"</font></body></html>";
                            schoolInfo.user_name_html = schoolInfo.user_name.replace(SearchActivity.searchWord, html);
                        }
                    }
                }
                // loadItems runs even when adapter is null; only the highlight step is skipped
                // then.
                loadItems(models);
            }
        }

        @Override
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void refresh(){
            // Empties the list, then loads page 0 of the current word.
            this.adapter.clearItems();
            // Tells the RecyclerView right away, so the old rows disappear before the new page
            // arrives.
            this.adapter.notifyDataSetChanged();
            loadPage(false);
        }
    }

    /**
     * Each list item exposes its SearchFriendInfo, whose searchType also chooses the row kind.
     */
    public interface FriendItemModel extends StyledItem {
        SearchFriendItem.SearchFriendInfo getSearchFriendData();
    }

    /**
     * Presenter side of the friend search contract. It adds storing a keyword and a full reload to
     * the list contract.
     */
    public interface FriendSearchPresenterContract extends RecyclerPresenterContract<FriendSearchViewContract, FriendItemModel> {
        void setKeyword(String keyword);
        void refresh();
    }

    /**
     * View side of the contract: showError(true) shows the empty panel and showError(false) hides
     * it.
     */
    public interface FriendSearchViewContract extends RecyclerListMvpView<FriendSearchPresenterContract> {
        @Override
        void showError(boolean show);
    }

    /**
     * Shared by the adapter and every row holder. It holds the avatar pixel size and image
     * options, both filled in attach.
     */
    public static class FriendSearchConfig extends DefaultRecyclerEnvironment {
        public DisplayImageOptions avatarOptions;
        public int avatarSize;

        @Override
        public void attach(Context ctx) {
            super.attach(ctx);
            // The context must be a BaseActivity, because the avatar options are built from it.
            BaseActivity activity = (BaseActivity) ctx;
            // avatar_size is read as a pixel size and is used for both the width and the height of
            // the options.
            this.avatarSize = this.resources.getDimensionPixelSize(R.dimen.avatar_size);
            this.avatarOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, this.avatarSize, this.avatarSize).build();
        }
    }
}
