/*
 * Presenter behind the fragment container screen. It places a single fragment into the
 * fragmentContainer view. It routes back presses, activity results and destruction to whichever
 * fragment sits there. DynamicContainerView creates it with itself as the view. Intents, objects
 * and results passed through ActionHandler are all declined by returning false.
 */
package com.zentania.android.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.weltario.bang.R;
import com.zentania.android.base.BackPressHandler;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ProgressPresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.zentania.android.mvp.contract.view.PresenterProvider;

public class DynamicContainerPresenter extends ProgressPresenter implements DynamicContainer, ActionHandler
{
    /**
     * Remembers the last fragment handed to showFragment; it is used only to pass onDestroy on to
     * that fragment's presenter.
     */
    protected Fragment currentFragment;


    public DynamicContainerPresenter(ViewHost host, MvpView view)
    {
        super(host, view);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState)
    {
        super.onRestoreState(savedInstanceState);
        host.findViewInDecor(R.id.fragmentContainer);
    }

    @Override
    public boolean handleIntent(Object sender, Intent intent)
    {
        return false;
    }

    @Override
    public boolean handleObject(Object o)
    {
        return false;
    }

    @Override
    public boolean handleResult(Intent intent)
    {
        return false;
    }

    @Override
    public DynamicTitleBarProvider getTitleBarHost()
    {
        if(view instanceof DynamicTitleBarProvider)
        {
            return (DynamicTitleBarProvider)view.get2();
        }
        return null;
    }


    //显示fragment
    @Override
    public void showFragment(Fragment fragment)
    {
        // Marking the fragment visible before the transaction lets a LazyFragment load as soon as
        // its view is created.
        fragment.setUserVisibleHint(true);
        FragmentManager fragmentManager = host.getFragmentManager();
        if(fragmentManager != null)
        {
            // currentFragment is only updated when a FragmentManager exists; otherwise nothing is
            // shown and the previous reference stays.
            this.currentFragment = fragment;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes any fragment already in the container, so only one fragment lives
            // there; commit applies the change asynchronously on a later main-thread pass.
            transaction.replace(R.id.fragmentContainer, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean shouldInterceptBack()
    {
        // Back is intercepted only when the container's fragment implements BackPressHandler and
        // reports the press handled; a missing manager or fragment gives false.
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
    public void onDestroy()
    {
        super.onDestroy();
        // The fragment's presenter is destroyed only if the fragment exposes callbacks that are
        // themselves a Presenter.
        if(currentFragment instanceof PresenterProvider)
        {
            PresenterCallbacks presenterCallbacks = ((PresenterProvider) currentFragment).getCallbacks();
            if(presenterCallbacks instanceof Presenter)
            {
                ((Presenter)presenterCallbacks).onDestroy();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Passes the result on to the fragment now in the container; without a manager or a
        // fragment the result is dropped.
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
