/*
 * Loads and posts comments for a school news item through the classroom comment API, reusing the
 * discuss screen's presenter and view. setListener stores the target id and type, and onDetach
 * fetches the interactor. setUserVisible then requests a page of comments from loadedCount, shows
 * it and follows up with a comment-count request. The base presenter's refreshing and loadingMore
 * flags decide which progress indicator each request shows and clears. A successful post raises
 * the shared commentCount, refreshes the list and sends the new count on the default EventBus.
 */
package com.zentania.android.component;

import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.school.album.SchoolNewsDiscuss;
import com.zentania.android.classroom.ClassRoomCommentActivity;
import com.zentania.android.interactor.ClassRoomInteractor;
import com.zentania.android.pojo.ClassRoomCommentAddResult;
import com.zentania.android.pojo.ClassRoomCommentPostData;
import com.zentania.android.pojo.ClassRoomCommentResult;
import com.daldaza.BaseActivity;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SchoolDiscussComponent {



    public static class SchoolDiscussPresenter extends SchoolNewsDiscuss.DiscussPresenterImpl {

        protected ClassRoomCommentActivity.CommentArgs commentArgs;
        protected ClassRoomInteractor.Api interactor;

        public SchoolDiscussPresenter(BaseActivity context, SchoolNewsDiscuss.DiscussView view) {
            super(context, view);
        }

        /**
         * Besides hiding the keyboard, this is where the interactor is obtained, so onDetach must
         * run before setUserVisible or postComment use it.
         */
        @Override
        protected void onDetach() {
            super.onDetach();
            KeyboardUtil.hideKeyboard(view.getInputEdit());
            interactor = BangApplication.getInstance().getInteractors().classRoomInteractor;
        }

        /**
         * Stores the comment target; setUserVisible and postComment read its targetId and
         * targetType.
         */
        @Override
        public void setListener(ClassRoomCommentActivity.CommentArgs commentArgs) {
            this.commentArgs = commentArgs;
        }

        @Override
        public void setUserVisible(boolean visible) {
            // The offset is loadedCount as kept by the base presenter, and the visible flag is not
            // used.
            interactor.getComments(commentArgs.targetId, commentArgs.targetType, loadedCount )
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            // Closes the overlay opened in onStart when neither flag is set;
                            // otherwise it ends whichever of refresh and load-more was active and
                            // clears that flag.
                            if (!refreshing && !loadingMore) {
                                activity.getPresenter().hideLoading();
                            }
                            if (refreshing) {
                                view.finishRefresh();
                                refreshing = false;
                            }
                            if (loadingMore) {
                                view.finishLoadMore();
                                loadingMore = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Repeats the onCompleted steps because a stream ends with only one of
                            // onError or onCompleted, then shows a failure toast.
                            if (!refreshing && !loadingMore) {
                                activity.getPresenter().hideLoading();
                            }
                            if (refreshing) {
                                view.finishRefresh();
                                refreshing = false;
                            }
                            if (loadingMore) {
                                view.finishLoadMore();
                                loadingMore = false;
                            }
                            activity.showToast(getString(R.string.tips_get_server_data_failed), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((ClassRoomCommentResult) o);
                        }

                        @Override
                        public void onStart() {
                            // The full loading overlay is used only for a plain load; refresh and
                            // load-more are ended through finishRefresh and finishLoadMore
                            // instead.
                            if (!refreshing && !loadingMore) {
                                activity.getPresenter().showLoading();
                            }
                        }

                        public void handleResult(ClassRoomCommentResult result) {
                            // The count is fetched after every successful page, so each load also
                            // updates the count label.
                            showResult(result.toSchoolNewsDiscussResult());
                            loadCommentCount();
                        }
                    });
        }

        /**
         * Overwrites commentCount with the server's value when a non-null result arrives.
         */
        private void loadCommentCount() {
            interactor.getCommentCount2(commentArgs.targetId, commentArgs.targetType)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleCommentAddResult((ClassRoomCommentAddResult) o);
                        }

                        public void handleCommentAddResult(ClassRoomCommentAddResult result) {
                            if (result != null) {
                                commentCount = result.count;
                                view.setCommentCount(commentCount);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            // The shown count stays as it was when the request fails.
                        }
                    });
        }


        @Override
        public void postComment(String comment) {
            ClassRoomCommentPostData commentPostData = new ClassRoomCommentPostData();
            commentPostData.content = comment;
            commentPostData.id = commentArgs.targetId;
            commentPostData.type = commentArgs.targetType;
            // The loading overlay covers the whole post, from onStart until onCompleted or
            // onError.
            interactor.addComment2(commentPostData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            activity.getPresenter().hideLoading();

                        }

                        @Override
                        public void onError(Throwable e) {
                            activity.getPresenter().hideLoading();
                            activity.showToast("评论失败",  Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((ClassRoomCommentAddResult) o);
                        }

                        @Override
                        public void onStart() {
                            activity.getPresenter().showLoading();
                        }

                        public void handleResult(ClassRoomCommentAddResult result) {
                            // A positive commentId means success: the count goes up by one
                            // locally, say from 5 to 6, the list is reloaded, and for target 42 an
                            // event with the payload "6,42" is posted. That payload has the same
                            // count-first, comma-joined shape that
                            // ClassRoomBrowserPresenter.handleCommentInfo splits.
                            if (result != null && result.commentId > 0) {
                                commentCount += 1;
                                view.setCommentCount(commentCount);
                                refresh();
                                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SCHOOL_COMMENT_UPDATE, ( commentCount + "," + commentArgs.targetId)));
                            } else if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                                activity.showToast(result.errorMsg, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }

    }

}
