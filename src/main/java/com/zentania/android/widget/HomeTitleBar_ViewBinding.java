/*
 * ButterKnife binding for HomeTitleBar. The constructor finds each annotated child by id in the
 * source view and stores it in the matching field; unbind sets those fields back to null.
 * HomeTitleBar reaches this class through ButterKnife.bind right after inflating its layout. It
 * holds the target until unbind, and a second unbind throws.
 */
package com.zentania.android.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.flyco.tablayout.SegmentTabLayout;

public class HomeTitleBar_ViewBinding<T extends HomeTitleBar> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. The null value is how a repeated unbind is
     * detected.
     */
    protected T target;

    @UiThread
    public HomeTitleBar_ViewBinding(T target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.menuLeftItemLayout = Utils.findRequiredViewAsType(source, R.id.menuLeftItemLayout, "field 'menuLeftItemLayout'", FrameLayout.class);
        target.menuLeftText = Utils.findRequiredViewAsType(source, R.id.menuLeftText, "field 'menuLeftText'", TextView.class);
        target.menuLeftItem = Utils.findRequiredViewAsType(source, R.id.menuLeftItem, "field 'menuLeftItem'", ImageView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SegmentTabLayout.class);
        target.menuRightText = Utils.findRequiredViewAsType(source, R.id.menuRightText, "field 'menuRightText'", TextView.class);
        target.menuRightItem = Utils.findRequiredViewAsType(source, R.id.menuRightItem, "field 'menuRightItem'", ImageView.class);
        target.menuRightItemLayout = Utils.findRequiredViewAsType(source, R.id.menuRightItemLayout, "field 'menuRightItemLayout'", FrameLayout.class);
        target.menuRightText2 = Utils.findRequiredViewAsType(source, R.id.menuRightText2, "field 'menuRightText2'", TextView.class);
        target.menuRightItem2 = Utils.findRequiredViewAsType(source, R.id.menuRightItem2, "field 'menuRightItem2'", ImageView.class);
        target.menuRightItem2Layout = Utils.findRequiredViewAsType(source, R.id.menuRightItem2Layout, "field 'menuRightItem2Layout'", FrameLayout.class);
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", RelativeLayout.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBar, "field 'searchBar'", RelativeLayout.class);
        // Typed as ViewGroup, so the layout may use any container type for the left title.
        target.leftTitleLayout=Utils.findRequiredViewAsType(source, R.id.leftTitleLayout, "field 'leftTitleLayout'", ViewGroup.class);
        target.leftTitleIcon =Utils.findRequiredViewAsType(source, R.id.leftTitleIcon, "field 'leftTitleIcon'", ImageView.class);
        target.leftTitle =Utils.findRequiredViewAsType(source, R.id.leftTitle, "field 'leftTitle'", TextView.class);
        target.titleBarLogo = Utils.findRequiredViewAsType(source, R.id.titleBarLogo, "field 'titleBarLogo'", ImageView.class);
        // bottomDivider is stored as a plain View, so no type check is requested.
        target.bottomDivider = Utils.findRequiredView(source,R.id.bottomDivider,"field 'bottomDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleTextView = null;
        target.menuLeftItemLayout = null;
        target.menuLeftText = null;
        target.menuLeftItem = null;
        target.tabLayout = null;
        target.menuRightText = null;
        target.menuRightItem = null;
        target.menuRightItemLayout = null;
        target.menuRightText2 = null;
        target.menuRightItem2 = null;
        target.menuRightItem2Layout = null;
        target.titleBarLayout = null;
        target.searchBar = null;
        target.leftTitleLayout =null;
        target.leftTitleIcon =null;
        target.leftTitle =null;
        target.titleBarLogo = null;
        target.bottomDivider = null;
        // Clearing target marks the binding as released for the check at the top of this method.
        this.target = null;
    }
}
