/*
 * Binds the four views of a recommendation row onto a VHDetailRecommend in the ButterKnife
 * pattern. The constructor stores each looked-up view in its field, and unbind clears them and the
 * target.
 */
package com.zentania.android.anonymous.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHDetailRecommend_ViewBinding<T extends VHDetailRecommend> implements Unbinder {
    protected T target;

    @UiThread
    public VHDetailRecommend_ViewBinding(T target, View source) {
        this.target = target;

        // The recommendImage id goes to the field named image.
        target.image = Utils.findRequiredViewAsType(source, R.id.recommendImage, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.goHint = Utils.findRequiredViewAsType(source, R.id.goHint, "field 'goHint'", TextView.class);
        target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.image = null;
        target.title = null;
        target.goHint = null;
        target.intro = null;

        this.target = null;
    }
}
