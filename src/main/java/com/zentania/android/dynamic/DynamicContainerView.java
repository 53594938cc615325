/*
 * Title-bar view of the fragment container screen. It creates the DynamicContainerPresenter with
 * itself as the view. It exposes its title bar through DynamicTitleBarProvider. It shows loading
 * as an overlay over the cover view.
 */
package com.zentania.android.dynamic;

import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.TitleBarPresenter;
import com.zentania.android.mvp.ViewHost;

public class DynamicContainerView extends TitleBarPresenter implements DynamicTitleBarProvider
{
    protected View coverView;

    public DynamicContainerView(@NonNull ViewHost host, View view)
    {
        super(host, view);
        presenter = new DynamicContainerPresenter(host, this);
    }

    @Override
    public void onPayClick()
    {
        super.onPayClick();
        // coverView is only looked up here, so showContent works with whatever this call found.
        coverView = findViewInDecor(R.id.coverView);
    }

    @Override
    public TitleBarView getTitleBar()
    {
        return titleBar;
    }

    @Override
    public void showContent(boolean contentVisible, boolean animate)
    {
        showLoadingOverlay(contentVisible, coverView, animate); //使用overlay方式显示
    }
}
