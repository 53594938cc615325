/*
 * Records and plays chat voice messages, each side built as a view and presenter pair. On the
 * recording side, VoiceRecordViewImpl builds its own presenter. The presenter asks for microphone
 * permission and records AMR-NB audio into a randomly named file in the audio directory. It polls
 * the recorder's amplitude to fill the view's progress bar, then either hands the file path and
 * whole-second duration to the chat input presenter or deletes a clip that is too short. On the
 * playback side, VoicePlayPresenterImpl takes a VoicePlayEvent, maps a remote URL to a cached
 * file, downloads it when missing and plays it through MediaPlayer while the view shows mode
 * controls and a speaking animation. The proximity sensor and a stored preference choose between
 * earpiece and loudspeaker, and the audio mode saved in onResume is written back in onPause.
 */
package com.weltario.bang.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.message.ChatMessageViews;
import com.weltario.bang.model.XmppMessageBody;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.util.FileUtils;
import com.zentania.android.util.permission.PermissionCallback;
import com.zentania.android.util.permission.PermissionUtils;
import com.zentania.android.util.permission.PermissionListener;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;
import com.evnera.develop.system.AudioFocusHelper;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Holds the record and play contracts and their implementations as static nested types; the only
 * state at this level is the log tag.
 */
public class VoiceComponents {

    /**
     * Log tag shared by both presenters; it takes the class's simple name.
     */
    public static final String LOG_TAG = VoiceComponents.class.getSimpleName();

    /**
     * Contract the record presenter uses to drive the recording overlay: bar fill, cancel or
     * continue styling, reset, and a visibility query.
     */
    public interface VoiceRecordView extends PresenterComponents.ComponentView<VoiceRecordPresenter> {

        /**
         * The argument is a fraction of the full bar height, not a time; the implementation clamps
         * values above 1.
         */
        void setProgress(double duration);

        void setCancelState(boolean isCancelState);

        boolean onTouch(View v, MotionEvent event);

        void resetView();

        boolean isVisible();
    }

    /**
     * 语音录制组件
     */
    public static class VoiceRecordViewImpl extends PresenterComponents.ViewPresenter<VoiceRecordPresenter> implements VoiceRecordView {

        /**
         * Every view field stays null until refresh() looks it up, so any method that touches them
         * must run after refresh().
         */
        public View recordingWrapper;
        public View voiceAni;
        public View progressAni;// 录音动画
        public View progressBackground;
        public ImageView iconView;
        public TextView textView;
        public View progressWrapper;

        /**
         * Creates its own presenter and passes itself in, so each view is bound to exactly one
         * presenter.
         */
        public VoiceRecordViewImpl(BaseActivity activity, View contentView) {
            super(activity, contentView);
            presenter = new VoiceRecordPresenterImpl(activity, this);
        }

        @Override
        public void refresh() {
            super.refresh();
            // The other views are searched inside this wrapper, so if the wrapper id is not in the
            // content view, the lookups below fail with a NullPointerException.
            recordingWrapper = findView(R.id.voiceRecordingWraper);
            voiceAni = recordingWrapper.findViewById(R.id.voiceRecordingAni);
            progressAni = recordingWrapper.findViewById(R.id.progressAni);
            progressBackground = recordingWrapper.findViewById(R.id.progressAniBackground);
            iconView = (ImageView)recordingWrapper.findViewById(R.id.voiceRecording);
            textView = (TextView)recordingWrapper.findViewById(R.id.voiceRecordingText);
            progressWrapper = recordingWrapper.findViewById(R.id.progressAniWraper);
        }

        @Override
        public void setRecordingVisible(boolean visible) {
            recordingWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setProgress(double duration) {
            // The full height is read from the wrapper's layout params, so the wrapper needs a
            // fixed pixel height there. Example: a height of 200 and a duration of 0.35 give a
            // fill of 70 px; 1.4 is clamped to 1 and fills all 200 px.
            int totalHeight = progressWrapper.getLayoutParams().height;
            ViewGroup.LayoutParams lp = progressAni.getLayoutParams();
            lp.height = (int)((double)totalHeight * (duration > 1 ? 1 : duration));
            progressAni.setLayoutParams(lp);
            progressAni.requestLayout();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener; every
            // other action returns false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
            }
            return false;
        }

        @Override
        public void setCancelState(boolean isCancelState) {
            // true shows the start2 icon, the voice_cancel_send text and blue fills, the same
            // state resetView restores; false shows the cancel2 icon, the voice_continue_record
            // text and red fills.
            if (isCancelState) {
                iconView.setImageResource(R.drawable.bang_icon_voice_recording_start2);
                textView.setText(R.string.voice_cancel_send);
                progressAni.setBackgroundColor(0xff6bd3ff);
                progressBackground.setBackgroundColor(0xff2cb0f5);
            } else {
                iconView.setImageResource(R.drawable.bang_icon_voice_recording_cancel2);
                textView.setText(R.string.voice_continue_record);
                progressAni.setBackgroundColor(0xffff9b98);
                progressBackground.setBackgroundColor(0xffff5c57);
            }
        }

        @Override
        public void resetView() {
            // Restores exactly the setCancelState(true) look and then hides the overlay, so the
            // next recording opens in that state.
            iconView.setImageResource(R.drawable.bang_icon_voice_recording_start2);
            textView.setText(R.string.voice_cancel_send);
            progressAni.setBackgroundColor(0xff6bd3ff);
            progressBackground.setBackgroundColor(0xff2cb0f5);
            recordingWrapper.setVisibility(View.GONE);
        }

        @Override
        public boolean isVisible() {
            return recordingWrapper.getVisibility() == View.VISIBLE;
        }
    }

    public interface VoiceRecordPresenter extends PresenterComponents.PresenterViewContract<VoiceRecordView> {

        void requestPermission();

        /**
         * Receives the chat input presenter that gets the finished audio and whose view is enabled
         * or disabled around recording. The field may stay null, and each use below checks for
         * that.
         */
        void setRecordingView(ChatInputComponent.ChatInputPresenterContract recordingView);

        void cancelRecording();

        void stopRecording();

        void finishRecording();

        boolean isPermissionDenied();

        /** Starts recording into a new file in the audio directory (the permission is asked before). */
        void startRecording();

        void reset();

        void destroy();
    }

    /**
     * 语音录制实现
     */
    public static class VoiceRecordPresenterImpl extends PresenterComponents.BasePresenter<VoiceRecordView> implements VoiceRecordPresenter {

        /**
         * The chat input presenter; null until setRecordingView is called.
         */
        private ChatInputComponent.ChatInputPresenterContract recordingView;
        /**
         * Bound to the looper of the thread that builds the presenter; it schedules
         * amplitudeUpdater.
         */
        private Handler mHandler;
        private MediaRecorder mMediaRecorder;
        // 发送的文件路径
        private String mCurrentVoiceFileName;
        // 录音开始停止时间
        private long startTime;
        /**
         * Stamped by stopRecording; finishRecording subtracts startTime from it, so stopRecording
         * has to run before finishRecording.
         */
        private long endTime;
        private AudioFocusHelper audioFocusHelper;
        /**
         * Directory that new recordings are written to; it is set in onDetach.
         */
        private File cacheDir;
        /**
         * Limit in seconds. It reaches the recorder as 60000 ms and also clamps the reported
         * duration; being static, it is shared by every instance.
         */
        private static int maxDurationSeconds = 60;
        /**
         * Built in onDetach and handed to the permission request; its onResult decides whether
         * recording starts.
         */
        protected PermissionCallback permissionListener;

        public VoiceRecordPresenterImpl(BaseActivity activity, VoiceRecordView view) {
            super(activity, view);

            mHandler = new Handler();

            // onDetach is called here as one-time setup: it creates cacheDir, the focus helper and
            // the permission callback, which startRecording and requestPermission depend on.
            onDetach();
        }

        @Override
        public void setRecordingView(ChatInputComponent.ChatInputPresenterContract recordingView) {
            this.recordingView = recordingView;
        }

        @Override
        protected void onDetach() {

            cacheDir = FileUtils.getAudioDir(activity);

            audioFocusHelper = new AudioFocusHelper(activity);

            // onResult drives the flow: granted starts recording at once, and denied notifies the
            // chat input view through onRecordPermissionDenied. onGranted does nothing, so
            // recording starts only from onResult.
            permissionListener = new PermissionCallback() {

                @Override
                public boolean shouldRequest() {
                    return true;
                }

                @Override
                public void onGranted() {
                }

                @Override
                public void onResult(boolean permissionGranted) {
                    if (permissionGranted) {
                        startRecording();
                    } else if (recordingView != null && recordingView.getView() != null) {
                        recordingView.getView().onRecordPermissionDenied();
                    }
                }
            };

        }

        @Override
        public void destroy() {
            // stopRecording releases the recorder first. cancelRecording then deletes the pending
            // file, if any, and posts the re-enable message. Clearing delayHandler below also
            // drops that message, so voice input stays disabled after destroy.
            stopRecording();
            cancelRecording();

            mHandler.removeCallbacksAndMessages(null);
            delayHandler.removeCallbacksAndMessages(null);

            // Hides the overlay and restores its default styling.
            view.resetView();
        }


        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void requestPermission() {
            // Recording begins from permissionListener.onResult, not when this call returns.
            PermissionUtils.requestAudioPermission(activity, permissionListener);
        }

        private final int updateIntervalMs = 1000;

        @Override
        public void startRecording() {
            // A name is made only when none is pending. finishRecording clears it after a send;
            // cancelRecording and a too-short finish keep it, so the next recording writes to that
            // same path again. Example name: the 32 hex digits of a random UUID with the dashes
            // removed, plus .amr.
            if (mCurrentVoiceFileName == null) {
                String voiceFileName = UUID.randomUUID().toString().replaceAll("-", "") + ".amr";
                File mCurrentVoiceFile = new File(cacheDir, voiceFileName);
                mCurrentVoiceFileName = mCurrentVoiceFile.getAbsolutePath();
            }
            Logger.error(LOG_TAG, "-------->startRecording----------------\u5f55\u5236\u8bed\u97f3\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b" + mCurrentVoiceFileName);

            // A new recorder is made each time, and stopRecording releases it and sets it to null.
            // MediaRecorder needs this order: source, output format, encoder and file, then
            // prepare and start; setting the encoder before the format throws
            // IllegalStateException.
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 60 s becomes 60000 ms. When that is reached the recorder stops by itself, and
            // infoListener only logs it.
            mMediaRecorder.setMaxDuration(maxDurationSeconds * 1000);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(mCurrentVoiceFileName);
            mMediaRecorder.setOnInfoListener(infoListener);
            mMediaRecorder.setOnErrorListener(errorListener);
            // Any exception from the focus request, prepare or start is handled as a denied
            // permission: the two flags flip and a toast is shown. The recorder stays in
            // mMediaRecorder, and stopRecording later resets and releases it.
            try {
                // 申请焦点，意味着其他音源应当让出扬声器
                audioFocusHelper.requestFocus(focusListener);
                mMediaRecorder.prepare();
                mMediaRecorder.start();

                recording = true;
                permissionDenied = false;
                startTime = System.currentTimeMillis();
                // postAtTime takes an absolute uptime; 300 ms after boot is already past, so the
                // first update runs at once. After that, the runnable reposts itself every 200 ms.
                mHandler.postAtTime(amplitudeUpdater, 300);

                // The overlay is shown only once start() has succeeded.
                view.setRecordingVisible(true);
            } catch (Exception e) {
                recording = false;
                permissionDenied = true;
                activity.showToast("录音权限被禁止，无法录音", Toast.LENGTH_SHORT);
                e.printStackTrace();
                Logger.error("MediaRecorder", "record audio runtime permission is forbidden");
            }
        }

        @Override
        public void stopRecording() {
            // Focus is abandoned and endTime stamped even when no recorder exists, so
            // finishRecording can still compute a duration.
            audioFocusHelper.abandonFocus(focusListener);
            endTime = System.currentTimeMillis();

            if (mMediaRecorder != null) {
                // stop() is called only after a successful start(). It throws RuntimeException
                // when no valid audio was captured, for example when it comes a moment after
                // start; that is logged and swallowed so reset and release still run.
                if (recording) {
                    try {
                        mMediaRecorder.stop();
                    } catch (RuntimeException e) {
                        Logger.error("MediaRecorder", "stop() failed, no valid audio data");
                    }
                }
                // Setting the field to null below ends the amplitudeUpdater chain on its next run.
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }

        @Override
        public void cancelRecording() {

            // Voice input is disabled at once. It is re-enabled one second later only when a file
            // name exists; with none pending, it stays disabled until reset() is called.
            if (recordingView != null) recordingView.getView().setVoiceEnabled(false);

            if (mCurrentVoiceFileName != null) {
                File delFile = new File(mCurrentVoiceFileName);
                if (delFile != null && delFile.exists()) {
                    delFile.delete();
                }
                int delayTimeMillis = 1000;
                // 10001 equals hideMessageWhat, the only what value delayHandler acts on.
                delayHandler.sendEmptyMessageDelayed(10001, delayTimeMillis);
            }
        }

        @Override
        public void finishRecording() {
            // Whole seconds, truncated: 1.9 s gives 1 and 0.8 s gives 0. Example: a start at 10000
            // ms and an end at 72500 ms give 62, which is clamped to 60.
            int duration = (int)((endTime - startTime) / 1000.000f);
            if (duration > maxDurationSeconds) {
                duration = maxDurationSeconds;
            }
            // A clip under one second is rejected: input is disabled, a toast is shown, the file
            // is deleted, and input comes back after one second. The file name is kept and reused
            // by the next recording.
            if (duration < 1) {
                if (recordingView != null) recordingView.getView().setVoiceEnabled(false);
                Logger.error(LOG_TAG, "duration----->" + duration);
                Logger.error(LOG_TAG, "MotionEvent.ACTION_UP-----------mStartRecordTime--->"
                        + startTime + "__________mEndRecordTime------>"
                        + endTime + "______mCurrentVoiceFileName--->" + mCurrentVoiceFileName);

                Toast.makeText(activity, R.string.voice_duration_short, Toast.LENGTH_SHORT)
                        .show();
                File delFile = new File(mCurrentVoiceFileName);
                if (delFile.exists()) {
                    delFile.delete();
                }

                int delayTimeMillis = 1000;
                delayHandler.sendEmptyMessageDelayed(10001, delayTimeMillis);
            } else {
                Logger.error(LOG_TAG, "end----------------\u53d1\u9001\u8bed\u97f3\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b" + mCurrentVoiceFileName);
                Logger.info("path=" + mCurrentVoiceFileName);

                // Only this branch clears the name, so the next recording gets a new file and does
                // not overwrite the one just sent.
                if (recordingView != null) {
                    recordingView.sendAudioMessage(mCurrentVoiceFileName, duration);
                }
                mCurrentVoiceFileName = null;
            }
        }

        @Override
        public void reset() {
            // Re-enables voice input directly, without the one-second delay that the cancel paths
            // use.
            if (recordingView != null) recordingView.getView().setVoiceEnabled(true);
        }

        /**
         * Focus is requested and abandoned with this listener, but focus changes during recording
         * are ignored.
         */
        private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };

        /**
         * Recorder errors are only logged; recording state and UI are left as they are.
         */
        protected MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                DebugLog.warn("MediaRecorder.OnErrorListener--" + what + "--" + extra);
            }
        };
        // 录音达到最大时长
        protected MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Only logs. The recorder has already stopped itself at the limit, and
                // stopRecording still has to release it.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    Logger.error("MEDIA_RECORDER_INFO_MAX_DURATION_REACHED", "" + maxDurationSeconds);
                }
            }
        };

        /**
         * Set true once start() succeeds and false when it fails; stopRecording reads it to decide
         * whether to call stop().
         */
        private volatile boolean recording = false;
        private final int hideMessageWhat = 10001;

        /**
         * Runs on the thread that built the presenter. A message with what 10001 re-enables voice
         * input; other messages are ignored.
         */
        private Handler delayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A final int initialized with a constant is a compile-time constant, which is
                    // what lets it label a case.
                    case hideMessageWhat:
                        if (recordingView != null) recordingView.getView().setVoiceEnabled(true);
                        break;
                }
            }
        };

        /**
         * Self-rescheduling poll. Each run smooths the peak amplitude, scales it to a bar fraction
         * and reposts itself 200 ms later while a recorder exists; once stopRecording nulls the
         * recorder, the chain stops.
         */
        private Runnable amplitudeUpdater = new Runnable() {
            @Override
            public void run() {

                Logger.error(LOG_TAG, "mMediaRecorder--->" + mMediaRecorder);

                if (mMediaRecorder != null) {
                    double amp = smoothAmplitude();
                    // Example: a smoothed 15000 gives 0.5, half the bar. 32767, the largest value
                    // a 16-bit peak can reach, gives about 1.09, which setProgress clamps to 1.
                    double ratio = amp / 30000.0;
                    Logger.error(LOG_TAG, "ratio------>" + ratio);

                    view.setProgress(ratio);
                    mHandler.postDelayed(amplitudeUpdater, 200);
                }
            }

            public double readAmplitude() {
                double amp = 0;
                if (mMediaRecorder != null) {
                    // getMaxAmplitude returns the peak since its previous call, so each poll sees
                    // only its own window; the first call after start returns 0.
                    amp = mMediaRecorder.getMaxAmplitude();
                }
                return amp;
            }

            private static final double SMOOTHING_FACTOR = 0.6;

            private double smoothed = 0.0;

            public double smoothAmplitude() {
                double amp = readAmplitude();
                Logger.error(LOG_TAG, "amp------>" + amp);
                // Exponential smoothing that gives the new reading a weight of 0.6. Starting from
                // 0, readings of 10000 then 20000 give 6000, then 0.6*20000 + 0.4*6000 = 14400.
                // The value lives in the runnable, so it carries over into the next recording.
                smoothed = SMOOTHING_FACTOR * amp + (1 - SMOOTHING_FACTOR) * smoothed;
                return smoothed;
            }
        };

        // 权限被禁止录音
        private boolean permissionDenied = false;

        /**
         * True only after an exception in startRecording; a denial reported through the permission
         * callback does not set it.
         */
        @Override
        public boolean isPermissionDenied() {
            return permissionDenied;
        }
    }

    /**
     * Contract the play presenter uses for the message animation, the earpiece or loudspeaker bar,
     * and the black cover shown while the phone is held to the ear.
     */
    public interface VoicePlayView extends MvpView<VoicePlayPresenter> {

        void setAnimation(AnimationDrawable animation);

        void setAnimating(boolean animating);

        /**
         * false hides the mode bar, the shadow and the GIF. true shows the bar and, in handset
         * mode, also the shadow and the playing GIF.
         */
        void updateModeView(boolean layoutVisible, boolean isHandsetMode);

        void setBlackViewVisible(boolean isVisible);
    }

    /**
     * Looks up its views in the window decor, not in its own content view, and sends clicks on the
     * mode switch to the presenter.
     */
    public static class VoicePlayViewImpl extends BaseView<VoicePlayPresenter> implements VoicePlayView,
            View.OnClickListener {
        // layout
        public View playingGifLayout;
        public View modeLayout;
        public TextView switchModeText;
        public TextView tipsText;
        private AnimationDrawable playingAnimation;
        private View shadowView;
        private ImageView gifView;
        private View blackView;

        /**
         * Creates its own presenter and passes itself in as the view.
         */
        public VoicePlayViewImpl(@android.support.annotation.Nullable ViewHost host, View contentView) {
            super(host, contentView);
            presenter = new VoicePlayPresenterImpl(host, this);
        }

        /**
         * Until this runs, every view field is null and the other methods would fail on them.
         */
        @Override
        public void onPayClick() {
            super.onPayClick();

            playingGifLayout = findViewInDecor(R.id.voice_playing_gif_layout);

            modeLayout = findViewInDecor(R.id.voice_play_mode_layout);
            switchModeText = (TextView)findViewInDecor(R.id.switch_voice_play_mode);
            tipsText = (TextView)findViewInDecor(R.id.tips_voice_play_mode);
            shadowView = findViewInDecor(R.id.voicePlayingShadowView);
            // Half-transparent black: alpha 127 out of 255.
            shadowView.setBackgroundColor(Color.argb(127, 0, 0, 0));
            gifView = (ImageView)findViewInDecor(R.id.voice_playing_gif);

            blackView = findViewInDecor(R.id.voiceBlackView);

            switchModeText.setOnClickListener(this);
        }

        @Override
        public void setAnimating(boolean animating) {
            if (playingAnimation != null) {
                if (animating) {
                    playingAnimation.start();
                } else {
                    // Also selects frame 0, so the icon rests on its first frame and not wherever
                    // the animation stopped.
                    playingAnimation.stop();
                    playingAnimation.selectDrawable(0);
                }
            }
        }

        @Override
        public void setAnimation(AnimationDrawable animation) {
            // Only stores the drawable and does not stop the previous one, so callers that switch
            // drawables call setAnimating(false) first, as onMessageUpdated does.
            playingAnimation = animation;
        }

        @Override
        public void updateModeView(boolean layoutVisible, boolean isHandsetMode) {
            if (layoutVisible) {
                modeLayout.setVisibility(View.VISIBLE);
                // The GIF view's background has to be an AnimationDrawable, or the cast below
                // throws ClassCastException.
                if (isHandsetMode) {
                    shadowView.setVisibility(View.VISIBLE);
                    playingGifLayout.setVisibility(View.VISIBLE);
                    ((AnimationDrawable)gifView.getBackground()).start();

                    switchModeText.setText(R.string.switch_to_loudspeaker_mode);
                    tipsText.setText(R.string.tips_voice_play_handset_mode);
                } else {
                    shadowView.setVisibility(View.GONE);
                    playingGifLayout.setVisibility(View.GONE);
                    switchModeText.setText(R.string.switch_to_handset_mode);
                    tipsText.setText(R.string.tips_voice_play_loudspeaker_mode);
                }
            } else {
                modeLayout.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                playingGifLayout.setVisibility(View.GONE);
            }
        }

        /**
         * switchModeText is the only view wired to this listener, so every click means a mode
         * switch.
         */
        @Override
        public void onClick(View v) {
            // 切换模式
            presenter.switchPlayingMode();
        }

        @Override
        public void setBlackViewVisible(boolean isVisible) {
            blackView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pairs the message row view that owns the speaking animation with the body whose content is a
     * URL or a local path. message may be null, in which case no animation is set; bodies are
     * compared by reference.
     */
    public static class VoicePlayEvent {

        public VoicePlayEvent(ChatMessageViews.MessageView record, XmppMessageBody messageBody) {
            this.message = record;
            this.body = messageBody;
        }

        public ChatMessageViews.MessageView message;
        public XmppMessageBody body;
    }

    public interface VoicePlayPresenter extends Presenter<VoicePlayView> {
        void playVoiceEvent(VoicePlayEvent event);

        void switchPlayingMode();

        void onMessageUpdated(ChatMessageViews.MessageView message, XmppMessageBody messageBody);

        boolean isPlaying();

        void stopPlayback();

        void resetToDefaultPlayVoiceMode();

        @Override
        void onStart();

        @Override
        void onDestroyView();
    }

    /**
     * Owns the MediaPlayer, the audio routing and the proximity listener. currentEvent,
     * currentPath and playPosition link playback, the route switches and the sensor callback.
     */
    public static class VoicePlayPresenterImpl extends BasePresenter<VoicePlayView> implements
            SensorEventListener, VoicePlayPresenter {

        protected boolean speakerOn;
        /**
         * audioMode and speakerOn hold the system audio state captured in onResume and written
         * back in onPause.
         */
        protected int audioMode;
        protected boolean earpieceMode;
        // 正在播放的事件
        protected VoicePlayEvent currentEvent;
        /**
         * Milliseconds to seek to once the player is prepared. It is set when startMediaPlayer
         * replaces a player that is playing and reset to 0 by stopPlayback, so a route switch
         * resumes the clip where it was.
         */
        protected int playPosition;
        private MediaPlayer mediaPlayer;
        private AudioFocusHelper audioFocusHelper;
        private boolean playing;
        private AudioManager audioManager = null;
        /**
         * Holds an AudioManager MODE_ constant, not a stream constant; isEarpieceMode compares it
         * with MODE_IN_COMMUNICATION.
         */
        private int streamType;
        private SensorManager sensorManager = null;
        private Sensor proximitySensor = null;
        private float proximityValue;
        private volatile boolean paused = false;
        private File cacheDir;
        /**
         * Last path given to startMediaPlayer; the proximity handler replays it after changing the
         * route. stopPlayback does not clear it.
         */
        protected String currentPath;
        /**
         * 1 means earpiece and 0 loudspeaker, matching the stored preference.
         */
        private int savedVoiceMode;

        public VoicePlayPresenterImpl(ViewHost host, VoicePlayView view) {
            super(host, view);
            // Setup runs here because the fields onInit fills are used from onStart onward.
            onInit();
        }

        @Override
        protected void onInit() {
            Activity activity = host.getActivity();
            audioFocusHelper = new AudioFocusHelper(activity);

            audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
            sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
            // getDefaultSensor returns null on a device without a proximity sensor.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            cacheDir = FileUtils.getAudioDir(activity);
        }


        @Override
        public void onStart() {
            // The listener stays registered from onStart until onDestroyView unregisters it.
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        }

        @Override
        public void onDestroyView() {
            sensorManager.unregisterListener(this);

            stopPlayback();
        }

        @Override
        public void onPause() {
            // Writes back the mode and speakerphone state saved in onResume, undoing what
            // applyPlayVoiceMode changed during playback.
            super.onPause();
            // 恢复语音状态
            restoreAudioState();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The audio mode and speaker state are saved here and put back in onPause.
            saveAudioState();
        }

        public void saveAudioState() {
            // Captured before any playback changes the routing, so restoreAudioState can put it
            // back.
            audioMode = audioManager.getMode();
            speakerOn = audioManager.isSpeakerphoneOn();
        }

        // 恢复语音状态
        public void restoreAudioState() {

            audioManager.setMode(audioMode);
            audioManager.setSpeakerphoneOn(speakerOn);
        }

        @Override
        public void playVoiceEvent(VoicePlayEvent event) {

            if (event == null) return;

            Logger.info("OnPlayVoiceEvent=" + event.body.content);

            // 如果正在播放
            if (mediaPlayer != null) {
                // A tap on the item already playing acts as a toggle: playback stops and, when the
                // bodies are the same object, nothing new starts. A tap on another item stops the
                // old one and carries on.
                VoicePlayEvent previousEvent = currentEvent;
                stopPlayback();
                // 如果是同一个停止就返回
                if (previousEvent != null && previousEvent.body == event.body) return;
            }

            // 设置动画
            if (event.message != null) {
                view.setAnimation(event.message.getVoiceAnimation());
            }

            // 准备播放
            currentEvent = event;
            // A remote URL maps to cacheDir plus its last path segment, so one ending in /123.amr
            // becomes <audio dir>/123.amr. Any other content is used as a local path as given.
            String voiceUrl = event.body.content;
            if (event.body.content.startsWith("http://") || event.body.content.startsWith("https://")) {
                String[] split = event.body.content.split("/");
                String fileName = split[split.length - 1];
                voiceUrl = cacheDir.getAbsolutePath() + File.separator + fileName;
            }

            // 命中缓存
            File file = new File(voiceUrl);
            // A file already at that path plays with no network call. A local path that does not
            // exist falls into the download branch, with that path used as the URL.
            if (file.exists()) {
                Logger.info("from cache=" + voiceUrl);
                Logger.error(LOG_TAG, "\u64ad\u653e\u7f13\u5b58\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u64e6\u64e6\u64e6\u64e6------>" + voiceUrl);

                playPath(voiceUrl);
            } else { // 从网络下载

                final String saveFileName = voiceUrl;
                // Only audio/amr and application/octet-stream responses are accepted. The bytes
                // are written to the cache path and then played; if the write fails, it is logged
                // and nothing plays.
                ApiClient.getClient().get(event.body.content, new BinaryHttpResponseHandler(new String[]{"audio/amr","application/octet-stream"}) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(saveFileName);
                            fos.write(binaryData);
                            fos.flush();
                            fos.close();
                            Logger.info("download success=" + event.body.content);
                            Logger.error(LOG_TAG, "\u64ad\u653e\u4e0b\u8f7d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b" + saveFileName);

                            playPath(saveFileName);
                        } catch (FileNotFoundException e) {
                            Logger.debug("FileNotFoundException", e);
                        } catch (IOException e) {
                            Logger.debug("IOException", e);
                        } finally {
                            // On success the stream was already closed above; closing a
                            // FileOutputStream again is harmless, and this block covers the
                            // failure paths.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        // Only a toast is shown; currentEvent stays set to this event.
                        error.printStackTrace();
                        Toast.makeText(host.getActivity(), R.string.download_voice_file_failure, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

            }
        }

        /**
         * 在听筒和扬声器之间切换播放模式
         */
        @Override
        public void switchPlayingMode() {
            // Flips the current route, applies it, updates the bar and stores it as the new
            // default, so later playPath calls start in that mode.
            boolean isEarpieceMode = !isEarpieceMode();
            Logger.warn(LOG_TAG, "VoicePlayPresenterImpl" + "  BUG switchPlayingMode isEarpiece Mode--->"
                    + isEarpieceMode);
            applyPlayVoiceMode(isEarpieceMode);
            view.updateModeView(true, isEarpieceMode);
            setDefaultEarpieceMode(isEarpieceMode);
        }

        @Override
        public void onMessageUpdated(ChatMessageViews.MessageView record, XmppMessageBody message) {
            // If the updated view carries the body being played (same object), the animation moves
            // to that view's drawable; any other update while playing stops the animation.
            if (currentEvent != null
                    && currentEvent.body != null
                    && (record != null && message != null)) {
                if (currentEvent.body == message) {
                    view.setAnimating(false);
                    view.setAnimation(record.getVoiceAnimation());
                    view.setAnimating(true);
                } else {
                    view.setAnimating(false);
                }
            }
        }

        /**
         * Pauses on a transient loss, resumes on a regain, and stops and releases on a permanent
         * loss.
         */
        AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN: // 获得完全焦点
                        Logger.debug("wiki", "AudioManager.AUDIOFOCUS_GAIN" + "  " + "语音播放");
                        // Restarts a player that is not playing, including one paused by the
                        // transient-loss case below.
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) mediaPlayer.start();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 失去焦点短暂性丢失
                        Logger.debug("wiki", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT" + "  " + "语音播放");
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS: // 失去焦点
                        Logger.debug("wiki", "AudioManager.AUDIOFOCUS_LOSS" + "  " + "语音播放");
                        stopPlayback();
                        break;
                    default:
                        break;
                }

            }
        };

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void stopPlayback() {
            // Also works when nothing is playing: focus is abandoned, the cover and bar are
            // hidden, and currentEvent and playing are cleared in every case; only the player
            // teardown depends on a player existing.
            audioFocusHelper.abandonFocus(audioFocusListener);

            view.setBlackViewVisible(false);
            view.updateModeView(false, isEarpieceMode());

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();

                playPosition = 0;
                mediaPlayer = null;

                view.setAnimating(false);
            }
            currentEvent = null;
            playing = false;
        }

        /**
         * Sets paused, which resumePlayback requires; a pause from transient focus loss does not
         * set it.
         */
        public void pausePlayback() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                paused = true;
            }
        }

        public void resumePlayback() {
            // Restarts only a player paused through pausePlayback.
            if (mediaPlayer != null && paused) {
                mediaPlayer.start();
            }
        }

        public void playPath(String path) {

            // 设置为默认的播放模式
            resetToDefaultPlayVoiceMode();
            // Each new clip first takes the stored default route and only then starts.
            startMediaPlayer(path);
        }

        public void startMediaPlayer(String path) {
            Logger.debug(LOG_TAG, "VoicePlayPresenterImpl BUG startMediaPlayer======>");

            currentPath = path;
            Logger.debug(LOG_TAG, "startMediaPlayer--------->" + path);

            audioFocusHelper.requestFocus(audioFocusListener);

            // No player is reused: an existing one is released and replaced. If it was playing,
            // its position is kept in playPosition so the new player resumes there; this is how
            // the proximity handler changes the stream mid-clip.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                if (mediaPlayer.isPlaying()) {
                    playPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                }
            }

            try {
                mediaPlayer.setDataSource(path);
                // Must be set before prepare to take effect. Earpiece uses STREAM_VOICE_CALL so
                // sound goes to the receiver; otherwise STREAM_MUSIC.
                mediaPlayer.setAudioStreamType(isEarpieceMode() ? AudioManager.STREAM_VOICE_CALL
                        : AudioManager.STREAM_MUSIC);

                // Once prepared, the player seeks to playPosition, which is 0 for a new clip, and
                // starts.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.seekTo(playPosition);
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.prepare();
                // When the clip ends, stopPlayback releases the player and resets the cover, bar
                // and animation.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopPlayback();
                    }
                });

                // 更新界面
                view.updateModeView(true, isEarpieceMode());
                view.setAnimating(true);
                playing = true;

            } catch (IOException e) {
                e.printStackTrace();
                Logger.verbose(LOG_TAG + " " + e.getMessage(), e);
                Logger.error("MediaPlayer", "prepare() failed");
            }

        }

        /**
         * true routes to the earpiece (communication mode, speakerphone off); false sets normal
         * mode with speakerphone on. The choice is kept in earpieceMode and streamType for
         * isEarpieceMode.
         */
        public void applyPlayVoiceMode(boolean isPassbyMode) {
            Logger.debug(LOG_TAG, "VoicePlayPresenterImpl BUG applyPlayVoiceMode======>" + isPassbyMode);

            this.earpieceMode = isPassbyMode;
            streamType = earpieceMode ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL;

            if (earpieceMode) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(false);
            } else {
                // 设为扬声器模式，所有声音都要经过扬声器输出了
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
            }
        }

        public void useLoudspeaker() {

            applyPlayVoiceMode(false);
        }

        public boolean isEarpieceMode() {
            return streamType == AudioManager.MODE_IN_COMMUNICATION;
        }

        /**
         * 重设为默认播放模式
         */
        @Override
        public void resetToDefaultPlayVoiceMode() {

            // Reads the stored mode: 1 selects earpiece, and any other value selects loudspeaker.
            savedVoiceMode = BangApplication.getInstance().getPreferences()
                    .getVoicePlayMode();
            Logger.debug(LOG_TAG, "VoicePlayPresenterImpl BUG resetToDefaultPlayVoiceMode ======>"
                            + (savedVoiceMode == 1));
            applyPlayVoiceMode(savedVoiceMode == 1);
        }

        public void setDefaultEarpieceMode(boolean isEarpiece) {
            // Maps true to 1 and false to 0, the values resetToDefaultPlayVoiceMode reads back.
            savedVoiceMode = isEarpiece
                    ? 1
                    : 0;

            BangApplication.getInstance().getPreferences()
                    .setVoicePlayMode(savedVoiceMode);
        }

        //region 传感器 sensor 系统
        @Override
        public void onSensorChanged(SensorEvent event) {

            // values[0] is the distance in cm. Many sensors report only near or their maximum
            // range, which is why far is tested with >= getMaximumRange().
            proximityValue = event.values[0];// 距离传感器读数
            Logger.debug(LOG_TAG, "-->  " + proximityValue + "  |  " + proximitySensor.getMaximumRange());
            // With no player, only uncovering matters: the black cover is hidden and the route is
            // left alone.
            if (mediaPlayer == null) {
                if (proximityValue >= proximitySensor.getMaximumRange()) {
                    Logger.debug(LOG_TAG, "\t\t\t\u64ad\u653e\u5b8c\u6bd5\t\t\t\t\t\u5f00   \u5c4f\t\t\t\t");
                    view.setBlackViewVisible(false);
                }
                return;
            }

            if (proximityValue >= proximitySensor.getMaximumRange()) {
                Logger.debug(LOG_TAG, "\t\t\t\t\t\t\t\t\u5f00   \u5c4f\t\t\t\t");

                // Uncovered while on the earpiece: switch to loudspeaker and restart from the
                // current position, unless earpiece is the saved default, in which case the route
                // stays. Example: default 0, phone raised to the ear and then lowered: it plays on
                // the earpiece, then back on the speaker.
                if (this.earpieceMode && this.savedVoiceMode != 1) {
                    Logger.debug(LOG_TAG, "\t\t\t\t\t\t\t\t\u626c \u58f0 \u5668  \u64ad\u653e\t\t\t\t");
                    applyPlayVoiceMode(false);

                    // 如果还没有调用播放的语句就什么也不要发生（但是已经更新了流音量模式为扬声器）
                    if (!TextUtils.isEmpty(currentPath)) {
                        startMediaPlayer(currentPath);
                    }
                }
                view.setBlackViewVisible(false);
                return;
            }

            Logger.debug(LOG_TAG, "\t\t\t\t\t\t\t\t\u9501\u5c4f\t\t\t\t");

            Logger.debug(LOG_TAG, "\t\t\t\t\t\t\t\t\u542c \u7b52  \u64ad\u653e\t\t\t\t");
            // Covered while on loudspeaker: switch to the earpiece and restart from the current
            // position; the black cover then makes the screen look off against the ear. The saved
            // default is not changed.
            if (!this.earpieceMode) {
                applyPlayVoiceMode(true);

                // 如果还没有调用播放的语句就什么也不要发生（但是已经更新了流音量模式为Stream_voice_call）
                if (!TextUtils.isEmpty(currentPath)) {
                    startMediaPlayer(currentPath);
                }
            }
            view.setBlackViewVisible(true);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
        //endregion
    }
}
