/*
 * Shows the live history list of one room: onCreate reads the "room_id" and "from_type" extras and
 * puts a HistoryListFragment built from them into R.id.fragment. IntentBuilder creates the
 * launching intent, returns null when the room id is empty, and sends from_type only when it is
 * not 0. A result coming back with REQUEST_CODE makes the fragment reload if it is still attached.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.fragment.HistoryListFragment;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;
import com.evnera.develop.log.Logger;

public class LiveHistoryListActivity extends SwipeBackActivity implements ParamKeys{
    /**
     * Whatever starts an activity for a result must use this code, or onActivityResult will not
     * refresh the list.
     */
    public static final int REQUEST_CODE = 1010;
    private HistoryListFragment fragment;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Logger.debug("bug ===> LiveHistoryListActivity onCreate");
        setContentView(R.layout.live_history_activity);
        String namespace = getIntent().getStringExtra("room_id");
        // Defaults to 0 when absent, which is the case IntentBuilder produces by omitting the
        // extra when fromType is 0.
        int fromType = getIntent().getIntExtra("from_type", 0);
        FragmentManager fm = getSupportFragmentManager();
        fragment = HistoryListFragment.newInstance(namespace, fromType);
        FragmentTransaction ft = fm.beginTransaction();
        // replace also runs when the activity is recreated, so the container holds a single
        // history fragment; commit applies it asynchronously.
        ft.replace(R.id.fragment, fragment);
        ft.commit();
        initTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE){
            // Refreshing is skipped when the fragment is no longer attached to this activity.
            if(fragment.isAdded()){
                fragment.refresh();
            }
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("历史直播", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("bug ===> LiveHistoryListActivity onConfigurationChanged");

    }

    public static class IntentBuilder extends IntentLauncher {
        public String roomId;
        /**
         * 0 means from_type is not put in the intent at all.
         */
        public int fromType = 0;
        public IntentBuilder(Context context, String roomId) {
            super(context);
            this.roomId = roomId;
        }

        public IntentBuilder setFromType(int fromType){
            this.fromType = fromType;
            return this;
        }

        @Override
        public Intent createIntent() {
            Intent intent = null;
            // TextUtils.isEmpty is true for null as well as "", so either room id makes
            // createIntent return null.
            if(!TextUtils.isEmpty(roomId)){
                intent = new Intent(context, LiveHistoryListActivity.class);
                intent.putExtra("room_id", roomId);
                // any non-zero source is passed on as 1
                if(fromType != 0){
                    // The field itself is overwritten, so after createIntent with setFromType(5)
                    // the builder holds 1 and the intent carries from_type 1.
                    fromType = 1;
                    intent.putExtra("from_type", fromType);
                }
            }
            return intent;
        }

    }

}
