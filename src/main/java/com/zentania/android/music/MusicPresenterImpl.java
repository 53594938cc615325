/*
 * Drives one media item's play button and seek bar from the host activity's MediaControllerCompat.
 * syncWithController reads the controller's metadata and playback state, but acts only when the
 * controller's media id matches the music id taken from mediaItem. handlePlaybackState caches each
 * state in lastPlaybackState and starts or stops a repeating progress task. That task ticks once a
 * second on a single-thread scheduler and posts updateProgressTask to the handler, which
 * extrapolates the position and pushes it to the view. onPlayClicked either starts this item or
 * toggles pause and play, and onDestroy must run to cancel the task and shut the scheduler down.
 */
package com.zentania.android.music;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.weltario.bang.R;
import com.zentania.android.music.utils.LogHelper;
import com.zentania.android.music.utils.MediaIdHelper;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;
import com.evnera.develop.log.DebugLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MusicPresenterImpl extends BasePresenter<MusicViewContract>
        implements MusicController {

    public static final String TAG = MusicPresenterImpl.class.getSimpleName();

    /**
     * Bound to the looper of the thread that constructs the presenter, so view updates from
     * scheduler ticks run on that thread and not on the executor thread.
     */
    protected final Handler handler = new Handler();

    /**
     * One tick per second, with the first tick 100 ms after scheduling so the bar refreshes soon
     * after playback starts.
     */
    private static final long UPDATE_INTERVAL_MS = 1000L;
    private static final long INITIAL_DELAY_MS = 100L;
    protected MediaBrowserCompat.MediaItem mediaItem;
    /**
     * Wall-clock time of the last accepted click; it starts at 0, so the first click always passes
     * the debounce.
     */
    protected long lastClickTime;

    /**
     * Only schedules ticks on its single thread; once onDestroy shuts it down,
     * startProgressUpdates no longer schedules anything.
     */
    protected final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Replaced on every restart of progress updates; null until the first start.
     */
    protected ScheduledFuture<?> progressFuture;

    /**
     * update the progress bar based on the seekBar uses a timer to achieve
     * this
     */
    protected final Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Null until handlePlaybackState first gets a non-null state; updateProgress does nothing
     * while it is null.
     */
    protected PlaybackStateCompat lastPlaybackState;

    public MusicPresenterImpl(ViewHost viewHost, MusicViewContract view) {
        super(viewHost, view);
    }

    @Override
    public void setHasOptionsMenu(boolean condition) {
        super.setHasOptionsMenu(condition);
        // Each call re-syncs the view with the controller after the base class has handled the
        // flag.
        syncWithController();
    }

    @Override
    public void setMediaItem(MediaBrowserCompat.MediaItem item) {
        this.mediaItem = item;
    }

    @Override
    public void syncWithController() {
        // Nothing happens unless the activity is an AppCompatActivity, a controller is attached
        // and the controller is on this item.
        Activity activity = host.getActivity();
        if (activity instanceof AppCompatActivity) {

            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null) {
                MediaMetadataCompat metadata = controller.getMetadata();
                if (isCurrentMediaItem(metadata)) {
                    if (metadata != null){
                        // Duration goes in first so the seek bar's max is set before any progress
                        // value is drawn against it.
                        updateDurationFromMetadata(metadata);
                    }
                    PlaybackStateCompat pbState = controller.getPlaybackState();
                    // handlePlaybackState caches the state and starts or stops ticks,
                    // onPlaybackStateChanged updates the view, and updateProgress draws the
                    // position at once instead of waiting for the first tick.
                    handlePlaybackState(pbState);
                    onPlaybackStateChanged(pbState);
                    updateProgress();
                    if (pbState != null && pbState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                        // Restarting cancels the previous future, so repeated starts leave a
                        // single repeating task.
                        startProgressUpdates();
                    }
                }

            }
        }
    }

    /**
     * Compares the controller's media id with the music id MediaIdHelper extracts from mediaItem's
     * id; null metadata or an empty id counts as not current. mediaItem must be set first, since
     * its id is read unconditionally.
     */
    protected boolean isCurrentMediaItem(MediaMetadataCompat metadata){
        if (metadata == null){
            return false;
        }
        String currentId = metadata.getDescription().getMediaId();
        String fragmentArgMediaId = MediaIdHelper.extractMusicIdFromMediaId(mediaItem.getMediaId());
        return !TextUtils.isEmpty(currentId) && currentId.equals(fragmentArgMediaId);
    }

    protected void startProgressUpdates() {
        // Cancelling first ensures two repeating tasks never run at the same time.
        stopProgressUpdates();

        // Scheduling on a shut-down executor throws RejectedExecutionException, so this check
        // keeps late calls after onDestroy harmless.
        if (!executor.isShutdown()) {

            progressFuture = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The background thread only posts; the update itself runs on the handler's
                    // thread.
                    handler.post(updateProgressTask);
                }
            }, INITIAL_DELAY_MS, UPDATE_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Example while playing: position 30000 ms recorded at elapsedRealtime 100000, now 102500,
     * speed 1.0, gives 30000 + 2500 = 32500. Paused and other states show the reported position
     * unchanged.
     */
    private void updateProgress() {
        if (lastPlaybackState == null) {
            return;
        }
        long currentPosition = lastPlaybackState.getPosition();
        int pbState = lastPlaybackState.getState();
        if (pbState != PlaybackStateCompat.STATE_PAUSED) {
            if (pbState == PlaybackStateCompat.STATE_PLAYING) {
                // Calculate the elapsed time between the last position update and now and unless
                // paused, we can assume (delta * speed) + current position is approximately the
                // latest position. This ensure that we do not repeatedly call the getPlaybackState()
                // on MediaControllerCompat.
                long timeDelta = SystemClock.elapsedRealtime() -
                        lastPlaybackState.getLastPositionUpdateTime();
                currentPosition += (int) timeDelta * lastPlaybackState.getPlaybackSpeed();
            }
        }
        if (pbState == PlaybackStateCompat.STATE_STOPPED) {
            // A stopped player always shows the start of the track.
            currentPosition = 0;
        }
        view.setProgress((int) currentPosition);
    }

    @Override
    public void onPlayClicked(View v) {
        // 限制500ms 内只能点一次
        if (System.currentTimeMillis() - lastClickTime >= 500) {
            lastClickTime = System.currentTimeMillis();
        } else {
            return;
        }
        // Each missing piece below ends the click silently.
        if (mediaItem == null) {
            return;
        }

        Activity activity = host.getActivity();
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller == null) {
            return;
        }
        MediaMetadataCompat metadata = controller.getMetadata();
        // If the controller holds another item or none and this one is playable, the click starts
        // this item by its full media id instead of toggling.
        if (!isCurrentMediaItem(metadata)){
            if (mediaItem.isPlayable()){
                DebugLog.debug(TAG,"");
                controller.getTransportControls()
                        .playFromMediaId(mediaItem.getMediaId(), null);
                return;
            }
        }

        PlaybackStateCompat stateObj = controller.getPlaybackState();
        // A missing state is treated as STATE_NONE.
        final int state = stateObj == null ? PlaybackStateCompat.STATE_NONE : stateObj.getState();
        LogHelper.debug(TAG, "Button pressed, in state " + state);
        LogHelper.debug(TAG, "Play button pressed, in state " + state);
        // In STATE_NONE a playable item is started; otherwise control falls through to the toggle
        // below, which has no branch for NONE.
        if (state == PlaybackStateCompat.STATE_NONE) {

            DebugLog.debug(TAG, "onMediaItemSelected, mediaId=" + mediaItem.getMediaId());
            if (mediaItem.isPlayable()) {
                controller.getTransportControls()
                        .playFromMediaId(mediaItem.getMediaId(), null);
                return;
            } else if (!mediaItem.isBrowsable()) {
                LogHelper.warn(TAG, "Ignoring MediaItem that is neither browsable nor playable: ",
                        "mediaId=", mediaItem.getMediaId());
            }
        }

        // Playing, buffering and connecting pause; paused and stopped resume; any other state
        // leaves the click without effect.
        if (state == PlaybackStateCompat.STATE_PLAYING
                || state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_CONNECTING) {
            controller.getTransportControls().pause();
        } else if (state == PlaybackStateCompat.STATE_PAUSED
                || state == PlaybackStateCompat.STATE_STOPPED) {
            controller.getTransportControls().play();
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // A state arriving after the host lost its activity is dropped.
        if (host.getActivity() == null){
            DebugLog.error(TAG,"onPlaybackStateChanged called when getActivity null," +
                    "this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }
        if (state == null) {
            return;
        }
        Activity activity = host.getActivity();

        // For a non-AppCompat activity the state is applied without the item check; otherwise only
        // a state for the current item is applied. A controller must be attached here, since its
        // metadata is read without a null check.
        if (!(activity instanceof AppCompatActivity)
                || isCurrentMediaItem((MediaControllerCompat.getMediaController(activity).getMetadata()))) {
            handlePlaybackState(state);
            view.updatePlaybackState(state);
        }
    }

    @Override
    public void stopProgressUpdates() {
        if (progressFuture != null) {
            // cancel(false) lets a running tick finish, and a tick already posted to the handler
            // still runs once.
            progressFuture.cancel(false);
        }
    }

    @Override
    public void seekTo(int position) {
        Activity activity = host.getActivity();
        // Requires a FragmentActivity with an attached controller; position is in the seek bar's
        // units, which setDuration makes milliseconds.
        if (activity == null || !(activity instanceof FragmentActivity)){
            return;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller == null) {
            return;
        }
        controller.getTransportControls().seekTo(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ticks are cancelled before the executor is shut down; shutdown then blocks any later
        // scheduling.
        stopProgressUpdates();
        executor.shutdown();
    }

    private void updateDurationFromMetadata(MediaMetadataCompat metadata){
        if (metadata != null) {
            LogHelper.debug(TAG, "updateDuration called ");
            // METADATA_KEY_DURATION is milliseconds, narrowed to int; metadata without a duration
            // gives 0.
            int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            view.setDuration(duration);
        }
    }

    private void handlePlaybackState(PlaybackStateCompat state) {
        if (state == null){
            return;
        }
        // Cached before the switch so the next tick extrapolates from this state.
        lastPlaybackState = state;
        // Only PLAYING starts ticks; paused, none, stopped, error and buffering stop them, so the
        // bar freezes while buffering, and other states are only logged.
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                startProgressUpdates();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                stopProgressUpdates();
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                stopProgressUpdates();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                DebugLog.error(TAG, "appfocus error playbackstate: " + state.getErrorMessage());
                // Shows the error text over the host activity in addition to stopping ticks.
                Toast.makeText(host.getActivity(), R.string.tips_error_play_audio, Toast.LENGTH_LONG).show();
                stopProgressUpdates();
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                stopProgressUpdates();
                break;
            default:
                LogHelper.debug(TAG, "Unhandled state ", state.getState());
        }
    }
}
