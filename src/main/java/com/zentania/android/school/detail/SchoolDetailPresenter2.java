/*
 * Drives a school detail page. It takes the school id and type from the saved bundle, loads the
 * school's comments page by page with an optional tag filter and sort order, loads the default
 * evaluation, and turns clicks into tracking events and launches of other screens. Subclasses
 * supply the model D and getRootView, and call onSchoolLoaded when the school arrives; that stores
 * the school, refreshes the header and rebuilds the list through getActivity. The shared fields
 * page, tagId, sortOrder and model decide each comment request. Page 0 replaces the comment items
 * and later pages append to them; inflateView starts the first load.
 */
package com.zentania.android.school.detail;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.fragment.ActivityReplaceFragment;
import com.weltario.bang.interactor.SchoolNewsListInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.school.SchoolAlbumActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.school.SchoolReviewActivity;
import com.weltario.bang.thread.CreateThreadActivity;
import com.zentania.android.base2.ListItem;
import com.zentania.android.component.detail.DetailPresenter;
import com.zentania.android.component.ShareHelper.BaseSharePresenter;
import com.zentania.android.interactor.SchoolInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SSDetailComment;
import com.zentania.android.pojo.SSDetailCommentInfo;
import com.zentania.android.pojo.SSchool;
import com.zentania.android.pojo.SSchoolEvaluationResult;
import com.zentania.android.pojo.SSchoolFollowersResult;
import com.zentania.android.recyclerview.empty.ViewHolderEmpty;
import com.zentania.android.recyclerview.icontext.IconTextData;
import com.zentania.android.recyclerview.icontext.ViewHolderIconText;
import com.zentania.android.recyclerview.more.ViewHolderMore;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;
import com.zentania.android.recyclerview.tips.ViewHolderTips;
import com.zentania.android.ui.CounterpartsSchoolListActivity;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.widget.bottomsheet.BottomSheetBuilder;
import com.zentania.android.widget.bottomsheet.BottomSheetItem;
import com.zentania.android.widget.bottomsheet.NoOpBottomSheetListener;
import com.zentania.android.widget.tag.FlowTagLayout;
import com.zentania.android.widget.tag.OnTagSelectListener;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscriber;

public abstract class SchoolDetailPresenter2<D extends SchoolDetailDataBase> extends
        DetailPresenter<SchoolDetailPageView, SchoolDetailAdapter, SchoolDetailAdapter2> implements SchoolDetailScreen {

    /**
     * Passed to startForResult when the review screen opens from the tips item, and matched again
     * in onActivityResult.
     */
    public static final int REQUEST_CODE_REVIEW = 123;

    /**
     * The meta, including the tag list, from the last comment load made with no tag filter. It is
     * put back onto filtered results so the tags shown stay those of the unfiltered load.
     */
    protected SSDetailComment.Meta commentMeta;
    protected D model;
    protected String pageName;
    protected SchoolInteractor.SchoolApi interactor;
    protected SchoolNewsListInteractor.SchoolNewsListApi newsInteractor;
    protected int schoolId;
    protected int schoolType;
    protected BottomSheetBuilder sortSheet;
    /**
     * Either "lasttime" or "dateline", taken from the subtitle of the chosen sort sheet entry and
     * sent with every comment request.
     */
    protected String sortOrder = "lasttime";
    /**
     * An empty value means no tag filter; otherwise it holds the tag id as decimal text.
     */
    protected String tagId;
    protected boolean loadingFlag;
    protected Runnable refreshTask;
    /**
     * Cleared once the user taps the tips item, so later school loads no longer post refreshTask.
     */
    protected boolean autoRefreshEnabled;

    public SchoolDetailPresenter2(ViewHost host, SchoolDetailPageView view) {
        super(host, view);
    }

    @CallSuper
    @Override
    public void getPresenter() {
        // The item presenter gets its context before the adapter is built, because its configs
        // only exist after setContext.
        itemPresenter = new SchoolDetailAdapter2();
        itemPresenter.setContext(host.getActivity());
        itemPresenter.setTagListener(new OnTagSelectListener() {
            @Override
            public void onTagsSelected(FlowTagLayout parent, List<Integer> selectedList) {
                // Tag taps are ignored until comments with a non-empty tag list have loaded.
                if (model == null || model.detailComment == null || model.detailComment.meta == null) {
                    return;
                }
                if (model.detailComment.meta.tagList == null || model.detailComment.meta.tagList.size() == 0) {
                    return;
                }

                // Only the first selected index is used. For example, selectedList [2] pointing at
                // a tag with id 7 gives tagId "7", while a tag id of 0 or less gives "", the same
                // as no filter.
                if (selectedList != null && selectedList.size() > 0) {
                    int pos = selectedList.get(0);
                    model.detailComment.meta.setSelected(pos);
                    int id = model.detailComment.meta.tagList.get(pos).id;
                    tagId = id > 0 ? String.valueOf(id) : "";
                    trackEvent(pageName, "帖子分类_" + model.detailComment.meta.tagList.get(pos).name);
                } else {
                    model.detailComment.meta.setSelected(-1);
                    tagId = "";
                    trackEvent(pageName, "帖子分类_全部");
                }
                // Resets paging so the reload asks for offset 0 and showComments replaces the
                // comment items.
                page = 0;
                loadComments(false);
            }
        });

        adapter = new SchoolDetailAdapter(host.getActivity(), null, itemPresenter);
    }

    @CallSuper
    @Override
    protected void onInit() {
        super.onInit();
        gaCategory = "学校_43";
        // Comment and follower requests use page * pageSize as the offset, so page 2 asks for
        // items from 40 onward.
        pageSize = 20;
        interactor = BangApplication.getInstance().getInteractors().schoolApi;

        // Other requests go through the shared interactors, but the news interactor is created
        // here.
        newsInteractor = new SchoolNewsListInteractor.SchoolNewsListImpl();

        Activity activity = host.getActivity();
        // shareView is only created for a BaseActivity host. setupShare dereferences it
        // whenever a school is loaded, so any other host would fail there.
        if (activity instanceof BaseActivity) {
            shareView = new BaseSharePresenter((BaseActivity) activity);
        }
        autoRefreshEnabled = true;
        // Inserts the review tips item once the delay has passed
        refreshTask = new Runnable() {
            @Override
            public void run() {
                updateTips(true);
            }
        };
    }

    /**
     * Sends unfollow when the school is already followed and follow otherwise. The result goes to
     * onFollowResult on the main thread, and an error is passed on as a null result.
     */
    @Override
    public void refreshContent() {
        if (model.school != null) {
            (model.school.followed ? interactor.unfollowSchoolObservable(schoolId)
                    : interactor.followSchoolObservable(schoolId))
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            onFollowResult(null);
                        }

                        @Override
                        public void onNext(Result result) {
                            onFollowResult(result);
                        }
                    }
                );
        }
    }

    @CallSuper
    protected void onFollowResult(Result result) {
        // A null result (the error path) or a non-zero errorCode only shows a toast and leaves the
        // follow state unchanged.
        if (result == null || result.errorCode != 0) {
            Toast.makeText(host.getActivity(), R.string.post_fail, Toast.LENGTH_SHORT).show();
        } else {
            // The local flag flips only after the server accepts, and the new state is passed to
            // view.setLoading.
            model.school.toggleFollow();
            boolean followed = model.school.followed;
            if (followed) {
                trackEvent(pageName, "关注");
            }
            view.setLoading(followed);
        }
    }

    @CallSuper
    @Override
    public void setHasOptionsMenu(boolean visible) {
        super.setHasOptionsMenu(visible);

        // The root view is set up before the first comment page is requested.
        getRootView();
        loadComments(false);
    }

    protected abstract void getRootView();

    protected void loadComments(final boolean scroll) {
        // Requests pageSize comments from offset page * pageSize, filtered by tagId and ordered by
        // sortOrder. For example, page 1 with size 20 asks for items 20 to 39.
        interactor.getTagComments(schoolId, sortOrder, tagId, page * pageSize, pageSize)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber<SSDetailComment>() {

            @Override
            public void onCompleted() {
                // Page 0 was started by a refresh and later pages by load-more, so the matching
                // indicator is stopped.
                if (page > 0) {
                    view.setLoadingMore(false);
                } else {
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (page > 0) {
                    view.setLoadingMore(false);
                    // A failed later page steps page back by one, so a failure on page 3 leaves
                    // page at 2.
                    page--;
                } else {
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onNext(SSDetailComment comment) {
                handleComments(comment);
            }

            public void handleComments(SSDetailComment comment) {
                showComments(scroll, comment);
            }
        });
    }

    /**
     * startPos is where findPositionByType finds the comment view type. After a first-page load it
     * is used as the scroll target; for later pages it is moved past the existing comments.
     */
    protected void showComments(boolean scroll, SSDetailComment comment) {
        int startPos = adapter.findPositionByType(VHSDComment.viewType);


        if (page == 0) {

            // The previous comment items are removed first, and the removed range is reported
            // using the old comment count.
            if (model.detailComment != null && model.commentItems != null) {
                adapter.removeAll(model.commentItems);
                adapter.notifyItemRangeRemoved(startPos, model.detailComment.dataListComment.size());
            }
            model.detailComment = comment;
            // The empty-comments hint appears only for a list that is present and empty; a null
            // list gets the discussion hint.
            if (model.detailComment.commentList != null && model.detailComment.commentList.size() == 0) {
                view.setSubtitle(host.getString(R.string.tips_hint_comment_school_detail));
            } else {
                view.setSubtitle(host.getString(R.string.hint_discuss_school));
            }

            int selectedId = 0;

            // selectedId stays 0 unless tagId is non-empty and all digits, e.g. "12" gives 12.
            if (!TextUtils.isEmpty(tagId) && TextUtils.isDigitsOnly(tagId)) {
                selectedId = Integer.parseInt(tagId);
            }
            if (TextUtils.isEmpty(tagId)) {
                commentMeta = model.detailComment.meta;
            } else {
                model.detailComment.meta = commentMeta;
            }
            if (commentMeta != null) {
                commentMeta.setSelectedId(selectedId);
            }

            // The comment items are rebuilt from the new data, and a full refresh replaces the
            // separate notifications.
            adapter.addAll((Collection) model.buildCommentItems(host.getActivity()));
            adapter.notifyDataSetChanged();
        } else if (comment != null) {
            // New items go after the comments already shown, so the insert position is the first
            // comment's position plus the old comment count.
            startPos = startPos + model.detailComment.dataListComment.size();
            model.addComment(host.getActivity(), comment);
            List<ListItem> items = model.getPendingCommentItems(host.getActivity());
            if (items != null) {
                adapter.addAll((Collection) items);
                trackEvent(pageName, "翻页_" + maxPosition + "页");
                adapter.notifyItemRangeInserted(startPos, items.size());
            }
        }
        // Scrolling happens only when a page actually arrived; the target is the first comment on
        // page 0, or the first new item otherwise.
        if (scroll && comment != null) {
            view.onItemClick4(startPos);
        }
    }

    /**
     * Called with the loaded school, which may be null. A null school skips the header, the
     * evaluation load and the tips timer, but the list is still rebuilt.
     */
    protected void onSchoolLoaded(School school) {
        model.school = school;

        if (school != null) {
            view.showContent(true, false);
            schoolType = school.schoolType;
            updateHeader();
            loadEvaluation(false);
            // After 1000 ms, refreshTask inserts the review tips item. onPause removes the pending
            // task.
            if (model.school.isReviewable() && autoRefreshEnabled) {
                view.getRootView().postDelayed(refreshTask, 1000);
            }
        }
        setupShare();
        getActivity();
    }

    /**
     * Rebuilds every list item from the model. It runs after the school is loaded and again after
     * the evaluation arrives.
     */
    protected void getActivity() {
        List<ListItem> items = model.buildItems(host.getActivity());

        showItems(items);
    }

    protected void setupShare() {
        if (model.school != null) {
            // Share data is built from the school's name, share URL and logo URL.
            shareView.getShareData()
                    .buildWebViewShareData(host.getActivity(), model.school.schoolName, model.school.shareUrl,
                            model.school.logoUrl);
        }
    }

    /**
     * The page position is not used; any change only tracks the event and opens the school album.
     */
    @Override
    public void onPageChanged(int position) {
        trackEvent(pageName, "校园生活");
        new SchoolAlbumActivity.SchoolAlbumLauncher(host.getActivity(), schoolId).start();
    }

    @Override
    public void openMap() {
        trackEvent(pageName, "帖子_排序");
        // The sheet is built once and reused. "lasttime" starts out marked as selected, and each
        // entry's subtitle carries the order key.
        if (sortSheet == null) {
            List<ListItem> items = new ArrayList<>();
            items.add(BottomSheetItem.of(host.getString(R.string.order_last_time),
                    "lasttime").setSelected(true).toListEntry());
            items.add(BottomSheetItem.of(host.getString(R.string.order_dateline),
                    "dateline").toListEntry());
            sortSheet = new BottomSheetBuilder(host.getActivity())
                    .setItems(items)
                    .setListener(new NoOpBottomSheetListener() {
                        @Override
                        public void onItemSelected(BottomSheetItem itemEntry) {
                            if (itemEntry != null) {
                                // A new order resets to page 0 and reloads with scroll on, so the
                                // list jumps to the first comment.
                                sortOrder = itemEntry.subtitle;
                                page = 0;
                                loadComments(true);
                            }
                        }
                    });
        }
        sortSheet.create().show();
    }

    @Override
    public void restoreState(Bundle bundle) {
        // schoolId, schoolType and pageName change only when the bundle holds a "data" parcelable.
        if (bundle != null) {
            SSchool info = bundle.getParcelable("data");
            if (info != null) {
                schoolId = info.id;
                schoolType = info.type;
                StringBuilder sb = new StringBuilder("学校详情");
                // Only types 0, 1 and 2 add a suffix; any other type keeps the base page name.
                switch (schoolType) {
                    case 0:
                        sb.append("_幼儿园");
                        break;
                    case 1:
                        sb.append("_小学");
                        break;
                    case 2:
                        sb.append("_中学");
                        break;
                }
                pageName = sb.toString();
            }
        }
    }

    @Override
    public void isViewReady() {
        trackEvent(pageName, "基本资料");
        // The description is opened in the browser screen only when the school is loaded and the
        // description is not empty.
        if (model.school != null && !TextUtils.isEmpty(model.school.description)) {
            BrowserActivity.BrowserIntentBuilder builder = new BrowserActivity.BrowserIntentBuilder(
                    host.getActivity(), model.school.description);
            builder.start();
        }
    }

    @Override
    public void openWebsite() {
        trackEvent(pageName, "发帖");

        Activity context = host.getActivity();
        // checkLogin gates the flow. A logged-in user with a school whose category is greater than
        // 0 opens thread creation for that school; otherwise a toast reports that there is no
        // related forum.
        if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(context)) {
            if (model.school != null && model.school.category > 0) {
                School school = model.school;
                CreateThreadActivity.IntentBuilder builder =
                        new CreateThreadActivity.IntentBuilder(context, school.category, school.phone);
                builder.setSchoolId(school.schoolId);
                builder.setIconUrl(school.logoUrl);
                builder.setSchoolName(school.schoolName);
                builder.setJump(true);
                builder.start();
            } else {
                Toast.makeText(context, R.string.tips_failed_school_no_related_forum, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showCommentDialog() {
        trackEvent(pageName, "简历");
        // Opens the school's website in the browser screen only when the school is loaded and the
        // website is not empty.
        if (model.school != null && !TextUtils.isEmpty(model.school.website)) {
            BrowserActivity.BrowserIntentBuilder builder = new BrowserActivity.BrowserIntentBuilder(
                    host.getActivity(), model.school.website);
            builder.start();
        }
    }

    @Override
    public void onItemClick4(int position) {
        // The base class handles the click first, and then the item's view type picks the action
        // below.
        super.onItemClick4(position);

        ListItem item = adapter.getItem(position);
        if (item != null) {
            int viewType = item.getType();
            if (VHSchoolDetailNews.viewType == viewType) {
                trackEvent("学校新闻", schoolId + "_新闻列表");
                new ActivityReplaceFragment.ReplaceIntentBuilder(host.getActivity(), "新闻列表").withNewsId(schoolId)
                        .start();
            } else if (VHSDComment.viewType == viewType) {
                SSDetailCommentInfo commentInfo = (SSDetailCommentInfo) item.getData();
                if (commentInfo != null) {
                    commentInfo.doAction(host.getActivity());
                    trackEvent(pageName, "帖子");
                }
            } else if (ViewHolderIconText.viewType == viewType) {
                IconTextData data = (IconTextData) item.getData();
                // Only an entry whose key is digits once trimmed and whose order is 2016 opens
                // another school's detail page. A schoolType of 2 chooses the first tracking
                // label.
                if (data != null && !TextUtils.isEmpty(data.key) && TextUtils.isDigitsOnly(data.key.trim())) {
                    if (data.order == 2016) {
                        if (2 == schoolType) {
                            trackEvent(pageName, "对口小学_" + data.title);
                        } else {
                            trackEvent(pageName, "对口中学_" + data.title);
                        }
                        new SchoolDetailActivity.SchoolDetailLauncher(host.getActivity(), Integer.parseInt(data.key))
                                .start();
                    }
                }
            } else if (ViewHolderMore.viewType == viewType) {
                trackEvent(pageName, "口碑点评_查看点评");
                new SchoolReputationActivity.SchoolReputationLauncher(host.getActivity(), schoolId).start();
            } else if (VHSchoolDetailFollow.viewType == viewType) {
                trackEvent(pageName, "关注用户");
                getService();
            } else if (ViewHolderSection.viewType == viewType) {
                SectionModel sectionModel = (SectionModel) item.getData();
                if (sectionModel != null) {
                    if (!TextUtils.isEmpty(sectionModel.secondaryText)) {
                        trackEvent(pageName, sectionModel.secondaryText);
                    }
                    // openLink gets the first chance. When it returns false and the link type is
                    // "2016", the counterpart school list opens using the loaded school's type.
                    if (!sectionModel.openLink(host.getActivity())) {
                        if (String.valueOf(2016).equals(sectionModel.linkType)) {
                            new CounterpartsSchoolListActivity.CounterpartsSchoolListIntentBuilder(
                                    host.getActivity(), schoolId)
                                    .setType(model.school.schoolType).start();
                        }
                    }
                }
            } else if (ViewHolderEmpty.TYPE_EMPTY == viewType) {
                openSearch();
            } else if (ViewHolderTips.viewType == viewType) {
                // Tapping the tips item stops the delayed task from adding it back and removes it
                // before the review screen opens for a result.
                autoRefreshEnabled = false;
                updateTips(false);
                if (model.school != null) {
                    trackEvent("学校详情_引导点评", model.school.schoolName);
                    new SchoolReviewActivity.SchoolReviewLauncher(host.getActivity(), model.school.schoolId)
                            .setGo2Reputation(true).startForResult(REQUEST_CODE_REVIEW);
                }
            }
        }
    }

    /**
     * Fetches followers for the current page offsets; only the chat room in the result's meta is
     * used.
     */
    protected void getService() {
        interactor.getFollowers(schoolId, page * pageSize, pageSize).subscribe(new Subscriber<SSchoolFollowersResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                host.showToastRes(R.string.load_failure);
            }

            @Override
            public void onNext(SSchoolFollowersResult followersResult) {
                handleFollowers(followersResult);
            }

            public void handleFollowers(SSchoolFollowersResult followersResult) {
                onFollowersLoaded(followersResult);
            }
        });
    }

    protected void onFollowersLoaded(SSchoolFollowersResult followersResult) {
        // A missing result, meta or chat room shows a load failure toast.
        if (followersResult == null || followersResult.meta == null || followersResult.meta.chatRoom == null) {
            host.showToastRes(R.string.load_failure);
        } else {
            String roomId = String.valueOf(followersResult.meta.chatRoom.id);
            // A joined user goes straight into the chat. Otherwise the group info screen opens
            // with params.enabled set to false.
            if (followersResult.meta.chatRoom.isJoined) {
                ChatActivity.ChatParams chatParams = new ChatActivity.ChatParams(host.getActivity(), roomId);
                chatParams.start();
            } else {
                GroupInfoActivity.IntentBuilder builder = new GroupInfoActivity.IntentBuilder(
                        host.getActivity(), roomId);
                builder.params.enabled = false;
                builder.start();
            }
        }
    }


    @Override
    public void onFollowClick(View v) {
        Object tag;
        if (v != null && (tag = v.getTag()) != null) {
            // The view's tag is expected to be the comment info whose author's home page should
            // open.
            SSDetailCommentInfo commentInfo = (SSDetailCommentInfo) tag;
            if (commentInfo != null) {
                PersonalHomeActivity.start(host.getActivity(), String.valueOf(commentInfo.userId),
                        commentInfo.userName);
            }
        }
    }

    @Override
    public void onShareClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof ListItem) {
            ListItem item = (ListItem) tag;
            SectionModel model = (SectionModel) item.getData();
            // Only the comment section opens the sort sheet from this click.
            if ("school_detail_comment".equals(model.linkType)) {
                openMap();
            }
        }
    }

    @Override
    public boolean isLastPage() {
        // True when the loaded list holds at least (page + 1) * pageSize comments. For example, on
        // page 1 with size 20, 40 comments give true and 35 give false; the result is false when
        // nothing is loaded.
        return model.detailComment != null && model.detailComment.commentList != null &&
                model.detailComment.commentList.size() >= (page + 1) * pageSize;
    }

    protected void updateHeader() {
        if (model.school != null) {
            // A certified school enables the follow action. Otherwise the back button shows, along
            // with the current user's avatar, requested at threadAvatarItem.count pixels.
            if (model.school.isCertified) {
                view.setFollowEnabled(true);
            } else {
                view.setShowBackButton(true);
                if (itemPresenter != null && itemPresenter.threadAvatarItem != null) {
                    String avatarUrl = BangApplication.getInstance().getCurrentUser().getAvatarUrlById(itemPresenter.threadAvatarItem.count);
                    view.setImage(avatarUrl, itemPresenter.threadAvatarItem.imageOptions);
                }
            }
        }
    }

    protected void loadEvaluation(final boolean scroll) {
        // Schools of type 0 get no evaluation request.
        if (schoolType == 0) {
            return;
        }
        interactor.getDefaultEvaluation(schoolId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber<SSchoolEvaluationResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SSchoolEvaluationResult evaluation) {
                handleEvaluation(evaluation);
            }

            public void handleEvaluation(SSchoolEvaluationResult evaluation) {
                // scroll is passed on to onEvaluationLoaded, which does not read it.
                onEvaluationLoaded(evaluation, scroll);
            }
        });
    }

    protected void onEvaluationLoaded(SSchoolEvaluationResult evaluationResult, boolean scroll) {
        // Storing the evaluation and rebuilding the whole list shows it.
        model.evaluation = evaluationResult;
        getActivity();
    }

    @Override
    public void submitComment() {
        // Acts only when the evaluation carries a review. A blacked user gets a toast instead of
        // the review screen.
        if (model.evaluation != null && model.evaluation.meta != null && model.evaluation.meta.review != null) {
            if (model.evaluation.meta.isBlacked) {
                Toast.makeText(host.getActivity(), R.string.review_forbid_user_blacked, Toast.LENGTH_SHORT).show();
            } else {
                new SchoolReviewActivity.SchoolReviewLauncher(host.getActivity(), schoolId)
                        .setReview(model.evaluation.meta.review.getReviewInfo())
                        .setGo2Reputation(true)
                        .start();
            }
        }
    }

    @Override
    public void setHeaderView(View itemView) {
        Object tag;
        if ((tag = itemView.getTag()) != null && tag instanceof ListItem) {
            ListItem listItem = (ListItem) tag;
            SectionModel item = (SectionModel) listItem
                    .getData();
            if (item != null) {
                // The comment section header opens the school search. The evaluation header needs
                // a login before submitComment runs.
                if ("school_detail_comment".equals(item.linkType)) {
                    trackEvent(pageName, "帖子_更多");
                    openSearch();
                } else if ("school_evaluation".equals(item.linkType)) {
                    trackEvent(pageName, "口碑点评_写点评");
                    if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
                        submitComment();
                    }
                }
            }
        }
    }

    public void openSearch() {
        if (model.school != null) {
            // The search keyword is the school name followed by a space and the address, e.g.
            // "Name Street 5", or just the name when there is no address.
            String keyword = model.school.schoolName;
            String address = model.school.address;
            if (!TextUtils.isEmpty(address)) {
                keyword = keyword + " " + address;
            }
            new SearchActivity.SearchIntentBuilder(host.getActivity()).setWord(keyword).setCategory2("学校详情")
                    .start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful review resets paging to page 0 and shows the refresh indicator.
        if (requestCode == REQUEST_CODE_REVIEW && resultCode == Activity.RESULT_OK) {
            page = 0;
            view.setRefreshing(true);
        }
    }

    @Override
    public void inflateView() {
        // This call leads to getRootView and the first comment load in setHasOptionsMenu.
        setHasOptionsMenu(true);
    }

    protected void updateTips(boolean show) {
        if (model.school != null) {
            int pos = adapter.findPositionByType(ViewHolderTips.viewType);
            int insert = adapter.findPositionByType(VHSchoolDetailInfo.viewType);
            // The tips item is added once, just before the info item, and only while the info item
            // is in the list.
            if (show && pos < 0 && insert >= 0) {
                adapter.insertItem(insert, model.school.getTipsItem(host.getActivity()));
                adapter.notifyItemInserted(insert);
            } else if (!show && pos >= 0) {
                adapter.removeAt(pos);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending delayed task so the tips item is not inserted after pause.
        view.getRootView().removeCallbacks(refreshTask);
    }
}
