/*
 * ButterKnife binding for TopicHomeView. It binds the inherited fields through super, then assigns
 * the view with id tabLayout to mTabLayout, and unbind clears that field.
 */
package com.zentania.android.topic.mvp;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.zentania.android.mvp.viewpager.JZBViewPagerFragmentMVPView_ViewBinding;

public class TopicHomeView_ViewBinding<T extends TopicHomeView> extends JZBViewPagerFragmentMVPView_ViewBinding<T> {

    @UiThread
    public TopicHomeView_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the layout lacks tabLayout or it is not a
        // SlidingTabLayout.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind() so the field can still be cleared even if the
        // parent drops its reference.
        TopicHomeView target = (TopicHomeView) this.target;
        super.unbind();
        target.mTabLayout = null;
    }
}
