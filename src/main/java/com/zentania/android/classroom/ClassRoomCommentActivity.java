/*
 * Swipe-back screen that shows the discussion for one target. onCreate validates the id and type
 * from the intent, then builds the discuss view and presenter, sets the target id as a numeric
 * news id and loads it. Invalid arguments finish the screen at once. Focus changes are forwarded
 * to the view as keyboard state.
 */
package com.zentania.android.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.weltario.bang.school.album.SchoolNewsDiscuss;
import com.zentania.android.component.SchoolDiscussComponent;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class ClassRoomCommentActivity extends SwipeBackActivity
{
    private CommentArgs                 args;
    private SchoolNewsDiscuss.DiscussView discussView;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_school_news_discuss );

        if ( hasValidArgs() )
        {
            // The view is created first and the presenter is built with it, then attached, so each
            // holds the other before any call.
            discussView = new SchoolNewsDiscuss.DiscussViewImpl( self , getWindow().getDecorView() );
            discussView.setPresenter( new SchoolDiscussComponent.SchoolDiscussPresenter( self , discussView ) );

            discussView.getPresenter().setListener( args );
            // Precondition: targetId is a decimal number such as 123; a non-numeric id makes
            // Long.parseLong throw NumberFormatException.
            discussView.getPresenter().setNewsId( Long.parseLong( args.targetId ) );
            discussView.getPresenter().refresh();
        }
        else
            finish();
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );
        discussView.onKeyboardStateChanged( hasFocus );
    }

    /**
     * Fills args from the intent and returns false when the id or type extra is empty or absent.
     */
    private boolean hasValidArgs()
    {
        Intent intent = getIntent();

        if ( intent != null )
        {
            args = CommentArgs.fromIntent( this , intent );

            if ( TextUtils.isEmpty( args.targetId ) || TextUtils.isEmpty( args.targetType ) )
                    return false;
        }

        return true;
    }

    /**
     * Intent launcher carrying the target id and type under the extras id and type, which
     * fromIntent reads back with the same keys; missing extras come back as null.
     */
    public static class CommentArgs extends BaseActivity.IntentLauncher
    {
        public String targetId;
        public String targetType;

        public CommentArgs( Context context , String targetId , String targetType )
        {
            super( context );
            this.targetId = targetId;
            this.targetType = targetType;
        }

        @Override
        public Intent createIntent()
        {
            Intent intent = new Intent( context , ClassRoomCommentActivity.class );
            intent.putExtra( "id" , targetId );
            intent.putExtra( "type" , targetType );
            return intent;
        }

        public static CommentArgs fromIntent( Context context , Intent intent )
        {
            String targetId = intent.getStringExtra( "id" );
            String targetType = intent.getStringExtra( "type" );

            return new CommentArgs( context , targetId , targetType );
        }
    }
}
