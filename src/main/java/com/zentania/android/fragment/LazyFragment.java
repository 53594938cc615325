/*
 * Base fragment that defers its data load until the view exists and the fragment is visible.
 * Visibility is reported through either setUserVisibleHint or onHiddenChanged. tryLoad checks both
 * flags and loads once per created view, with needLoad reset each time a new view is created. The
 * subclass fills in the title on demand through loadTitle.
 */
package com.zentania.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentania.android.base.BackPressHandler;

/**
 * 在调用{@link #setUserVisibleHint(boolean)}或者切换Tab(FragmentHide,FragmentShow)时,延迟载入
 */
public abstract class LazyFragment extends Fragment implements BackPressHandler
{
    protected boolean needLoad = true;

    private boolean viewCreated;

    private boolean visible;

    public String title;


    public LazyFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each new view needs a fresh load, for example after the fragment returns from the back
        // stack.
        needLoad = true;
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass rather than relying on the argument.
        if(getUserVisibleHint())
        {
            visible = true;
            onVisible();
        }
        else
        {
            visible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden)
        {
            visible = true;
            onVisible();
        }
        else
        {
            visible = false;
            onInvisible();
        }
    }

    protected void onVisible()
    {
        tryLoad();
    }

    protected void onInvisible()
    {
    }

    protected void tryLoad()
    {
        if(viewCreated && visible)
        {
            // Clearing needLoad before loadData means later visibility changes do not reload. For
            // example, a hint set true before onCreateView leaves visible true, and the load then
            // happens in onViewCreated.
            if(needLoad)
            {
                needLoad = false;
                loadData();
            }
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void loadData();

    protected abstract void loadTitle(String originalTitle);

    /**
     * A null title asks the subclass to fill it through loadTitle(null); a title still null or
     * empty afterwards comes back as an empty string.
     */
    public String getTitle()
    {
        if(title == null)
        {
            loadTitle(null);
        }
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
