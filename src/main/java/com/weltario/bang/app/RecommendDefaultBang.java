/*
 * Loads up to 50 recommended forums for the current user's subcity and grade once, in onCreate.
 * They are shown in a paged view, with a count of those already followed and a button that moves
 * on. loadBangs counts entries with followedFlag above zero, keeps the list and builds the pager.
 * updateCount recounts from that kept list when it is called. navigateNext either starts
 * BangActivity or posts a profile change event, then finishes this screen; the back key takes the
 * same path.
 */
package com.weltario.bang.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.BangPagerAdapter;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.BangResult;
import com.weltario.bang.util.DensityUtil;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.JsonResponseHandler;
import com.evnera.develop.log.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class RecommendDefaultBang extends BaseActivity {
	ViewPager pager;
	CirclePageIndicator indicator;
	BangPagerAdapter adapter;
	TextView collectCount;
	Button bangButton;
	List<Bang> bangs;
	/**
	 * Increased by loadBangs for each followed forum in the response; updateCount keeps its own
	 * local count instead of this field.
	 */
	int followedCount = 0;
	/**
	 * Guards the recount and text update in updateCount.
	 */
	Object lock = new Object();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_default_bang);
		initViews();
		loadBangs(true);
		trackPage();
	}

	private void initViews() {
		collectCount = (TextView) findViewById(R.id.myCollectCount);
		bangButton = (Button) findViewById(R.id.myBangButton);
		bangButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackNewUserClick();
				navigateNext();
			}
		});
	}

	private void initPager(List<Bang> list) {
		adapter = new BangPagerAdapter(getSupportFragmentManager(), list);
		pager = (ViewPager) findViewById(R.id.pager);
		// Height is the screen width less 30 dp plus 20 px, and the -40 margin draws pages 40 px
		// closer together.
		int width = DensityUtil.getScreenWidth(this)
				- DensityUtil.dipToPx(this, 30);
		pager.getLayoutParams().height = width + 20;
		pager.setPageMargin(-40);

		pager.setAdapter(adapter);
		// Keeps up to five pages on each side of the current one alive instead of rebuilding them
		// while swiping.
		pager.setOffscreenPageLimit(5);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	public void updateCount(Boolean isCollect) {
		synchronized (lock) {
			// Recounts from scratch each call, e.g. followedFlag values 1, 0, 2 give 2, then
			// animates the number.
			int followedCount = 0;
			if (bangs != null) {
				for (Bang bang : bangs) {
					followedCount = bang.followedFlag > 0 ? ++followedCount
							: followedCount;
				}
			}
			collectCount.setText(String.valueOf(followedCount));
		}
		AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this,
				R.anim.anim_number_change);
		collectCount.startAnimation(set);
	}

	public void navigateNext() {
		// When the static flag shows BangActivity is not running, it is started with the
		// isfromrecommend extra.
		if (!BangApplication.bangActivityAlive) {
			Intent intent = new Intent(this,BangActivity.class);
			intent.putExtra("isfromrecommend", true);
			startActivity(intent);
		} else {
			// Otherwise, one second later, a PROFILECHANGE_EVENT is posted so listeners such as
			// RecommendBangFragment reload with the user's data.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
					
				}
			}, 1000);
		}
		// Runs in both branches, so this screen always closes after moving on.
		finish();
	}

	protected void loadBangs(boolean refresh) {
		getPresenter().showLoading();
		// Always asks for the first 50 results, with offset 0.
		ApiClient.getOrCache(ApiUrls.forumListSearchUrl(
				String.format("%1$s,%2$s", ((BangApplication) app).getCurrentUser().subcity,
						((BangApplication) app).getCurrentUser().grade), 0, 50), refresh,
				new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						super.onSuccess(statusCode, headers, content);
						try {
							BangResult result = gson.fromJson(content,
									BangResult.class);
							if (result != null && result.errorCode == 0
									&& result.result != null) {
								BangResult.BangList bangList = result.result;
								// A null list leaves the pager unbuilt and bangs null, so
								// updateCount would show 0.
								if (bangList != null && bangList.list != null) {
									for (Bang bang : bangList.list) {
										if (bang.followedFlag > 0) {
											followedCount++;
										}
									}
									collectCount.setText(String
											.valueOf(followedCount));
									bangs = bangList.list;
									initPager(bangList.list);
								}
							}
						} catch (JsonSyntaxException e) {
							// Only a parse error shows the failure toast; onFinish hides the
							// loading view that loadBangs showed.
							Logger.error(e.getMessage());
							Toast.makeText(RecommendDefaultBang.this, R.string.load_failure, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String content, Throwable throwable) {
						super.onFailure(statusCode, headers, content, throwable);
					}

					@Override
					public void onFinish() {
						getPresenter().hideLoading();
					}
				}, this);
	}

	@Override
	public boolean onKeyUp(int keycode, KeyEvent e) {
		switch (keycode) {
		// Back, on key up, goes the same way as the button and consumes the event.
		case KeyEvent.KEYCODE_BACK:
			navigateNext();
			return true;
		}
		return super.onKeyUp(keycode, e);
	}
	
	private void trackPage() {
		trackScreen("默认推荐帮");
	}
	/**
	 * 新用户注册-记录启动APP到默认推荐帮页面点击确认按钮－两者之间的时间
	 */
	private void trackNewUserClick() {
		// Elapsed time in milliseconds from the application's launchTime to this click.
		trackTiming("JZBSpeed", "新用户注册", "记录启动APP到默认推荐帮页面点击确认按钮－两者之间的时间", System.currentTimeMillis()
				- BangApplication.getInstance().launchTime);
	}
}
