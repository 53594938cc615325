/*
 * Presents a question detail screen: it loads the question and its answers, plays answer voice
 * clips, and handles paying for, rewarding, liking and commenting on answers. onInit must run
 * first, because it creates the handler, interactor, audio player and share presenter that every
 * later call uses. onFilterSelected must store the request parameters before setHasOptionsMenu
 * starts the detail load; most other methods also read detailParams.id. Every network call runs
 * through an rx Subscriber and delivers its result on the main thread. The results are written
 * into dataModel, and refreshList rebuilds the whole adapter from it. Voice playback state is
 * shared between the player listener and the answer view holders through selectedHolder,
 * previousHolder and position.
 */
package com.zentania.android.qa.detail;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.analytics.EventTracker;
import com.zentania.android.base2.ListItem;
import com.zentania.android.component.ShareHelper.BaseSharePresenter;
import com.zentania.android.component.audio.AudioPlayerPresenter;
import com.zentania.android.component.audio.AudioSource;
import com.zentania.android.component.audio.MediaPlayerPresenter;
import com.zentania.android.component.audio.PlaybackListener;
import com.zentania.android.component.audio.PlaybackState;
import com.zentania.android.component.detail.DetailPresenter;
import com.zentania.android.component.share.ShareAwardInfo;
import com.zentania.android.home.classroom.ViewHolderQA;
import com.zentania.android.interactor.QAInteractor;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.QAAnswerOrderBuildResult;
import com.zentania.android.pojo.QAAnswerOrderResult;
import com.zentania.android.pojo.QAListResult;
import com.zentania.android.pojo.SQADetail;
import com.zentania.android.pojo.SQADetailExpertAnswer;
import com.zentania.android.pojo.SQAVoiceResult;
import com.zentania.android.pojo.SQAnswerList;
import com.zentania.android.qa.QADetailActivity;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseActivity;

import rx.Subscriber;

public class QADetailPresenter extends DetailPresenter<QADetailDelegate, QADetailAdapter, QaDetailStyles> implements QADetailListener {
    /**
     * Set only by onFilterSelected and never cleared. Its id is the question id sent with the
     * detail, answer-list, pay, comment and listen-count requests.
     */
    protected QADetailActivity.QADetailIntentBuilder detailParams;
    /**
     * Holds the loaded detail and the answer list. refreshList always rebuilds the adapter from
     * this model rather than appending items.
     */
    protected QADetailData dataModel;
    protected QAInteractor.Interactor interactor;
    protected AudioPlayerPresenter audioPlayer;
    protected Handler handler;

    /**
     * The adapter position of the last answer tapped for playback. It is stored only after the
     * login check passes, and restoreHolder uses it to fetch the holder now showing that row.
     */
    protected int position;
    /**
     * Set in onUserClick to the holder that was selected when a payment finished. restoreHolder
     * compares it by reference with selectedHolder.
     */
    protected ViewHolderAnswer previousHolder;
    /**
     * The answer holder whose voice UI follows the player. onAnswerAttached replaces it, and the
     * player callbacks update it.
     */
    protected ViewHolderAnswer selectedHolder;

    /**
     * The id of the order opened by openPayPage. onUserClick acts only on a finished order with
     * this id.
     */
    private String orderId;
    private boolean loaded = false;

    public QADetailPresenter(ViewHost host, QADetailDelegate view) {
        super(host, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null token removes every pending callback and message on this handler, so nothing
        // queued before the pause runs after resuming.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onInit() {
        super.onInit();
        handler = new Handler();
        // Page size used by loadAnswers and isLastPage. For example, page 2 requests offset 40
        // with a count of 20.
        pageSize = 20;
        dataModel = new QADetailData();
        interactor = new QAInteractor.QAApiImpl();
        audioPlayer = new MediaPlayerPresenter<>(host);

        // Stop, completion and error all reset the selected holder's voice UI. State changes go to
        // handlePlayStatus, which shows pause through STATE_PAUSED, so onPause and onPrepared have
        // nothing more to do.
        audioPlayer.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onStop() {
                resetSelectedVoice();
            }

            @Override
            public void onCompleted() {
                resetSelectedVoice();
            }

            @Override
            public void onError(String message) {
                resetSelectedVoice();
            }

            @Override
            public void onStateChanged(PlaybackState event) {
                handlePlayStatus(event);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onPrepared() {
            }

            private void resetSelectedVoice() {
                if (selectedHolder != null) {
                    selectedHolder.setVoicePlaying(false);
                    selectedHolder.stopVoice();
                }
            }
        });

        shareView = new BaseSharePresenter((BaseActivity) host.getActivity());
    }

    public void handlePlayStatus(PlaybackState event) {
        // The holder is restored first, so that after a payment the state is applied to the holder
        // now bound at position and not to a stale one.
        restoreHolder();

        if (selectedHolder != null) {
            // Stopped and paused both clear the playing UI, playing sets it, and buffering only
            // turns on loading. Any other state leaves the holder unchanged.
            switch (event.state) {
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_PAUSED:
                    selectedHolder.setVoicePlaying(false);
                    selectedHolder.stopVoice();
                    break;

                case PlaybackStateCompat.STATE_PLAYING:
                    selectedHolder.setVoicePlaying(true);
                    selectedHolder.playVoice();
                    break;

                case PlaybackStateCompat.STATE_BUFFERING:
                    selectedHolder.setLoading(true);
                    break;
            }
        }
    }

    @Override
    public void getPresenter() {
        itemPresenter = new QaDetailStyles();
        itemPresenter.setContext(host.getActivity());
        // The adapter starts with no data. Items arrive later through refreshList and showItems.
        adapter = new QADetailAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);

        // The question detail load rides on this call and is skipped while detailParams is still
        // null. The work runs on the io scheduler and the callbacks run on the main thread.
        if (detailParams != null) {
            interactor.getQuestionDetail(detailParams.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleDetail((SQADetail) o);
                        }

                        @Override
                        public void onCompleted() {
                            view.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the error is printed and the refresh indicator is
                            // cleared, since onCompleted does not run after an error.
                            e.printStackTrace();
                            view.setRefreshing(false);
                        }

                        public void handleDetail(SQADetail detail) {
                            // The detail is stored before share() and onDetailLoaded run, because
                            // both read it from dataModel.
                            dataModel.detail = detail;

                            share();
                            onDetailLoaded(detail);
                        }
                    });
        }
    }

    protected void share() {
        // The title bar is shown even when no detail is present; share data is built only when a
        // detail exists.
        view.setTitleBarVisible(true);

        SQADetail detail = dataModel.detail;

        if (detail != null) {
            EventTracker gaData = new EventTracker("学堂_问答", "分享",
                    "问题_" + detailParams.id);
            // The award info pairs the type "qa" with the question id and the value 1. The
            // analytics tag also embeds the question id.
            ShareAwardInfo info = new ShareAwardInfo("qa", detailParams.id, 1);

            shareView.getShareData()
                    .buildWebViewShareData(host.getActivity(),
                            detail.title, detail.shareUrl, detail.shareIconUrl)
                    .text(host.getString(R.string.summary_qa_detail_share))
                    .awardInfo(info)
                    .gaData(gaData);
        }
    }

    protected void onDetailLoaded(SQADetail detail) {
        // Item styles are turned off when the detail marks the viewer as an expert. A null detail
        // leaves the flag as it was but still rebuilds the list.
        if (detail != null) {
            ((QaDetailStyles) itemPresenter).enabled = !detail.isExpert;
        }

        refreshList();
    }

    protected void refreshList() {
        // The adapter is cleared and then refilled with the full item list built from dataModel,
        // so it never holds duplicates from earlier loads.
        adapter.clear();
        showItems(dataModel.buildItems(host.getActivity()));
    }

    @Override
    public void onFilterSelected(QADetailActivity.QADetailIntentBuilder builder) {
        this.detailParams = builder;
    }

    @Override
    public void removeViewAt(int position) {
        AnalyticsHelper.trackEventWithContext(host.getActivity(), "学堂_问答",
                "详情页操作", "播放");

        if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
            this.position = position;
            ListItem item = adapter.getItem(position);

            if (item != null && item.getType() == ViewHolderAnswer.TYPE_ANSWER) {
                SQADetailExpertAnswer answer = (SQADetailExpertAnswer) item.getData();

                if (answer != null && dataModel.detail != null) {
                    // A true result means the viewer is an expert and handleExpertClick has
                    // already played or refused. Only non-experts fall through to the pay check.
                    boolean expertClick = handleExpertClick(position, answer);

                    // 如果不是专家
                    if (!expertClick) {
                        // An unpaid question with a priced answer opens the pay dialog. Otherwise
                        // the voice plays: for example, isPaid true plays even when isShowPrice is
                        // true.
                        if (!dataModel.detail.isPaid && answer.isShowPrice) {
                            showPayDialog();
                        }
                        // 已经打赏过 || 不需要打赏
                        else {
                            // 播放语音
                            loadVoiceAndPlay(position, answer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the detail exists and marks the viewer as an expert. In that case it
     * plays the voice if the user's uid equals the answer's expertUserId as a string (uid "42"
     * matches expertUserId 42), and otherwise shows a long toast. When a caller passes a null
     * answer, an expert always gets the toast.
     */
    protected boolean handleExpertClick(int position, SQADetailExpertAnswer answer) {
        boolean expertClick = true;
        UserItem user = BangApplication.getInstance().getCurrentUser();

        // 是专家
        if (dataModel.detail != null && dataModel.detail.isExpert) {
            // 判断当前用户是否是答主
            if (answer != null && user.uid.equals(String.valueOf(answer.expertUserId))) {
                loadVoiceAndPlay(position, answer);
            }
            // 不是答主
            else {
                Toast.makeText(host.getActivity(), R.string.tips_info_expert_no_right, Toast.LENGTH_LONG).show();
            }
        }
        // 不是专家
        else {
            expertClick = false;
        }

        return expertClick;
    }

    @Override
    public void onAnswerAttached(ViewHolderAnswer holder) {
        // When a different holder attaches, the old holder's voice UI is stopped before it is
        // replaced. Re-attaching the same holder changes nothing.
        if (selectedHolder != null && selectedHolder != holder) {
            selectedHolder.setVoicePlaying(false);
            selectedHolder.stopVoice();
        }

        selectedHolder = holder;
    }

    @Override
    public void findViewHolder(int position) {
        AnalyticsHelper.trackEventWithContext(host.getActivity(), "学堂_问答",
                "详情页操作", "打赏");

        if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
            boolean expertClick = handleExpertClick(position, null);

            if (!expertClick) {
                ListItem item = adapter.getItem(position);

                if (item.getType() == ViewHolderAnswer.TYPE_ANSWER) {
                    SQADetailExpertAnswer answer = (SQADetailExpertAnswer) item.getData();

                    if (answer != null) {
                        new BrowserActivity.BrowserIntentBuilder(host.getActivity(),
                                ApiUrls.rewardAnswerUrl(String.valueOf(answer.expertId), answer.answerId).toString()).start();
                    }
                }
            }
        }
    }

    @Override
    public void onLoadMore(int position) {
        AnalyticsHelper.trackEventWithContext(host.getActivity(), "学堂_问答",
                "详情页操作", "看专家个人页");

        ListItem item = adapter.getItem(position);

        if (item != null && item.getType() == ViewHolderAnswer.TYPE_ANSWER) {
            SQADetailExpertAnswer answer = (SQADetailExpertAnswer) item.getData();

            if (answer != null) {
                String expertId = String.valueOf(answer.expertId);
                new BrowserActivity.BrowserIntentBuilder(host.getActivity(), ApiUrls.wendaExpertUrl(expertId)).start();
            }
        }
    }

    @Override
    public void onUserClick(String data) {
        // The pay page finished an order (QA_ORDER_FINISH with its id). Runs only for the order
        // this presenter opened. Any other id is ignored, and a null data
        // value throws.
        if (data.equals(orderId)) {
            SQADetail detail = dataModel.detail;
            // Marks the question as paid locally and hides prices, so later taps play directly. It
            // also deducts the price from the gold count: a price of 5 passes -5.
            detail.isPaid = true;
            ((QADetailAdapter) adapter).setPriceHidden(true);

            Toast.makeText(host.getActivity(),
                    host.getString(R.string.tips_success_increase_group_max_num),
                    Toast.LENGTH_SHORT).show();

            UserItem.handleGoldNumChange(-detail.price);

            // Makes previousHolder equal to selectedHolder, so restoreHolder swaps in the holder
            // currently bound at position.
            previousHolder = selectedHolder;
            restoreHolder();
        }
    }

    protected void loadVoiceAndPlay(final int position, final SQADetailExpertAnswer answer) {
        // With no cached URL, the URL is fetched first and loading is shown. On success the URL is
        // stored on the answer, so the next tap takes the else branch.
        if (TextUtils.isEmpty(answer.voiceUrl)) {
            if (selectedHolder != null) {
                selectedHolder.setLoading(true);
            }

            interactor.getVoiceFile(answer.answerId)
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

                            Toast.makeText(host.getActivity(), R.string.tips_error_get_voice_url, Toast.LENGTH_SHORT).show();

                            if (selectedHolder != null) {
                                selectedHolder.setLoading(false);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleVoice((SQAVoiceResult) o);
                        }

                        public void handleVoice(SQAVoiceResult result) {
                            // A null result, a missing voice or an empty URL clears loading and
                            // shows the error toast instead of playing.
                            if (result == null || result.voice == null || TextUtils.isEmpty(result.voice.url)) {
                                if (selectedHolder != null) {
                                    selectedHolder.setLoading(false);
                                }

                                Toast.makeText(host.getActivity(), R.string.tips_error_get_voice_url, Toast.LENGTH_SHORT).show();
                            } else {
                                answer.voiceUrl = result.voice.url;
                                playVoice(position, answer);
                            }
                        }
                    });
        } else {
            AudioSource currentItem = audioPlayer.getSource();
            // Player sources are keyed by position as a string. Tapping position 3 while source
            // "3" is playing pauses it; tapping position 4 sets a new source and records a listen.
            // The fetch-first branch plays without calling recordListen.
            boolean playing = (currentItem != null && currentItem.id.equals(String.valueOf(position))) && audioPlayer.isPlaying();

            if (playing) {
                audioPlayer.pause();
            } else {
                playVoice(position, answer);
                recordListen(answer);
            }
        }
    }

    protected void playVoice(int position, SQADetailExpertAnswer answer) {
        // The id is the position string that loadVoiceAndPlay compares against. A listen-count
        // event follows, carrying the question id and the answer's listenCount.
        AudioSource audioItem = new AudioSource(String.valueOf(position), answer.voiceUrl);
        audioPlayer.setSource(audioItem);

        // 发送听x次的转发
        ClassRoomEvent.sendExpertAnswerListenCountEvent(detailParams.id, answer.listenCount);
    }

    protected void recordListen(SQADetailExpertAnswer answer) {
        interactor.getVoiceFile(answer.answerId)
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
                    }

                    @Override
                    public void onNext(Object o) {
                        handleRecord((SQAVoiceResult) o);
                    }

                    public void handleRecord(SQAVoiceResult result) {
                    }
                });
    }

    protected void showPayDialog() {
        // Only the positive button starts createOrder; any other action just closes the dialog.
        DialogUtils.showConfirmDialog(this.host.getActivity(), this.host.getString(R.string.tips_info_qa_detail_pay_money), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    QADetailPresenter.this.createOrder();
                }

            }
        });
    }

    /**
     * Returns false and shows a dialog when the user's gold cannot cover price; otherwise it
     * returns true with no UI.
     */
    public boolean checkGoldEnough(int price) {
        boolean flag = true;
        if (!UserItem.isGoldEnough(price)) {
            (new MaterialDialog.Builder(host.getActivity())).title(R.string.title_gold_not_enough).content(R.string.tips_info_qa_detail_get_gold).positiveText(R.string.ok).show();
            flag = false;
        }

        return flag;
    }

    private void createOrder() {
        // First step of paying: it asks for an order build for the question on a new thread. The
        // result goes to onOrderBuildResult, and a failed request shows a toast.
        interactor.payQuestion(detailParams.id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber() {
            public void onNext(Object result) {
                handleBuildResult((QAAnswerOrderBuildResult) result);
            }

            public void onCompleted() {
            }

            public void onError(Throwable error) {
                error.printStackTrace();
                Toast.makeText(QADetailPresenter.this.host.getActivity(), "获取订单生成号失败", 0).show();
            }

            public void handleBuildResult(QAAnswerOrderBuildResult result) {
                QADetailPresenter.this.onOrderBuildResult(result);
            }
        });
    }

    private void onOrderBuildResult(QAAnswerOrderBuildResult result) {
        // Second step: only a result with errorCode 0 and an orderBuild posts an order of type
        // "answer" with the build id. Any other result shows the same failure toast as a request
        // error.
        if (result != null && result.errorCode == 0 && result.orderBuild != null) {
            interactor.postOrder("answer", result.orderBuild.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        public void onCompleted() {
                        }

                        public void onError(Throwable error) {
                            error.printStackTrace();
                            Toast.makeText(QADetailPresenter.this.host.getActivity(), "下订单失败", Toast.LENGTH_SHORT).show();
                        }

                        public void onNext(Object result) {
                            handleOrderResult((QAAnswerOrderResult) result);
                        }

                        public void handleOrderResult(QAAnswerOrderResult result) {
                            QADetailPresenter.this.openPayPage(result);
                        }
                    });
        } else {
            Toast.makeText(this.host.getActivity(), "获取订单生成号失败", Toast.LENGTH_SHORT).show();
        }

    }

    private void openPayPage(QAAnswerOrderResult result) {
        // Final step: it needs errorCode 0, an order and a non-empty pay URL. orderId is stored
        // before the browser opens, so the later finish notice in onUserClick can match it.
        if (result != null && result.errorCode == 0 && result.order != null && !TextUtils.isEmpty(result.order.orderPayUrl)) {
            orderId = result.order.orderId;
            (new BrowserActivity.BrowserIntentBuilder(host.getActivity(), result.order.orderPayUrl))
                    .setOrderId(orderId).setOrderFinishNotGo(true).start();
        } else {
            Toast.makeText(host.getActivity(), "下订单失败", 0).show();
        }

    }

    protected void restoreHolder() {
        // Acts only after onUserClick has made the two holders equal. It refetches the holder at
        // position from the view, because the old one may now show another row.
        if (selectedHolder != null && selectedHolder == previousHolder) {
            selectedHolder = (ViewHolderAnswer) view.findViewHolder(position);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops the player with true and forwards onStop. Destroying the view
        // stops it with false, and onPause only pauses it.
        audioPlayer.stop(true);
        audioPlayer.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        audioPlayer.stop(false);
        audioPlayer.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.pause();
    }

    @Override
    public void onPraiseClick(final View view, final int position) {
        AnalyticsHelper.trackEventWithContext(this.host.getActivity(), "学堂_问答", "详情页操作", "有帮助");
        ListItem item = this.adapter.getItem(position);
        // Experts get a toast, and askers or payers send the like. Anyone else sees the pay
        // dialog.
        if (item != null && item.getType() == ViewHolderAnswer.TYPE_ANSWER) {
            final SQADetailExpertAnswer answer = (SQADetailExpertAnswer) item.getData();
            if (answer != null && !TextUtils.isEmpty(answer.answerId)) {
                if (this.dataModel.detail.isExpert) {
                    Toast.makeText(this.host.getActivity(), "专家无法进行此操作", Toast.LENGTH_SHORT).show();
                } else if (this.dataModel.detail.isQuizzer || this.dataModel.detail.isPaid) {
                    this.interactor.likeAnswer(answer.answerId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                public void onCompleted() {
                                }

                                public void onError(Throwable error) {
                                    error.printStackTrace();
                                }

                                public void onNext(Object result) {
                                    this.handleResult((Result) result);
                                }

                                public void handleResult(Result result) {
                                    if (result != null && result.errorCode == 0) {
                                        // On success the like toggles locally: likeCount 7 with
                                        // likeStatus 0 becomes 8 and 1, and a second success
                                        // returns it to 7 and 0. The row is rebound only when the
                                        // clicked view is a TextView.
                                        if (answer.likeStatus == 1) {
                                            answer.likeCount = answer.likeCount - 1;
                                            answer.likeStatus = 0;
                                        } else {
                                            answer.likeCount = answer.likeCount + 1;
                                            answer.likeStatus = 1;
                                        }

                                        if (view instanceof TextView) {
                                            ViewHolderAnswer.bindPraise((TextView) view, position, answer);
                                        }
                                    } else if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                                        Toast.makeText(QADetailPresenter.this.host.getActivity(), result.errorMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(QADetailPresenter.this.host.getActivity(), R.string.tips_failed_praise, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                } else {
                    this.showPayDialog();
                }
            }
        }

    }

    @Override
    public void onCriticismClick(final View view, final int position) {
        AnalyticsHelper.trackEventWithContext(this.host.getActivity(), "学堂_问答", "详情页操作", "没帮助");
        ListItem item = this.adapter.getItem(position);
        if (item != null && item.getType() == ViewHolderAnswer.TYPE_ANSWER) {

            final SQADetailExpertAnswer answer = (SQADetailExpertAnswer) item.getData();
            if (answer != null && !TextUtils.isEmpty(answer.answerId)) {
                // Unlike a praise, a criticism needs isPaid, and being the asker is not enough.
                // Success toggles unlikeCount and unlikeStatus the same way likes are toggled.
                if (this.dataModel.detail.isPaid) {
                    this.interactor.unlikeAnswer(answer.answerId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                public void onCompleted() {
                                }

                                public void onError(Throwable error) {
                                    error.printStackTrace();
                                }

                                public void onNext(Object result) {
                                    this.handleResult((Result) result);
                                }

                                public void handleResult(Result result) {
                                    if (result != null && result.errorCode == 0) {
                                        if (answer.unlikeStatus == 1) {
                                            answer.unlikeCount = answer.unlikeCount - 1;
                                            answer.unlikeStatus = 0;
                                        } else {
                                            answer.unlikeCount = answer.unlikeCount + 1;
                                            answer.unlikeStatus = 1;
                                        }

                                        if (view instanceof TextView) {
                                            ViewHolderAnswer.bindCriticism((TextView) view, position, answer);
                                        }
                                    } else if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                                        Toast.makeText(QADetailPresenter.this.host.getActivity(), result.errorMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(QADetailPresenter.this.host.getActivity(), R.string.tips_failed_criticism, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                } else {
                    this.showPayDialog();
                }
            }
        }

    }

    protected void loadAnswers(final boolean refresh) {
        // The offset is pageSize times page, with a count of pageSize. Page 0 asks for items from
        // offset 0 and page 1 from offset 20.
        this.interactor.getAnswerList(String.valueOf(this.detailParams.id), this.pageSize * this.page, this.pageSize)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber() {
            // Both the load-more and refresh indicators are cleared on completion and on error, so
            // neither stays spinning.
            public void onCompleted() {
                QADetailPresenter.this.view.setLoadingMore(false);
                QADetailPresenter.this.view.setRefreshing(false);
            }

            public void onError(Throwable error) {
                error.printStackTrace();
                QADetailPresenter.this.view.setLoadingMore(false);
                QADetailPresenter.this.view.setRefreshing(false);
            }

            public void onNext(Object result) {
                this.handleAnswers((SQAnswerList) result);
            }

            public void handleAnswers(SQAnswerList list) {
                QADetailPresenter.this.onAnswersLoaded(refresh, list);
            }
        });
    }

    protected void onAnswersLoaded(boolean refresh, SQAnswerList list) {
        // Page 0 replaces the answer list, even with null. Later pages are appended through
        // addAll.
        if (this.page == 0) {
            this.dataModel.answerList = list;
        } else {
            this.dataModel.answerList.addAll(this.host.getActivity(), list);
        }

        this.refreshList();
        // After a refresh that returned a list, the index of the first answer from the adapter is
        // passed to view.onItemClick4.
        if (refresh && list != null) {
            int index = ((QADetailAdapter) this.adapter).indexOfFirst(this.dataModel.answerList.dataList);
            this.view.onItemClick4(index);
        }

    }

    @Override
    public void onCommentSend(String content) {
        AnalyticsHelper.trackEventWithContext(this.host.getActivity(), "学堂_问答", "详情页操作", "评论");
        // Position 0 and a null answer mean experts always get the no-permission toast and never
        // post.
        boolean expertClick = this.handleExpertClick(0, null);
        if (!expertClick) {
            interactor.postAnswer(detailParams.id, content)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        public void onCompleted() {
                        }

                        public void onError(Throwable error) {
                            error.printStackTrace();
                            Toast.makeText(QADetailPresenter.this.host.getActivity(), "评价失败", Toast.LENGTH_SHORT).show();
                        }

                        public void onNext(Object result) {
                            QADetailPresenter.this.onCommentSubmitted((Result) result);
                        }
                    });
        }

    }

    protected void onCommentSubmitted(Result result) {
        // A successful comment hides the input, clears the text and reloads page 0 with refresh
        // set, which replaces the answer list.
        if (result != null && result.errorCode == 0) {
            view.setInputVisible(false);
            view.clearComment();
            page = 0;
            loadAnswers(true);
            Toast.makeText(host.getActivity(), "评价成功", Toast.LENGTH_SHORT).show();
        } else if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
            Toast.makeText(host.getActivity(), result.errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(host.getActivity(), "评价失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean isLastPage() {
        // True when the loaded count reaches the end of the current page. With page 0 and size 20,
        // 20 answers give true and 19 give false; a missing list gives false.
        return dataModel.answerList != null && dataModel.answerList.answerList != null && dataModel.answerList.answerList.size() >= (page + 1) * pageSize;
    }

    @Override
    public boolean shouldInterceptBack() {
        // An asker who has not yet rewarded sees the reward dialog, and the back press is
        // consumed.
        if (dataModel.detail != null && dataModel.detail.isQuizzer && !dataModel.detail.isReward) {
            showRewardDialog();
            return true;
        }
        return super.shouldInterceptBack();
    }

    protected void showRewardDialog() {
        String tips = host.getString(R.string.tips_info_qa_detail_reward);
        String cancelStr = host.getString(R.string.dialog_button_cancel_reward);
        String rewardStr = host.getString(R.string.dialog_button_reward);

        DialogUtils.showTwoButtonDialog(host.getActivity(), "", tips, rewardStr, cancelStr, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    // The positive button calls view.onItemClick4(0) only when findAnswerIndex is
                    // above 0. The negative button finishes the activity, and any other action
                    // just closes the dialog.
                    if (((QADetailAdapter) QADetailPresenter.this.adapter).findAnswerIndex() > 0) {
                        QADetailPresenter.this.view.onItemClick4(0);
                    }
                } else if (which == DialogAction.NEGATIVE) {
                    QADetailPresenter.this.host.getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onItemClick4(int position) {
        super.onItemClick4(position);

        ListItem item = adapter.getItem(position);

        // The home-entrance row opens the Q&A home page in the browser. A question row opens
        // another detail screen for that question's id; other row types are ignored.
        if (item != null) {
            int type = item.getType();

            if (type == ViewHolderQAHomeEntrance.TYPE_HOME_ENTRANCE) {
                new BrowserActivity.BrowserIntentBuilder(host.getActivity(), "https://wenda.qa-portal.example//wenda/v2/")
                        .start();

                AnalyticsHelper.trackEvent("学堂_问答",
                        "详情页操作", "回问答首页");
            } else if (type == ViewHolderQA.viewType) {
                QAListResult.QAQuestion data = (QAListResult.QAQuestion) item.getData();

                if (data != null) {
                    new QADetailActivity.QADetailIntentBuilder(host.getActivity(), String.valueOf(data.id)).start();

                    AnalyticsHelper.trackEvent("学堂_问答",
                            "详情页问题推荐", "问题_" + data.id);
                }
            }
        }
    }
}
