/*
 * Fills `ExamPdfView`'s eight bound view fields by resource id and clears them again. The
 * constructor looks up each view in `source` with ButterKnife's required-view helpers; these throw
 * if an id is absent, and the typed ones also throw if the view has the wrong class. `unbind`
 * nulls every field and then `target`, so a second call throws.
 */
package com.zentania.android.examdata;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class ExamPdfView_ViewBinding<T extends ExamPdfView> implements Unbinder {
    /**
     * Kept until `unbind`; null afterwards marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public ExamPdfView_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field names appear in the exception message when a view cannot be found.
        target.sendMail = Utils.findRequiredViewAsType(source, R.id.sendMail, "field 'sendMail'", TextView.class);
        target.openOtherWay = Utils.findRequiredViewAsType(source, R.id.openOtherWay, "field 'openOtherWay'", TextView.class);
        // `loadingPiece` and `evaluateLayout` are plain `View` fields, so no class check is made
        // for them.
        target.loadingPiece = Utils.findRequiredView(source, R.id.loadingPiece, "field 'loadingPiece'");
        target.loadingInfo = Utils.findRequiredViewAsType(source, R.id.loadingInfo, "field 'loadingInfo'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
        target.evaluateLayout = Utils.findRequiredView(source, R.id.examEvaluateLayout, "field 'evaluateLayout'");
        target.evaluateStar = Utils.findRequiredViewAsType(source, R.id.evaluateStar, "field 'evaluateStar'", RatingBarView.class);
        target.starCount = Utils.findRequiredViewAsType(source, R.id.starCount, "field 'starCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sendMail = null;
        target.openOtherWay = null;
        target.loadingPiece = null;
        target.loadingInfo = null;
        target.container = null;
        target.evaluateLayout = null;
        target.evaluateStar = null;
        target.starCount = null;

        this.target = null;
    }
}
