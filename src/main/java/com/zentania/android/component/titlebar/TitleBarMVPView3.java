/*
 * Title bar view that only holds an AppTitle widget. It overrides no setters, so every
 * TitleBarView call uses the base-class no-ops.
 */
package com.zentania.android.component.titlebar;

import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;
import com.daldaza.widget.AppTitle;

public class TitleBarMVPView3 extends TitleBarBaseView {

    /**
     * Assigned only when TitleBarMVPView3_ViewBinding is constructed for this instance.
     */
    @BindView(R.id.appTitle)
    protected AppTitle mAppTitle;

    public TitleBarMVPView3(@NonNull ViewHost viewHost, View view) {
        super(viewHost, view);
        // Replaces the presenter the base constructor created with a new TitleBarPresenterImpl.
        presenter = new TitleBarPresenterImpl(viewHost, this);
    }

}
