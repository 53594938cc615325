package com.zentania.android.classroom.audioreading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView$$ViewBinder;

/**
 * Finds the annotated views in the layout and assigns them to the fields. Every view must be
 * present, or the lookup fails.
 */
public class ClassAudioReadingView$$ViewBinder<T extends ClassAudioReadingView> extends BasePTRRecyclerMVPView$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The superclass binds its own fields first; this class then adds the audio reading views.
        super.bind(finder, target, source);
        target.inputShadowView = finder.findRequiredView(source, R.id.inputShadow, "field 'inputShadowView'");
        target.inputLayout = finder.castView(finder.findRequiredView(source, R.id.inputLayout, "field 'inputLayout'"), R.id.inputLayout, "field 'inputLayout'");
        target.buttonSend = finder.castView(finder.findRequiredView(source, R.id.buttonSend, "field 'buttonSend'"), R.id.buttonSend, "field 'buttonSend'");
        target.commentEditText = finder.castView(finder.findRequiredView(source, R.id.commentInputEditText, "field 'commentEditText'"), R.id.commentInputEditText, "field 'commentEditText'");
        target.menuBack = finder.findRequiredView(source, R.id.menuBack, "field 'menuBack'");
        target.menuShare = finder.castView(finder.findRequiredView(source, R.id.menuShare, "field 'menuShare'"), R.id.menuShare, "field 'menuShare'");
    }

    /**
     * Clears the view references so the target no longer holds the layout.
     */
    @Override
    public void unbind(T target) {
        // The superclass fields are cleared first, then the fields declared here.
        super.unbind(target);
        target.inputShadowView = null;
        target.inputLayout = null;
        target.buttonSend = null;
        target.commentEditText = null;
        target.menuBack = null;
        target.menuShare = null;
    }
}
