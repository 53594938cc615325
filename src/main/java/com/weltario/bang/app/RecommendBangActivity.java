/*
 * Hosts the recommended-forums screen and leaves it through goNext, which is called by the back
 * key and by the next buttons of the hosted fragment. goNext starts BangActivity, flagged as
 * coming from the recommendation, unless that activity is already alive. It then posts a
 * PROFILECHANGE_EVENT one second later and finishes this activity.
 */
package com.weltario.bang.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

public class RecommendBangActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_bang);
		initTitle();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		// Finds the title view directly when the base initTitle has left appTitle unset.
		if (appTitle == null) {
			appTitle = (AppTitle) findViewById(R.id.appTitle);
		}
		appTitle.setTitleAndIcon(R.string.recommend_bang, 0);
		appTitle.setLogoAndTitle(R.string.recommend_bang, 0);
	}

	public void goNext() {
		if (!BangApplication.bangActivityAlive) {
			Intent intent = new Intent(this,BangActivity.class);
			intent.putExtra("isfromrecommend", true);
			startActivity(intent);
		} 
		// The event is posted whether or not BangActivity was just started, so any current
		// subscriber reloads for the changed profile.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
				
			}
		}, 1000);
		
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keycode, KeyEvent e) {
        switch(keycode) {
            // Back goes through goNext, and the key event is still passed on to the superclass
            // afterwards.
            case KeyEvent.KEYCODE_BACK:
            	goNext();
                
                break;
        }

        return super.onKeyUp(keycode, e);
}

}
