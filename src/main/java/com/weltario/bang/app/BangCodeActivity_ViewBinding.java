/*
 * Binds BangCodeActivity's eight annotated view fields to views found under a source view, and
 * clears them again on unbind. The constructor looks each one up by resource id through
 * ButterKnife's findRequiredViewAsType, which throws when a view is absent or of the wrong type,
 * naming the field in its message.
 */
package com.weltario.bang.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class BangCodeActivity_ViewBinding<T extends BangCodeActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a repeated call.
     */
    protected T target;

    @UiThread
    public BangCodeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_group_natural_name, "field 'mTextViewName'", TextView.class);
        target.mTextViewID = Utils.findRequiredViewAsType(source, R.id.tv_group_id, "field 'mTextViewID'", TextView.class);
        target.mLocationLayout = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocationLayout'", LinearLayout.class);
        target.mTextViewLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTextViewLocation'", TextView.class);
        target.mImageViewQRCode = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mImageViewQRCode'", ImageView.class);
        target.mTextViewDesc = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextViewDesc'", TextView.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatar = null;
        target.mTextViewName = null;
        target.mTextViewID = null;
        target.mLocationLayout = null;
        target.mTextViewLocation = null;
        target.mImageViewQRCode = null;
        target.mTextViewDesc = null;
        target.mButton = null;

        // Cleared last, so the activity is released and any repeated call hits the check above.
        this.target = null;
    }
}
