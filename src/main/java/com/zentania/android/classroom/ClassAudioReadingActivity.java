/*
 * Screen for one audio reading item that ties an MVP view and presenter to a media service.
 * onCreate reads the audio id from the intent and creates a MediaBrowserCompat for MusicService
 * and the presenter. onStart connects the browser. Once the browser is connected, a
 * MediaControllerCompat is built from the session token, and playback state changes then flow to
 * the presenter. MainEvent posts trigger a presenter refresh, which runs at once in the foreground
 * or is deferred to the next onResume through pendingReload. onStop unregisters the controller
 * callback and disconnects, so each start reconnects.
 */
package com.zentania.android.classroom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.weltario.bang.R;
import com.zentania.android.classroom.audioreading.AudioReadingDetailPresenter;
import com.zentania.android.classroom.audioreading.AudioReadingDetailView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.music.MusicService;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassAudioReadingActivity extends BaseActivity<AudioReadingDetailPresenter>
{
    private static final String                logTag    = ClassAudioReadingActivity.class.getSimpleName();

    protected            AudioReadingArgs      args;

    private              MediaBrowserCompat    browser;
    /**
     * Set true in onResume and false in onStop, so it stays true between onPause and onStop.
     */
    protected            boolean               isForeground;
    /**
     * Records that a MainEvent arrived while in the background, so onResume refreshes once however
     * many events came.
     */
    protected            boolean               pendingReload;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_class_audio_reading );

        if ( initArgs() )
        {
            // The browser is created before initContext because initContext hands it to the
            // presenter.
            browser = new MediaBrowserCompat( this , new ComponentName( this , MusicService.class ) , connectionCallback , null );
            initContext();
            // Tracks the screen and an open event whose label carries the audio id.
            trackScreen( "音阅台内容页" );
            trackEvent( "03_学堂" , "打开音阅台内容" , "音阅" + args.audioId );
        }

        // Registration happens whether or not args were read, so MainEvent delivery starts here.
        EventBusHelper.register( this );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isForeground = true;

        // Replays a single deferred refresh covering all MainEvents received while in the
        // background.
        if ( pendingReload )
        {
            pendingReload = false;
            reload();
        }
    }

    //Browser
    @Override
    protected void onStart()
    {
        super.onStart();
        // Connection is asynchronous; the controller is set up later, in
        // connectionCallback.onConnected, not here.
        browser.connect();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isForeground = false;

        // A controller exists only after a successful connection, so this check covers a stop that
        // happens before onConnected ran.
        if ( MediaControllerCompat.getMediaController(this) != null )
            MediaControllerCompat.getMediaController(this).unregisterCallback( controllerCallback );

        // Pairs with connect in onStart; the next start reconnects and builds a new controller.
        if ( browser != null )
            browser.disconnect();
    }

    //EventBus
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister( this );
    }

    //EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( MainEvent event )
    {
        // EventBus delivers this on the main thread, so isForeground and pendingReload are read
        // and written on one thread.
        if ( isForeground )
        {
            reload();
            pendingReload = false;
        }
        else
        {
            pendingReload = true;
        }
    }

    private void reload()
    {
        // Checks both levels because an event may arrive when no presenter has been created.
        if ( presenter != null && presenter.getPresenter() != null )
            presenter.getPresenter().refresh();
    }

    protected boolean initArgs()
    {
        args = AudioReadingArgs.fromIntent( this , getIntent() );
        // fromIntent returns null only for a null intent; a missing id still gives args, with a
        // null audioId.
        return ( args != null );
    }

    @Override
    protected void initContext()
    {
        super.initContext();

        presenter = new AudioReadingDetailView( mvpContext , getWindow().getDecorView() );
        presenter.getPresenter().setAudioArgs( args );
        // This hands over the browser object itself; the service connection has not been made yet
        // at this point, since connect runs in onStart.
        presenter.getPresenter().onConnected( browser );
        presenter.getPresenter().refresh();
    }

    protected void onConnectFailed()
    {

    }

    /**
     * Publishes a new controller on the activity so onStop can find it and unregister the shared
     * callback, then asks the presenter to refresh its player. A RemoteException from the
     * constructor is handled by the caller.
     */
    private void connectController( MediaSessionCompat.Token token ) throws RemoteException
    {
        MediaControllerCompat mediaController = new MediaControllerCompat( this , token );
        MediaControllerCompat.setMediaController( this , mediaController );
        mediaController.registerCallback( controllerCallback );

        if ( presenter != null && presenter.getPresenter() != null)
            presenter.getPresenter().refreshPlayer();
    }

    private final MediaControllerCompat.Callback  controllerCallback  = new MediaControllerCompat.Callback()
    {
        @Override
        public void onPlaybackStateChanged( @NonNull final PlaybackStateCompat state )
        {
            // Forwards each playback state change to the presenter; metadata changes below are
            // ignored.
            if ( presenter != null && presenter.getPresenter() != null )
                presenter.getPresenter().onPlaybackStateChanged( state );
        }

        @Override
        public void onMetadataChanged( MediaMetadataCompat metadata )
        {
        }
    };

    private final MediaBrowserCompat.ConnectionCallback           connectionCallback      = new MediaBrowserCompat.ConnectionCallback()
    {
        @Override
        public void onConnected()
        {
            DebugLog.debug( logTag , "onConnected" );

            try
            {
                // getSessionToken is valid only while the browser is connected, which holds inside
                // this callback.
                connectController( browser.getSessionToken() );
            }
            catch ( RemoteException e )
            {
                DebugLog.error( logTag , "could not connect media controller" , e );
                // onConnectFailed does nothing here; a subclass can override it to react.
                onConnectFailed();
            }
        }
    };

    /**
     * Builds and parses the intent for this screen, carrying the audio id under the extra key id;
     * createIntent and fromIntent must use the same key.
     */
    public static class AudioReadingArgs extends BaseActivity.IntentLauncher
    {
        public String audioId;

        public AudioReadingArgs( Context context , String audioId )
        {
            super( context );
            this.audioId = audioId;
        }

        @Override
        public Intent createIntent()
        {
            Intent intent = new Intent( context , ClassAudioReadingActivity.class );
            intent.putExtra( "id" , audioId );
            return intent;
        }

        public static AudioReadingArgs fromIntent( Context context , Intent intent )
        {
            AudioReadingArgs src = null;

            if ( intent != null )
            {
                String audioId = intent.getStringExtra( "id" );
                src = new AudioReadingArgs( context , audioId );
            }

            return src;
        }
    }
}
