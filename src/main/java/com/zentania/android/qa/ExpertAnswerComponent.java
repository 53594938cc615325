/*
 * Runs a screen where an expert records a spoken answer to a question, plays it back and uploads
 * it. AnswerView turns taps into presenter calls using its own idle, recording or playing state,
 * and the presenter's callbacks into the view move that state too. AnswerPresenter loads the
 * question detail, drives a RecordPresenter and a lazily built MediaPlayerPresenter, checks each
 * take, and posts the accepted file with its length. setParams must run before detail loading and
 * before upload, since both read params. The view's onPayClick must run before any view method
 * that touches the ViewHolder.
 */
package com.zentania.android.qa;

import com.weltario.bang.BangApplication;
import android.support.annotation.NonNull;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.component.audio.AudioPlayerPresenter;
import com.zentania.android.component.audio.AudioSource;
import com.zentania.android.component.audio.RecordPresenter;
import com.zentania.android.component.audio.MediaPlayerPresenter;
import com.zentania.android.component.audio.PlaybackListener;
import com.zentania.android.component.audio.PlaybackState;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.interactor.QAInteractor;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.AnswerPostResult;
import com.zentania.android.pojo.SQADetail;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.zentania.android.util.permission.PermissionCallback;
import com.zentania.android.util.permission.PermissionCallbackAdapter;
import com.zentania.android.util.permission.PermissionUtils;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Holds the two contracts, the view holder, the presenter and the view of the answer screen, and
 * keeps no state of its own.
 */
public class ExpertAnswerComponent {

    /**
     * Calls the presenter makes on the screen; AnswerView implements them and moves its state
     * field in showPlayback, resetToIdle and showRecording.
     */
    public interface AnswerViewContract extends MvpView<AnswerPresenterContract> {

        void showDetail(SQADetail sqaDetail);

        void showPlayback(String voiceTime);

        void hideLoading();

        void showLoading(boolean b);

        TextView getVoiceTimeView();

        void showRecordingIdle();

        void resetToIdle();

        void resetPlayback();

        void showRecording();
    }

    /**
     * Calls the view makes on the presenter, mostly from taps and dialog callbacks in
     * AnswerView.onClick.
     */
    public interface AnswerPresenterContract extends Presenter<AnswerViewContract> {

        void setParams(ExpertAnswerActivity.ExpertAnswerIntentBuilder param);

        /**
         * A true send means the user acted, so failure toasts are shown; onPause passes false so
         * the same checks run silently.
         */
        void finishRecording(boolean send);

        void startRecording();

        void setupRecorder();

        void togglePlayback();

        void reset();

        int getVoiceLength();

        void submitAnswer();

        boolean isPlaying();

        boolean confirmExit();

        void reRecord();
    }

    /**
     * Binds the recorder-area widgets and switches them between three layouts: before recording,
     * while recording, and after a take has been recorded.
     */
    public static class ViewHolder {
        @BindView(R.id.avatar)
        public ImageView mAvatar;
        @BindView(R.id.buttonRecord)
        public ImageView mBtnRecord;
        @BindView(R.id.name)
        public TextView mName;
        @BindView(R.id.grade)
        public TextView mGrade;
        @BindView(R.id.time)
        public TextView mTime;
        @BindView(R.id.voice_title)
        public TextView mTitle;
        @BindView(R.id.content)
        public TextView mContent;
        @BindView(R.id.voice_time)
        public TextView mVoiceTime;
        @BindView(R.id.record_message)
        public TextView mRecordMessage;
        @BindView(R.id.wraper_finish_record)
        public LinearLayout mWrapFinish;
        @BindView(R.id.wraper_pre_record)
        public LinearLayout mWrapPreRecord;
        @BindView(R.id.btn_record_angin)
        public TextView mBtnRecodeAngin;

        @BindView(R.id.btnFinish)
        public TextView mFinishRecord;
        @BindView(R.id.img_record_round)
        public ImageView mImgRecordRound;
        @BindView(R.id.bottomLayout)
        public RelativeLayout mBottomLayout;

        public ViewHolder(View view) {
            // ButterKnife fills every @BindView field, so the given root view must contain all of
            // these ids.
            ButterKnife.bind(this, view);
        }

        /**
         * In the recording layout the round image is shown so the view can spin it, and the
         * pre-record hint turns INVISIBLE, which keeps its space.
         */
        public void showRecordingUi() {

            mBtnRecord.setImageResource(R.drawable.icon_recording);
            mImgRecordRound.setVisibility(View.VISIBLE);
            mWrapPreRecord.setVisibility(View.INVISIBLE);
            mWrapFinish.setVisibility(View.GONE);
        }

        /**
         * In the recorded layout the finish and re-record row is visible and the round image is
         * removed.
         */
        public void showPlayingUi() {
            mBtnRecord.setImageResource(R.drawable.icon_playing);
            mImgRecordRound.setVisibility(View.GONE);
            mWrapFinish.setVisibility(View.VISIBLE);
            mWrapPreRecord.setVisibility(View.GONE);
        }

        /**
         * Reuses the recording layout; the presenter shows it through showRecordingIdle while a
         * take plays.
         */
        public void showRecordingAgain() {
            showRecordingUi();
        }

        public void showPreRecordUi() {
            mBtnRecord.setImageResource(R.drawable.ic_record);
            mWrapFinish.setVisibility(View.GONE);
            mImgRecordRound.setVisibility(View.GONE);
            mWrapPreRecord.setVisibility(View.VISIBLE);
            // Clearing the label stops a discarded take's length from staying on screen.
            mVoiceTime.setText("00:00");
        }
    }

    public static class AnswerPresenter extends BasePresenter<AnswerViewContract> implements AnswerPresenterContract {

        /**
         * Created in setHasOptionsMenu, not in the constructor.
         */
        private QAInteractor.Interactor interactor;

        private RecordPresenter recorder;

        /**
         * Handed to the permission request. A grant switches the view to recording and starts the
         * recorder, and a refusal returns the view to idle.
         */
        protected PermissionCallback recordListener;
        private AudioPlayerPresenter player;

        /**
         * Set to 0 when a take starts, and set to the recorder's duration only when
         * finishRecording accepts the take; the playback labels and the upload use it.
         */
        private int voiceLength;
        private boolean playing;
        public boolean active;
        private ExpertAnswerActivity.ExpertAnswerIntentBuilder params;

        public AnswerPresenter(ViewHost host, AnswerViewContract view) {
            super(host, view);
            // The recorder gets the same host and view as this presenter.
            recorder = new RecordPresenter<>(host, view);
            // Running onInit here makes recordListener exist before startRecording can pass it on.
            onInit();
        }


        @Override
        protected void onInit() {
            super.onInit();
            recordListener = new PermissionCallbackAdapter() {

                @Override
                public void onResult(boolean start) {
                    if (start) {
                        view.showRecording();
                        setupRecorder();
                    } else {
                        view.resetToIdle();
                    }
                }
            };
        }


        @Override
        public void startRecording() {
            // Nothing is recorded yet; recording begins in recordListener once the permission
            // result arrives.
            PermissionUtils.requestAudioPermission(host.getActivity(), recordListener);
        }

        @Override
        public void setHasOptionsMenu(boolean hasOptions) {
            // After the superclass work, this fetches the question by params.id, so setParams must
            // already have run.
            super.setHasOptionsMenu(hasOptions);

            // Loading stays on screen until onCompleted or onError.
            view.showLoading(true);

            interactor = new QAInteractor.QAApiImpl();
            // The request runs on a new thread, and its results are delivered on the main thread,
            // where the view may be updated.
            interactor.getQuestionDetail(params.id)
                    .subscribeOn(rx.schedulers.Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SQADetail>() {
                        @Override
                        public void onCompleted() {
                            view.hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            view.hideLoading();
                        }

                        @Override
                        public void onNext(SQADetail sqaDetail) {
                            applyDetail(sqaDetail);
                        }
                    });
        }

        /**
         * A null detail is ignored. A real one fills the header and puts the recorder area in
         * idle, which also calls reset() back through the view.
         */
        private void applyDetail(SQADetail detail) {
            if (detail != null) {
                view.showDetail(detail);
                view.resetToIdle();
            }
        }

        @Override
        public void setupRecorder() {
            // Clears the length of any earlier take so a new recording starts from zero.
            voiceLength = 0;
            recorder.setStateListener(new RecordPresenter.RecordStateListener() {

                @Override
                public void onPlayCompleted() {
                    // When the recorder reports completion, it is handled like a stop tap, with
                    // toasts on.
                    finishRecording(true);
                }

                @Override
                public void onRecordingChanged(boolean active) {
                    AnswerPresenter.this.active = active;
                }
            });
            // The recorder gets the timer label for its running time.
            recorder.startRecord(view.getVoiceTimeView());
        }

        @Override
        public void finishRecording(boolean send) {
            // A take with a live duration under 30 is thrown away. For example, a duration of 12
            // with send true shows the too-short toast, then idles the view, resets, and deletes
            // the file; onPause does the same without the toast.
            if (this.getVoiceLength() < 30) {
                if (send) {
                    Toast.makeText(host.getActivity(), R.string.voice_duration_short, Toast.LENGTH_SHORT).show();
                }
                view.resetToIdle();

                reset();

                recorder.deleteRecord();

            } else {

                // If the take is long enough but the recorder reports no valid file, the view goes
                // idle and the file is not deleted here.
                if (!recorder.isValidRecord()) {
                    if (send) {
                        ((BaseActivity) host.getActivity()).showToast("录音文件不存在", Toast.LENGTH_SHORT);
                    }

                    view.resetToIdle();

                } else {
                    // An accepted take's duration is kept for the labels and the upload.
                    voiceLength = recorder.getRecordDuration();
                    String timeText = recorder.formatTime(voiceLength);

                    view.showPlayback(timeText);
                }

                // The no-file branch and the accepted branch both stop the recorder and its
                // playback; the short branch relies on reset() for that.
                recorder.stopRecording();
                resetPlayer();
            }
        }

        @Override
        public void togglePlayback() {
            // The player and its listener are built once, on the first tap in the playing state,
            // and reused after that.
            if (player == null) {
                player = new MediaPlayerPresenter<>(host);

                player.setPlaybackListener(new PlaybackListener() {

                    @Override
                    public void onCompleted() {
                        // At the natural end of the audio, the recorder's playback is stopped, the
                        // full length is shown again and the flag is cleared, so the next tap
                        // plays from the start.
                        Toast.makeText(host.getActivity(), "播放完毕", Toast.LENGTH_SHORT).show();
                        recorder.stopPlayback();
                        String timeText = recorder.formatTime(voiceLength);
                        view.showPlayback(timeText);
                        playing = false;
                    }

                    @Override
                    public void onStateChanged(PlaybackState infomation) {
                        // Raw PlaybackState codes: 1 clears the playing flag and 3 sets it. Other
                        // codes leave it as it is.
                        switch (infomation.state) {
                            case PlaybackStateCompat.STATE_STOPPED:
                                playing = false;
                                break;

                            case PlaybackStateCompat.STATE_PLAYING:
                                playing = true;
                                break;

                        }

                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onError(String message) {
                        // A failed playback ends like a stopped one: the label shows the full length again.
                        onStop();
                    }

                    @Override
                    public void onPrepared() {
                    }

                    // Also reached from onError, so a failed play ends the same way as a stop.
                    @Override
                    public void onStop() {
                        recorder.stopPlayback();
                        view.showPlayback(recorder.formatTime(voiceLength));
                        playing = false;
                    }
                });
            }
            // The flag picks the action: a tap during playback stops it, and any other tap starts
            // playback.
            if (playing) {
                stopPlayback();
            } else {
                // Set before setSource() so a quick second tap takes the stop branch, even before the
                // player reports state 3.
                playing = true;
                // The icon and ring of the recording layout are shown while the take plays.
                view.showRecordingIdle();
                // Each take has its own file, so a fresh source is given every time.
                player.setSource(new AudioSource(recorder.getFilePath(), recorder.getFilePath()));
                // The recorder plays the take, with the timer label passed in and null as its
                // third argument.
                recorder.playVoice(host.getActivity(), view.getVoiceTimeView(), null);
            }
        }


        @Override
        public void reset() {
            // The null checks matter because reset can run before the player exists, for example
            // from resetToIdle after the detail loads.
            if (recorder != null) {
                recorder.reset();
            }
            if (player != null) {
                player.stop(true);
            }
            resetPlayer();
        }

        @Override
        public int getVoiceLength() {
            // Reads the live duration from the recorder rather than voiceLength, so
            // finishRecording judges the take that has just ended.
            return recorder.getRecordDuration();
        }

        private void resetPlayer() {
            if (recorder != null) {
                recorder.stopPlayback();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Leaving the screen ends any take in progress without toasts; a take that is long
            // enough is kept and shown for playback.
            finishRecording(false);
        }

        @Override
        public boolean shouldInterceptBack() {
            // confirmExit returns true in both branches, so back is always handled here, either by
            // a dialog or by finishing.
            return confirmExit();
        }


        /**
         * Handles a stop tap the same way the listener's onStop does; togglePlayback creates
         * player before it can call this.
         */
        public void stopPlayback() {
            playing = false;
            player.stop(true);
            recorder.stopPlayback();
            String timeText = recorder.formatTime(voiceLength);
            view.showPlayback(timeText);
        }

        @Override
        public void submitAnswer() {

            try {
                // RequestParams.put with a File throws FileNotFoundException when the take file is
                // missing; then only the stack trace prints and no request is sent.
                RequestParams paramsw = new RequestParams();
                paramsw.put("voice_file", new File(recorder.getFilePath()));
                paramsw.put("question_id", params.id);
                // Sends the length stored when the take was accepted, not the recorder's live
                // value.
                paramsw.put("voice_len", voiceLength);
                // Goes through ApiClient.post; the file is attached as a RequestParams
                // part.
                ApiClient.post(ApiUrls.currentDomainInfo().app + "/wenda/v2/api/answer/new/", paramsw, new ResponseCallback<AnswerPostResult>() {
                    @Override
                    public void onSuccess(int statusCode, AnswerPostResult response) {
                        handleAnswerResult(response);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On failure the base callback runs and the response text is logged; the
                        // screen is not changed here.
                        super.onFailure(error, content);

                        DebugLog.d("typedClass = " + content);

                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        private void handleAnswerResult(AnswerPostResult response) {
            // An errorCode of 0 means success. Any other code shows the server message, or the
            // generic failure string when that message is empty.
            if (response.errorCode == 0) {
                ((BaseActivity) host.getActivity())
                        .trackEvent(QADetailActivity.EVENT_CATEGORY, "回答问题", "完成");
                Toast.makeText(host.getActivity(), "回答成功", Toast.LENGTH_SHORT).show();

                // Only the exact source NOTIFICATION opens the expert question page; a null, empty
                // or other source finishes the activity.
                if (!TextUtils.isEmpty(params.source) && params.source.equals("NOTIFICATION")) {
                    new BrowserActivity.BrowserIntentBuilder(host.getActivity(), ApiUrls.expertQuestionUrl()).start();

                } else {
                    host.getActivity().finish();
                }
                // Posted on both success paths, for any EventBus subscriber of ClassRoomEvent.
                EventBus.getDefault().post(new ClassRoomEvent(ClassRoomEvent.TYPE_EXPERT_ANSWER_FINISH, null));

            } else if (!TextUtils.isEmpty(response.errorMsg)) {
                Toast.makeText(host.getActivity(), response.errorMsg, Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(host.getActivity(), R.string.answer_failed, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * For a Retrofit response, an unsuccessful HTTP result shows nothing, and a successful one
         * is judged by the body's errorCode.
         */
        private void handleUploadResponse(Response<AnswerPostResult> response) {
            if (response.isSuccessful()) {
                AnswerPostResult answerPostResult = response.body();
                if (answerPostResult.errorCode == 0) {
                    Toast.makeText(host.getActivity(), "成功上传", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(host.getActivity(), "上传shiabi" + answerPostResult.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void setParams(ExpertAnswerActivity.ExpertAnswerIntentBuilder params1) {
            // setHasOptionsMenu and submitAnswer read params.id, and handleAnswerResult reads
            // params.source.
            this.params = params1;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }


        @Override
        public boolean confirmExit() {
            // A valid take on disk needs a dialog confirmation before the screen closes; without
            // one it closes at once, and both paths log an exit event.
            if (recorder.isValidRecord()) {
                DialogUtils.showConfirmDialog(host.getActivity(), host.getString(R.string.rerecord_exit_msg),
                        new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    ((BaseActivity) host.getActivity())
                                            .trackEvent(QADetailActivity.EVENT_CATEGORY, "回答问题", "退出");
                                    host.getActivity().finish();
                                }
                            }
                        });
            } else {
                ((BaseActivity) host.getActivity())
                        .trackEvent(QADetailActivity.EVENT_CATEGORY, "回答问题", "退出");
                host.getActivity().finish();
            }

            return true;
        }


        @Override
        public void reRecord() {
            // Stops the recorder and player, then deletes the take file; the view resets its own
            // layout and state.
            reset();
            recorder.deleteRecord();
        }
    }

    /**
     * Maps taps to presenter calls based on its own state. The presenter's callbacks also set that
     * state, so it follows both the user and the recorder.
     */
    public static class AnswerView extends BaseView<AnswerPresenterContract> implements View.OnClickListener, AnswerViewContract {

        protected TitleBarView titleBar;
        private ViewHolder holder;
        /**
         * These are local screen states, separate from the PlaybackStateCompat codes the presenter
         * reads.
         */
        private static final int STATE_IDLE = 1,
                STATE_RECORDING = 2,
                STATE_PLAYING = 3;

        private int state = STATE_IDLE;
        private RotateAnimation rotateAnimation;
        private int minRecordSeconds = 30;

        public AnswerView(@NonNull ViewHost host, View view) {
            super(host, view);
            ButterKnife.bind(this, view);
            // This view builds its own presenter, and that presenter needs setParams before the
            // detail loads.
            presenter = new AnswerPresenter(host, this);
        }

        /**
         * Builds the holder and title bar and wires the clicks; every method that uses holder
         * depends on this running first.
         */
        @Override
        public void onPayClick() {
            super.onPayClick();
            holder = new ViewHolder(getRootView());
            titleBar = new TitleBarMVPView(host, view);
            titleBar.setLeftButton(R.drawable.icon_white_back, R.string.back);
            titleBar.setTitle(R.string.answer_question);
            titleBar.setListener(new EmptyTitleBarListener() {
                @Override
                public void onBackClick() {
                    ((AnswerPresenterContract) presenter).confirmExit();
                }
            });
            holder.mBtnRecord.setOnClickListener(this);
            holder.mFinishRecord.setOnClickListener(this);
            holder.mBtnRecodeAngin.setOnClickListener(this);
        }

        /**
         * The flag is ignored, and loading is shown through the activity's presenter, so the
         * activity must be a BaseActivity.
         */
        @Override
        public void showLoading(boolean b) {
            ((BaseActivity) getActivity()).getPresenter().showLoading();
        }

        @Override
        public void hideLoading() {
            ((BaseActivity) getActivity()).getPresenter().hideLoading();
        }

        @Override
        public void showDetail(SQADetail sqaDetail) {
            try {

                // Any failure while filling the header, such as a null field or a non-numeric
                // userId, is caught and printed, and the fields after it stay unset.
                ImageCacheLoader.display(CommonUiUtil.getAvatarUrl(Long.valueOf(sqaDetail.userId)),
                        holder.mAvatar,
                        BangApplication.getInstance().getDisplayInfo().avatarOptions);
                holder.mName.setText(sqaDetail.name.toString());
                holder.mGrade.setText(sqaDetail.grade.toString());
                String createTime = sqaDetail.create_time;
                // Drops the first five characters, so a 16-character create_time shows its last
                // 11; a string shorter than five throws and lands in the catch.
                String date = createTime.substring(5);
                holder.mTime.setText(date);
                holder.mTitle.setText(sqaDetail.title.toString());
                holder.mContent.setText(sqaDetail.summary.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {

            if (v == holder.mBtnRecord) {

                // In idle a tap asks for permission, while recording it stops the take, and in
                // playing it toggles the audio.
                if (state == STATE_IDLE) {
                    presenter.startRecording();

                } else if (state == STATE_RECORDING) {
                    // The layout switches to playback before finishRecording decides; a rejected
                    // take then calls resetToIdle, which overrides this.
                    holder.mImgRecordRound.clearAnimation();
                    state = STATE_PLAYING;
                    holder.showPlayingUi();
                    presenter.finishRecording(true);

                } else if (state == STATE_PLAYING) {

                    // The ring spins only while audio plays: it stops if audio is playing now and
                    // starts just before playback begins.
                    if (presenter.isPlaying()) {
                        holder.mImgRecordRound.clearAnimation();
                    } else {
                        holder.mImgRecordRound.startAnimation(rotateAnimation);
                    }

                    presenter.togglePlayback();
                    state = STATE_PLAYING;
                }

            } else if (v == holder.mFinishRecord) {
                // 提交录音
                presenter.submitAnswer();

            } else if (v == holder.mBtnRecodeAngin) {
                // 重新录制
                DialogUtils.showConfirmDialog(host.getActivity(), getString(R.string.rerecord_msg), new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            ((BaseActivity) host.getActivity())
                                    .trackEvent(QADetailActivity.EVENT_CATEGORY, "回答问题", "重录");
                            state = STATE_IDLE;
                            presenter.reRecord();

                            holder.showPreRecordUi();
                        }
                    }
                });
            }
        }

        @Override
        public void showPlayback(String timeText) {
            // Also used when playback ends or stops, so it always lands in STATE_PLAYING with the
            // ring stopped.
            state = STATE_PLAYING;
            holder.showPlayingUi();
            holder.mVoiceTime.setText(timeText);
            holder.mImgRecordRound.clearAnimation();
        }

        @Override
        public void showRecordingIdle() {
            holder.showRecordingAgain();
        }

        @Override
        public TextView getVoiceTimeView() {
            return holder.mVoiceTime;
        }

        @Override
        public void resetToIdle() {

            state = STATE_IDLE;
            holder.mImgRecordRound.clearAnimation();
            holder.showPreRecordUi();
            // Calls presenter.reset, so any presenter code that calls resetToIdle also stops the
            // recorder and the player.
            presenter.reset();
        }

        @Override
        public void resetPlayback() {
            state = STATE_IDLE;
            // Ends in the same state as resetToIdle, which it calls.
            resetToIdle();
        }

        @Override
        public void showRecording() {

            // Called from the permission callback once access is granted, before the recorder
            // starts.
            state = STATE_RECORDING;
            holder.showRecordingUi();
            initRotateAnimation();

            holder.mImgRecordRound.startAnimation(rotateAnimation);
        }

        /**
         * The animation makes one full turn every 3000 ms around the image centre, repeats forever
         * at constant speed, and is built once and then reused.
         */
        private void initRotateAnimation() {
            if (rotateAnimation == null) {
                rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                rotateAnimation.setDuration(3000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new LinearInterpolator());
            }
        }

    }
}
