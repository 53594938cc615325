/*
 * Binds ExamIntroduceView's intro text and jump button by id, and clears them on unbind.
 */
package com.zentania.android.examdata;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ExamIntroduceView_ViewBinding<T extends ExamIntroduceView>  implements Unbinder {
    protected T target;

    @UiThread
    public ExamIntroduceView_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is not a TextView.
        target.examIntroduce = Utils.findRequiredViewAsType(source, R.id.examIntroduce, "field 'examIntroduce'", TextView.class);
        target.jumpButton = Utils.findRequiredViewAsType(source, R.id.jumpButton, "field 'jumpButton'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.examIntroduce = null;
        target.jumpButton = null;

        this.target = null;
    }
}
