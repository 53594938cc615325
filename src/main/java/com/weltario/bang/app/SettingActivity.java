/*
 * Two check boxes load their state from NotificationSettings. Each toggle writes the new value
 * back and then calls runPendingTasks. The remaining rows send their clicks to onClick, which
 * dispatches by view id. The upgrade row shows loading and starts a CacheUtils check. The outcome
 * comes back as an UpgradeResultEvent on the main thread, which dismisses the loading indicator
 * and tells the user when no new version exists. The logout row is shown only to a logged-in user.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.settings.NotificationSettings;
import com.weltario.bang.util.CacheUtils;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.ui.AccountManagerActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置 (opened from the mine tab): message and reply notifications, font size, feedback, account
 * management, about, the version check and logout.
 */
public class SettingActivity extends SwipeBackActivity implements ParamKeys, View.OnClickListener {

    /**
     * Posted by CacheUtils when a version check ends: downloading when the new version is being
     * fetched, prompted when the user saw an upgrade dialog.
     */
    public static class UpgradeResultEvent {
        public final boolean downloading;
        public final boolean prompted;

        public UpgradeResultEvent(boolean downloading, boolean prompted) {
            this.downloading = downloading;
            this.prompted = prompted;
        }
    }

    /**
     * Created on the first upgrade tap and reused for later taps, so repeated checks go through
     * one instance.
     */
    private CacheUtils upgradeChecker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitle();
        final NotificationSettings settings = NotificationSettings.getInstance(this);
        CheckBox messageBox = (CheckBox) findViewById(R.id.setting_message_notification);
        messageBox.setChecked(settings.isMessageNotificationEnabled());
        messageBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new value is stored, and runPendingTasks is called right after it, as in the
                // reply box below.
                settings.setMessageNotification(isChecked, false);
                settings.runPendingTasks();
            }
        });
        CheckBox replyBox = (CheckBox) findViewById(R.id.setting_thread_reply);
        replyBox.setChecked(settings.isThreadReplyEnabled());
        replyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setThreadReply(isChecked, false);
                settings.runPendingTasks();
            }
        });
        ((TextView) findViewById(R.id.setting_version)).setText(CacheUtils.getVersionName(this));
        findViewById(R.id.setting_font).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_account).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_upgrade).setOnClickListener(this);
        View logout = findViewById(R.id.setting_logout);
        logout.setOnClickListener(this);
        // Evaluated once in onCreate, so logging in or out while this screen stays open does not
        // change it.
        logout.setVisibility(BangApplication.getInstance().getCurrentUser().isLogin() ? View.VISIBLE : View.GONE);
        trackScreen("设置");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("设置", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.setting_font:
                new FontActivity.FontSizeIntent(this, FontActivity.SOURCE_THREAD).start();
                break;
            case R.id.setting_feedback:
                BangApplication.getInstance().openActivity(this, FeedbackActivity.class);
                break;
            case R.id.setting_account:
                new AccountManagerActivity.AccountManagerIntentBuilder(this).start();
                break;
            case R.id.setting_about:
                BangApplication.getInstance().openActivity(this, AboutUsActivity.class);
                break;
            case R.id.setting_upgrade:
                // This indicator stays up until an UpgradeResultEvent arrives and
                // onEventMainThread dismisses it.
                getPresenter().showLoading();
                if (upgradeChecker == null) {
                    upgradeChecker = new CacheUtils(this);
                }
                upgradeChecker.checkForUpdate(true);
                break;
            case R.id.setting_logout:
                DialogUtils.showLogoutDialog(this);
                break;
        }
    }

    /** A check with no new version says so; otherwise CacheUtils has shown its own dialog. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpgradeResultEvent event) {
        // Dismissed for every outcome before deciding whether a toast is needed.
        getPresenter().dismiss();
        // (false, false) means no download and no dialog, so the toast shows; (false, true) stays
        // silent because the user already saw the upgrade dialog.
        if (!event.downloading && !event.prompted) {
            Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
