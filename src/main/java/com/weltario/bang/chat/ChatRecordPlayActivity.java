/*
 * Plays back a recorded chat session for a room id and album id. onCreate reads both ids from the
 * extras, builds the player component over the chat_record_play view and hands it the ids. It
 * marks the presenter visible 200 ms later. onPause pauses active playback and sets a
 * paused-in-background flag, and onResume restarts playback only when that flag is set. Pressing
 * Back stops playback. ChatPlayParams writes both ids as int extras under the keys readExtras
 * uses.
 */
package com.weltario.bang.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.component.ChatRecordContract;
import com.daldaza.BaseActivity;

public class ChatRecordPlayActivity extends BaseActivity implements ParamKeys {

    public ChatRecordContract.ChatRecordFragment playerComponent;

    private BaseActivity hostActivity;

    private int roomId;
    private int albumId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full-screen through flags only below API 16; from API 16 on,
        // onWindowFocusChanged hides the system UI instead.
        if (Build.VERSION.SDK_INT < 16) {
            // Android versions before 4.1
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_chat_record_play);
        this.hostActivity = this;
        // The extras must be read before initComponent, since setChatIds takes the roomId and
        // albumId fields.
        readExtras();
        initComponent();
        trackScreen("历史课程播放页");
    }

    @Override
    protected void onResume() {
        // Playback restarts only if onPause set the flag. If playback was already stopped when the
        // activity paused, isPlaying was false, the flag stayed unset, and the playback stays
        // paused.
        if (this.playerComponent.getPresenter().isPausedInBackground()) {
            this.playerComponent.getPresenter().startPlayback();
            this.playerComponent.setPlayIcon(false);
            this.playerComponent.getPresenter().setPausedInBackground(false);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (this.playerComponent.getPresenter().isPlaying()) {
            this.playerComponent.getPresenter().pausePlayback();
            this.playerComponent.setPlayIcon(true);
            this.playerComponent.getPresenter().setPausedInBackground(true);
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The system UI is hidden again each time the window regains focus, not only once at
            // creation.
            this.playerComponent.hideSystemUi();
        }
    }

    private void readExtras() {
        // getIntExtra returns 0 when the key is absent or holds a non-int value. For example, a
        // String "room_id" like the one the export screen's launcher writes would be read here as
        // 0.
        roomId = getIntent().getIntExtra("room_id", 0);
        albumId = getIntent().getIntExtra("album_id", 0);
    }

    private void initComponent() {
        this.playerComponent = new ChatRecordContract.ChatRecordFragment(hostActivity, hostActivity.findViewById(R.id.chat_record_play));
        this.playerComponent.getPresenter().setChatIds(roomId, albumId);
        // The Handler is created on the thread running onCreate and delays setUserVisible by 200
        // ms after the component is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playerComponent.getPresenter().setUserVisible(true);
            }
        }, 200);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Playback is stopped on the Back key-up before the event is passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.playerComponent.getPresenter().stopPlayback();
        }
        return super.onKeyUp(keyCode, event);
    }

    public static class ChatPlayParams extends BaseActivity.IntentLauncher {

        private int roomId;
        private int albumId;

        public ChatPlayParams(Context ctx, int roomId, int albumId) {
            super(ctx);
            this.roomId = roomId;
            this.albumId = albumId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, ChatRecordPlayActivity.class);
            intent.putExtra("room_id", roomId);
            intent.putExtra("album_id", albumId);
            return intent;
        }
    }
}
