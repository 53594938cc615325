/*
 * gridMode is read from the arguments in onCreate. It chooses the layout in onCreateView and the
 * setup in onActivityCreated. In grid mode nothing is fetched. In list mode loadData searches with
 * the user's subcity and grade, and the loading flag blocks overlapping pulls until finishRefresh
 * clears it. Only list mode registers with EventBus, from onResume to onPause. While registered, a
 * profile change reloads the first page, and a pager scroll event with code 1 loads when the list
 * is still empty.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.BangListAdapter;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.BangResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DensityUtil;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.http.JsonResponseHandler;
import com.evnera.develop.log.Logger;

import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended forums for the current user's subcity and grade, paged by the adapter's item count.
 * Made by newInstance(List), it shows the given forums in a grid instead (one page of the
 * BangPagerAdapter).
 */
public class RecommendBangFragment extends BaseFragment {

	private PullToRefreshListView listView;
	private BangListAdapter adapter;
	private ImageLoaderHelper imageLoader;
	private boolean loading;
	/**
	 * Start index of the next request: 0 on pull down and profile change, and on pull up the
	 * adapter's count, e.g. 20 after one full page.
	 */
	private int offset;
	private UserItem user;
	/**
	 * Read from the host intent's is_first_recmd extra. When true, the list loads at once and rows
	 * open nothing. When false, rows open the forum, and loading waits for a pull or an event.
	 */
	private boolean firstRecommend;
	private GridView gridView;
	private List<Bang> bangList;
	/** True when made by newInstance: the fragment shows a grid of the given forums. */
	private boolean gridMode;

	public static RecommendBangFragment newInstance(List<Bang> bangList) {
		RecommendBangFragment fragment = new RecommendBangFragment();
		// Kept in the arguments, which the system gives back to the fragment it makes again.
		Bundle args = new Bundle();
		args.putBoolean("grid_mode", true);
		// A null or empty list leaves out the bangs key, so onCreate reads null and initGrid adds
		// nothing.
		if(bangList != null && bangList.size() > 0)
		args.putSerializable("bangs", new ArrayList<Bang>(bangList));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments, as with a plain constructor, mean list mode.
		gridMode = getArguments() != null && getArguments().getBoolean("grid_mode");
		if (gridMode)
			setBangs((List<Bang>) getArguments().getSerializable("bangs"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (gridMode) {
			return inflater.inflate(R.layout.fragment_recommend_bang_default, null);
		}
		return inflater.inflate(R.layout.fragment_recommend_bang, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (gridMode) {
			// Grid mode sets up its image loader and grid, then returns before the list-mode
			// setup, the user lookup and the screen tracking.
			int size = (int)getResources().getDimension(R.dimen.bang_icon_size);
			imageLoader = ((BaseActivity)getActivity()).getImageLoader(size);
			initGrid();
			return;
		}
		firstRecommend = getActivity().getIntent().getBooleanExtra("is_first_recmd", false);
		int logoSize = (int) getResources()
				.getDimension(R.dimen.bang_icon_size);
		imageLoader = ((BaseActivity) getActivity()).getImageLoader(logoSize);
		user = ((BangApplication) app).getCurrentUser();
		initViews();
		trackScreen("推荐帮");
	}

	private void setBangs(List<Bang> bangList){
		this.bangList = bangList;
	}

	private void initGrid(){
		gridView = (GridView)getView().findViewById(R.id.myGridView);
		CommonUiUtil.setOverScrollModeCompat(gridView, View.OVER_SCROLL_NEVER);
		// Height is the screen width less 30 dp, e.g. a 1080 px screen where 30 dp is 90 px gives
		// 990, and the view is then given 1000.
		int gridHeight = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dpToPxFloat(getActivity(), 30);
		int gridWidth = DensityUtil.getColumnWidth(getActivity(), 3, 0);
		// Columns are a third of the width from getColumnWidth, less 45 px.
		gridView.setColumnWidth(gridWidth - 45);
		gridView.getLayoutParams().height = gridHeight + 10;
		adapter = new BangListAdapter(getActivity(), R.layout.grid_recommend_bang_default_item);
		adapter.setImageLoader(imageLoader);
		SwingBottomInAnimationAdapter dynamicListView = new SwingBottomInAnimationAdapter(adapter);
		ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(dynamicListView);
		animationAdapter.setAbsListView(gridView);
		gridView.setAdapter(animationAdapter);

		// The grid shows the bundled forums as given and never pages.
		if(bangList != null)
			adapter.addAll(bangList);
	}

	private void initViews() {
		listView = (PullToRefreshListView) getView().findViewById(
				android.R.id.list);
		listView.setShowIndicator(false);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
			// The Next button only acts when the host is a RecommendBangActivity; under any other
			// host the click does nothing.
			Button button = (Button) getView().findViewById(R.id.btnNext);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (getActivity() instanceof RecommendBangActivity) {
						((RecommendBangActivity) getActivity()).goNext();
					} 
				}
			});
		adapter = new BangListAdapter(getActivity(),
				R.layout.list_bang_find_item);
		adapter.setImageLoader(imageLoader);

		ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(
				new SwingBottomInAnimationAdapter(adapter));
		animAdapter.setAbsListView(listView.getRefreshableView());
		listView.setAdapter(animAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					offset = 0;
					loadData(true);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					// Starting at the current count asks for the items right after those already
					// shown, with no rollback needed if the page is empty.
					offset = adapter.getCount();
					loadData(true);
					trackScreen("推荐帮");
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING) {
					imageLoader.setPauseWork(true);
				} else {
					imageLoader.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
		if (!firstRecommend) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2,
						long id) {
					new ForumActivity.IntentBuilder(getActivity(), id).start();
				}
			});
		} 
		if (firstRecommend) {
			loadData(true);
		} 
	}
	private void addFooter(ListView listView) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_add_bang, null);
		TextView tv = (TextView) view.findViewById(R.id.tvFooter);
		View layout = view.findViewById(R.id.button);
		tv.setCompoundDrawables(null, null, null, null);
		tv.setText("下一步");
		listView.addFooterView(view);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof RecommendBangActivity) {
					((RecommendBangActivity) getActivity()).goNext();
				} 
				
			}
		});
	}

	protected void loadData(boolean refresh) {
		loading = true;
		ApiClient.getOrCache(
				ApiUrls.forumListSearchUrl(
						String.format("%1$s,%2$s", user.subcity, user.grade),
						offset, 20), refresh,
				new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						super.onSuccess(statusCode, headers, content);
						Logger.debug("tttt==" + content);
						try {
							BangResult result = gson.fromJson(content,
									BangResult.class);
							// A non-zero errorCode or a missing result just ends the refresh and
							// leaves the list as it was.
							if (result != null && result.errorCode == 0
									&& result.result != null) {
								final BangResult.BangList bangList = result.result;
								// Cleared at once for a first page, while new items are added 200
								// ms later.
								if (offset == 0) {
									adapter.clear();
								}
								if (bangList != null && bangList.list != null
										&& bangList.list.size() != 0) {
									// Items are added 200 ms later, and finishRefresh waits
									// another 200 ms, so loading clears about 400 ms after a
									// non-empty response.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											adapter.addAll(bangList.list);
											finishRefresh(false);
										}
									}, 200);

								} else {
									// An empty later page shows a toast. An empty first page
									// leaves the cleared list with no message.
									if (offset != 0) {
										Toast.makeText(getActivity(),
												R.string.has_no_more_bang,
												Toast.LENGTH_SHORT).show();
									} 
									finishRefresh(false);
								}
							} else {
								finishRefresh(false);
							}
						} catch (JsonSyntaxException e) {
							Logger.error(e.getMessage());
							finishRefresh(false);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String content, Throwable throwable) {
						super.onFailure(statusCode, headers, content, throwable);
						finishRefresh(false);
					}
				}, getActivity());
	}


	/**
	 * Delays 200 ms before closing the refresh header and resetting loading.
	 */
	public void finishRefresh(final boolean refreshing) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
				loading = refreshing;
			}
		}, 200);
	}

	@Subscribe
	public void onEvent(PushEvent event) {
		event.getBundle();
		switch (event.getType()) {
		case PROFILECHANGE_EVENT:
			// Refetches the current user first so the new search uses the changed subcity and
			// grade.
			user = ((BangApplication) app).getCurrentUser();
			offset = 0;
			loadData(true);
			break;
		case VIEWPAGER_SCRO_EVENT:
			// Loads only for code 1 while the adapter is still empty: it shows the loading view
			// and fetches 400 ms later, so an already filled list is not reloaded.
			if (event.getCode() == 1 && adapter.getCount() == 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getPresenter().showLoading();
						loadData(true);
					}
				}, 400);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only list mode subscribes; while paused it is unregistered, and events posted then are
		// not delivered to it.
		if (!gridMode) {
			EventBusHelper.register(this);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (!gridMode) {
			EventBus.getDefault().unregister(this);
		}
	}
}
