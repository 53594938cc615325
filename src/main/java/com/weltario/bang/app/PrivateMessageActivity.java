/*
 * Shows a private conversation with one other user and lets the signed-in user send to it, load
 * more of it, or clear it. The target uid and name come from the launching intent through
 * PrivateMessageParams. All network calls go through the interactor on the IO scheduler, with
 * callbacks delivered on the main thread. Every load, merge, send and clear changes the one
 * topicItems list that the adapter renders, then notifies the adapter. initData must run before
 * the adapter is built, and initTitle after it, because both read the names and uids it sets.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.adapter.TopicChatAdapter;
import com.weltario.bang.interactor.MyMessageInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.TopicArrayItem;
import com.weltario.bang.model.TopicItem;
import com.weltario.bang.model.TopicMainItem;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.TopicCtimeComparator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;
import com.daldaza.widget.AppTitle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrivateMessageActivity extends SwipeBackActivity {

	private PullToRefreshListView listView;
	private TopicChatAdapter adapter;
	private EditText messageInput;

	/**
	 * Set true when a page load starts and false on completion or error; the pull-to-refresh
	 * listener starts no new load while it is true.
	 */
	private boolean loading = false;
	/**
	 * Server offset for page loads, reset to the number of rows currently shown each time
	 * loadMessages starts.
	 */
	private int offset = 0;
	private int pageSize = 20;
	private String targetUid;

	/**
	 * The same instance is handed to the adapter, so the list must be changed in place, never
	 * replaced, for changes to appear on screen.
	 */
	private TopicArrayItem topicItems;
	private TextView sendButton;
	private String myName;
	private String targetName;

	private PrivateMessageActivity.PrivateMessageParams params;
	private MyMessageInteractor.MyMessageApi interactor;

	private String myUid;
	/**
	 * Returns false so the touch still reaches the list, keeping scrolling and pull-to-refresh
	 * working while the keyboard is dismissed.
	 */
	private View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			DensityUtil.hideSoftKeyboard(getApplicationContext(), messageInput);
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		// Created before initViews because the adapter constructor receives it and the first load
		// uses it immediately.
		interactor = new MyMessageInteractor.MyMessageImpl();
		initViews();
		// Runs after initViews because the title is formatted with targetName, which initData
		// sets.
		initTitle();
		trackScreen("私信列表");
	}

	@Override
	public void initTitle() {
		super.initTitle();
		appTitle.setTitleTextAndIcon(String.format(getResources().getString(R.string.title_message_topic), targetName), 0);
		appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
		Drawable drawable = getResources().getDrawable(R.drawable.bang_icon_draft_edit);
		appTitle.setRightIcon(drawable);
		appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showTwoButtonDialog(self, null, "确认清空该私信对话？", "清空", "放弃", new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (which == DialogAction.POSITIVE) {
							// Integer.parseInt throws if targetUid is null or not a decimal
							// integer. The request runs on the IO scheduler and callbacks arrive
							// on the main thread, so they may touch views and the list.
							interactor.deletePrivateMessage2(Integer.parseInt(targetUid)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
								@Override
								public void onNext(@SuppressWarnings("all") Object resObj) {
									Result res = (Result) resObj;
									handleDeleteResult(res);
								}

								@Override
								public void onStart() {
									self.getPresenter().showLoading();
								}

								@Override
								public void onCompleted() {
									self.getPresenter().hideLoading();
								}

								@Override
								public void onError(Throwable e) {
									self.getPresenter().hideLoading();
									Toast.makeText(self, "删除失败", Toast.LENGTH_SHORT).show();
								}

								public void handleDeleteResult(Result result) {
									// A positive state means success; the list is cleared in place
									// and RESULT_OK tells the caller the conversation changed.
									if (result.state > 0) {
										topicItems.list.clear();
										adapter.notifyDataSetChanged();
										Toast.makeText(self, "删除成功", Toast.LENGTH_SHORT).show();
										setResult(Activity.RESULT_OK);
									} else {
										Toast.makeText(self, "删除失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化参数
	 */
	private void initData() {
		// topicItems is created before anything that can throw, so the adapter still gets a
		// non-null list. If the intent is null, fromIntent returns null, params.uid throws, and
		// targetUid, targetName and the user fields stay null.
		try {
			topicItems = new TopicArrayItem();
			topicItems.list = new LinkedList<>();
			params = PrivateMessageParams.fromIntent(this, this.getIntent());
			targetUid = params.uid;
			targetName = params.uname;
			myUid = AppPreferences.getInstance(this).getUser().uid;
			myName = AppPreferences.getInstance(this).getUser().uname;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		initData();
		listView = (PullToRefreshListView) findViewById(android.R.id.list);
		listView.setShowIndicator(false);
		// Only a pull at the top of the list triggers a load.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// With this mode the list scrolls to the bottom on a data change only when the last row is
		// already visible, so reading earlier messages is not interrupted.
		listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		adapter = new TopicChatAdapter(this, targetName, targetUid, myUid, myName, topicItems, interactor);
		listView.setAdapter(adapter);

		listView.getRefreshableView().setOnTouchListener(hideKeyboardListener);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					offset  = adapter.getCount() + pageSize;
					loadMessages(true);
				}
			}
		});

		sendButton = (TextView) findViewById(R.id.imgSend);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isYoukeUser reports true, a login prompt is shown instead of sending.
				if (AppPreferences.getInstance(PrivateMessageActivity.this).isYoukeUser()) {
					DialogUtils.showNoLoginDialog(PrivateMessageActivity.this, getString(R.string.info_see_user_no_login));
				} else {
					sendMessage();
				}
			}
		});
		messageInput = (EditText) findViewById(R.id.et_sendmessage);
		// 加载私信列表
		loadMessages(false);
	}

	private void sendMessage() {
		String content = messageInput.getText().toString();
		// Whitespace-only input is rejected, but non-blank text is sent untrimmed.
		if (TextUtils.isEmpty(content.trim())) {
			Toast.makeText(this, "不能发送空信息", Toast.LENGTH_SHORT).show();
			return;
		}
		trackEvent("content", "post", "sms");

		interactor.sendPrivateMessage(targetUid, null, content).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
			@Override
			public void onNext(@SuppressWarnings("all") Object resObj) {
				Result res = (Result) resObj;
				handleSendResult(res);
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				self.showToast("发送失败", Toast.LENGTH_SHORT);
			}

			// On success the sent message is added to the end of the list locally instead of
			// reloading. ctime is seconds since the epoch as a string, and no id is set on this
			// item.
			public void handleSendResult(Result result) {
				if (result.state > 0) {
					TopicItem topicItem = new TopicItem();
					topicItem.uid = targetUid;
					topicItem.msg = content;
					topicItem.fuid = myUid;
					topicItem.ctime = String.valueOf(System.currentTimeMillis() / 1000);
					topicItems.list.add(topicItem);
					adapter.notifyDataSetChanged();
					messageInput.setText("");
					((ListView) listView.getRefreshableView()).setSelection(adapter.getCount());
					setResult(Activity.RESULT_OK);
				} else {
					String msg = result.errorMsg;
					// The server's errorMsg is used when present. Otherwise known states map to
					// string resources (for example, -101 to errmsg_canot_send_myself), and any
					// other state gets a generic failure text.
					if (TextUtils.isEmpty(msg)) {
						if (result.state == -101) {
							msg = getString(R.string.errmsg_canot_send_myself);
						} else if (result.state == -102) {
							msg = getString(R.string.errmsg_target_unlive);
						} else if (result.state == -103) {
							msg = getString(R.string.errmsg_no_user);
						} else if (result.state == -300) {
							msg = getString(R.string.errmsg_msg_null);
						} else {
							msg = "发送失败";
						}
					}
					self.showToast(msg, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * refreshing selects which indicator to stop: the pull-to-refresh header when true, the
	 * presenter's loading view when false.
	 */
	private void loadMessages(final Boolean refreshing) {
		loading = true;
		// Requests the page that starts after the rows already shown; with 20 rows shown and
		// pageSize 20, the offset is 20 and the limit is 20.
		offset = adapter.getCount();

		interactor.getPrivateMessageTopic2(Integer.parseInt(targetUid), pageSize, offset).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
		.subscribe(new Subscriber() {
			@Override
			public void onNext(@SuppressWarnings("all") Object item) {
				handleResult((TopicMainItem)item);
			}

			@Override
			public void onStart() {
				if (!refreshing) {
					getPresenter().showLoading();
				}
			}

			@Override
			public void onCompleted() {
				// loading is also reset in onError, so a failed load does not block later pulls.
				loading = false;
				if (refreshing) {
					listView.onRefreshComplete();
				} else {
					getPresenter().hideLoading();
				}
			}

			@Override
			public void onError(Throwable e) {
				loading = false;
				if (refreshing) {
					listView.onRefreshComplete();
				} else {
					getPresenter().hideLoading();
				}
				self.showToast("获取私信对话失败", Toast.LENGTH_SHORT);
			}

			// A null item is ignored, so nothing changes and no "no more" toast is shown.
			public void handleResult(TopicMainItem item) {
				if (item != null) {
					handleMessagesResult(item, refreshing);
				}
			}
		});

	}

	private void handleMessagesResult(TopicMainItem result, Boolean refreshing) {
		if (result != null && result.res != null && result.res.list != null) {
			// Sorted with TopicCtimeComparator before merging, so the page is in the same ctime
			// order as the list it joins.
			Collections.sort(result.res.list, new TopicCtimeComparator());
			if (topicItems.list == null) {
				topicItems.list = new LinkedList<>();
				topicItems.list.addAll(result.res.list);
				adapter.notifyDataSetChanged();
			} else if (topicItems.list.size() == 0) {
				// When the list is empty there is nothing to match against, so the whole page is
				// added without the id search.
				topicItems.list.addAll(result.res.list);
				adapter.notifyDataSetChanged();
			} else {
				mergeNewMessages(topicItems, result.res.list);
			}
		}
		// After a refresh the position is kept, so prepended rows appear above what the user was
		// reading.
		if (!refreshing) {
			listView.getRefreshableView().setSelection(adapter.getCount());
		}
		// Shown only when rows already exist and the server returned an empty or missing page,
		// meaning no further messages came back.
		if (adapter.getCount() > 0 && result != null && result.res != null
				&& (result.res.list == null || result.res.list.size() == 0)) {
			Toast.makeText(this, "没有更多私信了", Toast.LENGTH_SHORT).show();
		}
	}

	// Prepends the fetched messages that come before the first one already in the list
	private void mergeNewMessages(TopicArrayItem topicItems, List<TopicItem> topics) {
		try {
			int index = -1;
			// The loop stops at the first match, so index ends as the lowest position in topics
			// whose id is already present. Only items before it are prepended.
			// For example, if topics has ids [5,6,7] and 6 and 7 are already shown, index is 1 and
			// only 5 is added.
			for (int i = 0; i < topics.size() && index == -1; i++) {
				for (TopicItem item : topicItems.list) {
					if (topics.get(i).id.equals(item.id)) {
						index = i;
						break;
					}
				}
			}

			// When no fetched id is shown, the whole page goes in front; fetched [1,2,3] ahead of
			// shown [4,5] gives [1,2,3,4,5]. When index is 0, the first fetched item is already
			// shown and nothing is added.
			if (index == -1) {
				topicItems.list.addAll(0, topics);
				adapter.notifyDataSetChanged();
			} else if (index > 0 && index < topics.size()) {
				// Items are inserted one at a time at position i, so they keep their oldest-first
				// order at the front of the list.
				for (int i = 0; i < index; i++) {
					topicItems.list.add(i, topics.get(i));
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Carries the target uid and name in the "id" and "name" extras; createIntent and fromIntent
	 * must use the same keys.
	 */
	public static class PrivateMessageParams extends IntentLauncher {
		public String uid;
		public String uname;

		public PrivateMessageParams(Context context, String uidValue, String unameValue) {
			super(context);
			this.uid = uidValue;
			this.uname = unameValue;
		}

		@Override
		public Intent createIntent() {
			Intent intent = new Intent(context, PrivateMessageActivity.class);
			intent.putExtra("id", uid);
			intent.putExtra("name", uname);
			return intent;
		}

		/**
		 * Returns null for a null intent; missing extras give null fields.
		 */
		public static PrivateMessageParams fromIntent(Context context, Intent intent) {
			PrivateMessageActivity.PrivateMessageParams params = null;
			if (intent != null) {
				params = new PrivateMessageActivity.PrivateMessageParams(context, intent.getStringExtra("id"),
						intent.getStringExtra("name"));
			}
			return params;
		}
	}
}
