/*
 * Records microphone audio to an AMR file in the app's audio directory and, when a TextView is
 * given, shows elapsed time on it while recording. startRecord stores the TextView and calls
 * start, which rebuilds the recorder through onInit with a new random file name, prepares and
 * starts it, takes a dim-screen wake lock and keeps the screen on. The ElapsedTimer's tick stops
 * the recording and calls onPlayCompleted. release stops, frees and nulls the recorder, so the
 * next start builds a fresh one. The state listener gets true when recording begins and false from
 * release or a failed start.
 */
package com.zentania.android.component.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.util.FileUtils;
import com.zentania.android.util.ElapsedTimer;

import java.io.File;
import java.util.UUID;

public class RecordPresenter <V extends MvpView> extends BasePresenter <V> implements RecordContract<V>{

    private boolean recording;
    private MediaRecorder recorder;
    private File recordDir;
    private String fileName;
    private String filePath;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private ElapsedTimer voicePlayer;

    private PermissionListener permissionListener;
    private RecordStateListener stateListener;
    /**
     * Limit in seconds; the recorder's maximum duration is this value times 5000 ms, so 60 gives
     * 300000 ms, which is five minutes.
     */
    private int maxSeconds = 60;

    private TextView textView;
    public RecordPresenter(ViewHost host, V view) {
        super(host, view);
    }

    public interface RecordStateListener {
        void onRecordingChanged(boolean recording);
        void onPlayCompleted();
    }

    public static class EmptyRecordStateListener implements RecordStateListener {
        @Override
        public void onRecordingChanged(boolean recording) {

        }
        @Override
        public void onPlayCompleted() {

        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        recordDir = FileUtils.getAudioDir(host.getActivity());

        // Each call makes a fresh 32-hex-character name with the dashes removed, so every start
        // writes a new file rather than overwriting the last one.
        fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".amr";
        filePath = recordDir.getAbsolutePath() + File.separator + fileName;
        // A recorder is only built when none exists, that is on the first call or after release
        // nulled it; otherwise the existing recorder only gets the new output file.
        if (recorder == null) {
            // 申请电源锁。
            powerManager = (PowerManager)host.getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            recorder = new MediaRecorder();// 设置录音的声音来源。
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置录制的声音的输出格式（必须在设置声音编码格式之前设置）。
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置声音的编码格式。
            recorder.setMaxDuration(maxSeconds*1000*5);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
        // The output file has to be set before prepare, which start calls right after onInit.
        recorder.setOutputFile(filePath);
    }

    public int getRecordDuration() {
        // Reports 0 until the first start creates the timer.
        return voicePlayer != null ?voicePlayer.getElapsedSeconds() : 0;
    }
    public String formatTime(int durationStamp) {
        return voicePlayer != null ? voicePlayer.formatTime(durationStamp) : null;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    public void playVoice(Activity activity, TextView textView, Object voiceObject) {
        if (voicePlayer != null) {
            voicePlayer.start(activity, textView, null);
        }
    }

    public void deleteRecord() {
        if (!TextUtils.isEmpty(filePath)) {
            new File(filePath).delete();
            // Clearing the path makes getFilePath return null, so isValidRecord reports false
            // afterwards.
            filePath = null;
        }
    }
    public void setStateListener(RecordStateListener stateListener) {
        this.stateListener = stateListener;
    }
    @Override
    public void start() {
        //保持屏幕常亮
        this.host.getActivity().getWindow().addFlags(  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        try {
            // onInit runs again here, giving each recording its own file and a recorder to replace
            // one freed by release.
            onInit();
            stateListener.onRecordingChanged(true);
            recorder.prepare();
            recorder.start();
            wakeLock.acquire();
            if (voicePlayer == null) {
                voicePlayer = new ElapsedTimer();
            }
            // The ElapsedTimer is used as a timer on the TextView. When it completes, the recording
            // is stopped and onPlayCompleted is fired.
            if (this.textView != null) {
                voicePlayer.start(this.host.getActivity(), this.textView, new ElapsedTimer.TimeListener() {
                    @Override
                    public void onTick(String elapsedTime) {
                        stopRecording();
                        if (stateListener != null) {
                            stateListener.onPlayCompleted();
                        }
                    }
                });
            }
        } catch (Exception e) {
            stateListener.onRecordingChanged(false);
            e.printStackTrace();
            // Any failure in prepare or start releases the recorder and wake lock, and lifts the
            // keep-screen-on flag set above.
            release();
            this.host.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void startRecord(final TextView textView) {
        if (stateListener != null) {
            stateListener.onRecordingChanged(true);
        }
        this.textView = textView;
        start();
    }

    @Override
    public void stop() {
        release();
    }

    @Override
    public void stopRecording() {
        release();
    }

    @Override
    public void reset() {
        if (null != recorder) {
            recorder.reset();
        }
    }

    @Override
    public void release() {
        try {
            if (stateListener != null) {
                stateListener.onRecordingChanged(false);
            }
            if (null != recorder) {
                // The wake lock is released only if held, since releasing an unheld wake lock
                // throws.
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded, for example right after start or after a failed start; catching it
                    // lets release still run.
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recorder.release();
                // Nulling the field lets the next onInit build a new recorder, since a released
                // MediaRecorder cannot be reused.
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getFilePath() {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return filePath;
    }

    @Override
    public boolean isValidRecord() {
        boolean valid = false;
        if (!TextUtils.isEmpty(getFilePath())) {
            File file = new File(getFilePath());
            if (file != null) {
                // A file under 1024 bytes counts as invalid: an 800-byte file fails and a
                // 2048-byte one passes. A missing file has length 0 and also fails.
                valid = (file.length() >= 1024);
            } else {
                valid = true;
            }
        }
        return valid;
    }



    public interface PermissionListener {
        void onPermission(com.karumi.dexter.listener.PermissionDeniedResponse permissionsReport);
        void onPermission(com.karumi.dexter.listener.PermissionGrantedResponse permissionToken);
    }
    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

}
