/*
 * Hosts the anonymous home screen. onCreate sets the layout and status bar style, then builds an
 * AnonymousHomeView presenter over the content view. EventBus events are handled on the main
 * thread: tab events go to the inner presenter when it is an AnonymousTabListener. When a push
 * notification arrives, the anonymous user manager refetches its info. IntentBuilder creates the
 * explicit intent that starts this activity.
 */
package com.zentania.android.anonymous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.anonymous.home.AnonymousHomeView;
import com.zentania.android.anonymous.home.AnonymousTabListener;
import com.zentania.android.anonymous.home.ScrollListenerProvider;
import com.zentania.android.anonymous.home.ScrollListenerSource;
import com.zentania.android.model.TabEvent;
import com.zentania.android.user.AnonymousUserManager;
import com.daldaza.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnonymousActivity extends BaseActivity implements ScrollListenerSource{

    public static final String TITLE = "真心话";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous);
        setStatusBarStyle(true);
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new AnonymousHomeView(mvpContext, contentView);
        // The options menu is enabled only when the inner presenter exists.
        if(presenter.getPresenter()!=null)
            presenter.getPresenter().setHasOptionsMenu(true);
    }

    /**
     * Serves ScrollListenerSource callers, returning null when the presenter is not a provider.
     */
    @Override
    public ScrollListenerProvider getScrollListenerProvider() {
        if (presenter instanceof ScrollListenerProvider) {
            // The type check is on presenter but the cast is on presenter.get2(); both must hold
            // for this to return non-null.
            return ((ScrollListenerProvider) presenter.get2());
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent event){
        // The event is dropped when there is no presenter or the inner presenter cannot handle
        // tabs.
        if(presenter!=null && presenter.getPresenter() instanceof AnonymousTabListener)
            ((AnonymousTabListener) presenter.getPresenter()).onTabEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event){
        // Null events are skipped, and push types other than a notification arrival do nothing
        // here.
        if(event!=null){
            switch (event.getType()){
                case NOTIFICATION_PUSH_ARRIVE:
                    AnonymousUserManager.getInstance().fetchAnonymousInfo();
                    break;
            }
        }
    }

    public static class IntentBuilder extends IntentLauncher {
        public IntentBuilder(Context context) {
            super(context);
        }
        @Override
        public Intent createIntent() {
            return new Intent(context, AnonymousActivity.class);
        }
    }

}
