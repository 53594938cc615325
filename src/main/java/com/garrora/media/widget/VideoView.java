package com.garrora.media.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrora.media.player.IMediaPlayer;
import com.garrora.media.player.MediaPlayer;
import com.garrora.media.player.debug.PlayerLog;

import java.util.Locale;

/**
 * Video player view: a surface played by {@link MediaPlayer}, with a controller over it (title
 * and back on top; previous, play/pause, next, seek bar, time and full-screen switch at the
 * bottom; a lock button; a centre play button). Tapping the surface shows or hides the
 * controller.
 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "VideoView";
    private static final int CONTROLS_TIMEOUT_MS = 4000;
    private static final int PROGRESS_INTERVAL_MS = 500;

    private final SurfaceView surfaceView;
    private final MediaController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private Uri uri;
    private long startPosition;
    private String logInfo;
    private boolean prepared;
    private boolean paused;
    private boolean startRequested;
    private boolean fullScreen;
    private boolean muted;
    private int normalHeight;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnCompletionListener playerCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private PlayerListener playerListener;
    private PlayerListeners.ControlsListener controlsListener;
    private PlayerListeners.ViewPairListener viewPairListener;
    private PlayerListeners.ViewClickListener viewClickListener;
    private PlayerListeners.LockListener playPauseListener;
    private PlayerListeners.LockListener lockListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- playback ----

    /**
     * Opens uri and starts from startPosition (ms) once prepared; info is kept with the video
     * (log information or the video's name).
     */
    public void setVideoUri(Uri uri, long startPosition, String info) {
        this.uri = uri;
        this.startPosition = Math.max(0, startPosition);
        this.logInfo = info;
        openVideo();
    }

    public String getLogInfo() {
        return logInfo;
    }

    private void openVideo() {
        releasePlayer();
        if (uri == null) {
            return;
        }
        player = new MediaPlayer();
        setMuted(muted);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (startPosition > 0) {
                    player.seekTo(startPosition);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
                if (startRequested && !paused) {
                    player.start();
                    startProgress();
                }
                controller.update();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                startPosition = 0;
                controller.update();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
                if (playerCompletionListener != null) {
                    playerCompletionListener.onCompletion(player);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                PlayerLog.error(TAG, "play error " + what + "/" + extra + " " + uri);
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(player, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(player, what, extra);
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            PlayerLog.error(TAG, "cannot open " + uri, e);
            if (onErrorListener != null) {
                onErrorListener.onError(player, 1, 0);
            }
        }
    }

    /** Plays now, or as soon as the video is prepared. */
    public void start() {
        startRequested = true;
        paused = false;
        if (player == null && uri != null) {
            openVideo();
        } else if (player != null && prepared) {
            player.start();
            startProgress();
        }
        controller.update();
    }

    public void pause() {
        paused = true;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        controller.update();
    }

    /** Continues a paused video. */
    public void resume() {
        start();
    }

    public void release() {
        startRequested = false;
        paused = false;
        releasePlayer();
        controller.update();
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /** The next play starts from the beginning. */
    public void resetPosition() {
        startPosition = 0;
        if (player != null && prepared) {
            player.seekTo(0);
        }
    }

    /** Silences the sound or gives it back; the videos opened later keep the choice. */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** Playback position in ms; before preparing, the position it will start from. */
    public int getCurrentPosition() {
        if (player != null && prepared) {
            return (int) player.getCurrentPosition();
        }
        return (int) startPosition;
    }

    public int getDuration() {
        return player != null && prepared ? (int) player.getDuration() : 0;
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                int position = getCurrentPosition();
                int duration = getDuration();
                controller.setProgress(position, duration);
                if (playerListener != null) {
                    playerListener.onProgress(VideoView.this, position, duration);
                }
                if (player != null && player.isPlaying()) {
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    private void startProgress() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    // ---- surface ----

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    // ---- full screen ----

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Full screen turns the host activity to landscape, hides the status bar and lets this view
     * fill the height; leaving it restores both.
     */
    public void setFullScreen(boolean fullScreen) {
        if (this.fullScreen == fullScreen) {
            return;
        }
        this.fullScreen = fullScreen;
        Activity activity = findActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (fullScreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            if (fullScreen) {
                normalHeight = lp.height;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.height = normalHeight;
            }
            setLayoutParams(lp);
        }
        controller.update();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- controller settings ----

    public MediaController getMediaController() {
        return controller;
    }

    public void setTitle(String title) {
        controller.titleView.setText(title);
    }

    public void setSeekBarEnabled(boolean enabled) {
        controller.setSeekBarEnabled(enabled);
    }

    public void setPrevEnabled(boolean enabled) {
        controller.setPrevEnabled(enabled);
    }

    /** Shows or hides the full-screen switch. */
    public void setSwitchEnabled(boolean enabled) {
        controller.setSwitchEnabled(enabled);
    }

    /** true shows the centre play button (and pauses the look of the controller), false hides it. */
    public void setPlayPauseState(boolean showPlay) {
        controller.centerPlayButton.setVisibility(showPlay ? VISIBLE : GONE);
    }

    /** Play/pause button on the controller; the listener hears true when the user pauses. */
    public void addPlayPauseView(PlayerListeners.LockListener listener) {
        this.playPauseListener = listener;
        controller.playPauseButton.setVisibility(VISIBLE);
    }

    /** Back (first) and second buttons of the controller's top bar. */
    public void addCenterView(PlayerListeners.ViewPairListener listener) {
        setViewPairListener(listener);
    }

    public void setViewPairListener(PlayerListeners.ViewPairListener listener) {
        this.viewPairListener = listener;
        controller.topBar.setVisibility(VISIBLE);
    }

    public void setViewClickListener(PlayerListeners.ViewClickListener listener) {
        this.viewClickListener = listener;
    }

    public void setControlsListener(PlayerListeners.ControlsListener listener) {
        this.controlsListener = listener;
    }

    /** Lock button: while locked the controller stays hidden and taps do nothing. */
    public void setLockListener(PlayerListeners.LockListener listener) {
        this.lockListener = listener;
        controller.lockButton.setVisibility(VISIBLE);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.playerCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controller.toggle();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /** Hears the playback position while the video plays. */
    public interface PlayerListener {
        void onProgress(VideoView view, int positionMs, int durationMs);
    }

    /**
     * The controls drawn over the video.
     */
    public class MediaController extends FrameLayout {

        final LinearLayout topBar;
        final TextView titleView;
        final LinearLayout bottomBar;
        final ImageButton prevButton;
        final ImageButton playPauseButton;
        final ImageButton nextButton;
        final SeekBar seekBar;
        final TextView timeView;
        final ImageButton switchButton;
        final ImageButton lockButton;
        final ImageButton centerPlayButton;
        private boolean shown;
        private boolean locked;
        private final Runnable hideTask = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        MediaController(Context context) {
            super(context);
            topBar = new LinearLayout(context);
            topBar.setGravity(Gravity.CENTER_VERTICAL);
            topBar.setBackgroundColor(0x80000000);
            ImageButton backButton = button(context, android.R.drawable.ic_menu_revert);
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPairListener != null) {
                        viewPairListener.onFirst(v);
                    } else if (fullScreen) {
                        setFullScreen(false);
                    }
                }
            });
            topBar.addView(backButton);
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setSingleLine(true);
            topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageButton secondButton = button(context, android.R.drawable.ic_menu_share);
            secondButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPairListener != null) {
                        viewPairListener.onSecond(v);
                    }
                }
            });
            topBar.addView(secondButton);
            addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

            bottomBar = new LinearLayout(context);
            bottomBar.setGravity(Gravity.CENTER_VERTICAL);
            bottomBar.setBackgroundColor(0x80000000);
            prevButton = button(context, android.R.drawable.ic_media_previous);
            prevButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlsListener != null) {
                        controlsListener.onSecondaryClick(v);
                    }
                }
            });
            bottomBar.addView(prevButton);
            playPauseButton = button(context, android.R.drawable.ic_media_pause);
            playPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean pausing = isPlaying();
                    if (pausing) {
                        pause();
                    } else {
                        start();
                    }
                    if (playPauseListener != null) {
                        playPauseListener.onLockChanged(pausing);
                    }
                }
            });
            bottomBar.addView(playPauseButton);
            nextButton = button(context, android.R.drawable.ic_media_next);
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlsListener != null) {
                        controlsListener.onPrimaryClick(v);
                    }
                }
            });
            bottomBar.addView(nextButton);
            seekBar = new SeekBar(context);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && player != null && prepared) {
                        player.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    handler.removeCallbacks(hideTask);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    scheduleHide();
                }
            });
            bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            timeView = new TextView(context);
            timeView.setTextColor(Color.WHITE);
            bottomBar.addView(timeView);
            switchButton = button(context, android.R.drawable.ic_menu_crop);
            switchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFullScreen(!fullScreen);
                }
            });
            bottomBar.addView(switchButton);
            addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

            lockButton = button(context, android.R.drawable.ic_lock_lock);
            lockButton.setVisibility(GONE);
            lockButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    locked = !locked;
                    if (locked) {
                        topBar.setVisibility(GONE);
                        bottomBar.setVisibility(GONE);
                    } else {
                        show();
                    }
                    if (lockListener != null) {
                        lockListener.onLockChanged(locked);
                    }
                }
            });
            addView(lockButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

            centerPlayButton = button(context, android.R.drawable.ic_media_play);
            centerPlayButton.setVisibility(GONE);
            centerPlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewClickListener != null) {
                        viewClickListener.onClick(v);
                    } else {
                        start();
                        centerPlayButton.setVisibility(GONE);
                    }
                }
            });
            addView(centerPlayButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            hide();
        }

        private ImageButton button(Context context, int icon) {
            ImageButton button = new ImageButton(context);
            button.setImageResource(icon);
            button.setBackgroundColor(Color.TRANSPARENT);
            return button;
        }

        public void setSeekBarEnabled(boolean enabled) {
            seekBar.setEnabled(enabled);
        }

        public void setPrevEnabled(boolean enabled) {
            prevButton.setVisibility(enabled ? VISIBLE : GONE);
        }

        public void setSwitchEnabled(boolean enabled) {
            switchButton.setVisibility(enabled ? VISIBLE : GONE);
        }

        public boolean isShowing() {
            return shown;
        }

        void toggle() {
            if (locked) {
                return;
            }
            if (shown) {
                hide();
            } else {
                show();
            }
        }

        public void show() {
            if (locked) {
                return;
            }
            topBar.setVisibility(VISIBLE);
            bottomBar.setVisibility(VISIBLE);
            boolean changed = !shown;
            shown = true;
            update();
            if (changed && controlsListener != null) {
                controlsListener.onVisibilityChanged(true);
            }
            scheduleHide();
        }

        public void hide() {
            handler.removeCallbacks(hideTask);
            topBar.setVisibility(GONE);
            bottomBar.setVisibility(GONE);
            boolean changed = shown;
            shown = false;
            if (changed && controlsListener != null) {
                controlsListener.onVisibilityChanged(false);
            }
        }

        private void scheduleHide() {
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, CONTROLS_TIMEOUT_MS);
        }

        void update() {
            playPauseButton.setImageResource(isPlaying() || (startRequested && !paused)
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            setProgress(getCurrentPosition(), getDuration());
        }

        void setProgress(int position, int duration) {
            seekBar.setMax(Math.max(duration, 0));
            seekBar.setProgress(Math.max(position, 0));
            timeView.setText(format(position) + "/" + format(duration));
        }

        private String format(int ms) {
            int seconds = Math.max(ms, 0) / 1000;
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
    }
}
