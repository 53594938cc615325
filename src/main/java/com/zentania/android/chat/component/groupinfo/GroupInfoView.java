/*
 * Builds the group settings rows, wires each switch and row to the presenter, and renders the
 * flags and role-based visibility the presenter pushes back. The constructor creates the
 * presenter, then getTracker attaches listeners, which needs the rows that onPayClick creates to
 * already exist. setGroupInfo fills the switches; because a CompoundButton fires its check
 * listener when setChecked changes the state, filling them can call back into the presenter, whose
 * change checks then find nothing to do.
 */
package com.zentania.android.chat.component.groupinfo;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.SetItemView;
import com.weltario.bang.model.XmppGroupInfoItem;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;

public class GroupInfoView extends BaseView<GroupInfoPresenterContract> implements GroupInfoViewContract {

    /**
     * Each check-box row pairs with one presenter setter through its listener in getTracker.
     */
    private SetItemView.SetItemCheckBoxView notifyCheckBox;

    private SetItemView.SetItemCheckBoxView voiceOutPlayBox;//扬声器和听筒播放

    private SetItemView.SetItemCheckBoxView showInBangBox;
    private SetItemView.SetItemCheckBoxView recommendBox;
    private SetItemView.SetItemCheckBoxView memberTitleBox;
    /**
     * Opens the font size settings when tapped; its title comes from the appTitle_size string.
     */
    private SetItemView groupChatItem;
    private SetItemView clearHistoryItem;
    private SetItemView reportItem;
    private SetItemView exitItem;

    public GroupInfoView(@Nullable ViewHost host, View view) {
        super(host, view);
        this.presenter = new GroupInfoPresenter(host, this);
        // Reads the row fields, so onPayClick must already have created them, otherwise these
        // field reads fail.
        this.getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();

        // Every row binds to a layout id inside the host activity, so the activity's layout must
        // contain all nine ids.
        final Activity activity = this.host.getActivity();

        this.notifyCheckBox = new SetItemView.SetItemCheckBoxView(activity, R.id.group_message_notify);
        this.notifyCheckBox.title.setText(this.getString(R.string.groups_msg_notify));
        this.notifyCheckBox.summary.setText(this.getString(R.string.notify_groupmsg_desc));
        this.voiceOutPlayBox = new SetItemView.SetItemCheckBoxView(activity, R.id.voice_out_play);
        this.voiceOutPlayBox.title.setText(this.getString(R.string.play_voice_by_mac));
        this.voiceOutPlayBox.summary.setText(this.getString(R.string.play_voice_by_mac_desc));
        this.voiceOutPlayBox.setBottomCutLineVisit(true);
        this.memberTitleBox = new SetItemView.SetItemCheckBoxView(activity, R.id.group_member_title);
        this.memberTitleBox.title.setText(this.getString(R.string.group_member_title));
        // Two description strings are joined with a newline so the summary spans two lines.
        this.memberTitleBox.summary.setText(this.getString(R.string.group_member_title_desc) + "\n" + this.getString(R.string.group_member_title_desc1));
        // Cut-line flags control the separators above and below a row; the top one is switched off
        // for the member-title and recommend rows.
        this.memberTitleBox.setTopCutLineVisit(false);
        this.memberTitleBox.setBottomCutLineVisit(true);
        this.showInBangBox = new SetItemView.SetItemCheckBoxView(activity, R.id.show_in_bang);
        this.showInBangBox.title.setText(this.getString(R.string.group_setting_show_in_bang));
        this.showInBangBox.summary.setText(this.getString(R.string.group_setting_show_in_bang_desc));
        this.showInBangBox.setBottomCutLineVisit(true);
        this.recommendBox = new SetItemView.SetItemCheckBoxView(activity, R.id.layout_is_beRecommend);
        this.recommendBox.title.setText(this.getString(R.string.group_setting_is_beRecommend));
        this.recommendBox.summary.setText(this.getString(R.string.group_setting_is_beRecommend_desc));
        this.recommendBox.setTopCutLineVisit(false);
        this.recommendBox.setBottomCutLineVisit(true);
        this.groupChatItem = new SetItemView(activity, R.id.group_chat_wrap);
        this.groupChatItem.title.setText(this.getString(R.string.appTitle_size));
        this.groupChatItem.setArrowStyle();
        this.groupChatItem.setBottomCutLineVisit(true);
        this.clearHistoryItem = new SetItemView(activity, R.id.clear_all_msg);
        this.clearHistoryItem.title.setText(this.getString(R.string.groups_clean_history_data));
        this.clearHistoryItem.setArrowStyle();

        this.reportItem = new SetItemView(activity, R.id.report_group);
        this.reportItem.title.setText(this.getString(R.string.msg_group_report));
        this.reportItem.setArrowStyle();

        this.exitItem = new SetItemView(activity, R.id.exit_group);
        // This first title is replaced in setGroupInfo by the dissolve or leave text according to
        // role.
        this.exitItem.title.setText(this.getString(R.string.msg_group_report));
        this.exitItem.setArrowStyle();
        this.exitItem.setBottomCutLineVisit(true);
    }

    @Override
    public void getTracker() {
        super.getTracker();

        // Each listener forwards the new state; the presenter ignores it when it equals the stored
        // flag.
        this.notifyCheckBox.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.setReceivePush(isChecked);
            }
        });

        this.voiceOutPlayBox.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.setVoiceOutPlay(isChecked);
            }
        });
        this.memberTitleBox.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.setShowLevel(isChecked);
            }
        });

        this.showInBangBox.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.setShowInBang(isChecked);
            }
        });


        this.recommendBox.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.setAllowRecommend(isChecked);
            }
        });
        // Clicks are taken on the whole row layout rather than on the title.
        this.groupChatItem.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFontSettings();
            }
        });
        this.clearHistoryItem.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.clearChatHistory();
            }
        });
        this.reportItem.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reportGroup();
            }
        });
        this.exitItem.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.quitGroup();
            }
        });
    }

    @Override
    public void setGroupInfo(XmppGroupInfoItem groupInfo) {
        if (groupInfo != null) {
            // Role 0 keeps every switch and titles the row for dissolving; any other role hides
            // the member-title and recommend switches and titles it for leaving.
            if (groupInfo.role == 0) {
                this.exitItem.title.setText("解散群组");
            } else {
                this.memberTitleBox.setVisible(false);
                this.recommendBox.setVisible(false);
                this.exitItem.title.setText("退出群组");
            }
            // These setChecked calls fire the listeners from getTracker whenever a state actually
            // changes; when this object is the presenter's own group, as setHasOptionsMenu passes
            // it, the presenter finds no change and sends nothing.
            this.notifyCheckBox.checkBox.setChecked(groupInfo.isReceivePush);
            // The speaker switch mirrors the global setting, stored 1 meaning checked.
            boolean isVoiceSpeak = BangApplication.getInstance().getSettings().getVoiceSpeakerMode() == 1 ? true : false;
            this.voiceOutPlayBox.checkBox.setChecked(isVoiceSpeak);
            this.memberTitleBox.checkBox.setChecked(groupInfo.isShowLevel);
            this.showInBangBox.checkBox.setChecked(groupInfo.is_show);
            this.recommendBox.checkBox.setChecked(groupInfo.is_allow_recmd);
        }
    }

    @Override
    public void setReportVisible(boolean isVisible) {
        this.reportItem.setVisible(isVisible);
    }

    @Override
    public void setExitVisible(boolean isVisible) {
        this.exitItem.setVisible(isVisible);
    }

    /**
     * true shows and false hides all nine rows at once; applyRoleVisibility then turns single rows
     * back on.
     */
    @Override
    public void showEmpty(boolean isVisible) {
        this.notifyCheckBox.setVisible(isVisible);
        this.voiceOutPlayBox.setVisible(isVisible);
        this.memberTitleBox.setVisible(isVisible);
        this.showInBangBox.setVisible(isVisible);
        this.recommendBox.setVisible(isVisible);
        this.groupChatItem.setVisible(isVisible);
        this.clearHistoryItem.setVisible(isVisible);
        this.reportItem.setVisible(isVisible);
        this.exitItem.setVisible(isVisible);
    }
}
