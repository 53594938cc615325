/*
 * Methods the presenter calls to render a group's settings and toggle the report and exit rows.
 */
package com.zentania.android.chat.component.groupinfo;

import com.weltario.bang.model.XmppGroupInfoItem;
import com.zentania.android.mvp.MvpView;

public interface GroupInfoViewContract extends MvpView<GroupInfoPresenterContract> {

    void setGroupInfo(XmppGroupInfoItem groupInfo);

    void setReportVisible(boolean modeVisible);

    void setExitVisible(boolean modeVisible);
}
