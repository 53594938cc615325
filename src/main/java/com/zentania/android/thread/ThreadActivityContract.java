/*
 * Activity variant of the thread detail screen: the view adds a bottom bar with an action button
 * and a reply button, and the presenter chooses the action button's text, colour and enabled state
 * from the loaded thread's activity data. Data flows from updateView to updateViewData, which
 * first lets the parent render the list and then calls updateActionButton; that method hands its
 * choice to the view through applyLayoutMetrics. The title bar's share button is wired to a share
 * helper created in onCreateView, where sharing starts out turned off.
 */
package com.zentania.android.thread;

import android.view.View;
import android.widget.TextView;

import com.weltario.bang.R;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.thread.pojo.ThreadActivityData;
import com.zentania.android.thread.viewholder.data.ThreadContentData;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.Logger;

import java.util.List;

public class ThreadActivityContract {

    public static class ThreadActivityView extends ThreadDetailContract.ThreadDetailViewImpl
            implements View.OnClickListener {

        protected View buttonLayout;
        protected TextView actionButton;
        protected TextView replyButton;

        public ThreadActivityView(BaseActivity context, View rootView) {
            super(context, rootView);
        }

        @Override
        public void initViews() {
            super.initViews();
            buttonLayout = findView(R.id.buttonLayout);
            actionButton = (TextView) findView(R.id.actionButton);
            replyButton = (TextView) findView(R.id.replyButton);
            // The button bar stays hidden until applyLayoutMetrics first makes it visible, so it
            // does not appear before thread data has arrived.
            buttonLayout.setVisibility(View.GONE);
            actionButton.setOnClickListener(this);
            replyButton.setOnClickListener(this);
        }

        @Override
        public void setupTitleBar() {
            titleBar = (AppTitle)findView(R.id.appTitle);
            titleBar.setTitleAndIcon(R.string.activity_text, 0);
            titleBar.setRightButtonEnabled(false);
            titleBar.setRightIconRes(R.drawable.ic_share);
            titleBar.setOnRightClickListener(new AppTitle.OnRightClickListener() {
                @Override
                public void onClick(View v) {
                    // threadHelper is created in onCreateView; a click only reaches this point
                    // once the right button has been enabled.
                    threadHelper.show();
                }
            });
            titleBar.setRightButtonEnabled(false);
        }

        @Override
        public void onCreateView() {
            // The presenter must exist before the share helper is configured, because the helper's
            // share view comes from presenter.getActionCallback().
            presenter = new ThreadActivityPresenter(activity, this);
            threadHelper = new ShareHelper.SharePresenterImpl(activity);
            threadHelper.setShareEnabled(false);
            threadHelper.setShareView(presenter.getActionCallback());
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public void applyLayoutMetrics(int replyCount, int color, int mainText, boolean enabled) {
            if (buttonLayout.getVisibility() != View.VISIBLE) {
                buttonLayout.setVisibility(View.VISIBLE);
            }
            actionButton.setBackgroundColor(color);
            actionButton.setText(mainText);
            actionButton.setEnabled(enabled);
            replyButton.setText(activity.getString(R.string.button_discuss_with_num,
                    replyCount));
        }
    }

    public static class ThreadActivityPresenter extends ThreadDetailContract.ThreadDetailPresenterImpl {

        /**
         * Resolved once in onInitialize so that updateActionButton only has to pick between the
         * two stored values.
         */
        protected int disabledColor;
        protected int enabledColor;

        public ThreadActivityPresenter(BaseActivity context, ThreadDetailContract.ThreadDetailView threadView) {
            super(context, threadView);
        }

        @Override
        protected void onInitialize() {
            super.onInitialize();
            disabledColor = activity.getResources().getColor(
                    R.color.activity_thread_action_button_disable);
            enabledColor = activity.getResources().getColor(
                    R.color.activity_thread_action_button);
        }

        @Override
        public void updateView() {
            Logger.warn(" ThreadFragment updateView ");
            // Skips the update while no content or result is loaded, which also keeps
            // updateActionButton from reading a null result.
            if (threadContent != null && threadContent.resResult != null) {
                updateViewData(threadContent.resResult.getActivityThreadViewDataList());
            }
        }

        @Override
        public void updateViewData(List<ThreadContentData> list) {
            super.updateViewData(list);
            updateActionButton();
        }

        /**
         * For SING_UP, a status of 0 or 1 gives the cancel-registration text and any other status
         * gives the join text; an isEnd of -1 then overrides both with the ended text, the
         * disabled colour and a disabled button. POST_THREAD, REPLAY_THREAD and GROUP_CHAT each
         * get a fixed text and stay enabled, and any other type gets text id 0.
         */
        private void updateActionButton() {
            ThreadActivityData.Type type = ThreadActivityData.Type
                    .getType(threadContent.resResult.activityData.type);
            int actionText;
            boolean enabled;
            int color = enabledColor;
            int state = threadContent.resResult.activityData.activityStatus;
            switch (type) {
                case SING_UP:
                    switch (state) {
                        case 0:
                        case 1:
                            actionText = R.string.cancel_my_registration;
                            break;
                        default:
                            actionText = R.string.I_want_in;
                            break;
                    }
                    if (threadContent.resResult.activityData.isEnd == -1) {
                        color = disabledColor;
                        enabled = false;
                        actionText = R.string.activity_end;
                    } else {
                        enabled = true;
                    }
                    break;
                case POST_THREAD:
                    actionText = R.string.post_immediately;
                    enabled = true;
                    break;
                case REPLAY_THREAD:
                    actionText = R.string.reply_immediately;
                    enabled = true;
                    break;
                case GROUP_CHAT:
                    actionText = R.string.check_the_group;
                    enabled = true;
                    break;
                default:
                    actionText = 0;
                    enabled = true;
                    break;
            }
            // The reply count passed is total minus one; for example, a total of 5 shows 4 on the
            // reply button.
            view.applyLayoutMetrics(threadContent.resResult.total - 1, color, actionText, enabled);
        }
    }
}
