/*
 * Holds one entry of the home label group row and turns a tap on it into navigation, either to the
 * subscription page (or a login prompt) or to a group detail pager.
 */
package com.zentania.android.model;

import android.content.Context;
import android.content.Intent;

import com.weltario.bang.BangApplication;
import com.weltario.bang.LabelGroupManager;
import com.weltario.bang.R;
import com.weltario.bang.app.LabelGroupDetailActivity;
import com.weltario.bang.app.LabelSubscribeActivity;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.pojo.SLabelGroup;

import java.util.ArrayList;

/**
 * 首页的标签组入口；id为0的一项是"更多"，打开标签订阅页
 */
public class LabelGroupV2 {

    public long id;

    public String name;

    public boolean isSubscribed;

    public boolean isReadOnly;

    public String categoryName;

    public String type;

    /**
     * "更多" (id 0) opens the subscription page for a logged-in user; any other group opens its
     * detail page, with the subscribed groups the manager holds as the pager's list.
     */
    public void doAction(Context context, LabelGroupManager labelGroupManager) {
        if (id == 0) {
            if (BangApplication.getInstance().getCurrentUser().isLogin()) {
                context.startActivity(new Intent(context, LabelSubscribeActivity.class));
            } else {
                DialogUtils.showNoLoginDialog(context, context.getString(R.string.info_see_user_no_login));
            }
            return;
        }
        // Prefers the manager's full SLabelGroup for this id; the long id is narrowed to int
        // because SLabelGroup ids are ints.
        SLabelGroup group = labelGroupManager != null ? labelGroupManager.getGroupById((int) id) : null;
        // Without a manager or a match, a minimal group is built from this entry's own fields, so
        // the detail page still opens, with no label list.
        if (group == null) {
            group = new SLabelGroup();
            group.id = (int) id;
            group.name = name;
            group.isReadOnly = isReadOnly;
            group.type = type;
        }
        // With no manager the pager gets an empty list instead of null.
        ArrayList<SLabelGroup> groups = labelGroupManager != null
                ? labelGroupManager.getSubscribedGroups() : new ArrayList<SLabelGroup>();
        new LabelGroupDetailActivity.LabelGroupIntentBuilder(context, groups, group).launch();
    }
}
