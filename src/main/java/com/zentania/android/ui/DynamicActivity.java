/*
 * Base MVP activity that sets its layout and a generic BaseView in initContext.
 */
package com.zentania.android.ui;

import android.support.annotation.CallSuper;

import com.zentania.android.mvp.BaseView;
import com.weltario.bang.R;

public class DynamicActivity extends BaseMvpActivity<BaseView>{

    @CallSuper
    @Override
    protected void initContext() {
        // This call comes first because it sets the mvpContext that BaseView is built from.
        super.initContext();
        setContentView(R.layout.activity_dynamic);
        presenter = new BaseView<>(mvpContext);
    }
}
