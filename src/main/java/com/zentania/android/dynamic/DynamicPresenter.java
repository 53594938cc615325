/*
 * Presenter for DynamicView. It can put a fragment into the fragmentContainer view, and it hands
 * back presses and activity results to the fragment found there. It keeps a reference to the state
 * bundle passed to saveState. Unlike DynamicContainerPresenter, it does not track the fragment it
 * shows.
 */
package com.zentania.android.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zentania.android.base.BackPressHandler;
import com.zentania.android.mvp.BasePresenter;
import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;

public class DynamicPresenter extends BasePresenter<DynamicViewContract> implements DynamicPresenterContract
{
    protected Bundle savedState;


    public DynamicPresenter(ViewHost host, DynamicViewContract view)
    {
        super(host, view);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState)
    {
        super.onRestoreState(savedInstanceState);
        if(host.findViewInDecor(R.id.fragmentContainer) != null && savedInstanceState != null)
        {

        }
    }

    /**
     * Always true here; because it is protected and not final, subclasses can change it.
     */
    protected boolean isFragmentEnabled()
    {
        return true;
    }


    //显示fragment
    protected void showFragment(Fragment fragment)
    {
        // Flags the fragment visible first so a LazyFragment loads once its view exists. replace
        // swaps out any fragment already in the container. Nothing happens without a
        // FragmentManager.
        fragment.setUserVisibleHint(true);
        FragmentManager fragmentManager = host.getFragmentManager();
        if(fragmentManager != null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragmentContainer, fragment);
            transaction.commit();
        }
    }

    @Override
    public void saveState(Bundle outState)
    {
        // Keeps a reference to the caller's bundle, so later changes to that bundle are visible
        // through savedState.
        this.savedState = outState;
    }

    @Override
    public boolean shouldInterceptBack()
    {
        // True only when the container's fragment is a BackPressHandler that reports the press as
        // handled.
        boolean backHandled = false;
        FragmentManager fm = host.getFragmentManager();
        if(fm == null)
        {
            return backHandled;
        }
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if(fragment != null && fragment instanceof BackPressHandler)
        {
            backHandled = ((BackPressHandler)fragment).isBackHandled();
        }
        return backHandled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwards the result to the container's current fragment, if there is one.
        FragmentManager fm = host.getFragmentManager();
        if(fm == null)
        {
            return;
        }
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if(fragment != null)
        {
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
