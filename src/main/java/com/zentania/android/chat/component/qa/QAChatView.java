/*
 * Builds the Q&A chat screen on top of the normal chat room view. It creates QAChatPresenterImpl
 * as its presenter and implements the QAChatViewContract calls that presenter uses to toggle the
 * input, a service countdown and an evaluate and reward panel. Both panels come from view stubs
 * that are inflated the first time they are shown and then switched between visible and gone.
 * Clicks on close, evaluate and reward, and the countdown finishing, go back to the presenter
 * through QAChatPresenter.
 */
package com.zentania.android.chat.component.qa;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.component.ChatRoomComponents;
import com.daldaza.BaseActivity;
import com.evnera.develop.date.TimeFormatUtil;

public class QAChatView extends ChatRoomComponents.NormalChatRoomView implements View.OnClickListener, QAChatViewContract {

    @BindView(R.id.qaChatTimeViewStub)
    protected ViewStub qaChatTimeViewStub;

    @BindView(R.id.viewStubEvaluate)
    protected ViewStub viewStubEvaluate;

    /**
     * Null until the time panel is first shown. Being non-null means the stub is already inflated
     * and must not be inflated again.
     */
    protected View serviceTimeView;
    /**
     * Holds at most one running timer; each startCountDown replaces it.
     */
    protected CountDownTimer countDownTimer;
    protected TextView closeServiceButton;
    protected TextView serviceTimeText;

    /**
     * Null until the evaluate panel is first shown, in the same way as serviceTimeView.
     */
    protected View evaluateLayout;
    protected View evaluateButton;
    protected TextView evaluateText;
    protected View rewardButton;

    public QAChatView(BaseActivity activity, View contentView) {
        super(activity, contentView);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Fills both stub fields. It must run before showServiceTime or showEvaluate can inflate
        // them.
        ButterKnife.bind(this, contentView);
        if (inputComponent != null) {
            // Input starts hidden and voice off; refreshView shows the input only once the room is
            // loaded and the service is open.
            inputComponent.setInputLayoutVisible(false);
            inputComponent.setVoiceEnabled(false);
        }
    }

    @Override
    protected void initViews2() {
        normalStub = (ViewStub) findView(R.id.viewStubChatRoomNormal);
        normalStub.inflate();
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
    }

    /**
     * The instanceof checks in the click handlers rely on the presenter created here.
     */
    @Override
    protected void createChatListPresenter() {
        presenter = new QAChatPresenterImpl(activity, this);
    }

    @Override
    public void setChatRoomEnabled(boolean enabled) {
        if (inputComponent != null) {
            inputComponent.setInputLayoutVisible(enabled);
            if (!enabled) {
                // Closing also shuts the keyboard panel, so no panel stays open over a disabled
                // input.
                inputComponent.setKeyboardPanelOpen(false);
            }
        }
    }

    @Override
    public void showServiceTime(boolean show) {
        if (show) {
            if (serviceTimeView == null) {
                // On first show the stub inflates already visible and the close button is wired;
                // later calls only set it visible again.
                serviceTimeView = qaChatTimeViewStub.inflate();
                closeServiceButton = (TextView) serviceTimeView.findViewById(R.id.buttonCloseService);
                serviceTimeText = (TextView) serviceTimeView.findViewById(R.id.serviceTimeCountDown);
                closeServiceButton.setOnClickListener(this);
            } else {
                serviceTimeView.setVisibility(View.VISIBLE);
            }
        } else if (serviceTimeView != null) {
            serviceTimeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startCountDown(long remainTime) {
        if (countDownTimer != null) {
            // Cancelling first prevents two timers from both ticking and both requesting a close.
            countDownTimer.cancel();
        }

        // Ticks about once a second. For example, a remainTime of 90000 ms updates the text around
        // 90 times and then requests closing, just like the close button.
        countDownTimer = new CountDownTimer(remainTime, 1000L) {
            @Override
            public void onTick(long millis) {
                updateCountDownText(millis);
            }

            @Override
            public void onFinish() {
                requestCloseService();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    protected void updateCountDownText(long remainTime) {
        // serviceTimeText exists only after showServiceTime(true); the presenter calls that before
        // startCountDown.
        serviceTimeText.setText(activity.getString(R.string.tips_info_service_time_count_down, TimeFormatUtil.formatDuration(remainTime)));
    }

    @Override
    public void showEvaluate(boolean show) {
        if (show) {
            if (evaluateLayout == null) {
                evaluateLayout = viewStubEvaluate.inflate();
                evaluateButton = evaluateLayout.findViewById(R.id.buttonEvaluate);
                evaluateText = (TextView) evaluateLayout.findViewById(R.id.buttonEvaluateText);
                rewardButton = evaluateLayout.findViewById(R.id.buttonRewardExpert);
                evaluateButton.setOnClickListener(this);
                rewardButton.setOnClickListener(this);
            }
            evaluateLayout.setVisibility(View.VISIBLE);
        } else {
            if (evaluateLayout != null) {
                evaluateLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setEvaluated(boolean flag) {
        // Does nothing until the evaluate panel is inflated, so showEvaluate(true) must come
        // first. With true, the click listener is removed, the button disabled and its background
        // and label switched; false restores them.
        if (evaluateButton != null) {

            evaluateButton.setOnClickListener(flag ? null : this);
            evaluateButton.setEnabled(!flag);
            evaluateButton.setClickable(!flag);
            evaluateButton.setBackgroundResource(flag ? R.drawable.selector_button_round_corner : R.drawable.selector_button_c2);
            evaluateText.setText(flag ? R.string.button_evaluate_already : R.string.button_evaluate);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id across the three panel buttons.
        switch (v.getId()) {
            case R.id.buttonCloseService:
                requestCloseService();
                break;
            case R.id.buttonEvaluate:
                if (presenter != null && presenter instanceof QAChatPresenter) {
                    ((QAChatPresenter) presenter).openEvaluate();
                }
                break;
            case R.id.buttonRewardExpert:
                if (presenter != null && presenter instanceof QAChatPresenter) {
                    ((QAChatPresenter) presenter).openReward();
                }
                break;
        }
    }

    protected void requestCloseService() {
        // Shared by the close button and the countdown finishing, so both take the same close
        // path.
        if (presenter != null && presenter instanceof QAChatPresenter) {
            ((QAChatPresenter) presenter).closeService();
        }
    }
}
