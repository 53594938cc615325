/*
 * Actions the group settings view can ask of its presenter: supplying the group and launch
 * builder, flipping each setting switch, and clearing history, reporting or leaving.
 */
package com.zentania.android.chat.component.groupinfo;

import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.model.XmppGroupInfoItem;
import com.zentania.android.mvp.Presenter;

public interface GroupInfoPresenterContract extends Presenter<GroupInfoViewContract> {

    void setActivity(GroupInfoActivity.IntentBuilder activity);

    /**
     * Needs to run before the switch methods and quitGroup.
     */
    void setGroupInfo(XmppGroupInfoItem groupInfo);

    void setReceivePush(boolean isReceivePush);

    void setVoiceOutPlay(boolean isVoiceOutPlay);

    void openFontSettings();

    void setShowLevel(boolean isShowLevel);

    void setShowInBang(boolean isShowInBang);

    void clearChatHistory();

    void setAllowRecommend(boolean allowRecommend);

    void reportGroup();

    void quitGroup();
}
