/*
 * Forwards the activity lifecycle, results, new intents, back presses and finish to the presenter
 * of the bound MVP view. Each forward is guarded, so nothing happens while presenter or its inner
 * presenter is null. Subclasses call initContext to create the ActivityHost and find the content
 * view, then assign presenter; until they do, every forward is skipped. visible and pendingRefresh
 * let a refresh requested while the screen is hidden run on the next onResume.
 */
package com.zentania.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.contract.view.HandlerProvider;

/**
 * 绑定activity与mvp V
 */
public class BaseMvpActivity<V extends MvpView> extends AppCompatActivity implements HandlerProvider {

    protected View contentView;

    protected ActivityHost mvpContext;

    /**
     * Assigned by subclasses after initContext. Before every call, both it and its getPresenter()
     * result are checked for null.
     */
    protected V presenter;

    /**
     * True between onResume and onPause.
     */
    protected boolean visible;

    /**
     * Read by onResume: when it is true and a presenter exists, it is cleared and refresh(true)
     * runs.
     */
    protected boolean pendingRefresh;

    protected int mode;

    /**
     * 恢复 presenter 的状态
     */
    protected void restoreState(@Nullable Bundle savedInstance){
        // savedInstance is null on a fresh start and is passed through unchanged.
        if(presenter != null && presenter.getPresenter()!= null)
        presenter.getPresenter().onRestoreState(savedInstance);
    }



    @CallSuper
    protected void initContext(){
        mvpContext = new ActivityHost(this);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(presenter != null && presenter.getPresenter() != null)
        presenter.getPresenter().onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        if(presenter != null && presenter.getPresenter() != null){
            presenter.getPresenter().onResume();
            if(pendingRefresh){
                // Cleared before refreshing, so each pending request runs once.
                pendingRefresh = false;
                refresh(true);
            }
        }

    }

    /**
     * force goes straight to the presenter's setHasOptionsMenu. Without a presenter this does
     * nothing.
     */
    protected void  refresh(boolean force){
        if(presenter != null && presenter.getPresenter()!= null)
            presenter.getPresenter().setHasOptionsMenu(force);


    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
        if(presenter != null && presenter.getPresenter() != null)
        presenter.getPresenter().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(presenter != null && presenter.getPresenter() != null)
        presenter.getPresenter().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null && presenter.getPresenter() != null)
            presenter.getPresenter().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(presenter != null && presenter.getPresenter() != null)
        presenter.getPresenter().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent() returns the new Intent while the presenter
        // handles it.
        setIntent(intent);
        if(presenter != null && presenter.getPresenter() != null)
        presenter.getPresenter().onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(presenter != null && presenter.getPresenter() != null){
                // Returning true consumes the back key; otherwise the default key handling runs.
                if(presenter.getPresenter().shouldInterceptBack()){
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The presenter is told only after the activity has been marked finishing.
        super.finish();
        if(presenter != null && presenter.getPresenter() != null){
            presenter.getPresenter().finishActivity();
        }
    }

    @Override
    public ActionHandler getActionHandler() {
        // The check is on the presenter's type, but the cast applies to get2(), whose result
        // the check does not cover.
        if(presenter != null &&presenter.getPresenter() != null &&
                presenter.getPresenter() instanceof ActionHandler){
            return (ActionHandler) presenter.getPresenter().get2();
        }
        // Null when there is no presenter or when it is not an ActionHandler.
        return null;
    }
}
