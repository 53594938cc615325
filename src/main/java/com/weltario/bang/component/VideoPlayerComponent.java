/*
 * A video player built as a view and presenter pair around a VideoView widget. VideoPresenter
 * holds a playlist and a cursor into it, resolves the current Video, and opens it through the view
 * at a resume position stored per URL in per-user preferences. While a video plays, a connectivity
 * receiver is registered; it asks for confirmation when the active network is a mobile type. The
 * expected order is setPlaylist, then playVideo, with savePosition storing progress that a later
 * playVideo reads back. GuideVideoHolder and VideoBackPresenter are a variant that maps the
 * player's control buttons to next and previous, finishes the activity on the first view-pair
 * action, saves position on pause and releases the player on stop.
 */
package com.weltario.bang.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.VideoActivity.VideoExtras;
import com.weltario.bang.model.Video;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.GuideHelper;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.garrora.media.widget.VideoView;
import com.garrora.media.widget.PlayerListeners.ControlsListener;
import com.garrora.media.widget.PlayerListeners.ViewPairListener;
import com.evnera.develop.net.PlayerControl;
import com.evnera.develop.storage.CacheStore.UserPrefs;
import com.weltario.bang.util.CacheUtils;
import com.evnera.develop.log.Logger;

/**
 * Groups the player's contracts, their implementations and a static helper that builds the log
 * info string handed to the VideoView.
 */
public class VideoPlayerComponent {

    public static final String TAG = VideoPlayerComponent.class.getSimpleName();

    /**
     * Builds a pipe-separated key:value string: a fixed prefix, then the current user's uid,
     * network type, device name and app version, and the chat id only when one is given. With
     * chatId "c1" the result ends in "|jzb_chatid:c1"; with null or "" that pair is left out.
     * Presenters store the result as playerTag and pass it to VideoView.setVideoUri as log info.
     */
    public static String buildVideoLogInfo(Context ctx, String chatId) {
        StringBuffer sb = new StringBuffer("project:jzb|app:live_jzb|usertype:student|cdntype:1|client:5");
        sb.append("|uid:");
        sb.append(BangApplication.getInstance().getCurrentUser().uid);
        sb.append("|jzb_networktype:");
        sb.append(PlayerControl.getNetworkType(ctx));
        sb.append("|jzb_devicetype:");
        sb.append(Build.DEVICE.toString());
        sb.append("|jzb_appver:");
        sb.append(CacheUtils.getVersionName(ctx));
        if (!TextUtils.isEmpty(chatId)) {
            sb.append("|jzb_chatid:");
            sb.append(chatId);
        }
        return sb.toString();
    }

    /**
     * View side of the pair; the presenter drives playback, layout and visibility only through
     * these calls.
     */
    public interface VideoPlayerView extends LegacyViewContract<VideoPresenterContract> {
        void setVideoLayout(RelativeLayout.LayoutParams lp);

        void openVideo(Uri uri, String playerTitle, String logInfo);

        void openVideoAt(Uri uri, long pos, String logInfo);

        void setFullScreen(boolean fullScreen);

        int getVideoHeight();

        VideoView getVideoView();

        boolean isVideoPlaying();

        void pauseVideo(boolean pause);

        String getVideoTag();
    }

    /**
     * Presenter side; it also extends ViewPairListener so the view can register it directly with
     * the VideoView to receive onFirst and onSecond.
     */
    public interface VideoPresenterContract extends LegacyPresenterView<VideoPlayerView>,
            ViewPairListener {
        void savePosition();

        void togglePlayback();

        void toggleMute();

        void toggleLayoutSize();

        void stopPlayback();

        void setPlaylist(VideoExtras videoExtras);

        void playNext();

        void playPrevious();

        void registerNetReceiver();

        void unregisterNetReceiver();

        void resetPosition(String key);

        void playVideo();

        void retryPlay();
    }

    public static class VideoPlayerViewImpl extends LegacyFragmentView<VideoPresenterContract>
            implements VideoPlayerView, View.OnClickListener {

        protected VideoView videoView;
        protected ViewStub videoViewStub;

        /**
         * Runs onCreateView and then onInitialize; onInitialize dereferences videoView, so
         * initViews must have found it by then.
         */
        public VideoPlayerViewImpl(BaseActivity activity, View rootView) {
            super(activity, rootView);
            onCreateView();
            onInitialize();
        }

        /**
         * For a layout that is still a ViewStub; only onCreateView runs here, not onInitialize, so
         * the VideoView gets no view pair listener from this constructor.
         */
        public VideoPlayerViewImpl(BaseActivity activity, ViewStub stub) {
            super(activity, stub);
            onCreateView();
        }

        @Override
        public void onCreateView() {
            super.onCreateView();
            // The VideoPresenter constructor runs its own onInitialize at once, which reads the
            // current user's uid to open the position store.
            presenter = new VideoPresenter(activity, this);
        }

        @Override
        public void initViews() {
            super.initViews();
            // Inflates the stub before the lookup so that R.id.videoView exists in the hierarchy,
            // then fixes the height from the screen width.
            inflateVideoStub();
            videoView = (VideoView) findView(R.id.videoView);
            adjustVideoHeight();
        }

        /**
         * Runs the inflation at most once per instance once a stub is found; if findView returns
         * null the field stays null and a later call looks again.
         */
        public void inflateVideoStub() {
            if (this.videoViewStub == null) {
                videoViewStub = (ViewStub) findView(R.id.videoViewStub);
                if (videoViewStub != null) {
                    videoViewStub.inflate();
                }
            }
        }

        // Sizes the video to a 16:9 ratio of the screen width
        public void adjustVideoHeight() {
            // Float division keeps the fraction until the final cast: a 1080 px wide screen gives
            // 1080 / 16 = 67.5, times 9 = 607.5, truncated to 607. Only the height of the existing
            // layout params is changed in place; the width is left as the layout set it.
            Resources rs = activity.getResources();
            DisplayMetrics dm = rs.getDisplayMetrics();
            float width = dm.widthPixels;
            float fixHeight = (width / 16) * 9;
            int newHeight = (int) fixHeight;
            Logger.warn("Bug====== video height old ===>" + videoView.getLayoutParams().height);
            videoView.getLayoutParams().height = newHeight;
            Logger.warn("Bug====== video height ===>" + newHeight);
        }

        /**
         * Releases the player on every call, whether the view is being shown or hidden, then
         * switches between VISIBLE and GONE; does nothing before videoView has been found.
         */
        @Override
        public void setVisible(boolean visible) {
            if (videoView != null) {
                videoView.release();
                videoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Registers the presenter as the VideoView's view pair listener, so the player's paired
         * actions reach onFirst and onSecond.
         */
        @Override
        public void onInitialize() {
            super.onInitialize();
            videoView.setViewPairListener(presenter);
        }

        @Override
        public void onClick(View v) {
            // Only the play button is handled; clicks from any other view are ignored.
            if (v.getId() == R.id.buttonPlay) {
                presenter.togglePlayback();
            }
        }

        @Override
        public void setFullScreen(boolean fullScreen) {

        }

        @Override
        public void openVideoAt(Uri uri, long pos, String logInfo) {
            // Sets the source with its start position and log info, then takes focus and starts
            // playback at once.
            videoView.setVideoUri(uri, pos, logInfo);
            videoView.requestFocus();
            videoView.start();
        }

        @Override
        public void openVideo(Uri uri, String playerTitle, String logInfo) {
            // Same as openVideoAt but always from position 0.
            videoView.setVideoUri(uri, 0L, logInfo);
            videoView.requestFocus();
            videoView.start();
        }

        @Override
        public String getVideoTag() {
            return "";
        }

        @Override
        public void setVideoLayout(RelativeLayout.LayoutParams lp) {
            videoView.setLayoutParams(lp);
        }

        @Override
        public int getVideoHeight() {
            // Returns the height from the layout params, which is 0 before videoView is found and
            // -1 (MATCH_PARENT) after toggleLayoutSize has switched to the full-parent layout.
            return videoView != null ? videoView.getLayoutParams().height : 0;
        }

        @Override
        public VideoView getVideoView() {
            return videoView;
        }

        @Override
        public boolean isVideoPlaying() {
            return videoView != null ? videoView.isFullScreen() : false;
        }

        @Override
        public void pauseVideo(boolean pause) {
            // true pauses the player; false resumes it.
            if (pause) {
                videoView.pause();
            } else {
                videoView.resume();
            }
        }
    }

    /**
     * Keeps playback state for one view: the playlist and current video, per-URL resume positions,
     * mute, layout size, and the connectivity receiver's registration.
     */
    public static class VideoPresenter extends LegacyPresenter<VideoPlayerView> implements
            VideoPresenterContract {

        /**
         * The entry now playing, taken from playList at its index; null until setPlaylist or
         * navigation resolves one.
         */
        protected Video video;
        /**
         * The navigation methods move its index, and resolveVideo may clamp it and write it back.
         */
        protected VideoExtras playList;
        /**
         * Preferences keyed by video URL whose int values are resume positions.
         */
        protected UserPrefs positionStore;
        /**
         * Set by onPause when the receiver was registered, so that onStart registers it again.
         */
        protected boolean isResumeNeeded = false;
        private boolean isReceiverRegistered;
        private boolean isSmallLayout;
        private boolean isMuted;
        private boolean isPlaying;
        /**
         * Log info for the current playlist, rebuilt whenever a new video is resolved.
         */
        private String playerTag;
        /**
         * Starts false; only the positive button of the mobile data dialog sets it to true, and
         * nothing in the presenter sets it back.
         */
        private boolean isMobileDataAllowed;

        public VideoPresenter(BaseActivity activity, VideoPlayerView rootView) {
            super(activity, rootView);
            onInitialize();
        }

        @Override
        protected void onInitialize() {
            super.onInitialize();
            initPlayerSettings();
            // Scoped by presenter class and current uid, so different users keep separate resume
            // positions.
            positionStore = new UserPrefs(activity, VideoPresenter.class,
                    BangApplication.getInstance().getCurrentUser().uid);
        }

        @Override
        public void onStart() {
            super.onStart();
            if (isResumeNeeded) {
                isResumeNeeded = false;
                registerNetReceiver();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // The receiver is dropped while paused. isResumeNeeded makes onStart register it
            // again, but only if it had been registered before the pause.
            if (isReceiverRegistered) {
                isResumeNeeded = true;
                unregisterNetReceiver();
            }
        }

        /**
         * Does nothing without a video URL. For non-rtmp URLs it looks up a stored position, so a
         * stored 45000 makes openVideoAt start at 45000, while rtmp URLs always start at 0. It
         * then registers the receiver and turns off swipe-back while the video plays.
         */
        @Override
        public void playVideo() {
            if (video == null || TextUtils.isEmpty(video.url))
                return;
            long position = 0;
            if (!TextUtils.isEmpty(video.url) && !video.url.startsWith("rtmp:")) {
                SharedPreferences pref = positionStore.getPrefs();
                // getInt is only reached when the key exists; a missing key leaves position at 0.
                if (pref.contains(video.url)) {
                    position = pref.getInt(video.url, 0);
                }
                Logger.warn("bug play -----> get play " + video.url + "  position  " + position);
            }
            view.openVideoAt(Uri.parse(video.url), position, playerTag);
            // Registration is guarded by isReceiverRegistered, so repeated plays do not register
            // twice.
            registerNetReceiver();
            if (activity instanceof SwipeBackActivity) {
                ((SwipeBackActivity) activity).setSwipeBackEnable(false);
            }
        }

        @Override
        public void stopPlayback() {
            // Undoes what playVideo set up: removes the receiver, turns swipe-back back on, and
            // releases the player if one exists.
            unregisterNetReceiver();
            if (activity instanceof SwipeBackActivity) {
                ((SwipeBackActivity) activity).setSwipeBackEnable(true);
            }
            if (view.getVideoView() != null) {
                view.getVideoView().release();
            }
        }

        @Override
        public void savePosition() {
            if (video == null || TextUtils.isEmpty(video.url))
                return;
            String url = video.url;
            // Needs the VideoView to exist; a position of 0 or less is not written, so an earlier
            // stored value is kept.
            int position = view.getVideoView().getCurrentPosition();
            if (!TextUtils.isEmpty(url) && !url.startsWith("rtmp:") && position > 0) {
                Logger.warn("bug save -----> video position ===> " + position + "    url==>" + url);
                // apply writes the preference asynchronously.
                positionStore.getPrefs().edit().putInt(url, position).apply();
            }
        }

        @Override
        public void resetPosition(String url) {
            // Writes 0 instead of removing the key, so playVideo still finds the key and starts
            // from 0; rtmp and empty URLs are skipped because no positions are stored for them.
            if (!TextUtils.isEmpty(url) && !url.startsWith("rtmp:"))
                positionStore.getPrefs().edit().putInt(url, 0).apply();
        }

        @Override
        public void togglePlayback() {
            if (isPlaying) {
                String uriString = view.getVideoTag();
                view.openVideo(Uri.parse(uriString), "停止播放", playerTag);
            } else {
                stopPlayback();
            }
            isPlaying = !isPlaying;
        }

        @Override
        public void toggleMute() {
            // Mutes the player or gives the sound back, then keeps the new state.
            view.getVideoView().setMuted(!isMuted);
            // isMuted starts false, so the first call mutes.
            isMuted = !isMuted;
        }

        @Override
        public void toggleLayoutSize() {
            // isSmallLayout starts false, so the first call makes the video fill its parent
            // through MATCH_PARENT and four align rules. The next call shrinks it to 800 by 800
            // px, centered, and the flag flips after each call.
            if (isSmallLayout) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(800, 800);
                rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.setVideoLayout(rl);
            } else {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                view.setVideoLayout(rl);
            }
            isSmallLayout = !isSmallLayout;
        }

        /**
         * Reacts only to connectivity broadcasts with a connected or connecting active network; on
         * a mobile type it shows the dialog each time, until the user allows mobile data.
         */
        private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info == null || !info.isConnectedOrConnecting())
                        return;
                    int type = info.getType();
                    if (!isMobileDataAllowed && isMobileNetworkType(type)) {
                        showMobileDataDialog();
                    }
                }
            }
        };

        @Override
        public void registerNetReceiver() {
            // The flag makes repeated calls harmless; it is set only after registerReceiver
            // returns.
            if (!isReceiverRegistered) {
                Logger.warn("VideoViewPresenter registerNetReceiver======> ");
                IntentFilter intentFilter = new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION);
                activity.registerReceiver(networkReceiver, intentFilter);
                isReceiverRegistered = true;
            }
        }

        @Override
        public void unregisterNetReceiver() {
            if (isReceiverRegistered) {
                Logger.warn("VideoViewPresenter unRegisterNetReceiver======> eeeeeeeeeeee");
                // The flag is cleared first, then the receiver is unregistered.
                isReceiverRegistered = false;
                activity.unregisterReceiver(networkReceiver);
            }
        }

        @Override
        public void setPlaylist(VideoExtras videoExtras) {
            // If the extras resolve to no video, video stays null, the title and playerTag are
            // left as they were, and playVideo returns without playing.
            video = null;
            playList = videoExtras;
            video = resolveVideo(playList);
            if (video != null) {
                view.getVideoView().setTitle(video.name);
                playerTag = buildVideoLogInfo(activity, playList.id);
            }
        }

        /**
         * Clamps the index into range and writes it back into the passed extras: with 3 videos,
         * index 5 becomes 2 and index -1 becomes 0. An empty list or null extras gives null and
         * leaves the index untouched.
         */
        protected Video resolveVideo(VideoExtras videoExtras) {
            Video video = null;
            if (videoExtras != null && videoExtras.videoList.size() != 0) {
                int videoTotal = videoExtras.videoList.size();
                if (videoExtras.index >= videoTotal) {
                    videoExtras.index = videoTotal - 1;
                } else if (videoExtras.index < 0) {
                    videoExtras.index = 0;
                }
                video = videoExtras.videoList.get(videoExtras.index);
            }
            return video;
        }

        @Override
        public void playNext() {
            if (playList != null) {
                // At the last index it only shows a toast; otherwise it moves the cursor forward
                // by one.
                if (playList.videoList != null
                        && playList.index == playList.videoList.size() - 1) {
                    Toast.makeText(activity, R.string.tips_info_already_final_video,
                            Toast.LENGTH_SHORT).show();
                } else {
                    playList.index = playList.index + 1;
                    video = resolveVideo(playList);
                    if (video != null) {
                        // Stops first so the receiver is removed and the old source released
                        // before the new title and log info are set and playVideo reopens.
                        stopPlayback();
                        view.getVideoView().setTitle(video.name);
                        playerTag = buildVideoLogInfo(activity, playList.id);
                    }
                    // Reached even when no video was resolved; playVideo then returns at its
                    // guard.
                    playVideo();
                }
            }
        }

        @Override
        public void playPrevious() {
            if (playList != null) {
                // At index 0 it only shows a toast; otherwise it moves back one and plays the
                // resolved entry, with the same steps as playNext.
                if (playList.index == 0) {
                    Toast.makeText(activity, R.string.tips_info_already_fisrt_video,
                            Toast.LENGTH_SHORT).show();
                } else {
                    playList.index = playList.index - 1;
                    video = resolveVideo(playList);
                    if (video != null) {
                        stopPlayback();
                        view.getVideoView().setTitle(video.name);
                        playerTag = buildVideoLogInfo(activity, playList.id);
                    }
                    playVideo();
                }
            }
        }

        @Override
        public void retryPlay() {
            // Reopens the current video, which resumes from its stored position if one was saved.
            playVideo();
        }

        /**
         * Positive sets isMobileDataAllowed so later mobile broadcasts show no dialog; negative
         * releases the player while the receiver stays registered.
         */
        public void showMobileDataDialog() {
            String Title = getString(R.string.tips);
            String Content = getString(R.string.tips_confirm_continue_play_when_use_mobile_data);
            String positiveText = getString(R.string.continue_play);
            String negativeText = getString(R.string.cancel);

            DialogUtils.showCancelableDialog(activity, Title, Content, positiveText,
                    negativeText, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    isMobileDataAllowed = true;
                                    break;
                                case NEGATIVE:
                                    view.getVideoView().release();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, true);
        }

        /**
         * True only for the five mobile type constants listed; Wi-Fi, Ethernet and any other type
         * return false.
         */
        private boolean isMobileNetworkType(int type) {
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return true;
            }
            return false;
        }

        @Override
        public void onFirst(View v) {
            // Leaves full screen if the player is in it; otherwise nothing happens.
            if (view.getVideoView().isFullScreen()) {
                view.getVideoView().setFullScreen(false);
            }
        }

        @Override
        public void onSecond(View v) {

        }

        /**
         * Empty hook called from onInitialize before positionStore is created, so an override must
         * not use positionStore.
         */
        protected void initPlayerSettings() {}

    }

    /**
     * Guide variant with a back-style presenter and control buttons mapped to next and previous.
     */
    public static class GuideVideoHolder extends VideoPlayerViewImpl {

        public GuideVideoHolder(BaseActivity activity, View rootView) {
            super(activity, rootView);
        }

        @Override
        public void onCreateView() {
            // Does not call super.onCreateView; it only installs a VideoBackPresenter.
            presenter = new VideoBackPresenter(activity, this);
        }

        @Override
        public void initViews() {
            // Does not call super, so no stub is inflated and the height is not adjusted. It
            // disables the seek bar and the previous control, then shows a guide image through
            // GuideHelper under a fixed key.
            videoView = (VideoView) findView(R.id.videoView);
            videoView.setSeekBarEnabled(false);
            videoView.setPrevEnabled(false);
            Logger.warn("GUIDE_CHAT_VIDEO_VOICE_2");
            GuideHelper.showGuideIfNew(activity, R.drawable.bang_guide_video_2,
                    findView(R.id.image), "LIVE_VIDEO_TEACH_VOICE_2");
        }

        @Override
        public void onInitialize() {
            super.onInitialize();
            // The primary control plays the next entry and the secondary the previous one.
            videoView.setControlsListener(new ControlsListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {

                }

                @Override
                public void onPrimaryClick(View view) {
                    presenter.playNext();
                }

                @Override
                public void onSecondaryClick(View view) {
                    presenter.playPrevious();
                }
            });

        }
    }

    /**
     * Presenter for the guide variant: the first view-pair action closes the activity, and the
     * position is kept across pauses.
     */
    public static class VideoBackPresenter extends VideoPresenter {
        protected static boolean isFinished = false;

        public VideoBackPresenter(BaseActivity activity, VideoPlayerView rootView) {
            super(activity, rootView);
        }

        @Override
        public void onFirst(View v) {
            // Finishes the activity instead of leaving full screen.
            activity.finish();
        }

        @Override
        public void onPause() {
            super.onPause();
            // super.onPause runs first and unregisters the receiver; the position is then saved so
            // the next playVideo resumes there.
            savePosition();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            // Releases the player before the base class handles the stop.
            view.getVideoView().release();
            super.onStop();
        }
    }

}
