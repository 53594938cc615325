/*
 * Binds the follower screen's group icon, follow-count text and bottom layout into the view's
 * fields after the superclass binding runs. On unbind it clears those three fields once the
 * superclass has released its own bindings.
 */
package com.zentania.android.component;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView_ViewBinding;

public class SchoolFollowMemberComponent$SchoolFollowMemberView_ViewBinding<T extends SchoolFollowMemberComponent.SchoolFollowMemberView> extends BPTRRecyclerMVPView_ViewBinding<T> {
  @UiThread
  public SchoolFollowMemberComponent$SchoolFollowMemberView_ViewBinding(T target, View source) {
    super(target, source);

    target.mGroupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'mGroupIcon'", ImageView.class);
    target.mGroupCount = Utils.findRequiredViewAsType(source, R.id.school_follow_count, "field 'mGroupCount'", TextView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.school_bottomLayout, "field 'mBottomLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local so the three fields can still be nulled after super.unbind()
    // runs.
    T target = this.target;

    super.unbind();

    target.mGroupIcon = null;
    target.mGroupCount = null;
    target.mBottomLayout = null;
  }
}
