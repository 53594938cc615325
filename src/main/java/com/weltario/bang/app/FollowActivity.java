/*
 * Lists the users that the user given by the "uid" extra follows, 20 per page, in a
 * pull-to-refresh list. Each request sends the current offset as skip, and after a successful page
 * offset is set to the adapter's count, so pulling up continues from there. Pulling down resets
 * offset to 0 so the next response clears the list. A shared loading flag stops overlapping
 * requests. Tapping a row opens that user's home page, and leaving the screen posts a
 * user-data-change event if the adapter reports a click.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.FollowAdapter2;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.FollowResult;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.AppPreferences;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public class FollowActivity extends SwipeBackActivity implements
		OnItemClickListener {
	private PullToRefreshListView listView;
	private FollowAdapter2 adapter;
	/**
	 * Sent as skip; it advances only when a response's list is added to the adapter.
	 */
	private int offset = 0;
	/**
	 * Sent as psize on every request.
	 */
	private int pageSize = 20;
	/**
	 * Set when a request starts and cleared in onSuccess and onFailure; the pull handlers ignore
	 * pulls while it is true.
	 */
	private boolean loading;
	private String uid;
	private String uname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		// The intent must carry extras, and onResume calls equals on uid, so uid must not be null.
		uid = getIntent().getExtras().getString("uid");
		uname = getIntent().getExtras().getString("uname");
		initListView();
		initTitle();
		getPresenter().showLoading();
		loadFollows(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Comparing against the logged-in user's uid picks the screen name used for tracking: own
		// follows or another user's.
		if (uid.equals(AppPreferences.getInstance(this).getUser().uid)) {
			trackScreen(getResources().getString(R.string.center_follow));
		} else {
			trackScreen(uname + "的关注");
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// The post is wrapped in a catch so that any exception still lets super.onDestroy run.
			if (this.adapter != null && this.adapter.getClicked()) {
				EventBus.getDefault().post(
						new PushEvent(
								PushEvent.EventType.USER_DATE_CHANGE_EVENT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(android.R.id.list);
		listView.setShowIndicator(false);
		listView.setMode(Mode.BOTH);// 下拉刷新和上拉加载
		adapter = new FollowAdapter2(this);
		// The animation wrapper set at the end of this method replaces this adapter on the list.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					offset = 0;
					loadFollows(true);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The offset is not changed here, because each successful response has already
				// advanced it.
				if (!loading) {
					loadFollows(true);
				}
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Avatar loading is paused during a fling and resumed in every other scroll state.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					adapter.getAvatarLoader().setPauseWork(true);
				} else {
					adapter.getAvatarLoader().setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(
				adapter);
		animationAdapter.setAbsListView(listView.getRefreshableView());
		listView.setAdapter(animationAdapter);
	}

	private void loadFollows(boolean refresh) {
		loading = true;
		StringBuilder sb = new StringBuilder(ApiUrls.followListPageUrl());
		// For example, offset 40 yields "&skip=40&psize=20&uid=" followed by the uid.
		sb.append("&skip=").append(this.offset);// 从第几条开始
		sb.append("&psize=").append(this.pageSize);// 每页多少行
		sb.append("&uid=").append(this.uid);
		ApiClient.getOrCache(sb.toString(), refresh, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				listView.onRefreshComplete();
				try {
					FollowResult r = gson.fromJson(content, FollowResult.class);
					if (r != null && r.res != null && r.res.list != null) {
						// On the first page, an empty result shows the placeholder, and the
						// adapter is cleared in either case.
						if (offset == 0) {
							if (r.res.list.size() == 0) {
								showEmpty();
							}
							adapter.clear();
						}

						// An empty later page only shows a toast and leaves offset unchanged, so
						// the next pull asks for the same skip.
						if (r.res.list.size() == 0 && offset != 0) {
							Toast.makeText(FollowActivity.this, "没有更多关注了",
									Toast.LENGTH_SHORT).show();
						} else {
							adapter.addFollows(r.res.list);
							// After two full pages the adapter holds 40 items, so the next skip is
							// 40.
							offset = adapter.getCount();
						}
					}

					// A JsonSyntaxException skips this line; the catch below resets loading
					// instead.
					loading = false;
				} catch (JsonSyntaxException e) {
					loading = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content,
					Throwable arg3) {
				super.onFailure(statusCode, headers, content, arg3);
				listView.onRefreshComplete();
				loading = false;
			}

			@Override
			public void onFinish() {
				// Hides the loading view started in onCreate, on success and on failure alike.
				getPresenter().hideLoading();
			}
		}, this);
	}

	/**
	 * 显示无数据
	 */
	public void showEmpty() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
			}
		}, 300);

	}

	@Override
	public void initTitle() {
		super.initTitle();
		// A uname of "0" shows the generic own-follows title, and any other value shows that name
		// followed by "的关注".
		if ("0".equals(uname)) {
			appTitle.setTitleAndIcon(R.string.center_follow, 0);
		} else {
			appTitle.setTitleTextAndIcon(uname + "的关注", 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted from the list position before indexing the adapter, so position 1
		// opens the first follow.
		PersonalHomeActivity.start(this, adapter.getFollow(position - 1).uid, null);
	}
}
