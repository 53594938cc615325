/*
 * Drives the detail screen for an audio reading. It loads the reading and a paged list of comments
 * through the interactors, rebuilds the adapter rows from AudioReadingData after each load, and
 * handles comment posting, praise and clicks on recommended courses. Playback is tied in through a
 * media browser and a MusicController, which is created on the audio row's view once that row is
 * bound. setAudioArgs must run before setHasOptionsMenu, which starts the loads. The music
 * subscription happens only after refreshPlayer has marked the screen resumed and the reading has
 * arrived.
 */
package com.zentania.android.classroom.audioreading;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.interactor.CourseInteractor;
import com.zentania.android.base2.ListItem;
import com.zentania.android.classroom.ClassAudioReadingActivity;
import com.zentania.android.component.detail.DetailPresenter;
import com.zentania.android.component.ShareHelper.BaseSharePresenter;
import com.zentania.android.course.CourseParam;
import com.zentania.android.course.recommend_pro.VHCourseRecommend;
import com.zentania.android.interactor.ClassRoomInteractor;
import com.zentania.android.music.MusicController;
import com.zentania.android.music.MusicView;
import com.zentania.android.music.model.MediaItemMapper;
import com.zentania.android.music.utils.MediaIdHelper;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.ClassRoomCommentAddResult;
import com.zentania.android.pojo.ClassRoomCommentPostData;
import com.zentania.android.pojo.ClassRoomCommentResult;
import com.zentania.android.pojo.CourseRecommend;
import com.zentania.android.pojo.SClassAudioReading;
import com.zentania.android.pojo.SPraiseCourseResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.DebugLog;

import java.util.List;

import rx.Subscriber;

public class AudioReadingPresenter extends DetailPresenter<AudioReadingDetailPresenter, AudioReadingAdapter, AudioReadingPresenter2>
        implements ViewHolderAudio.ItemListener, AudioReadingPlayerView {

    public static final String TAG = AudioReadingPresenter.class.getSimpleName();

    /**
     * Holds the loaded reading and comments; reloadData turns them into adapter rows.
     */
    protected AudioReadingData audioData;
    protected ClassRoomInteractor.Api roomInteractor;
    protected CourseInteractor.CourseRepository courseInteractor;
    protected ClassAudioReadingActivity.AudioReadingArgs audioParams;

    protected MusicController musicController;
    protected MediaBrowserCompat mediaBrowser;
    /**
     * Built from the reading by subscribeToMusic and null until then; onBound hands whatever it
     * holds to a newly made controller.
     */
    protected MediaBrowserCompat.MediaItem currentItem;
    protected String mediaId;
    protected MediaMetadataCompat mediaMetadata;
    /**
     * Set by refreshPlayer; subscribeToMusic does nothing until it is true.
     */
    protected boolean isResumed;
    /**
     * The holder last passed to onBound, kept so that binding the same holder again does not
     * rebuild the music view.
     */
    protected ViewHolderAudio audioViewHolder;

    public AudioReadingPresenter(ViewHost host, AudioReadingDetailPresenter details) {
        super(host, details);
        // onInit runs here, after the base constructor, so its fields are set once construction
        // finishes.
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Comments are requested 20 at a time; loadComments and isLastPage both use this size.
        pageSize = 20;
        audioData = new AudioReadingData();
        roomInteractor = BangApplication.getInstance().getInteractors().classRoomInteractor;
        courseInteractor = BangApplication.getInstance().getInteractors().courseRepository;
        Activity activity = host.getActivity();
        // Sharing is set up only when the host activity is a BaseActivity; updateShareData uses
        // shareView.
        if (activity != null && activity instanceof BaseActivity) {
            shareView = new BaseSharePresenter((BaseActivity) activity);
        }
    }

    @Override
    public void getPresenter() {
        itemPresenter = new AudioReadingPresenter2();
        itemPresenter.setContext(host.getActivity());
        // The item presenter keeps this presenter as its listener, which is how each
        // ViewHolderAudio reports binds and praise taps back here.
        itemPresenter.audioViewHolder = this;
        adapter = new AudioReadingAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean visible) {
        super.setHasOptionsMenu(visible);
        // Nothing loads until setAudioArgs has supplied the audio id.
        if (audioParams != null) {
            roomInteractor.getAudioReadingDetail2(audioParams.audioId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            onAudioLoaded((SClassAudioReading) o);
                        }

                        @Override
                        public void onCompleted() {
                            view.setLoadingMore(false);
                            view.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            view.setLoadingMore(false);
                            view.setRefreshing(false);
                        }

                        // The order matters: share data and music both need the reading, and
                        // reloadData then rebuilds the rows with it.
                        public void onAudioLoaded(SClassAudioReading sClassAudioReading) {
                            audioData.reading = sClassAudioReading;
                            AudioReadingPresenter.this.updateShareData();
                            subscribeToMusic();
                            reloadData();
                        }
                    });
            // Comments load alongside the detail request, not after it; whichever finishes calls
            // reloadData with the data present at that moment.
            loadComments(false);
        }
    }

    protected void updateShareData() {
        view.setTitleBarVisible(true);
        SClassAudioReading reading = audioData.reading;
        String shareUrl = ApiUrls.shareUrl(reading.id);
        shareView.getShareData().buildWebViewShareData(host.getActivity(),
                reading.title, shareUrl, reading.imageUrl);
    }

    protected void subscribeToMusic() {
        // Both the reading and a resumed screen are required; refreshPlayer and the detail load
        // each call this, so whichever of the two comes later does the work.
        if (!isResumed || audioData.reading == null) {
            return;
        }

        mediaMetadata = audioData.reading.toMediaMetadata();
        currentItem = MediaItemMapper.toMediaItem(mediaMetadata);
        // If no audio row has been bound yet, onBound later gives currentItem to the controller it
        // creates.
        if (musicController != null) {
            musicController.setMediaItem(currentItem);
        }

        final String genre = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
        // The media id is made by MediaIdHelper from the reading's media id, the by-genre category
        // and the genre.
        mediaId = MediaIdHelper.createMediaId(
                mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), "__BY_GENRE__", genre);

        // Unsubscribing first means that a repeat call, such as one on each resume, replaces the
        // earlier subscription for this id instead of adding another; this uses the browser stored
        // by onConnected.
        if (mediaId != null) {
            //移除其他已存在的item
            mediaBrowser.unsubscribe(mediaId);

            // The metadata travels as a subscription option under the key data.
            Bundle data = new Bundle();
            data.putParcelable("data", mediaMetadata);

            // Subscribe
            mediaBrowser.subscribe(mediaId, data, subscriptionCallback);
        }
    }

    /**
     * Its callbacks leave loaded children and errors unhandled.
     */
    private final MediaBrowserCompat.SubscriptionCallback subscriptionCallback
            = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId,
                                     @NonNull List<MediaBrowserCompat.MediaItem> children) {

        }

        @Override
        public void onError(@NonNull String id) {

        }
    };

    @Override
    public void onConnected(MediaBrowserCompat mediaBrowser) {
        // Stored for subscribeToMusic, which uses it directly.
        this.mediaBrowser = mediaBrowser;
    }

    @Override
    public void refreshPlayer() {
        // Marks the screen resumed, then retries the subscription in case the reading arrived
        // while the screen was not resumed.
        isResumed = true;
        subscribeToMusic();

        if (musicController != null) {
            musicController.syncWithController();
        }
    }

    /**
     * Synchronized and rebuilt from scratch: the adapter is cleared and every row is regenerated
     * from audioData, so detail and comment results can arrive in either order.
     */
    protected synchronized void reloadData() {
        assert adapter != null;
        adapter.clear();
        showItems(audioData.buildItems(host.getActivity()));
    }

    protected void loadComments(final boolean scroll) {
        // The offset is pageSize times page; for example, page 2 asks for 20 comments starting at
        // offset 40.
        courseInteractor.getNewReadComments(audioParams.audioId, pageSize * page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ClassRoomCommentResult) o);
                    }

                    @Override
                    public void onCompleted() {
                        view.setLoadingMore(false);
                        view.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.setLoadingMore(false);
                        view.setRefreshing(false);
                    }

                    public void handleResult(ClassRoomCommentResult result) {
                        onCommentsLoaded(scroll, result);
                    }
                });
    }

    private void onCommentsLoaded(boolean scroll, ClassRoomCommentResult result) {
        // Page 0 replaces the stored comments, and any later page appends to them.
        if (page == 0) {
            audioData.comments = result;
        } else {
            audioData.comments.addAll(host.getActivity(), result);
        }
        reloadData();
        // When a new comment has just been posted, scroll is true, and the position of the first
        // comment row, found by the adapter's indexOfFirst, is passed to the view's onItemClick4.
        if (scroll && null != result) {
            int position = ((AudioReadingAdapter) adapter).indexOfFirst(audioData.comments.classAudioReadingDataList);
            view.onItemClick4(position);
        }
    }

    @Override
    public void onItemClick4(int position) {
        // Positions with no item are ignored, and only course recommendation rows react; each
        // opens ChatActivity for that course, with false as CourseParam's second argument.
        ListItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }

        if (item.getType() == VHCourseRecommend.VIEW_TYPE) {
            CourseRecommend courseRecommend = (CourseRecommend) item.getData();
            if (courseRecommend == null) {
                return;
            }
            CourseParam param = new CourseParam(courseRecommend.courseId, false);
            new ChatActivity.ChatParams(host.getActivity(), param).start();
        }
    }

    @Override
    public void setAudioArgs(ClassAudioReadingActivity.AudioReadingArgs audioReadingArgs) {
        audioParams = audioReadingArgs;
    }

    @Override
    public void onCommentSend(String content) {
        ClassRoomCommentPostData postData = new ClassRoomCommentPostData();
        postData.content = content;
        postData.id = audioParams.audioId;
        // Posted with the same newread type that onPraiseClick sends.
        postData.type = "newread";

        courseInteractor.submitCourseComment2(postData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(host.getActivity(),
                                "评价失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAddResult((ClassRoomCommentAddResult) o);
                    }

                    public void handleAddResult(ClassRoomCommentAddResult data) {
                        onCommentAdded(data);
                    }
                });
    }

    private void onCommentAdded(ClassRoomCommentAddResult result) {
        // A comment id above zero counts as success: the input is hidden and cleared, paging
        // restarts at 0 and the comments reload with scrolling. Anything else, including null,
        // shows the failure toast.
        if (result != null && result.commentId > 0) {
            view.setInputVisible(false);
            view.clearComment();
            page = 0;
            loadComments(true);
            Toast.makeText(host.getActivity(),
                    "评价成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(host.getActivity(),
                    "评价失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isLastPage() {
        // True only when the comments and their list exist and hold at least (page + 1) * pageSize
        // entries; for example, page 1 with 35 comments gives 35 >= 40, which is false, and a
        // missing list also gives false.
        return !(audioData.comments == null
                || audioData.comments.classAudioReadingDataList == null)
                && audioData.comments.classAudioReadingDataList.size() >= (page + 1) * pageSize;
    }

    @Override
    public void onPraiseClick(View v) {
        // Praise is sent only for a logged-in user, a loaded reading and a reading not yet
        // praised, so taps after a successful praise send nothing.
        if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())
                && audioData.reading != null
                && !audioData.reading.isPraised) {
            //未赞，点赞
            courseInteractor.praiseCourse(audioParams.audioId, "newread")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(host.getActivity(),
                                    R.string.tips_failed_praise, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            handlePraise((SPraiseCourseResult) o);
                        }

                        public void handlePraise(SPraiseCourseResult result) {
                            // A praise id above zero marks the reading praised and rebinds adapter
                            // position 0; a null result or an id of zero or less shows the failure
                            // toast.
                            if (null != result &&
                                    result.praiseId > 0) {
                                audioData.reading.isPraised = true;
                                adapter.notifyItemChanged(0);
                            } else {
                                Toast.makeText(host.getActivity(),
                                        R.string.tips_failed_praise,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void onBound(ViewHolderAudio viewHolderAudio) {
        DebugLog.d(TAG, "setViewHolderAudio ===> 0");
        // bindItem calls this on every bind, so the same holder is skipped, and a different holder
        // gets a new MusicView built on its item view.
        if (audioViewHolder == viewHolderAudio) {
            DebugLog.d(TAG, "setViewHolderAudio ===> 1");
            return;
        } else {
            DebugLog.d(TAG, "setViewHolderAudio ===> 2");
            audioViewHolder = viewHolderAudio;
        }

        MusicView musicView = new MusicView(new ActivityHost(host.getActivity(),
                audioViewHolder.itemView), audioViewHolder.itemView);
        musicController = musicView.getPresenter();

        // currentItem may still be null here; if so, subscribeToMusic sets it later.
        musicController.setMediaItem(currentItem);
        musicController.setHasOptionsMenu(true);
        setHandlerProvider(musicController);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        DebugLog.d(TAG, "jzbfocus onPlaybackStateChanged" + state);
        // Callbacks that arrive after the activity is gone are logged and dropped.
        if (host.getActivity() == null) {
            DebugLog.w(TAG, "onPlaybackStateChanged called when getActivity null," +
                    "this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }

        // A null state, or no audio row bound yet, leaves nothing to update.
        if (state == null || musicController == null) {
            return;
        }

        musicController.onPlaybackStateChanged(state);
    }

}
