package com.weltario.bang.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.model.ThreadReplyResult;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.thread.bean.ThreadRequestData;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Publishes a draft as soon as it is made: its local images are uploaded first (each upload's
 * state is the attachment id), then the new thread or the reply is posted. On success the forum
 * and the thread are told to refresh and the stored draft goes; on failure the draft is kept in
 * the draft box. Each step is announced with a {@link ThreadDraftStateEvent}.
 */
public class ThreadPublisher {

    public static final int STATE_PUBLISHING = 1;
    public static final int STATE_PUBLISHED = 2;
    /** The draft is in the draft box (also posted by the screens that save drafts). */
    public static final int STATE_SAVED = 3;

    /** A draft changed state (see the STATE_ values). */
    public static class ThreadDraftStateEvent {
        public final ThreadDraft draft;
        public final int state;

        public ThreadDraftStateEvent(ThreadDraft draft, int state) {
            this.draft = draft;
            this.state = state;
        }
    }

    /** A thread was published in the forum. */
    public static class RefreshForumThreadEvent {
        public final long forumId;

        public RefreshForumThreadEvent(long forumId) {
            this.forumId = forumId;
        }
    }

    /** A thread was published (isNewThread) or replied to. */
    public static class RefreshThreadPostEvent {
        public final long threadId;
        public final boolean isNewThread;

        public RefreshThreadPostEvent(long threadId, boolean isNewThread) {
            this.threadId = threadId;
            this.isNewThread = isNewThread;
        }
    }

    private final Context context;
    private final ThreadDraft draft;
    private final boolean isJump;
    private final boolean notInMyBangs;

    /**
     * Starts publishing at once. isJump opens the new thread once it is published;
     * notInMyBangs adds its forum to the user's recent forums.
     */
    public ThreadPublisher(Context context, ThreadDraft draft, boolean isJump, boolean notInMyBangs) {
        this.context = context.getApplicationContext();
        this.draft = draft;
        this.isJump = isJump;
        this.notInMyBangs = notInMyBangs;
        publish();
    }

    private boolean isNewThread() {
        return draft.type == ThreadDraft.TYPE_CREATE_THREAD;
    }

    private void publish() {
        EventBus.getDefault().post(new ThreadDraftStateEvent(draft, STATE_PUBLISHING));
        final ThreadInteractor.ThreadApi api = BangApplication.getInstance().getInteractors().threadApi;
        Observable.just(draft)
                .map(new Func1<ThreadDraft, ThreadRequestData>() {
                    @Override
                    public ThreadRequestData call(ThreadDraft d) {
                        return toRequest(api, d);
                    }
                })
                .flatMap(new Func1<ThreadRequestData, Observable<ThreadReplyResult>>() {
                    @Override
                    public Observable<ThreadReplyResult> call(ThreadRequestData data) {
                        return isNewThread() ? api.createThread(data) : api.replyThread(data);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ThreadReplyResult>() {
                    @Override
                    public void onNext(ThreadReplyResult result) {
                        if (result != null && result.state > 0) {
                            onPublished(result);
                        } else {
                            onFailed(result != null ? result.errorMsg : null);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFailed(null);
                    }
                });
    }

    /** Uploads the images that have no attachment id yet; runs off the main thread. */
    private ThreadRequestData toRequest(ThreadInteractor.ThreadApi api, ThreadDraft d) {
        List<Long> ids = new ArrayList<Long>(d.imageIdList);
        for (int i = ids.size(); i < d.imageUrlList.size(); i++) {
            Result upload = api.uploadFile(d.imageUrlList.get(i)).toBlocking().first();
            if (upload == null || upload.state <= 0) {
                throw new RuntimeException(new IOException("image upload failed: " + d.imageUrlList.get(i)));
            }
            ids.add((long) upload.state);
        }
        d.imageIdList = ids;
        ThreadRequestData data = new ThreadRequestData();
        data.forumId = (int) d.forumId;
        data.threadId = d.threadId;
        data.floorId = (int) d.postId;
        data.schoolId = d.schoolId;
        data.title = d.title;
        data.content = d.content;
        data.atthids = TextUtils.join(",", ids);
        return data;
    }

    private void onPublished(ThreadReplyResult result) {
        if (draft.id > 0) {
            BangApplication.getInstance().getDraftDatabase().deleteDraft(draft.id);
        }
        long threadId = isNewThread() && result.res != null ? result.res.id : draft.threadId;
        EventBus.getDefault().post(new ThreadDraftStateEvent(draft, STATE_PUBLISHED));
        EventBus.getDefault().post(new RefreshForumThreadEvent(draft.forumId));
        EventBus.getDefault().post(new RefreshThreadPostEvent(threadId, isNewThread()));
        if (result.res != null && result.res.scroe > 0) {
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.USER_INGOT_CHANGE_EVENT, result.res.scroe));
        }
        if (notInMyBangs) {
            BangApplication.getInstance().getPreferences().addRecentBang(draft.forumId, 0, 0,
                    draft.forumName, draft.forumIconUrl, 0);
        }
        Toast.makeText(context, isNewThread() ? R.string.thread_publish_success : R.string.thread_reply_success,
                Toast.LENGTH_SHORT).show();
        if (isJump && isNewThread() && threadId > 0) {
            Intent intent = new ThreadActivity.ThreadIntentBuilder(context, threadId).createIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void onFailed(String message) {
        long id = BangApplication.getInstance().getDraftDatabase().saveDraft(draft);
        if (id > 0) {
            draft.id = (int) id;
        }
        EventBus.getDefault().post(new ThreadDraftStateEvent(draft, STATE_SAVED));
        String text = context.getString(R.string.thread_publish_failed);
        Toast.makeText(context, TextUtils.isEmpty(message) ? text : message + "，" + text, Toast.LENGTH_LONG).show();
    }
}
