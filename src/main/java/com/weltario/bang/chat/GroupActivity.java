/*
 * Shows two lists of chat groups: a header list of the current user's rooms, read from a content
 * provider through loader 0, and a main list of recommended groups downloaded over REST and sorted
 * with joined groups first. onCreate reads the recommend extra first because bindViews only adds
 * the header off the recommend page, and every later use of the header and its adapter relies on
 * that choice. The expanded flag is shared between RecommendHeader and the activity and decides
 * how many header rows the chat adapter shows. User-change, reconnection and push events re-run
 * the loader and the download, or only re-sort the list.
 */
package com.weltario.bang.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.GroupListAdapter;
import com.weltario.bang.app.CreateGroupAgreeActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.provider.ChatContract.RoomTable;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.service.ChatFloatViewService;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.model.RecommendGroupsResult;
import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.weltario.bang.widget.BangListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.BaseActivity.IntentLauncher;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivity extends SwipeBackActivity implements
LoaderManager.LoaderCallbacks<Cursor>, ParamKeys {
	/**
	 * Log tag shared by every Logger call in the activity.
	 */
	private static final String TAG = GroupActivity.class.getSimpleName();

	private RecommendHeader header;
	/**
	 * Holds the last non-empty recommendation list from the server and starts empty; it is
	 * replaced, not merged, on each successful download.
	 */
	private List<UserChatRoom> recommendGroups = new ArrayList<UserChatRoom>();

	/**
	 * Backs the header's list of the user's rooms, fed by the loader's cursor and capped at
	 * PAGE_SIZE rows while collapsed.
	 */
	private com.weltario.bang.chat.adapter.GroupListAdapter chatAdapter;

	/**
	 * Backs the main pull-to-refresh list of recommended groups.
	 */
	private GroupListAdapter recommendAdapter;

	private BangApplication bangApplication;

	/**
	 * True while the header list shows every room; toggled only through
	 * RecommendHeader.setExpanded.
	 */
	private boolean expanded = false;

	private boolean expandClicked = false;

	private Handler handler;

	private View footerView;

	private Activity activity;

	private GroupJoinTool joinTool;

	private ArrayList<UserChatRoom> recentRooms;

	private PullToRefreshListView listView;

	/**
	 * Static so other classes can test visibility; set true in onResume and false in onStop, and
	 * volatile so reads from other threads see the latest write.
	 */
	public static volatile boolean isResumed = false;

	/**
	 * Number of header rows shown while collapsed; with 35 rooms, 20 are listed until the user
	 * expands.
	 */
	public static final int PAGE_SIZE = 20;

	/**
	 *  Extra 来表示是获取推荐群组
	 */
	public static final String EXTRA_IS_RECOMMEND ="is_recommend";

	/**
	 * 是否为推荐群组页面
	 */
	private boolean isRecommend;

	/**
	 * Builds the launch intent for this screen, carrying whether it should open as the
	 * recommend-only page.
	 */
	public static class GroupActivityIntent extends IntentLauncher {
		public boolean recommend;

		public GroupActivityIntent(Context ctx,boolean recommend) {
			super(ctx);
			this.recommend = recommend;
		}

		@Override
		public Intent createIntent() {
			Intent intent = new Intent(context, GroupActivity.class);
			intent.putExtra(EXTRA_IS_RECOMMEND, recommend);
			return intent;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		activity = this;
		bangApplication = BangApplication.getInstance();

		readIntentExtras();

		bindViews();

		setupListClick();

		setupAdapters();

		/** 首先加载本地数据  */
		if (!isRecommend) {
			// Loader id 0 is reused by the event handlers, which restart it so the query reads
			// the new user's id. The recommend-only page
			// never starts it, so the header and its adapter stay unset there.
			getSupportLoaderManager().initLoader(0, null, this);
		}
		trackScreen("群组");
	}

	private void readIntentExtras() {
		// Defaults to false, so an intent without the extra opens the full page with the header.
		isRecommend = getIntent().getBooleanExtra(EXTRA_IS_RECOMMEND, false);
	}

	@Override
	protected void activateSession() {
		// Hides the floating chat view while this screen's session is active.
		ChatFloatViewService.setVisibility(activity, false);
	}

	@Override
	protected void deactivateSession() {
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Joins the chat rooms and starts room sync each time the screen becomes visible; onStop
		// sends the matching leave action.
		ChatServiceLauncher.joinRoom(activity);
		ChatServiceLauncher.startRoomSync(activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isResumed = false;
		ChatServiceLauncher.startAction(activity,
				"com.weltario.bang.chat.service.action.leave_room");
		// Drops every pending callback and message on the shared handler so nothing posted earlier
		// runs after the screen stops.
		handler.removeCallbacksAndMessages(null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the EventBusHelper registration in setupListClick.
		EventBus.getDefault().unregister(this);
	}

	private void setupListClick() {
		/** 注册事件监听 */
		EventBusHelper.register(this);
		// 推荐群组的监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Raw positions count header views, so the header count is subtracted before
				// indexing the recommend adapter; with one header, position 3 maps to room 2.
				int adjustment = ((ListView) listView.getRefreshableView())
						.getHeaderViewsCount();
				final int adjustedPosition = position - adjustment;
				Logger.verbose(TAG, "position--->" + position);
				Logger.verbose(
						TAG,
						"head count "
								+ ((ListView) listView.getRefreshableView())
										.getHeaderViewsCount());

				// Positions outside the adapter's range are caught and logged, so a stray tap does
				// nothing.
				try {
					UserChatRoom room = recommendAdapter
							.getRoom(adjustedPosition);
					if (room != null) {
						new GroupInfoActivity.IntentBuilder(activity,
								room.getRoomJid()).launch();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void setupAdapters() {

		handler = new Handler();
		// Zero is passed to the recommend adapter as its round value.
		int roundValue = 0;
		int darker = R.drawable.bang_icon_bang_default2;
		int lighter = darker;
		// Shared by the recommend adapter for join actions and by sortGroups to test membership.
		joinTool = new GroupJoinTool(activity);

		int size = getResources().getDimensionPixelSize(R.dimen.group_icon_size);
		DisplayImageOptions.Builder optionBuilder = buildRoundedDisplayOptions(
				lighter, darker, size, size);
		chatAdapter = new com.weltario.bang.chat.adapter.GroupListAdapter(bangApplication, optionBuilder.build(), gson);
		/** 默认最多展示 PAGE_SIZE 个 */
		chatAdapter.setMaxCount(PAGE_SIZE);

		// The recommend page ignores join results, while the full page handles them.
		recommendAdapter = new GroupListAdapter(roundValue, true, this,
				optionBuilder.build());
		recommendAdapter.setJoinTool(joinTool);
		recommendAdapter.setIgnoreJoinResult(isRecommend);
		// The plain adapter is set first and then replaced by the animated wrapper around the same
		// adapter, which receives the refreshable ListView to animate.
		listView.setAdapter(recommendAdapter);

		SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
				recommendAdapter);
		animAdapter.setAbsListView(listView.getRefreshableView());
		listView.setAdapter(animAdapter);

		getPresenter().showLoading();

		// The boolean passed to RestClient is true until a non-empty download has set this class's
		// flag in the activity records, and false after that.
		loadRecommendGroups(!BangApplication.getInstance().getActivityRecords().isClassFlagged(getClass()));

		Logger.verbose(TAG, "thread------> " + Thread.currentThread().getId()
				+ "@" + Thread.currentThread().getName());

		// Clears the new-group flag once the list has been opened; onResume clears it again.
		BangApplication.getInstance().getSettings()
				.setNewGroupFlag(false);
	}

	/**
	 * 与初始页面配套的views
	 */
	private void bindViews() {

		listView = (PullToRefreshListView) findViewById(android.R.id.list);
		// 取消指示器
		listView.setShowIndicator(false);

		// 取消下拉
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView listView2 = listView.getRefreshableView();
		((LinearLayout) findViewById(R.id.create_group)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trackCreateGroup();
				Intent intent = new Intent(bangApplication, CreateGroupAgreeActivity.class);
				startActivity(intent);
			}
		});
		((LinearLayout) findViewById(R.id.join_group)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trackJoinGroup();
				Intent intent = new Intent(bangApplication, GroupSearchActivity.class);
				startActivity(intent);
			}
		});
		// Tapping the title area closes the screen.
		findViewById(R.id.appTitleWraper).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		setupHeader();

	}

	private void setupHeader() {
		// 如果是全部的群组页,就显示header
		if (listView != null && !isRecommend) {
			header = new RecommendHeader();
			header.inflateHeader();
		}
	}

	/** 列表头部，含群组列表与展开/收起按钮 */
	class RecommendHeader {
		private BangListView recommendList;

		public TextView expandText;

		public View headerView;

		public View expandLayout;

		public void inflateHeader() {

			headerView = getLayoutInflater().inflate(
					R.layout.layout_groups_header_stub, null);
			ListView listView2 = listView.getRefreshableView();
			listView2.addHeaderView(headerView);

			expandLayout = headerView.findViewById(R.id.expand_layout);
			expandText = (TextView) expandLayout.findViewById(R.id.expand);
			// The expand row starts hidden; onLoadFinished shows it once the room count exceeds
			// PAGE_SIZE.
			setExpandVisible(false);

			recommendList = (BangListView) headerView
					.findViewById(R.id.recommendGroupsListView);
			recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// The header list has its own adapter, so no header adjustment is made to
						// position.
						UserChatRoom room = chatAdapter.getRoom(position);
						if (room != null) {
							// A room with status true opens the chat directly; otherwise its info
							// page opens with request code 200.
							if (room.status) {
								trackEnterChat();
								new ChatActivity.ChatParams(activity, room
										.getRoomJid()).launch();
							}else {
								Intent intent = new GroupInfoActivity.IntentBuilder(activity,
										room.getRoomJid()).createIntent();
								startActivityForResult(intent, 200);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			expandText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					expandClicked = true;
					// Inverts the shared expanded flag; the text and the row around it both toggle
					// it.
					setExpanded(expanded ? false : true);
				}
			});

			expandLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					expandClicked = true;
					setExpanded(expanded ? false : true);
				}
			});
		}

		public void setExpandVisible(boolean show) {
			expandLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		/**
		 * Records the new state in the activity's expanded field, then lets the activity resize
		 * the list and update the label and icon.
		 */
		public void setExpanded(boolean expand) {
			expanded = expand;
			GroupActivity.this.setExpanded(expanded);

		}

		public void hideHeader() {
			headerView.setVisibility(View.GONE);
		}

		public void showHeader() {
			headerView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isResumed = true;
		BangApplication.getInstance().getSettings()
				.setNewGroupFlag(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void loadRecommendGroups(boolean useCache) {

		// The current user's uid is added to the recommendation URL, so a user change needs a new
		// download.
		String url = ApiUrls.recommendationListUrl() + "&uid="
				+ bangApplication.getCurrentUser().uid;

		RestClient.getRestful(url, new ResponseCallback<RecommendGroupsResult>() {

			@Override
			public void onSuccess(int statusCode,
					RecommendGroupsResult result) {
				Logger.verbose(TAG, "getRecommendGroups ---- > "+result);
				try {
					if (result!=null && result.res !=null && result.res.list !=null) {
						int count = result.res.list.size();
						Logger.verbose(TAG, "getRecommendGroups ---- > "+count);
						if (count > 0) {
							// Only a non-empty result sets the class flag that setupAdapters reads
							// for its next cache choice.
							BangApplication.getInstance().getActivityRecords().setClassFlag(GroupActivity.class,
											true);

							recommendGroups = result.res.list;
							if (recommendAdapter != null)
								recommendAdapter.resetRooms();
							recommendAdapter.addRooms(recommendGroups);
							sortGroups();

							// A footer left by an earlier empty result is removed once rooms
							// arrive.
							if (listView.getRefreshableView()
									.getFooterViewsCount() > 0) {
								listView.getRefreshableView()
										.removeFooterView(footerView);
							}
						}else {
							showEmptyFooter();
						}
					}else {
						// A missing result, res or list shows the empty footer and a failure
						// toast; an empty list only shows the footer.
						showEmptyFooter();
						Toast.makeText(
								bangApplication,
								getString(R.string.groups_get_recommend_groups_fail),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							bangApplication,
							getString(R.string.groups_get_recommend_groups_fail),
							Toast.LENGTH_SHORT).show();

				}
				getPresenter().hideLoading();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(bangApplication,
						getString(R.string.groups_get_recommend_groups_fail),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// Hides the loading indicator after success or failure alike.
				getPresenter().hideLoading();
			}

		}, useCache, this);
	}

	/**
	 * Only called through the header, which exists only on the full page.
	 */
	private void setExpanded(boolean expand) {
		if (expand) {
			// Lifts the cap so every room from the cursor is listed.
			chatAdapter.setMaxCount(Integer.MAX_VALUE);
			header.expandText.setText(getString(R.string.click_to_collapse));
			header.expandText
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.bang_icon_thread_top_opened, 0);
		} else {
			((ListView) listView.getRefreshableView())
					.setSelectionFromTop(0, 0);
			chatAdapter.setMaxCount(PAGE_SIZE);
			header.expandText.setText(getString(R.string.click_to_expand));
			header.expandText
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.bang_icon_thread_top_closed, 0);
		}
		chatAdapter.notifyDataSetChanged();
	}

	private void showEmptyFooter() {
		try {
			// Inflated once and reused on later empty results.
			if (footerView == null) {
				footerView = getLayoutInflater().inflate(
						R.layout.layout_groups_footer, null);
				TextView textView = (TextView) footerView
						.findViewById(R.id.empty_text);
				textView.setText(R.string.tips_no_recommend_group);
			}
			// Removing before adding keeps at most one copy of the footer attached.
			if (listView.getRefreshableView()
					.getFooterViewsCount() > 0) {
				listView.getRefreshableView().removeFooterView(
						footerView);
			}
			// Added with no data and as not selectable, so taps on the empty text do nothing.
			listView.getRefreshableView().addFooterView(footerView,
					null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MainEvent event) {
		switch (event.type) {
		case USER_CHANGE:
			if (!isRecommend) {
				// Restarted, not initialised again, so the query is rebuilt with the new user's
				// uid.
				getSupportLoaderManager().restartLoader(0, null, this);
			}
			// 重新下载推荐群组
			loadRecommendGroups(true);
			break;

		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BangChatServiceEvent event) {
		Logger.error(TAG, "onEventMainThread ------> ");
		switch (event.getType()) {
		// Type 10092 rejoins every room and reloads both lists.
		case 10092:
			/** 重新加入所有群组  */
			ChatServiceLauncher.joinRoom(activity);
			if (!isRecommend) {
				getSupportLoaderManager().restartLoader(0, null, this);
			}
			// 重新下载推荐群组
			loadRecommendGroups(true);
			break;

		default:
			break;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final PushEvent event) {
		Logger.error(TAG, "onEventMainThread ------> ");
		switch (event.getType()) {
		// A status change only re-sorts the list already downloaded.
		case GROUP_STATUS_CHANGE_EVENT:
			sortGroups();
			break;
		// A member leaving re-sorts and then downloads the recommendations again.
		case ROOMMEMBER_QUITE_EVENT:
			sortGroups();
			loadRecommendGroups(true);
			break;
		default:
			break;
		}
	}

	/** 已加入的群组排在前面 */
	private void sortGroups() {
		// Sorts the list getRooms returns, then notifies the adapter to redraw.
		List<UserChatRoom> rooms = recommendAdapter.getRooms();
		final String uid = BangApplication.getInstance()
				.getCurrentUser().uid;
		// Collections.sort is stable, so within joined and unjoined groups the server's order is
		// kept; for rooms A(not joined), B(joined), C(joined) the result is B, C, A.
		Collections.sort(rooms, new Comparator<UserChatRoom>() {

			@Override
			public int compare(UserChatRoom lhs, UserChatRoom rhs) {
				return compareRooms(lhs, rhs);
			}

			public int compareRooms(final UserChatRoom lhs,
					final UserChatRoom rhs) {
				// Membership is checked by room name for the current uid.
				boolean l = joinTool.check(uid, lhs.name);
				boolean r = joinTool.check(uid, rhs.name);

				if (l && !r) {
					return -1;
				}
				if (!l && r) {
					return 1;
				}

				return 0;
			}
		});
		recommendAdapter.notifyDataSetChanged();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects rows for the current uid whose VISIBLE column is 0.
		String selection = RoomTable.RoomColumn.UID.getName()
				+ " = ? "
				+ " and "
				+ RoomTable.RoomColumn.VISIBLE  + " = " +0
				+ " ";

		// The uid is read here, so each restart picks up the current user.
		String[] selectionArgs = { BangApplication.getInstance().getCurrentUser()
				.uid };
		CursorLoader cursorLoader = new CursorLoader(this,
				RoomTable.CONTENT_URI3, RoomTable.PROJECTION, selection,
				selectionArgs, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Logger.info(TAG, "onLoadFinished ---> ");
		getPresenter().hideLoading();
		int count = chatAdapter.getCount();
		// Guest users (isyouke == 1) get a null cursor, so their header list stays empty.
		if (BangApplication.getInstance().getCurrentUser().isyouke==1) {
			Logger.info(TAG, "onLoadFinished ---> ----- 游客");
			chatAdapter.changeCursor(null);
		}else {
			Logger.info(TAG, "onLoadFinished ---> ----- 有群组 非游客");
			chatAdapter.changeCursor(cursor);

		}
		/** 数据多于 PAGE_SIZE 时才显示展开按钮 */
		header.setExpandVisible(chatAdapter.getRawCount() > PAGE_SIZE);

		// A new animation wrapper is built on every load and attached to the header's list.
		SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
				chatAdapter);
		animAdapter.setAbsListView(header.recommendList);
		header.recommendList.setAdapter(animAdapter);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the cursor so the adapter holds none once the loader is reset.
		chatAdapter.changeCursor(null);
	}

	/**
	 * Records an analytics event when a joined group's chat is opened from the header.
	 */
	public void trackEnterChat() {
		trackEvent("群组", "进入聊天", "");
	}

	public void trackJoinGroup() {
		trackEvent("群组", "加入群组", "");
	}

	public void trackCreateGroup() {
		trackEvent("群组", "创建群组", "");
	}

}
