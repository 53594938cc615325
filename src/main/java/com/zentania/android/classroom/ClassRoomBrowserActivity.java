/*
 * Hosts a swipe-back browser screen whose view and presenter come from ClassRoomBrowserComponent,
 * configured from intent extras parsed by the nested BrowserArgs. onCreate parses the args, builds
 * the view over the window's decor view, initializes the presenter and registers for event-bus
 * events; later lifecycle, result and key callbacks are forwarded to that presenter.
 * Comment-update pushes that arrive while the activity is paused are remembered and replayed in
 * onResume. BrowserArgs writes and reads the same extra keys, so createIntent and fromIntent must
 * change together.
 */
package com.zentania.android.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.component.ClassRoomBrowserComponent;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassRoomBrowserActivity extends SwipeBackActivity implements ParamKeys
{
    private ClassRoomBrowserComponent.ClassRoomBrowserView  browserView;
    /**
     * True from onResume until onPause; decides whether a comment push is handled at once or
     * deferred.
     */
    private boolean                                         isForeground;
    /**
     * Set when a comment push arrives in the background and cleared once its text reaches the
     * presenter.
     */
    private boolean                                         pendingUpdate;
    /**
     * Holds only the most recent comment push, so several pushes received in the background replay
     * as a single call carrying the latest text.
     */
    private PushEvent                                       lastPushEvent;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_classroom_browser );
        setSwipeBackEnable(true);

        BrowserArgs args = BrowserArgs.fromIntent( this , getIntent() );

        browserView = new ClassRoomBrowserComponent.ClassRoomBrowserView( this , getWindow().getDecorView() );
        browserView.getPresenter().initialize( args );
        browserView.getPresenter().setVisible( true );

        // Registration comes after browserView is assigned, so subscriber methods that use
        // browserView without a null check cannot run before it exists.
        EventBusHelper.register( this );
    }

    @Override
    protected void onActivityResult( int requestCode , int resultCode , Intent data )
    {
        super.onActivityResult( requestCode , resultCode , data );

        if ( browserView != null )
            browserView.getPresenter().onActivityResult( requestCode , resultCode , data );
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );

        // No null check here; this relies on onCreate having already assigned browserView.
        browserView.onLayoutMeasured( hasFocus );
    }

    @Override
    public boolean onKeyDown( int keyCode , KeyEvent event )
    {
        // Back is consumed by returning true, so the default back handling never runs and the
        // presenter's goBack alone decides what happens.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            browserView.getPresenter().goBack();
            return true;
        }

        return false;
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread( PushEvent event )
    {
        switch ( event.getType() )
        {
            case SCHOOL_COMMENT_UPDATE:

                // Stored even when delivered immediately, so a later resume with pendingUpdate set
                // always has an event to replay.
                lastPushEvent = event;

                if ( isForeground )
                {
                    browserView.getPresenter().handleCommentInfo( event.getText() );
                    pendingUpdate = false;
                }
                else
                    pendingUpdate = true;

                break;

            case USER_DATE_CHANGE_EVENT:
                browserView.getPresenter().setVisible( true );
                break;
        }
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread( MainEvent event )
    {
        switch ( event.type )
        {
            case USER_CHANGE:

                if ( browserView != null )
                    browserView.getPresenter().setVisible( true );

                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isForeground = true;

        if ( pendingUpdate )
        {
            // If either reference is missing, pendingUpdate stays true and the replay is retried
            // on the next resume.
            if ( lastPushEvent != null && browserView != null )
            {
                pendingUpdate = false;
                browserView.getPresenter().handleCommentInfo( lastPushEvent.getText() );
            }
        }

        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isForeground = false;

        MobclickAgent.onPause( this );
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // The presenter is torn down before the activity's own teardown, and the bus registration
        // is dropped last.
        if ( browserView != null )
            browserView.getPresenter().onDestroy();

        super.onDestroy();
        EventBus.getDefault().unregister( this );
    }

    /**
     * Carries the launch parameters for this screen; the fields are filled by the caller before
     * createIntent, or read back by fromIntent.
     */
    public static class BrowserArgs extends BaseActivity.IntentLauncher
    {
        public String title;
        public String type;
        public String itemId;
        public boolean showContent;
        public boolean showTitle;
        public String url;

        public BrowserArgs( Context context , String url )
        {
            super( context );
            this.url = url;
        }

        @Override
        public Intent createIntent()
        {
            Intent intent = new Intent( context , ClassRoomBrowserActivity.class );
            intent.putExtra( "url" , url );
            intent.putExtra( "type" , type );
            intent.putExtra( "id" , itemId );
            intent.putExtra( "title" , title );
            intent.putExtra( "is_show" , showContent );
            intent.putExtra( "isShowTitle" , showTitle );
            return intent;
        }

        /**
         * Missing boolean extras default to false for is_show and true for isShowTitle; missing
         * string extras come back as null.
         */
        public static BrowserArgs fromIntent( Context context , Intent intent )
        {
            String url = intent.getStringExtra( "url" );
            BrowserArgs args = new BrowserArgs( context , url );

            args.showContent = intent.getBooleanExtra( "is_show" , false );
            args.type = intent.getStringExtra( "type" );
            args.itemId = intent.getStringExtra( "id" );
            args.title = intent.getStringExtra( "title" );
            args.showTitle = intent.getBooleanExtra( "isShowTitle" , true );
            return args;
        }

        /**
         * Maps type to a label prefix joined to itemId by an underscore, for example type "audio"
         * with itemId "42" gives the audio label followed by "_42". Comparing against the literal
         * handles a null type; any unknown or null type yields an empty title, while a null itemId
         * is appended as "null".
         */
        public String buildTitle()
        {
            String title = "";

            if ( "sccourse".equals( type ) )
                title = "录播课_" + itemId;
            else if ( "daily".equals( type ) )
                title = "图文_" + itemId;
            else if ( "audio".equals( type ) )
                title = "音频_" + itemId;
            else if ( "qa".equals( type ) )
                title = "专家问答_" + itemId;

            return title;
        }
    }
}
