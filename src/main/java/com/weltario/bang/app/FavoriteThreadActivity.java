/*
 * Shows the user's favorite threads as a paged pull-to-refresh list, and opens a thread when its
 * row is tapped. Pulling down resets offset to 0, and pulling up sets offset to the adapter's item
 * count. loadThreads then fetches that page, parses it as a ThreadResult and adds its threads to
 * the adapter after a short delay. The shared loading flag is set when a request starts and
 * cleared only when finishRefresh's delayed runnable runs, so pulls and bus events arriving in
 * between are ignored. Registering on the event bus lets a CenterHomeEvent trigger a reload from
 * the first page.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.ThreadListAdapter;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.thread.ThreadActivity;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.JsonResponseHandler;
import com.daldaza.presenter.ActivityPresenter;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.Subscribe;

public class FavoriteThreadActivity extends SwipeBackActivity {
	private ActivityPresenter loadingView;
	private PullToRefreshListView threadList;
	private ThreadListAdapter adapter;
	/**
	 * Item index where the next requested page starts; 0 means the first page, whose response
	 * clears the adapter before adding rows.
	 */
	private int offset;
	/**
	 * True from the start of loadThreads until finishRefresh's runnable resets it; both pull
	 * handlers and onEvent do nothing while it is set.
	 */
	private boolean loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread_list);
		initTitle();
		loadingView = getPresenter();
		initListView();
		// Needed for onEvent to receive CenterHomeEvent; onDestroy undoes it.
		EventBusHelper.register(this);
		trackScreen("个人中心_我的收藏");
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
	protected void onDestroy() {
		EventBusHelper.unregister(this);
		super.onDestroy();
	}

	private void initListView() {
		threadList = (PullToRefreshListView) findViewById(android.R.id.list);
		threadList.setShowIndicator(false);
		threadList.setMode(Mode.BOTH);// 下拉刷新和上拉加载
		adapter = new ThreadListAdapter(this);
		com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter(
				new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(adapter));
		animationAdapter.setAbsListView(threadList.getRefreshableView());
		threadList.setAdapter(animationAdapter);
		threadList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					offset = 0;
					loadThreads(true);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					// Continues after the rows already shown, e.g. 20 rows loaded means the next
					// request uses offset 20.
					offset = adapter.getCount();
					loadThreads(true);
				}
			}
		});
		threadList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new ThreadActivity.ThreadIntentBuilder(FavoriteThreadActivity.this, id).start();
			}
		});
		// The first load passes refresh as false to getOrCache, while the pull and event paths
		// pass true.
		loadThreads(false);
		loadingView.showLoading();
	}

	@Override
	public void initTitle() {
		super.initTitle();
		appTitle.setTitleAndIcon(R.string.center_collect, 0);
	}

	protected void loadThreads(boolean refresh) {
		// Set before the request. It is cleared only in finishRefresh's delayed runnable.
		loading = true;
		ApiClient.getOrCache(ApiUrls.collectionsUrl(offset), refresh, new JsonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				Logger.debug("json=" + content);
				try {
					ThreadResult r = gson.fromJson(content, ThreadResult.class);
					if(r != null && r.errorCode == 0 && r.result != null){
						final ThreadResult.ThreadList threads = r.result;
						// The offset is read when the response arrives, so a first page replaces
						// the old list instead of appending to it.
						if (FavoriteThreadActivity.this.offset == 0) {
							adapter.clear();
						}
						// An empty first page shows the empty placeholder, while an empty later
						// page only shows a no-more-threads toast.
						if (threads.list.size() == 0) {
							if (FavoriteThreadActivity.this.offset == 0) {
								showEmpty();
							} else {
								Toast.makeText(FavoriteThreadActivity.this, 
										R.string.has_no_more_threads, Toast.LENGTH_SHORT).show();
							}
							finishRefresh(false);
						} else {
							// The rows are added 200 ms later, and finishRefresh waits another 200
							// ms, so loading clears about 400 ms after the response.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									Logger.debug("size=" + threads.list.size());
									adapter.addThreads(threads.list);
									finishRefresh(false);
								}
							}, 200);
						}
					}else {
						// A non-zero errorCode or a null result leaves the list as it was and only
						// ends the refresh.
						finishRefresh(false);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					finishRefresh(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content,
					Throwable arg3) {
				super.onFailure(statusCode, headers, content, arg3);
				// The loading view is hidden at once here and again by finishRefresh's runnable.
				finishRefresh(false);
				loadingView.hideLoading();
			}
		}, this);
	}
	/**
	 * Every caller passes false, so the runnable ends the busy state as well as the pull animation
	 * and the loading view, 200 ms after the call.
	 */
	public void finishRefresh(final boolean isLoading) {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				threadList.onRefreshComplete();
				loading = isLoading;
				loadingView.hideLoading();
			}
		}, 200);
	}
	/**
	 * 显示无数据
	 */
	public void showEmpty() {
		// The 300 ms delay makes the empty view appear after finishRefresh's 200 ms runnable,
		// which also calls hideLoading.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
			}
		},300);
		
	}

	@Subscribe
	public void onEvent(CenterHomeEvent event) {
		// Resets the offset to 0 and reloads, so the list is cleared first, unless a request is
		// already in flight.
		if (event.getType() == CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT && !loading) {
			// 重新刷新一下收藏列表;
			offset = 0;
			loadThreads(true);
		}
	}
}
