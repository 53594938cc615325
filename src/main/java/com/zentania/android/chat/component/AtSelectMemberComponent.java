/*
 * Shows a paged, searchable list of one chat room's members for picking a member, and tapping a
 * row hands that member's name back to the calling activity. SearchMemberView turns search-bar
 * input into presenter calls. MemberListPresenterImpl asks the group interactor for pages of
 * members on an io thread and receives them on the main thread. MemberListAdapter builds
 * AtSelectMemberItemHolder rows that render AtSelectMemberItemData. The presenter keeps a cache of
 * unfiltered members, so ending a search shows the earlier list again without a new request.
 * setListener has to be given the room params before the first load, because loadMembers reads
 * listener.roomId.
 */
package com.zentania.android.chat.component;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.chat.AtSelectMemberActivity;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AvatarUtils;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.base.legacy.ImageOptionsHolder;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.interactor.GroupInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.ChatRoomMemberListResult;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.RecyclerListMvpView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.zentania.android.recyclerview.StyledItem;
import com.zentania.android.util.ImageCacheLoader;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class AtSelectMemberComponent {
    /**
     * Element type of the list; both the row holder and onItemClick4 reach the row's fields only
     * through getAtSelectMemberItemData.
     */
    public interface MemberItem extends StyledItem<ItemStyle> {
        AtSelectMemberItemData getAtSelectMemberItemData();
    }

    /**
     * Row fields read by bindItem; a non-empty cityText wins, and then regionText and gradeCode
     * are not shown at all.
     */
    public static class AtSelectMemberItemData {
        public String userId;
        public String userName;
        public boolean showGroupLevel;
        public boolean silencedOneWeek;
        public String groupLevelText;
        public UserItem.UserIdentity userIdentity;
        public int memberRoleType;
        public String regionText;
        public String cityText;
        public String gradeCode;
    }

    public static class AtSelectMemberItemHolder extends ItemHolder<MemberItem, ImageOptionsHolder> {
        @BindView(R.id.icon)
        ImageView avatar;
        @BindView(R.id.group_level)
        TextView groupLevel;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.userRole)
        TextView certRole;
        @BindView(R.id.member_role)
        ImageView memberRole;
        @BindView(R.id.city)
        TextView cityTextView;
        @BindView(R.id.grade)
        TextView gradeTextView;
        @BindView(R.id.is_inAction)
        TextView notSpeakOneWeek;
        @BindView(R.id.info_layout)
        LinearLayout infoLayout;
        @BindView(R.id.group_member_layout)
        LinearLayout groupMemberLayout;

        public AtSelectMemberItemHolder(View itemView, ImageOptionsHolder environment) {
            super(itemView, environment);
            ButterKnife.bind(this, itemView);
            // A tapped row reports to the list's presenter, which returns the member to the chat.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than when the row is bound,
                    // so it follows the row after items are added or removed.
                    AtSelectMemberItemHolder.this.environment.callbacks.onItemClick4(getAdapterPosition());
                }
            });
        }

        @Override
        public void bindItem(MemberItem item) {
            super.bindItem(item);
            AtSelectMemberItemData data = item.getAtSelectMemberItemData();
            name.setText(data.userName);
            // The avatar size comes from the shared ImageOptionsHolder, so every row asks for its
            // image at the same size.
            ImageCacheLoader.display(AvatarUtils.formatSize(data.userId, environment.avatarSize), avatar, environment.avatarOptions);
            groupLevel.setVisibility(data.showGroupLevel ? View.VISIBLE : View.GONE);
            // Text is set only for a visible badge; a hidden badge may keep text from an earlier
            // bound row, but it is not shown.
            if (data.showGroupLevel) {
                groupLevel.setText(data.groupLevelText);
            }

            notSpeakOneWeek.setVisibility(data.silencedOneWeek ? View.VISIBLE : View.GONE);
            ViewBadgeHelper.setIdentityBadge(certRole, data.userIdentity);
            BangActions.setGroupMasterIcon(memberRole, data.memberRoleType);
            // Without a city the row shows region plus grade, and the whole info block is hidden
            // when the region is empty as well, even though a grade was set.
            if (TextUtils.isEmpty(data.cityText)) {
                gradeTextView.setVisibility(View.VISIBLE);
                cityTextView.setText(data.regionText);
                // gradeCode must not be null on this path, since equals is called on it below.
                String gradeText = CommonUtil.getRelationLabel(itemView.getContext(), data.gradeCode);
                // No label found for the code: show it as a parent grade
                if (data.gradeCode.equals(gradeText)) {
                    gradeText = itemView.getContext().getString(R.string.x_grade_parent, gradeText);
                }
                gradeTextView.setText(gradeText);
                if (TextUtils.isEmpty(data.regionText)) {
                    infoLayout.setVisibility(View.GONE);
                } else {
                    infoLayout.setVisibility(View.VISIBLE);
                }
            } else {
                cityTextView.setText(data.cityText);
                gradeTextView.setVisibility(View.GONE);
            }
        }

        public void onRecycle() {
        }
    }

    public static class MemberListAdapter extends RecyclerAdapterBase {
        /**
         * Static and shared, so changing it changes the row layout for every adapter created
         * afterwards.
         */
        public static int layoutResId = R.layout.list_group_member_item;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public MemberListAdapter(Context context, List<MemberItem> items, ImageOptionsHolder environment) {
            super(context, items, environment);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            // The cast holds because initViews builds this adapter with an ImageOptionsHolder.
            return new AtSelectMemberItemHolder(inflater.inflate(layoutResId, parent, false), (ImageOptionsHolder) environment);
        }
    }

    public interface MemberListView extends RecyclerListMvpView<MemberListPresenter> {

    }

    /**
     * search starts a keyword query from the first page, and clearSearch shows the cached
     * unfiltered members again.
     */
    public interface MemberListPresenter extends RecyclerPresenterContract<MemberListView, MemberItem> {
        void setListener(AtSelectMemberActivity.AtSelectMemberParams params);

        void search(String keyword);

        void clearSearch();
    }

    /**
     * Builds its own presenter in the constructor; the search-bar listeners exist only after
     * onPayClick has run.
     */
    public static class SearchMemberView extends BasePTRRecyclerMVPView<MemberListPresenter> implements MemberListView {
        private View searchBar;
        private View backButton;
        private EditText searchInput;
        private ImageView clearButton;
        private TextView searchButton;
        private TextView emptyView;
        /**
         * Set to true by a non-empty search submit and back to false once the input is emptied,
         * and it decides whether back clears the search or closes the screen.
         */
        protected boolean isSearching;

        public SearchMemberView(@Nullable ViewHost host, View rootView) {
            super(host, rootView);
            presenter = new MemberListPresenterImpl(host, this);
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
            initSearchBar();
            // Looked up here and hidden again when the input is emptied during a search.
            emptyView = (TextView) findViewInDecor(R.id.search_empty);
        }

        @Override
        public void setupRecyclerView() {
            super.setupRecyclerView();
            addDivider();
        }

        private void initSearchBar() {
            searchBar = findViewInDecor(R.id.search_title_bar);
            backButton = searchBar.findViewById(R.id.linearlayout_back);
            searchInput = (EditText) searchBar.findViewById(R.id.textview_search);
            searchInput.setHint(R.string.title_search_at_member);
            clearButton = (ImageView) searchBar.findViewById(R.id.tv_clear_search);
            searchButton = (TextView) searchBar.findViewById(R.id.textview_go_search);
            // The keyboard is hidden first in both cases; clearing the text goes through
            // afterTextChanged, which ends the search.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtil.hideSoftKeyboard(host.getActivity(), searchInput);
                    if (isSearching) {
                        searchInput.setText(null);
                    } else {
                        host.getActivity().finish();
                    }
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change to empty text, not only one made after a search, calls
                    // clearSearch and shows the cached members again.
                    if (s.length() == 0) {
                        if (isSearching) {
                            emptyView.setVisibility(View.GONE);
                            isSearching = false;
                        }
                        clearButton.setVisibility(View.GONE);
                        presenter.clearSearch();
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty string sets off the empty-text branch of the watcher above, so
                    // clearing and leaving the search happen there.
                    searchInput.setText("");
                }
            });
            searchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Trimmed, so input of only spaces starts no search; for example "  ab " is
                    // searched as "ab".
                    String keyword = searchInput.getText().toString().trim();
                    if (keyword.length() > 0) {
                        isSearching = true;
                        DensityUtil.hideSoftKeyboard(host.getActivity(), searchInput);
                        presenter.search(keyword);
                        AnalyticsHelper.trackEventWithContext(host.getActivity(), "群组", "搜索", "");
                    }
                }
            });
        }
    }

    /**
     * Holds the paging state: pageIndex counts pages of pageSize, and keyword is null or empty for
     * the unfiltered list.
     */
    public static class MemberListPresenterImpl extends BaseRecyclerPresenter<MemberListView, MemberListAdapter, ImageOptionsHolder, MemberItem> implements MemberListPresenter {
        protected GroupInteractor.GroupSource groupInteractor;
        protected AtSelectMemberActivity.AtSelectMemberParams listener;
        /**
         * Item offset sent to the server; for example pageIndex 2 with pageSize 20 asks for
         * members from offset 40.
         */
        protected int pageOffset;
        protected String keyword;
        /**
         * Unfiltered members loaded so far, in load order; results of a keyword search are never
         * added.
         */
        protected List<MemberItem> members;

        public MemberListPresenterImpl(ViewHost host, MemberListView view) {
            super(host, view);
        }

        @Override
        protected void onInit() {
            super.onInit();
            members = new ArrayList<>();
            pageSize = 20;
            groupInteractor = new GroupInteractor.GroupInteractorImpl();
        }

        @Override
        public void initViews() {
            BaseActivity activity = (BaseActivity) host.getActivity();
            environment = new ImageOptionsHolder();
            environment.attach(activity);
            // Starts with no items; rows arrive through loadItems once a page has loaded.
            adapter = new MemberListAdapter(host.getActivity(), null, environment);
        }

        @Override
        public void setHasOptionsMenu(boolean isVisibleToUser) {
            super.setHasOptionsMenu(isVisibleToUser);
            // Loads with the current keyword and the current pageIndex, so becoming visible again
            // asks for the same page.
            loadMembers(keyword);
        }

        @Override
        public void increasePage() {
            // If this page fails, onError steps pageIndex back, so a later call asks for the same
            // page again.
            pageIndex++;
            loadMembers(keyword);
        }

        @Override
        public void search(String keyword) {
            // Restarting at page 0 makes handleResult replace the shown rows, and the keyword
            // keeps these results out of the cache.
            pageIndex = 0;
            adapter.clearItems();
            loadMembers(keyword);
        }

        protected void loadMembers(String keyword) {
            // Stored before the request so that handleResult, which runs later, sorts the result
            // by this keyword.
            this.keyword = keyword;
            pageOffset = pageSize * pageIndex;
            // Members can only be queried for a numeric room id
            if (!TextUtils.isEmpty(listener.roomId) && TextUtils.isDigitsOnly(listener.roomId)) {
                // With a blank or non-numeric room id no request is made and no indicator changes;
                // a digit string beyond int range makes parseInt throw.
                groupInteractor.searchMembers(Integer.parseInt(listener.roomId), keyword, pageOffset)
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<ChatRoomMemberListResult>() {

                            @Override
                            public void onCompleted() {
                                // Page 0 was started by pull-to-refresh or a search, so the header
                                // indicator is stopped; any later page stops the footer.
                                if (pageIndex == 0) {
                                    view.setHeaderEnabled(false);
                                } else {
                                    view.setFooterEnabled(false);
                                }
                            }

                            // A failed load leaves the list unchanged, ends its indicator and
                            // says so; a failed later page is not counted, so the next load asks
                            // for it again.
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (pageIndex == 0) {
                                    view.setHeaderEnabled(false);
                                } else {
                                    view.setFooterEnabled(false);
                                    pageIndex--;
                                }
                                view.showToastRes(R.string.has_no_network);
                            }

                            @Override
                            public void onNext(ChatRoomMemberListResult result) {
                                handleResult(result);
                            }
                        });
            }
        }

        @Override
        public void clearSearch() {
            // Clearing the keyword makes the next page load count as unfiltered, so it extends the
            // members cache; after a search, paging goes on from the cache's last page.
            if (keyword != null) {
                // Example: 45 cached members with pageSize 20 give max(44,0)/20 = 2, so the next
                // increasePage asks for page 3 at offset 60; an empty cache gives page 0.
                pageIndex = Math.max(members.size() - 1, 0) / pageSize;
            }
            keyword = null;
            adapter.clearItems();
            // Shows the cache in the order it was loaded, without asking the server again.
            adapter.addItems(members);
            adapter.notifyDataSetChanged();
        }

        protected void handleResult(ChatRoomMemberListResult result) {
            if (result != null) {
                final List<MemberItem> items = result.getRecyclerViewData();
                // Only unfiltered results are kept for restoring the list after a search
                if (TextUtils.isEmpty(keyword)) {
                    // A first unfiltered page, which may be a refresh, starts the cache over;
                    // later pages add to it.
                    if (pageIndex == 0) {
                        members.clear();
                    }
                    members.addAll(items);
                }
                // Page 0 (a refresh too) replaces the shown list
                if (pageIndex == 0) {
                    adapter.clearItems();
                }
                // Shown results, filtered or not, go to the adapter through the base presenter's
                // loadItems.
                loadItems(items);
            }
        }

        @Override
        public void setListener(AtSelectMemberActivity.AtSelectMemberParams listener) {
            this.listener = listener;
        }

        @Override
        public void onItemClick4(int position) {
            // A position with no item gives null here, and then nothing happens.
            MemberItem item = (MemberItem) adapter.getItem(position);
            if (item != null) {
                AtSelectMemberItemData data = item.getAtSelectMemberItemData();
                if (data != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Only the user name is returned, under this key with result code 2016, which
                    // the calling activity has to read with the same key and code.
                    bundle.putString("kick_user_name", data.userName);
                    intent.putExtras(bundle);
                    Activity hostActivity = host.getActivity();
                    hostActivity.setResult(2016, intent);
                    hostActivity.finish();
                }
            }
        }
    }
}
