/*
 * Drives a forum's thread-list screen: it requests pages of threads through ForumInteractor on the
 * io scheduler, handles results on the Android main thread and turns them into ForumModel rows in
 * ForumAdapter. Pinned threads are kept in topThreads, and whether they are shown expanded or
 * collapsed is stored per forum in preferences. openThread must set forumId before any load,
 * because every request and the preference key use it. Loads are started by
 * setHasOptionsMenu(true), which refresh, increasePage, setSortOrder and onTabSelected call after
 * adjusting offset, sortType or filterType. Follow, unfollow and moderation requests also go
 * through the interactor, and an advert row can be placed after the first four ordinary threads.
 */
package com.weltario.bang.bbs.forummvp;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.bbs.model.BBSBangResult;
import com.weltario.bang.bbs.model.ForumThreadListResult;
import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.weltario.bang.home.cards.ThreadAdvertSection.AdvertCallback;
import com.weltario.bang.home.cards.ThreadAdvertSection.ThreadAdvertPresenterImpl;
import com.weltario.bang.model.Forum;
import com.weltario.bang.model.ForumResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.Thread;
import com.weltario.bang.thread.CreateThreadActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.Gson;
import com.zentania.android.interactor.ForumInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.daldaza.BaseActivity;
import com.evnera.develop.net.PlayerControl;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rx.Subscriber;

public class ForumPresenterImpl extends BaseRecyclerPresenter<ForumView, ForumAdapter, ForumConfig,ForumModel>
implements ForumPresenter, ForumConfig.ItemEventListener {
	private long forumId;
	/**
	 * Three one-character flags copied from admPermission: index 0 allows delete, 1 allows stick,
	 * 2 allows digest, and "1" means permitted; onItemLongClick reads them.
	 */
	private String[] adminPermissions;
	private ForumInteractor.ForumSource interactor;
	private Forum forum;
	/**
	 * Scratch buffer of rows for the current page; it is emptied again right after each
	 * adapter.addItems call.
	 */
	private List<ForumModel> threads;
	private List<ForumThreadListResult.ForumType> forumTypes;
	/**
	 * Pinned threads accumulated over every page of the "all" filter; cleared only when a first
	 * page replaces a non-empty adapter.
	 */
	private List<Thread> topThreads;
	/**
	 * Scratch list of the pinned rows after the first, rebuilt on each expand-button click.
	 */
	private List<ForumModel> extraThreads;
	private int sortType = 1;
	/**
	 * One of "all", "digest" or "ftype"; "ftype" is used together with forumTypeId.
	 */
	private String filterType = "all";
	/**
	 * -1 means no type filter and is sent to the interactor as null.
	 */
	private int forumTypeId = -1;
	private int offset = 0; //线程列表起始记录位置
	private int pageSize = 20;
	private int topState; //置顶帖是否收起，0:展开,1:收起
	/**
	 * The refreshing and loadingMore flags suppress the modal progress dialog and tell hideLoading
	 * which pull indicator to close.
	 */
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private ThreadAdvertPresenterImpl advertHelper;
	/**
	 * Advert row waiting to be placed; kept while adPending is true so a later page can insert it
	 * without reloading.
	 */
	private EmptyForumItem advertItem;
	/**
	 * Set by insertAdvert when there were too few ordinary rows; a later page then retries the
	 * insertion even though offset is past 20.
	 */
	private boolean adPending = false;
	/**
	 * Adapter position of the last clicked ordinary thread, or -1; loadMore rebinds that row.
	 */
	private int selectedPosition = -1;
	
	/**
	 * onFirstShow is called here explicitly so advertHelper exists before any thread list arrives.
	 */
	public ForumPresenterImpl(ViewHost host, ForumView view) {
		super(host, view);
		onFirstShow();
	}
	
	@Override
	protected void onInit() {
		// Entries stay null until the first "all" page fills them in showThreads.
		adminPermissions = new String[3];
		interactor = new ForumInteractor.ForumInteractorImpl();
		threads = new ArrayList<ForumModel>();
		forumTypes = new ArrayList<ForumThreadListResult.ForumType>();
		topThreads = new ArrayList<Thread>();
		extraThreads = new ArrayList<ForumModel>();
	}
	
	@Override
	public void initViews() {
		// The adapter starts with no items; showThreads fills it, and this presenter is registered
		// as the item listener for clicks and long clicks.
		environment = new ForumConfig();
		environment.attach(host.getActivity());
		environment.listener = this;
		adapter = new ForumAdapter(host.getActivity(), null, environment);
		view.setAdapter(adapter);
	}
	
	@Override
	protected void onFirstShow() {	
		advertHelper = new ThreadAdvertPresenterImpl((BaseActivity) host.getActivity());
	}
	
	@Override
	public void setHasOptionsMenu(boolean hasMenu) {
		super.setHasOptionsMenu(hasMenu);
		// Loads one page using the current filter state; offset is read now, so callers set it
		// before calling, and showThreads advances it after a successful page.
		interactor.loadThreadList(forumId, sortType, filterType, forumTypeId == -1 ? null : String.valueOf(forumTypeId), offset, pageSize)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeOn(Schedulers.io())
		.unsubscribeOn(Schedulers.io())
		.subscribe(new Subscriber() {
      @Override
      public void onCompleted() {
        // Both onCompleted and onError end in hideLoading, so the progress dialog or pull
        // indicator is closed on either outcome.
        hideLoading();
      }

      @Override
      public void onError(Throwable e) {
        hideLoading();
        Toast.makeText(host.getActivity(), "获取帖子列表失败", Toast.LENGTH_SHORT).show();
      }

      protected void handleThreadList(ForumThreadListResult result) {
    	// A missing result, resResult or list is treated the same as a failed request.
    	if (result != null && result.resResult != null && result.resResult.list != null) {
    		showThreads(result.resResult);
    	} else {
    		Toast.makeText(host.getActivity(), "获取帖子列表失败", Toast.LENGTH_SHORT).show();
    	}
      }		  

			@Override
			public void onNext(Object t) {
				handleThreadList((ForumThreadListResult) t);
			}
			
			@Override
			public void onStart() {
				// Only a plain load shows the modal dialog; a pull refresh or a load-more already
				// shows its own header or footer indicator.
				if (!refreshing && !loadingMore) {
					((BaseActivity) host.getActivity()).getPresenter().showProgress();
				}
			}
		});
	}
	
	private void showThreads(ForumThreadListResult.ResResult resResult) {
    	// Forum types and admin flags are taken only from "all" responses, so switching to another
    	// tab keeps the values from the last "all" page.
    	if (view.getSelectedTabPosition() == 0) {  //Tab为“全部”时才更新admPermissions和forumTypes
			if (resResult.forumtypes == null) {
				resResult.forumtypes = new ArrayList<ForumThreadListResult.ForumType>();
			}
			forumTypes.clear();
			forumTypes.addAll(resResult.forumtypes);
			view.showForumTypes(resResult.forumtypes);
			// Each character becomes one flag, e.g. "101" gives delete and digest but not stick.
			for (int i = 0; i < resResult.admPermission.length(); i++) {
				adminPermissions[i] = String.valueOf(resResult.admPermission.charAt(i));
			}
		}
		// A first page replaces the old rows; if the adapter is already empty nothing needs
		// clearing.
		if (offset == 0) {
			assert adapter != null;
			if (adapter.getItemCount() > 0) {
				adapter.clearItems();
				adapter.notifyDataSetChanged();
				threads.clear();
				topThreads.clear();
			}
		}
		// For the "all" filter pinned threads are split from ordinary ones; other filters skip
		// pinning and adverts altogether.
		if (filterType.equals("all")) {
			if (resResult.list.size() > 0) {
				// Number of pinned threads from earlier pages, so only this page's new pinned
				// threads are inserted below.
				int topThreadSize = topThreads.size();
				for (final Thread thread : resResult.list) {
					if (thread.topOrder > 0) {
						topThreads.add(thread);
					} else {
						threads.add(new EmptyForumItem(ForumAdapter.TYPE_THREAD) {
							
							@Override
							public Thread getThread() {
								return thread;
							}
						});
					}
				}
				if (topThreads.size() > 0) {
					// Inserting at 0 twice puts the expand row before the title row, giving
					// [expand, title, ...] when there are two or more pinned threads.
					if (offset == 0) {  //只在刷新“全部”时才加“置顶”字样和“展开”按钮
						threads.add(0, new EmptyForumItem(ForumAdapter.TYPE_TITLE));
						if (topThreads.size() > 1) {  //只有板块有两个或以上“置顶”的时候才显示“展开”按钮
							threads.add(0, new EmptyForumItem(ForumAdapter.TYPE_EXPAND2));
						}
					}
					// A stored value of 0 (or no stored value, if getPreferenceInt yields 0) means
					// expanded: every new pinned thread is put straight into the adapter at the
					// front, ahead of the rows appended by addItems, so pinned threads take
					// positions 0 to n-1 and the expand row sits at n.
					if ((topState = ((BaseActivity) host.getActivity()).getPreferenceInt(String.valueOf(forumId))) == 0) {
						for (int index = topThreadSize; index < topThreads.size(); index++) {
							final Thread thread = topThreads.get(index);
							adapter.getItems().add(index, new EmptyForumItem(ForumAdapter.TYPE_TOP) {

								@Override
								public Thread getThread() {
									return thread;
								}
							});
						}
					} else {
						if (offset == 0) {
							// Collapsed: one row that reads topThreads.get(0) at bind time goes
							// first, so the order is [pinned, expand, title, threads...] and the
							// expand row sits at position 1.
							threads.add(0, new EmptyForumItem(ForumAdapter.TYPE_TOP) {
								
								@Override
								public Thread getThread() {
									return topThreads.get(0);
								}
							});
						}
					}
				}
				adapter.addItems(threads);
				adapter.notifyDataSetChanged();
				threads.clear();
				// The next request starts one page past the server's skipSize, e.g. skipSize 0 and
				// pageSize 20 give offset 20.
				offset = resResult.skipSize + pageSize;
			} else {
				Toast.makeText(host.getActivity(), offset == 0 ? R.string.has_none_threads : R.string.has_no_more_threads, Toast.LENGTH_SHORT).show();
			}
			//先插入普通帖子在决定是否插入广告，以免出现顶置帖时没位置放广告而显示无效。
            if (offset <= 20 || adPending) {
    			if (advertItem == null) {
    				// The advert is looked up asynchronously; the callback builds the row and
    				// inserts it only if the advert exists, otherwise it drops the row so the next
    				// attempt loads again.
    				advertHelper.loadAdvert(forumId, "out", new AdvertCallback() {
						
						@Override
						public void onAdvertChecked(boolean adExists, final ThreadAdvertDao.AdvertItem item) {
							advertItem = new EmptyForumItem(ForumAdapter.TYPE_AD) {
								
								@Override
								public ThreadAdvertDao.AdvertItem getAdvert() {
									return item;
								}
							};
							if (adExists) {
								insertAdvert();
							} else {
								advertItem = null;
							}
						}
					});
    			} else {
    				// A row already loaded by an earlier attempt is reused without a new lookup.
    				insertAdvert();
    			}
            }
		} else {
			// Filtered tabs add every returned thread as an ordinary row, pinned or not.
			if (resResult.list.size() > 0) {
				for (final Thread thread : resResult.list) {
					threads.add(new EmptyForumItem(ForumAdapter.TYPE_THREAD) {
						
						@Override
						public Thread getThread() {
							return thread;
						}
					});
				}
				adapter.addItems(threads);
				adapter.notifyDataSetChanged();
				threads.clear();
				offset = resResult.skipSize + pageSize;
			} else {
				Toast.makeText(host.getActivity(), offset != 0 ? R.string.has_no_more_threads : R.string.has_none_threads, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void insertAdvert() {
		int extraItemSize =  0;
		if (topThreads.size() > 0) {
			// One pinned thread gives 2 extra rows (the title and that thread, no expand button);
			// n pinned threads give n + 2 (expand button, title, n threads), e.g. 3 pinned gives
			// 5. When the list is collapsed only the first pinned thread is counted.
			extraItemSize = topThreads.size() == 1 ? 2 : (topState == 0 ? topThreads.size() : 1) + 2; //“置顶”字样 + “展开”按钮 + 置顶帖子
		}
		assert adapter != null;
		// Rows after the pinned block, e.g. 25 rows with 3 expanded pinned threads (extra 5) leave
		// 20 ordinary rows.
		int listSize = adapter.getItemCount() - extraItemSize; //普通帖子数
		// With 3 pinned threads expanded the advert goes to index 9, right after the first four
		// ordinary threads.
		final int pos = extraItemSize + 4; //从第5位开始
		// Four or fewer ordinary rows leave no room, so the row is kept and retried on the next
		// page.
		if (listSize <= 4) {
			adPending = true;
		} else {
			adapter.add(pos, advertItem);
			adapter.notifyItemInserted(pos);
			adPending = false;
			// Clearing the row after insertion makes the next first-page load fetch a fresh
			// advert.
			advertItem = null;
		}
	}
	
	private void hideLoading() {
		// Mirrors onStart: the modal dialog was only shown when neither flag was set.
		if (!refreshing && !loadingMore) {
			((BaseActivity) host.getActivity()).getPresenter().dismissProgress();
		}
		if (refreshing) {
			view.setHeaderEnabled(false);
			refreshing = false;
		}
		if (loadingMore) {
			view.setFooterEnabled(false);
			loadingMore = false;
		}
	}

	@Override
	public void openThread(long extra_Id) {
		// Must run before any load; forumId is the request key, the preference key for the pinned
		// state and the check in refreshHistory.
		forumId = extra_Id;
		environment.setForumId(forumId);
	}

	@Override
	public void refreshHistory() {
		// Failures of the forum-info request are ignored; the title and follow state stay as they
		// were.
		interactor.loadForumInfo(forumId)
		  .observeOn(AndroidSchedulers.mainThread())
		  .subscribeOn(Schedulers.io())
		  .unsubscribeOn(Schedulers.io())
		  .subscribe(new Subscriber() {
        @Override
        public void onCompleted() {
        }
        @Override
        public void onError(Throwable e) {
        }
        protected void handleForumResult(ForumResult result) {
          if (result != null && result.result != null) {
            showForumInfo(result.result);
          }
        }		  

				@Override
				public void onNext(Object t) {
					handleForumResult((ForumResult) t);
				}
			});
		// The stored JSON holds a comma-separated orgforum list; if the current forum id is among
		// its tokens the create-thread entry is hidden.
		String savedObjects = AppPreferences.getInstance(host.getActivity()).getBangForumData();
		if (!TextUtils.isEmpty(savedObjects)) {
			Gson gson = ((BaseActivity) host.getActivity()).gson;
			BBSBangResult result = gson.fromJson(savedObjects, BBSBangResult.class);
			String forumsStr = result.bangResObject.orgforum;
			if (!TextUtils.isEmpty(forumsStr)) {
				StringTokenizer stringTokenizer = new StringTokenizer(forumsStr, ",");
				while (stringTokenizer.hasMoreTokens()) {
					String forum = stringTokenizer.nextToken();
					if (forumId == Long.parseLong(forum)) {
						view.hideCreateThread();
					}
				}
			}
		}
	}
	
	private void showForumInfo(Forum forum) {
		// Stored so createThread can pass the forum name; until this runs createThread sends an
		// empty name.
		this.forum = forum;
		view.showTitle(forum.name);
		// Any followedFlag above 0 counts as followed.
		view.updateCollectState(forum.followedFlag > 0);
		view.loadAvatar();
	}

	@Override
	public void collect() {
		// The button is hidden while the request runs and shown again on completion or error.
		view.showCollectButton(false);
		interactor.followForum2(forumId)
		  .observeOn(AndroidSchedulers.mainThread())
		  .subscribeOn(Schedulers.io())
		  .unsubscribeOn(Schedulers.io())
		  .subscribe(new Subscriber() {
        @Override
        public void onCompleted() {
          view.showCollectButton(true);
        }
        @Override
        public void onError(Throwable e) {
          Toast.makeText(host.getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
          view.showCollectButton(true);
        }

        protected void handleFollowResult(BaseGetResult result) {
          // Only state 1 counts as success; any other state shows the failure toast and leaves the
          // follow state unchanged.
          if (result.state == 1) {
            Toast.makeText(host.getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
            view.updateCollectState(true);
            BBSBangEvent.sendFollowEvent(forumId);
          } else {
            Toast.makeText(host.getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
          }
        }		  

				@Override
				public void onNext(Object t) {
					handleFollowResult((BaseGetResult) t);
				}
			});
	}

	@Override
	public void cancelCollect() {
		// Unlike collect, the button is not hidden first; it is only shown again when the request
		// ends.
		interactor.unfollowForum(forumId)
		  .observeOn(AndroidSchedulers.mainThread())
		  .subscribeOn(Schedulers.io())
		  .unsubscribeOn(Schedulers.io())
		  .subscribe(new Subscriber() {
        @Override
        public void onCompleted() {
          view.showCollectButton(true);
        }
        @Override
        public void onError(Throwable e) {
          Toast.makeText(host.getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
          view.showCollectButton(true);
        }
        protected void handleCancelFollowResult(BaseGetResult result) {
          if (result.state == 1) {
            BBSBangEvent.sendCancelFollowEvent(forumId);
            Toast.makeText(host.getActivity(), "关注已取消", Toast.LENGTH_SHORT).show();
            view.updateCollectState(false);
          } else {
            Toast.makeText(host.getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
          }
        }		  

				@Override
				public void onNext(Object t) {
					handleCancelFollowResult((BaseGetResult) t);
				}
			});
	}

	@Override
	public void createThread() {
		// When isYoukeUser reports true, a no-login dialog is shown instead of the create screen.
		if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
			DialogUtils.showNoLoginDialog(host.getActivity(), host.getString(R.string.info_see_user_no_login));
		} else {
			new CreateThreadActivity.IntentBuilder(host.getActivity(), forumId, forum == null ? "" : forum.name).launch();
		}
	}

	@Override
	public void refresh() {
		// Starting from offset 0 makes showThreads clear the old rows; resetting adPending lets a
		// fresh first page decide the advert again.
		offset = 0;
		refreshing = true;
		adPending = false;
		setHasOptionsMenu(true);
	}

	@Override
	public void increasePage() {
		// offset is left as showThreads set it, so the next page follows the last one loaded.
		loadingMore = true;
		setHasOptionsMenu(true);
	}

	@Override
	public void setSortOrder(int sortOrder) {
		// Not marked as refreshing, so the modal progress dialog is shown for a new sort order.
		offset = 0;
		sortType = sortOrder;
		setHasOptionsMenu(true);
	}

	@Override
	public void onTabSelected(int position) {
		// Reselecting the "all" tab while already on "all" does nothing; every other case restarts
		// from offset 0.
		if (position == 0 && filterType.equals("all")) {
		} else {
			offset = 0;
			//此处threads无需clear
			if (position > 1 && forumTypes.size() > 0) { //前两个Tab为“全部”和“精华”
				filterType = "ftype";
				forumTypeId = forumTypes.get(position - 2).typeid;
				AnalyticsHelper.trackEvent("版块", "帖子分类", forumTypes.get(position - 2).name);
			} else if (position == 1) {
				filterType = "digest";
				forumTypeId = -1;
				AnalyticsHelper.trackEvent("版块", "帖子分类", "精华");
			} else {
				filterType = "all";
				forumTypeId = -1;
				AnalyticsHelper.trackEvent("版块", "帖子分类", "全部");
			}
			setHasOptionsMenu(true);
		}
	}

	@Override
	public void onItemClick(int itemType, int position) {
		assert adapter != null;
		// Only ordinary rows remember their position, so loadMore rebinds them and not pinned
		// rows.
		if (itemType == ForumAdapter.TYPE_THREAD || itemType == ForumAdapter.TYPE_TOP) {
			if (itemType == ForumAdapter.TYPE_THREAD) {
				selectedPosition = position;
			}
			final Thread thread = ((ForumModel) adapter.getItem(position)).getThread();
			// An interview thread with a URL opens in the browser; any other thread opens only
			// when its id is positive.
			if (Integer.parseInt(thread.special.trim()) == Thread.ThreadType.INTERVIEW.value() && !TextUtils.isEmpty(thread.interviewURL)) {
				new BrowserActivity.BrowserIntentBuilder(host.getActivity(), thread.interviewURL).setTitle("访谈").launch();
			} else {
				if (thread.id > 0) {
					new ThreadActivity.ThreadIntentBuilder(host.getActivity(), thread.id).launch();
				}
			}
		} else if (itemType == ForumAdapter.TYPE_AD) {
			ThreadAdvertDao.AdvertItem item = ((ForumModel) adapter.getItem(position)).getAdvert();
			Advertise advertise = new Advertise();
			advertise.convertFromAdvertItem(item);
			advertise.doAction(host.getActivity());
			// The advert action runs regardless; the impression is recorded only when the network
			// is available.
			if (PlayerControl.isNetworkAvailable(host.getActivity())) {
				advertHelper.recordImpression(item);
			}
			AnalyticsHelper.trackEvent("content", "ad_thread", advertise.uri);
		} else if (itemType == ForumAdapter.TYPE_EXPAND2) {
			((BaseActivity) host.getActivity()).putPreferenceInt(String.valueOf(forumId), topState > 0 ? 0 : 1);
			extraThreads.clear();
			for (int i = 1; i < topThreads.size(); i++) { //第一个置顶帖始终显示
				final Thread thread = topThreads.get(i);
				extraThreads.add(extraThreads.size(), new EmptyForumItem(ForumAdapter.TYPE_TOP) {
					
					@Override
					public Thread getThread() {
						return thread;
					}
				});
			}
			// State 0 was expanded, so the pinned rows after the first at positions 1 to n-1 are
			// removed; otherwise they are inserted back at position 1.
			if (topState == 0) {
				adapter.removeItems(1, extraThreads.size());
				adapter.notifyItemRangeRemoved(1, extraThreads.size());
			} else {
				adapter.addAll(1, extraThreads);
				adapter.notifyItemRangeInserted(1, extraThreads.size());
			}
			// After the toggle the expand row sits at position n when expanded and at 1 when
			// collapsed, e.g. 3 pinned threads put it at 3 or 1, and that row is rebound.
			topState = topState > 0 ? 0 : 1;
			if (topState == 0) {
				adapter.notifyItemChanged(topThreads.size());
			} else {
				adapter.notifyItemChanged(1);
			}
		}
	}
	
	@Override
	public void onItemLongClick(int itemType, int position) {
		// With no permission flag set a long click does nothing.
		if (adminPermissions[0].equals("0") && adminPermissions[1].equals("0") && adminPermissions[2].equals("0")) {
			return;
		}
		assert adapter != null;
		final Thread thread = ((ForumModel) adapter.getItem(position)).getThread();
		// Pinned rows always get delete and unpin, the latter sent as "stick" with value -1.
		if (itemType == ForumAdapter.TYPE_TOP) {
			String[] items = new String[]{host.getString(R.string.bang_delete), host.getString(R.string.bang_un_top)};
			DialogUtils.showSingleChoiceDialog(host.getActivity(), thread.subject, items, 0, new MaterialDialog.ListCallbackSingleChoice() {

				@Override
				public boolean onSelection(MaterialDialog dialog, View itemView, int position,
						CharSequence text) {
					switch (position) {
					case 0:
						moderate(thread.forumId, thread.id ,"delete", 1);
						break;
					case 1:
						moderate(thread.forumId, thread.id , "stick", -1);
						break;
					default:
						break;
					}
					return true;
				}
			});
		} else if (itemType == ForumAdapter.TYPE_THREAD) {
			List<String> items = new ArrayList<String>();
			if (adminPermissions[0].equals("1")) {
				items.add(host.getString(R.string.bang_delete));
			}
			if (adminPermissions[1].equals("1")) {
				items.add(host.getString(R.string.bang_top));
			}
			if (adminPermissions[2].equals("1")) {
				// The menu keeps only the permitted actions, and onSelection maps the position
				// back to its action (0 delete, 1 stick, 2 digest) by skipping the flags that
				// are not "1".
				items.add(thread.digestFlag <= 0 ? "精华" : "取消精华");
			}
			DialogUtils.showSingleChoiceDialog(host.getActivity(), thread.subject, items.toArray(new String[items.size()]), 0, new MaterialDialog.ListCallbackSingleChoice() {
				
				@Override
				public boolean onSelection(MaterialDialog dialog, View itemView, int position,
						CharSequence text) {			
					// Example: flags "1","0","1" give the menu [delete, digest]; choosing position
					// 1 skips i = 1 and reaches n = 1 at i = 2, so action 2 (digest) runs.
					int action = -1;
					for (int i = 0, n = -1; i < adminPermissions.length && action == -1; i++) {
						if (adminPermissions[i].equals("1") && ++n == position) {
							action = i;
						}
					}
					switch (action) {
					case 0:
						moderate(thread.forumId, thread.id ,"delete", 1);
						break;
					case 1:
						moderate(thread.forumId, thread.id , "stick", 1);
						break;
					case 2:
						// The current digestFlag is sent as the value.
						moderate(thread.forumId, thread.id ,"digest", thread.digestFlag);
						break;
					default:
						break;
					}
					return true;
				}
			});
		}
	}
	
	private void moderate(long forumId, long threadId, final String action, int value) {
		String title = "action";
		switch (action) {
		case "delete":
			title = "删除";
			break;
		case "stick":
			title = "置顶";
			break;
		case "digest":
			title = "加精";
			break;
		}
		// A value of -1 prefixes the cancel word, so unpinning reads as a cancelled stick in the
		// toasts and analytics.
		final String actionName = (value == -1 ? "取消" : "") + title;
		final String name = title;
		interactor.manageThread(forumId, threadId, action, value)
		  .observeOn(AndroidSchedulers.mainThread())
		  .subscribeOn(Schedulers.io())
		  .unsubscribeOn(Schedulers.io())
		  .subscribe(new Subscriber() {
        @Override
        public void onCompleted() {
        }
        @Override
        public void onError(Throwable e) {
          Toast.makeText(host.getActivity(), actionName + "失败", Toast.LENGTH_SHORT).show();
        }

        protected void handleModerateResult(Result result) {
          // A successful action reloads the list from the first page through refresh; the
          // analytics event records the state whether or not it is 1.
          if (result.state == 1) {
            Toast.makeText(host.getActivity(), actionName + "成功", Toast.LENGTH_SHORT).show();
            refresh();
          } else {
            Toast.makeText(host.getActivity(), actionName + "失败", Toast.LENGTH_SHORT).show();
          }
          AnalyticsHelper.trackEvent("管理权限", name, actionName + "_" + result.state);
        }		  

				@Override
				public void onNext(Object t) {
					handleModerateResult((Result) t);
				}
			});
	}

	@Override
	public void loadMore() {
		assert adapter != null;
		// Rebinds the last clicked ordinary thread row once and clears the mark so it is not
		// rebound again.
		if (selectedPosition != -1) {
			adapter.notifyItemChanged(selectedPosition);
			selectedPosition = -1;
		}
	}

	@Override
	public void postReply(ThreadPost data) {
		assert adapter != null;
		// Only ordinary rows are searched; the first one with the matching thread id gets the new
		// praise count and the search stops.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			ForumModel item = (ForumModel) adapter.getItem(i);
			if (item.getViewType() == ForumAdapter.TYPE_THREAD) {
				if (data.threadId == item.getThread().id) {
					item.getThread().praisenum = data.praisenum;
					adapter.notifyItemChanged(i);
					break;
				}
			}
		}
	}
}
