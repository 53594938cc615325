/*
 * Shows group search results as a paged pull-to-refresh list. The presenter asks SearchInteractor
 * for one page of groups matching the shared SearchActivity.searchWord, at offset pageIndex *
 * pageSize, on an IO thread, and handles the answer on the main thread. It HTML-escapes each group
 * name and wraps matches of the word in a red font tag, then loads the items into GroupAdapter.
 * The list view owns the presenter and an empty view that it shows on errors or empty first pages.
 * GroupViewStyle loads icons, colours and image options once in attach; every holder reads them
 * while binding a row.
 */
package com.zentania.android.ui.search.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.component.EmptyViewComponent;
import com.zentania.android.interactor.SearchInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.GroupSearchResult;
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
import com.rockerhieu.emojicon.EmojiconTextView;
import com.evnera.develop.log.Logger;

import java.util.List;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class GroupSearchComponent {


    /**
     * Presenter side of the group list: on top of the recycler contract it takes a keyword and can
     * restart loading from the first page.
     */
    public interface GroupSearchContract extends RecyclerPresenterContract<GroupSearchViewContract, GroupSearchItem> {
        void setKeyword(String word);

        void refresh();
    }

    public interface GroupSearchViewContract extends RecyclerListMvpView<GroupSearchContract> {
        @Override
        void showError(boolean error);
    }

    public static class GroupSearchPresenter extends BaseRecyclerPresenter<GroupSearchViewContract, GroupAdapter, GroupViewStyle, GroupSearchItem> implements GroupSearchContract {
        private String keyword = "";
        private SearchInteractor.SearchApiImpl interactor;

        public GroupSearchPresenter(ViewHost viewHost, GroupSearchViewContract viewContract) {
            super(viewHost, viewContract);
        }

        @Override
        protected void onInit() {
            super.onInit();
            // The interactor is created here, so it must exist before setHasOptionsMenu starts a
            // request.
            interactor = new SearchInteractor.SearchApiImpl();
        }

        /**
         * Page length used both for the request offset and for spotting a short last page in
         * handleResult.
         */
        private int pageSize = 20;

        private void onLoadEnd() {

        }

        private int offset;

        @Override
        public void initViews() {
            // The host activity is cast to BaseActivity. The environment is attached before the
            // adapter is built because the adapter receives it, and the adapter starts with no
            // items.
            BaseActivity activity = (BaseActivity) host.getActivity();
            environment = new GroupViewStyle();
            environment.attach(activity);
            adapter = new GroupAdapter(activity, null, environment);
        }

        @Override
        public void onItemClick4(int position) {
            if (adapter.getItem(position) != null) {
                GroupSearchResult.GroupSearchData group = ((GroupSearchItem) adapter.getItem(position)).getGroupSearchData();
                new GroupInfoActivity.IntentBuilder(host.getActivity(), group.name).launch();
            }
        }

        @Override
        public void increasePage() {
            super.increasePage();
            setHasOptionsMenu(true);
        }

        @Override
        public boolean isPageFull() {
            return true;
        }

        @Override
        public void setHasOptionsMenu(boolean isVisibleToUser) {
            super.setHasOptionsMenu(isVisibleToUser);
            if (TextUtils.isEmpty(SearchActivity.searchWord)) {
                view.setHeaderEnabled(false);
            } else {
                view.showError(false);
                offset = pageIndex * pageSize;
                // Work runs on an IO thread while callbacks arrive on the main thread, because
                // they change views directly.
                interactor.searchGroups(SearchActivity.searchWord, offset, pageSize)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<GroupSearchResult>() {
                            @Override
                            public void onCompleted() {
                                // The first page is loaded through the pull header and later pages
                                // through the footer, so completion hides whichever indicator is
                                // in use.
                                if (pageIndex == 0) {
                                    view.setHeaderEnabled(false);
                                } else {
                                    view.setFooterEnabled(false);
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                // Errors are printed, the header or footer indicator is hidden
                                // and the first page shows the empty view; a failed later page is
                                // not counted, so the next load asks for it again.
                                e.printStackTrace();
                                if (pageIndex == 0) {
                                    view.setHeaderEnabled(false);
                                    view.showError(true);
                                } else {
                                    view.setFooterEnabled(false);
                                    pageIndex--;
                                }
                            }
                            @Override
                            public void onNext(GroupSearchResult groupSearchResult) {
                                // Each emitted result is merged into the list by handleResult.
                                handleResult(groupSearchResult);
                            }
                        });
            }
        }

        @Override
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void refresh() {
            // Empties the list, then loads page 0 of the current word.
            this.adapter.clearItems();
            // Tells the RecyclerView the rows are gone before the base refresh loads page 0 again.
            adapter.notifyDataSetChanged();
            super.refresh();
        }

        /**
         * Splits the name on the literal word; Pattern.quote keeps characters such as "." or "+"
         * from acting as regex. Limit -1 keeps trailing empty parts, so "Java Java" with word
         * "Java" splits into "", " ", "" and joins to mark + " " + mark, with both matches marked.
         * Each part and the word are HTML-escaped, so only the font tag is markup.
         */
        private static String highlightName(String name, String word) {
            String mark = "<font color=\"#ff0000\">" + TextUtils.htmlEncode(word) + "</font>";
            String[] parts = name.split(Pattern.quote(word), -1);
            for (int i = 0; i < parts.length; i++) {
                parts[i] = TextUtils.htmlEncode(parts[i]);
            }
            return TextUtils.join(mark, parts);
        }

        private void handleResult(GroupSearchResult result) {
            // A missing result or a missing object list shows the empty view and drops the rows
            // already shown.
            if (result == null||result.objects==null) {
                view.showError(true);
                adapter.clearItems();
            } else {
                if (null != result.objects && result.objects.size() > 0) {
                    List<GroupSearchItem> items = result.getGroupData();
                    if (adapter != null) {
                        // Page 0 replaces the list; later pages are appended to it.
                        if (pageIndex == 0) {
                            adapter.clearItems();
                        }
                        for (GroupSearchItem item : items) {
                            GroupSearchResult.GroupSearchData data = item.getGroupSearchData();
                            // Highlight the search word inside the group name
                            if (data.naturalName.contains(SearchActivity.searchWord)) {
                                // Html.fromHtml in bindItem renders the highlight, and
                                // naturalName is changed in place.
                                data.naturalName = highlightName(data.naturalName, SearchActivity.searchWord);
                            } else {
                                // Names without the word are still escaped, because bindItem
                                // always passes naturalName through Html.fromHtml.
                                data.naturalName = TextUtils.htmlEncode(data.naturalName);
                            }
                        }
                    }
                    loadItems(items);
                    // A page shorter than pageSize is taken as the end of the results.
                    if (items.size() < pageSize) {
                        onLoadEnd();
                    }
                } else {
                    // An empty first page shows the empty view, while an empty later page shows a
                    // long toast instead.
                    if (pageIndex == 0) {
                        view.showError(true);
                    } else {
                        onLoadEnd();
                        ((BaseActivity) host.getActivity()).showToast("数据加载完毕", Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }

    /**
     * Builds its own GroupSearchPresenter and then the title bar. showError needs the empty view
     * created in initTitleBar, so the constructor must keep this order.
     */
    public static class GroupSearchListView extends BasePTRRecyclerMVPView<GroupSearchContract> implements GroupSearchViewContract {

        private EmptyViewComponent.EmptyViewImpl emptyView;

        public GroupSearchListView(@Nullable ViewHost viewHost, View view) {
            super(viewHost, view);
            this.presenter = new GroupSearchPresenter(viewHost, this);
            initTitleBar();
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            emptyView = new EmptyViewComponent.EmptyViewImpl(this.host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void setupRecyclerView() {
            super.setupRecyclerView();
            // Adds a divider between rows, using the app's divider colour and thickness resources.
            recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(host.getActivity()).color(this.host.getActivity().getResources().getColor(R.color.divider)).sizeResId(R.dimen.divider).build());
        }

        @Override
        public void showError(boolean error) {
            if (error) {
                emptyView.setEmptyContent(R.drawable.bang_bg_empty,R.string.group_has_no);
                emptyView.setClickListener((View.OnClickListener) null);
            }
            emptyView.getEmptyView().setVisible(error);
        }
    }

    /**
     * A list entry that exposes the raw group search data the holders and adapter read.
     */
    public interface GroupSearchItem extends StyledItem {
        GroupSearchResult.GroupSearchData getGroupSearchData();
    }

    /**
     * Binds one group row. A tap on the row passes its adapter position to
     * environment.callbacks.onItemClick4, and nothing happens when the holder has no environment.
     */
    public static class GroupHolder extends ItemHolder<GroupSearchItem, GroupViewStyle> {

        @BindView(R.id.group_icon)
        public ImageView icon;

        @BindView(R.id.group_name)
        public TextView name;

        @BindView(R.id.group_summary)
        public EmojiconTextView summary;

        @BindView(R.id.join_btn)
        public TextView joinBtn;

        private GroupJoinTool joinTool;

        public GroupHolder(View itemView, GroupViewStyle environment) {
            super(itemView, environment);
            ButterKnife.bind(this, itemView);
            Context context = itemView.getContext();
            // One GroupJoinTool per holder, used while binding to check whether the current user
            // has a join record for the group.
            this.joinTool = new GroupJoinTool(context);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GroupHolder.this.environment != null) {
                        GroupHolder.this.environment.callbacks.onItemClick4(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bindItem(GroupSearchItem item) {
            super.bindItem(item);
            final GroupSearchResult.GroupSearchData result = item.getGroupSearchData();
            ImageLoader.getInstance().displayImage(result.getThumbIcon(environment.avatarSize), icon, environment.imageOptions);
            // naturalName was already escaped and highlighted in handleResult, so fromHtml renders
            // the red match and shows the rest as plain text.
            name.setText(Html.fromHtml(result.naturalName));
            // Only "gold" and "third" payment modes get an icon at the end of the name, and any
            // other value clears it. Each branch sets the drawables because holders are reused for
            // other groups.
            if (TextUtils.isEmpty(result.payment_mode)) {
                name.setCompoundDrawables(null, null, null, null);
            } else if (result.payment_mode.equals("gold")) {
                name.setCompoundDrawables(null, null, environment.goldIcon, null);
                name.setCompoundDrawablePadding(10);
            } else if (result.payment_mode.equals("third")) {
                name.setCompoundDrawables(null, null, environment.thirdPartyIcon, null);
                name.setCompoundDrawablePadding(10);
            } else {
                name.setCompoundDrawables(null, null, null, null);
            }
            summary.setText(result.descr);
            joinBtn.setVisibility(View.VISIBLE);
            if (joinTool != null) {
                // The button is active only when the join tool finds no record for this user and
                // group and the group is not marked joined. Otherwise it is greyed out, shows
                // joined or applied, and is not clickable; both branches reset text, colour and
                // background for the reused holder.
                if (!joinTool.check(BangApplication.getInstance().getCurrentUser().uid, result.name) && !result.isJoined) {
                    joinBtn.setClickable(true);
                    joinBtn.setBackgroundResource(R.drawable.selector_button_follow);
                    joinBtn.setTextColor(environment.primaryTextColor);
                    joinBtn.setText(R.string.join);
                    joinBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = v.getContext();
                            // Users for whom isYoukeUser is true get a login dialog; everyone else
                            // is sent to the group info page.
                            if (AppPreferences.getInstance(context).isYoukeUser()) {
                                DialogUtils.showNoLoginDialog(context, context.getString(R.string.loginDialog_join_group));
                            } else {
                                new GroupInfoActivity.IntentBuilder(v.getContext(), result.name).launch();
                            }
                        }
                    });
                } else {
                    joinBtn.setTextColor(environment.secondaryTextColor);
                    // Colour 0 makes the button background transparent.
                    joinBtn.setBackgroundColor(0);
                    Logger.warn("name = " + result.naturalName + " isJoin = " + result.isJoined);
                    if (result.isJoined) {
                        joinBtn.setText(R.string.group_status_joined);
                    } else {
                        joinBtn.setText(R.string.group_status_applied);
                    }
                    joinBtn.setClickable(false);
                }
            }
        }
    }

    /**
     * Row resources shared by all holders. They are loaded in attach, so attach must run before
     * any row is bound.
     */
    public static class GroupViewStyle extends DefaultRecyclerEnvironment {
        public DisplayImageOptions imageOptions;
        private Drawable goldIcon;
        private Drawable thirdPartyIcon;
        public int avatarSize;
        private int primaryTextColor;
        private int secondaryTextColor;

        @Override
        public void attach(Context context) {
            super.attach(context);
            BaseActivity activity = (BaseActivity) context;
            avatarSize = resources.getDimensionPixelSize(R.dimen.avatar_size);
            imageOptions = CommonUiUtil.avatarImageOptions(activity);
            goldIcon = activity.getResources().getDrawable(R.drawable.bang_icon_gold_pay);
            thirdPartyIcon = activity.getResources().getDrawable(R.drawable.bang_icon_thrid_pay);
            // setCompoundDrawables draws with the bounds a drawable already has, so the icons are
            // sized to their minimum width and height here.
            goldIcon.setBounds(0, 0, goldIcon.getMinimumWidth(), goldIcon.getMinimumHeight());
            thirdPartyIcon.setBounds(0, 0, thirdPartyIcon.getMinimumWidth(), thirdPartyIcon.getMinimumHeight());
            primaryTextColor = context.getResources().getColor(R.color.text_C1);
            secondaryTextColor = context.getResources().getColor(R.color.text_C7);
        }
    }

    /**
     * Holder for any view type other than 0, inflated from text_search_bottom.
     */
    public static class TextBottomHolder extends ItemHolder<GroupSearchItem, GroupViewStyle> {
        public TextView label;

        public TextBottomHolder(View itemView, GroupViewStyle environment) {
            super(itemView, environment);
        }
    }

    public static class GroupAdapter extends RecyclerAdapterBase {
        public GroupAdapter(Context context, List<GroupSearchItem> items, GroupViewStyle environment) {
            super(context, items, environment);
        }

        /**
         * Each row's view type is the searchType of its group data, so data decides which holder
         * createHolder builds.
         */
        @Override
        public int getItemViewType(int position) {
            GroupSearchItem item = (GroupSearchItem) getItem(position);
            return item.getGroupSearchData().searchType;
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            // Type 0 is a group row and every other value gets the bottom text row.
            if (viewType == 0) {
                View view = inflater.inflate(GroupAdapter.layoutId, parent, false);
                return new GroupHolder(view, (GroupViewStyle) environment);
            } else {
                View view = inflater.inflate(R.layout.text_search_bottom, parent, false);
                return new TextBottomHolder(view, (GroupViewStyle) environment);
            }
        }

        public static int layoutId = R.layout.group_list_item;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
}
