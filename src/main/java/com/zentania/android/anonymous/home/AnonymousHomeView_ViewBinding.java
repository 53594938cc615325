/*
 * Binds AnonymousHomeView's tab layout and write button from the source view after the base
 * class's bindings, and clears them again on unbind. Each lookup fails if the view is missing or
 * has another type.
 */
package com.zentania.android.anonymous.home;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.flyco.tablayout.CommonTabLayout;
import com.zentania.android.mvp.viewpager.JZBViewPagerFragmentMVPView_ViewBinding;
import com.evnera.develop.view.FABImageView;

/**
 * Provides unbinding from Butter Knife.
 */
public class AnonymousHomeView_ViewBinding<T extends AnonymousHomeView> extends JZBViewPagerFragmentMVPView_ViewBinding<T> {
    @UiThread
    public AnonymousHomeView_ViewBinding(T target, View source) {
        super(target, source);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.anonymousTabLayout, "field 'mTabLayout'", CommonTabLayout.class);
        target.mButtonWriteAnonymous = Utils.findRequiredViewAsType(source, R.id.buttonWriteAnonymous, "field 'mButtonWriteAnonymous'", FABImageView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local first, so these fields are cleared without relying on
        // this.target after the base unbind.
        T target = this.target;
        super.unbind();
        target.mTabLayout = null;
        target.mButtonWriteAnonymous = null;
    }
}
