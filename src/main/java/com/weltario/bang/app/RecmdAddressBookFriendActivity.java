/*
 * Shows recommended friends from the address book in a pull-to-refresh list, paged by an offset
 * that moves in steps of PAGE_SIZE. If the anonymous user store has contacts enabled, onCreate
 * asks for the contacts permission, and once it is granted a background contacts sync starts.
 * initViews sets up the list and makes the first loadData call. Pull down, pull up and onResume
 * each call loadData again. The loading flag keeps a second request from starting until
 * finishRefresh clears it, 200 ms after a response.
 */
package com.weltario.bang.app;

import com.karumi.dexter.Dexter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.AddressBookFriendAdapter;
import com.weltario.bang.model.AddressBookFriend;
import com.weltario.bang.model.AddressBookFriendResult;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.service.BackgroundTaskLauncher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.event.MainEvent;
import com.zentania.android.user.AnonymousUserManager;
import com.zentania.android.util.ApiUrls;
import com.karumi.dexter.PermissionToken;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.http.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecmdAddressBookFriendActivity extends SwipeBackActivity {
	private PullToRefreshListView listView;
	private AddressBookFriendAdapter adapter;
	private ImageLoaderHelper imageLoader;
	/**
	 * Set by loadData when a request goes out and cleared by the delayed runnable in
	 * finishRefresh; the refresh listeners and onResume do nothing while it is true.
	 */
	private boolean loading;
	/**
	 * Index of the first item of the page to request, e.g. 0, 20, 40; stepped back by PAGE_SIZE
	 * when a later page comes back empty or fails.
	 */
	private int offset = 0;
	private static final int PAGE_SIZE = 20;
	private View emptyView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recmd_address_book_friend);
		initTitle();
		initViews();
		// Only the permission request and the sync depend on this check; the list loads from
		// initViews either way.
		if (AnonymousUserManager.getInstance().getStore().isContactsEnabled()) {
			Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
				
				@Override
				public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest request, com.karumi.dexter.PermissionToken token) {
					// Goes straight on to the system prompt without showing any rationale first.
					token.continuePermissionRequest();
					
				}
				
				@Override
				public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
					BackgroundTaskLauncher.startSyncContacts(RecmdAddressBookFriendActivity.this
							.getApplicationContext());
					
				}
				
				@Override
				public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse denied) {
					showToast("没有权限无法读取通讯录", Toast.LENGTH_SHORT);
					
				}
			}, Manifest.permission.READ_CONTACTS);
		}
		trackScreen("好友_推荐好友");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		appTitle.setTitleAndIcon(R.string.friend_recommend, 0);
		appTitle.setTitleColor(getResources().getColor(
				R.color.app_frame_text_color));
	}

	private void initViews() {
		imageLoader = getImageLoader(400);
		listView=(PullToRefreshListView)findViewById(android.R.id.list);
		listView.setShowIndicator(false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pauses image loading while the list flings and resumes it on any other scroll
				// state, so bitmaps are not fetched for rows that fly past.
				if (scrollState == SCROLL_STATE_FLING) {
					imageLoader.setPauseWork(true);
				} else {
					imageLoader.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					offset = 0;
					loadData();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					// Moves the offset forward before the request, so loadData asks for the next
					// page; the callbacks move it back if that page gives nothing.
					offset = offset + PAGE_SIZE;
					loadData();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long id) {
				// The row id reported by the adapter is passed on as the id of the home page to
				// open.
				BangActions.openPersonalHome(RecmdAddressBookFriendActivity.this, id);
			}
		});
		adapter = new AddressBookFriendAdapter(this);

		SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		animAdapter.setAbsListView(listView.getRefreshableView());
		listView.setAdapter(animAdapter);
		// BOTH turns on pull down for the first page and pull up for the next one.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		loadData();

	}

	@Override
	protected void onResume() {
		// Reloads the first page on resume unless a load is already running.
		if (!loading) {
			offset = 0;
			loadData();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void loadData() {
		loading = true;
		ApiClient.getWithCallback(ApiUrls.addressBookListUrl(offset, PAGE_SIZE), null,
				new ResponseCallback<AddressBookFriendResult>() {

					@Override
					public void onSuccess(AddressBookFriendResult result) {
						// For this error code the response posts a KICK_OUT event on the default
						// EventBus instead of touching the list.
						if (result.errorCode == 2000401) {
							org.greenrobot.eventbus.EventBus.getDefault().post(new MainEvent(
									MainEvent.MainEventType.KICK_OUT));
						} else {
							// A response for the first page replaces the list instead of appending
							// to it.
							if (offset == 0) {
								adapter.clear();
							}
							List<AddressBookFriend> list = result.result.list;
							// Only an empty, non-null first page shows the empty state; every
							// other list, null included, goes to addFriends.
							if (offset == 0 && list != null && list.size() == 0) {
								showEmpty();
							} else {
								adapter.addFriends(list);
							}
							// Only for later pages: once the adapter holds totalSize items or
							// more, a toast says there are no more, e.g. totalSize 45 with 45 rows
							// after offset 40.
							if (offset > 0 && adapter.getCount() >= result.result.totalSize) {
								Toast.makeText(RecmdAddressBookFriendActivity.this, R.string.has_no_more_recmd_friend,
										Toast.LENGTH_SHORT).show();
							}
							// Steps back so the next pull up asks for the same page again rather
							// than one further past the end, e.g. 40 back to 20.
							if (offset > 0 && (list == null || list.isEmpty())) {
								offset = offset - PAGE_SIZE;
							}
							finishRefresh(false);
							super.onSuccess(result);
						}
					}

					@Override
					public void onFailure(Throwable throwable, String message) {
						// Undoes the advance from onPullUpToRefresh; a failed first page leaves
						// the offset at 0.
						if (offset > 0) {
							offset = offset - PAGE_SIZE;
						}
						finishRefresh(false);
						super.onFailure(throwable, message);
					}
				}, this);

		
	}

	public void finishRefresh(final boolean refreshing) {
		// Waits 200 ms before closing the refresh header and resetting loading, so new pulls stay
		// blocked a little after the response.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
				loading = refreshing;
			}
		}, 200);
	}
	public void showEmpty() {
		// Shows the empty state through the presenter 300 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
			}
		}, 300);
	}
	@Override
	protected void onDestroy() {
		// Sets result code 200 for the caller that started this activity for a result.
		setResult(200);
		super.onDestroy();
	}
}
