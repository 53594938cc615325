/*
 * Shows a paged list of the members who follow a school, with a follower count and a bottom bar
 * that leads to the school's chat room. The view binds its widgets and builds its presenter;
 * onPayClick then sets up the title bar, row dividers, the bottom-bar click and the empty view.
 * The presenter's setHasOptionsMenu fetches one page from SchoolTabInteractor off the main thread
 * and passes the response to handleResult. handleResult fills the adapter, sets the follower count
 * and shows or hides the empty view. The presenter keeps the last valid response so that a
 * bottom-bar click can open either the chat or the group info screen, and setListener must supply
 * the school before any fetch.
 */
package com.zentania.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.CommonUiUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.interactor.SchoolTabInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SchoolFollowUserResult;
import com.zentania.android.recyclerview.adapter.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.adapter.PullRefreshRecyclerView;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.ui.SchoolFollowMemberActivity;
import com.zentania.android.util.ImageCacheLoader;
import com.daldaza.BaseActivity;

import java.util.List;

import rx.Subscriber;

/**
 * Groups the view and presenter contracts, their implementations, the adapter and the row view
 * holder for the follower list.
 */
public class SchoolFollowMemberComponent {
    /**
     * Adds two hooks to the list view contract that the presenter drives after each fetch:
     * toggling the empty view and showing the follower count.
     */
    public interface SchoolFollowMemberViewContract extends ListView2<SchoolFollowMemberComponent.SchoolFollowMemberPresenterContract, RecyclerConfig> {
        @Override
        void showError(boolean show);

        void setFollowCount(int count);
    }

    /**
     * Adds the calls the view makes into the presenter, plus setListener, which supplies the
     * school id each fetch reads.
     */
    public interface SchoolFollowMemberPresenterContract extends ListPresenter<SchoolFollowMemberComponent.SchoolFollowMemberViewContract> {
        void onBackClicked();

        void setListener(SchoolFollowMemberActivity.SchoolFollowMemberIntentBuilder listener);

        void getItemPosition(View view);
    }

    public static class SchoolFollowMemberView extends PullRefreshRecyclerView<SchoolFollowMemberComponent.SchoolFollowMemberPresenterContract>
            implements SchoolFollowMemberComponent.SchoolFollowMemberViewContract {
        //touxiang
        @BindView(R.id.group_icon)
        public ImageView mGroupIcon;
        //关注人数
        @BindView(R.id.school_follow_count)
        public TextView mGroupCount;

        /**
         * Stays null until onPayClick creates it.
         */
        private TitleBarMVPView titleBar;
        @BindView(R.id.school_bottomLayout)
        public LinearLayout mBottomLayout;
        //数据为空
        private EmptyViewComponent.EmptyViewImpl emptyView3;

        /**
         * Binds the annotated fields before creating the presenter, so the presenter receives a
         * view whose widgets are already set.
         */
        public SchoolFollowMemberView(@Nullable ViewHost host, View view) {
            super(host, view);

            ButterKnife.bind(this, view);

            presenter = new SchoolFollowMemberComponent.SchoolFollowMemberPresenter(host, this);
        }

        @Override
        public void onPayClick() {
            super.onPayClick();

            // The title bar's back button goes through the presenter, which finishes the hosting
            // activity.
            titleBar = new TitleBarMVPView(host, view);
            titleBar.setLeftButton(R.drawable.icon_white_back, R.string.text_follow_school_title);
            titleBar.setListener(new EmptyTitleBarListener() {
                @Override
                public void onBackClick() {
                    presenter.onBackClicked();
                }
            });
            // Resolves the divider colour resource to a colour value, and the decoration draws a
            // line of the divider dimension between rows.
            int height = host.getActivity().getResources().getColor(R.color.divider);
            recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(host.getActivity())
                    .color(height)
                    .sizeResId(R.dimen.divider)
                    .build());

            // The bottom layout is looked up again in the decor view, and its click is handed to
            // the presenter, which only navigates once it holds a response with chatroom data.
            mBottomLayout = (LinearLayout) findViewInDecor(R.id.school_bottomLayout);
            mBottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        presenter.getItemPosition(v);
                }
            });
            // initTitleBar creates emptyView3, which showError dereferences, so showError cannot
            // run before onPayClick has reached this call.
            initTitleBar();
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();

            emptyView3 = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void setFollowCount(int count) {
            // Fills the bottom string resource's placeholder with the count; for example, 12
            // followers fill it with 12.
            mGroupCount.setText(getFormattedString(R.string.text_follow_school_bottom, count));
        }

        @Override
        public void showError(boolean show) {
            emptyView3.getEmptyView().setVisible(show);
        }
    }

    /**
     * Loads followers page by page, maps clicks to navigation, and remembers the last valid
     * response for the bottom bar.
     */
    public static class SchoolFollowMemberPresenter extends BaseRecyclerPresenter<SchoolFollowMemberComponent.SchoolFollowMemberViewContract, SchoolFollowMemberComponent.SchoolFollowMemberAdapter>
            implements SchoolFollowMemberComponent.SchoolFollowMemberPresenterContract {

        private SchoolTabInteractor.SchoolTabApi interactor;
        /**
         * Set only by responses whose member list is non-null, and read later by getItemPosition.
         */
        private SchoolFollowUserResult result;
        /**
         * Provides the schoolId for every fetch, so setListener must be called before the first
         * load.
         */
        private SchoolFollowMemberActivity.SchoolFollowMemberIntentBuilder listener;


        public SchoolFollowMemberPresenter(ViewHost host, SchoolFollowMemberComponent.SchoolFollowMemberViewContract view) {
            super(host, view);
        }

        @Override
        public void incrementPage() {
            super.incrementPage();

            // After the base step, starts a fetch for the current page.
            setHasOptionsMenu(true);
        }

        @Override
        public void onItemClick4(int position) {
            // Rows whose member has no user id open nothing.
            SchoolFollowUserResult.Member member = (SchoolFollowUserResult.Member) adapter.getItemData(position);
            if (member != null && !TextUtils.isEmpty(member.userId)) {
                String userId = member.userId;
                PersonalHomeActivity.start(host.getActivity(), userId, null);
            }
        }

        @Override
        protected void onInit() {
            // Each request asks for 20 rows, and the offset is page * pageSize, so page 3 starts
            // at row 60. interactor must exist before any fetch.
            pageSize = 20;
            interactor = new SchoolTabInteractor.SchoolTabApiImpl();
        }

        @Override
        public void getPresenter() {
            super.getPresenter();
            Activity activity = host.getActivity();
            Resources res = activity.getResources();
            // itemPresenter.count is reused as the avatar size in pixels for both the width and height of
            // the display options.
            itemPresenter.count = res.getDimensionPixelSize(R.dimen.avatar_thread_history);
            // Avatar options are built only when the host is a BaseActivity; otherwise
            // imageOptions keeps its previous value.
            if (activity instanceof BaseActivity) {
                itemPresenter.imageOptions = ((BaseActivity) activity).buildAvatarDisplayOptions(R.drawable.bang_icon_avatar_default,
                        R.drawable.icon_avatar_default_circle,
                        itemPresenter.count,
                        itemPresenter.count)
                        .build();
            }
            // The adapter starts with no items and passes itemPresenter to every row holder, which
            // reads imageOptions from it for avatars.
            adapter = new SchoolFollowMemberComponent.SchoolFollowMemberAdapter(host.getActivity(), null, itemPresenter);

        }

        @Override
        public void setHasOptionsMenu(boolean showLoading) {
            // Asks for pageSize members starting at page * pageSize, so page 0 with size 20
            // fetches rows 0–19. Work runs on a new thread and callbacks arrive on the main
            // thread, so they may update views.
            interactor.getSchoolFollowers(listener.schoolId, page * pageSize, pageSize)
                    .subscribeOn(rx.schedulers.Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {

                        @Override
                        public void onCompleted() {
                            // Page 0 is a refresh or first load and any other page is a load-more,
                            // so only the matching spinner is stopped.
                            if (page == 0){
                                view.setRefreshing(false);
                            } else {
                                view.setLoadingMore(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // onCompleted is not called on this path, so the spinner is stopped
                            // here and the page step is undone so the same page is fetched again.
                            e.printStackTrace();
                            // On page 0 the empty view also appears, because no rows from this
                            // request exist.
                            if (page == 0) {
                                view.setRefreshing(false);
                                view.showError(true);
                            } else {
                                view.setLoadingMore(false);
                                page--;
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Subscriber delivers Object, so each item is cast here, and
                            // any other type would throw ClassCastException.
                            onResult((SchoolFollowUserResult) o);
                        }

                        public void onResult(SchoolFollowUserResult result) {
                            handleResult(result);
                        }
                    });
        }

        /**
         * A null response or null list shows the empty view. A non-empty list adds rows and sets
         * the count. An empty list shows the empty view on page 0 and a toast on later pages.
         */
        private void handleResult(SchoolFollowUserResult result) {
            if (result != null && result.objects != null) {
                view.showError(false);
                this.result = result;
                if (result.objects.size() > 0) {
                    if (page == 0) {
                        // Clearing only on page 0 lets a refresh replace old rows while later
                        // pages append.
                        adapter.clear();
                    }
                    showItems(result.getDataRecyclerView());
                    // When the response has no chatroom data, the follower count shown is 0.
                    if (result.meta != null && result.meta.chatroom != null){
                        removeViewAt(result.meta.chatroom.joinedUsers);
                    } else {
                        removeViewAt(0);
                    }

                } else {
                    if (page == 0) {
                        view.showError(true);
                    } else {
                        ((BaseActivity) host.getActivity()).showToast("数据加载完毕", 1);
                    }
                }
            } else {
                view.showError(true);
            }
        }

        /**
         * Only forwards the count to the view's setFollowCount.
         */
        private void removeViewAt(int joinedUsers) {
            view.setFollowCount(joinedUsers);
        }

        @Override
        public void onBackClicked() {
            host.getActivity().finish();
        }

        @Override
        public void setListener(SchoolFollowMemberActivity.SchoolFollowMemberIntentBuilder listener) {
            this.listener = listener;
        }

        @Override
        public void getItemPosition(View v) {
            ((BaseActivity) host.getActivity()).trackScreen("学校关注者");
            ((BaseActivity) host.getActivity()).trackEvent("学校_43", "学校详情", "在线讨论");
            // The screen and event are recorded on every click, but navigation needs a held
            // response with chatroom data, so clicks before the first response only track.
            if(result != null && result.meta != null && result.meta.chatroom != null){
                // Members of the room open the chat directly; others get the group info screen
                // with params.enabled set to false.
                if (result.meta.chatroom.isJoined){
                    new ChatActivity.ChatParams(host.getActivity(), result.meta.chatroom.roomName).launch();
                } else {
                    GroupInfoActivity.IntentBuilder builder = new GroupInfoActivity.IntentBuilder(this.host.getActivity(), result.meta.chatroom.roomName);
                    builder.params.enabled = false;
                    builder.launch();
                }
            }
        }
    }

    /**
     * Supplies one kind of row for every view type: the follower row built by
     * ViewHolderSchoolFollowMember.
     */
    public static class SchoolFollowMemberAdapter extends DataAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemViewHolder(parent, viewType);
        }

        public SchoolFollowMemberAdapter(Context context, List<ListItem> items, RecyclerConfig presenter) {
            super(context, items, presenter);
        }

        @Override
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The shared config is cast back to RecyclerConfig so each holder can read its
            // imageOptions.
            return new SchoolFollowMemberComponent.ViewHolderSchoolFollowMember(
                    SchoolFollowMemberComponent.ViewHolderSchoolFollowMember.createItemView(inflater, parent),
                    (RecyclerConfig) this.presenter);
        }
    }

    public static class ViewHolderSchoolFollowMember extends ItemViewHolder<RecyclerConfig> {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;

        public ViewHolderSchoolFollowMember(View itemView, RecyclerConfig presenter) {
            super(itemView, presenter);

            ButterKnife.bind(this, itemView);


            // Called after ButterKnife.bind, so the annotated fields are already set when it runs.
            bindListeners();
        }

        @Override
        public void bindItem(int position, ListItem item) {
            super.bindItem(position, item);

            // A null item or null member leaves a recycled row's earlier avatar and name in place,
            // since nothing is reset here.
            if (item != null) {
                SchoolFollowUserResult.Member member = (SchoolFollowUserResult.Member) item.getData();
                if (member != null) {
                    // Long.valueOf throws NumberFormatException when userId is null or not
                    // numeric, so the default avatar is shown in that case.
                    try {
                        // For example, userId "105" is parsed to 105L and turned into an avatar
                        // URL by CommonUiUtil, then loaded with the shared display options.
                        ImageCacheLoader.display(CommonUiUtil.getAvatarUrl(Long.valueOf(member.userId)), avatar, presenter.imageOptions);
                    } catch (NumberFormatException ex) {
                        avatar.setImageResource(R.drawable.icon_avatar_default_circle);
                    }
                    name.setText(String.valueOf(member.userName));
                }
            }
        }

        public static View createItemView(LayoutInflater inflater, ViewGroup parent) {
            // Inflates without attaching to the parent, leaving the RecyclerView to add the row
            // itself.
            return inflater.inflate(R.layout.simple_image_text, parent, false);
        }
    }
}
