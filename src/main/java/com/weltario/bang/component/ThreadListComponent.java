/*
 * Shows collected items as either an activity list or a thread list, chosen by ListType when the
 * view is built. ListView2 holds the paging counters and turns pull-down, pull-up and empty-layout
 * taps into loadPage calls on ListPresenter. ListPresenter owns the collect request and one
 * adapter for its type. Each load shows loading and hides the empty layout on subscribe, and
 * clears the adapter when offset is 0. It then fetches on a new thread and handles results on the
 * main thread. The first loaded page attaches the adapter to the list; later pages only append to
 * it and redraw.
 */
package com.weltario.bang.component;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.ThreadListAdapter;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.component.EmptyStateComponent.EmptyStateView;
import com.weltario.bang.component.EmptyStateComponent.EmptyStateViewContract;
import com.weltario.bang.home.adapter.ActivityAdapter;
import com.weltario.bang.home.model.ActivityResult;
import com.weltario.bang.interactor.ThreadCollectInteractor;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.thread.ThreadActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import rx.Subscriber;

public class ThreadListComponent {
	
	/**
	 * Picks which adapter, request and click target the list uses.
	 */
	public enum ListType {THREAD, ACTIVITY};
	
	// view <-> presenter

	public interface ListViewContract extends ComponentView<ListPresenterView> {

		public void setAdapter(ListAdapter adapter);

		public void setRefreshMode(Mode mode);

		public EmptyStateViewContract getEmptyLayout();

		public void finishRefresh();

		
	}

	/**
	 * The presenter itself serves as the item click listener that the view forwards taps to.
	 */
	public interface ListPresenterView extends OnItemClickListener, PresenterViewContract<ListViewContract> {

		void clearData();
		void setType(ListType type);
		void loadPage(int offset, int pageSize);
		ListType getType();
	}

	// presenters

	public static class ListPresenter extends
			BasePresenter<ListViewContract> implements
			ListPresenterView {

		/**
		 * Only one of the two adapters is created, the one matching type; the other stays null.
		 */
		private ThreadListAdapter threadAdapter;
		
		private ActivityAdapter activityAdapter;

		private ThreadCollectInteractor.ThreadCollectRequest collectRequest;
		
		private ListType type = ListType.ACTIVITY;
		
		public ListPresenter(BaseActivity activity, ListViewContract view, ListType type) {
			
			super(activity, view);
			// The type must be set before onDetach() below, or it would build the adapter for the
			// default ACTIVITY type.
			setType(type);
			collectRequest = new ThreadCollectInteractor.ThreadCollectInteractorImpl();
			onDetach();
		}


		@Override
		protected void onDetach() {
			super.onDetach();
			
			if(type == ListType.ACTIVITY){
				DisplayImageOptions.Builder builder = activity.buildDisplayOptions(R.drawable.bang_icon_viewflow_big, R.drawable.bang_icon_viewflow_big, R.drawable.bang_icon_viewflow_big);
				activityAdapter = new ActivityAdapter(activity, builder.build());
			}else{
				threadAdapter = new ThreadListAdapter(activity);
			}
			
		}
		
		
		@Override
		public void clearData() {
			
			// The null check is needed because thread lists never create activityAdapter; clearing
			// such a list does nothing.
			if(activityAdapter != null){
				activityAdapter.clear();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Logger.debug("mType = "+type);

			if (type == ListType.ACTIVITY) {
				// The item is read from the list's own adapter at the raw position. It opens the
				// browser on its tourl and logs the tap.
				ActivityResult.Activity activity = (ActivityResult.Activity) parent.getAdapter().getItem(position);
				new BrowserActivity.BrowserIntentBuilder(this.activity, activity.tourl).start();
				this.activity.trackEvent("我的收藏", "机构活动", "活动");
			}

			else {
				com.weltario.bang.model.Thread thread = (com.weltario.bang.model.Thread) parent.getAdapter().getItem(position);
				// Threads open their own screen by id; no event is logged here.
				new ThreadActivity.ThreadIntentBuilder(this.activity, thread.id).start();

			}
		}

		@Override
		public void setType(ListType type) {
			this.type = type;
		}
		
		
		@Override
		public ListType getType() {
			return type;
		}


		@Override
		public void loadPage(final int offset, int pageSize) {
			// The activity request receives only offset; pageSize is used only for threads.
			if(type == ListType.ACTIVITY){
			
				collectRequest.getActivityCollect(offset)
				.subscribeOn(rx.schedulers.Schedulers.newThread()).doOnSubscribe(refreshAction)
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {

					@Override
					public void onStart() {
						// onStart runs on subscribe, before any result, so a load at offset 0
						// starts from an empty adapter.
						if(offset == 0){
							activityAdapter.clear();
						}
					}
					
					@Override
					public void onCompleted() {
						view.finishRefresh();
						activity.getPresenter().hideLoading();
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						view.finishRefresh();
						activity.getPresenter().hideLoading();
						view.setRefreshMode(Mode.PULL_DOWN_TO_REFRESH);
						if(activityAdapter.getCount() <= 0){
							view.getEmptyLayout().getEmptyPresenter().setEmptyVisible(true);
						}
					}

					@Override
					public void onNext(Object t) {
						onActivityLoaded((ActivityResult) t);
					}

					public void onActivityLoaded(ActivityResult activityResult) {
						if (activityResult != null && activityResult.res != null) {
							Logger.debug("activityResult = "+activityResult.res.list.size());
						}
						// Only a non-empty list counts as data; a null result or an empty list
						// falls through to the empty or end-of-list branch.
						if (activityResult != null
								&& activityResult.res != null
								&& activityResult.res.list.size() > 0) {
							view.getEmptyLayout().getEmptyPresenter().setEmptyVisible(false);
							view.setRefreshMode(Mode.BOTH);
							activityAdapter.addAll(activityResult.res.list);
							// setAdapter only attaches when the list has no adapter yet, so later
							// pages just append.
							view.setAdapter(activityAdapter);
							activityAdapter.notifyDataSetChanged();
						} else {
							// With rows already shown, an empty result means the end of the list
							// and only shows a long toast. With no rows, the empty layout is shown
							// instead.
							if (activityAdapter.getCount() <= 0) {
								view.getEmptyLayout().getEmptyPresenter().setEmptyVisible(true);
							} else {
								activity.showToast("没有更多收藏了", Toast.LENGTH_LONG);
							}
						}

					}
				});
			}else{
				
				collectRequest.getThreadCollect(offset,pageSize)
				.subscribeOn(rx.schedulers.Schedulers.newThread()).doOnSubscribe(refreshAction)
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {

					@Override
					public void onStart() {
						if(offset == 0){
							threadAdapter.clear();
						}
					}
					
					@Override
					public void onCompleted() {
						view.finishRefresh();
						activity.getPresenter().hideLoading();
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						view.finishRefresh();
						activity.getPresenter().hideLoading();
						view.setRefreshMode(Mode.PULL_DOWN_TO_REFRESH);
						if(threadAdapter.getCount() <= 0){
							view.getEmptyLayout().getEmptyPresenter().setEmptyVisible(true);;
						}
					}

					@Override
					public void onNext(Object t) {
						onThreadLoaded((ThreadResult) t);
					}

					public void onThreadLoaded(
							ThreadResult threadResult) {
						if (threadResult != null
								&& threadResult.result != null && threadResult.result.list.size() > 0) {

							view.setRefreshMode(Mode.BOTH);
							// Thread pages go through addThreads; the rest matches the activity
							// branch.
							threadAdapter.addThreads(threadResult.result.list);
							view.setAdapter(threadAdapter);
							threadAdapter.notifyDataSetChanged();
						} else {
							if (threadAdapter.getCount() <= 0) {
								view.getEmptyLayout().getEmptyPresenter().setEmptyVisible(true);;
							} else {
								activity.showToast("没有更多收藏了", Toast.LENGTH_LONG);
							}
						}

					}
				});
				
			}
		}
	
	// runs when a load starts: hides the empty view and shows loading
	rx.functions.Action0 refreshAction = new rx.functions.Action0() {
		@Override
		public void call() {
			view.getEmptyLayout().getEmptyPresenter().setEmptyVisible(false);
			activity.getPresenter().showLoading();
		}
	};

	}

	

	public static class ListView2 extends ViewPresenter<ListPresenterView> implements ListViewContract {

		private PullToRefreshListView listView;
		/**
		 * offset moves thread lists by pageSize. page moves activity lists: it starts at 1, and
		 * the first pull-up sends 2 as the offset argument, the next 3.
		 */
		private int offset = 0, page = 1, pageSize = 20;

		protected EmptyStateViewContract emptyLayout;

		
		
		public ListView2(BaseActivity activity, View contentView, ListType type) {
			super(activity, contentView);
			// The presenter is built in the constructor, so it exists before refresh() wires the
			// listeners that call it.
			presenter = new ListPresenter(activity, this, type);
			bindActions();
		}

		@Override
		public void refresh() {
			super.refresh();

			listView = (PullToRefreshListView) findView(android.R.id.list);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					presenter.onItemClick(parent, view, position, id);
				}
			});
			listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					// For activities, page goes back to 1 while offset is left alone. Since only
					// thread lists change offset, this loads offset 0.
					if (presenter.getType() == ListType.ACTIVITY){
						page = 1;
						presenter.loadPage(offset, pageSize);
						
					} else {
						// For threads, paging resets to offset 0 with 20 items per page.
						offset = 0;
						pageSize = 20;
						presenter.loadPage(offset, pageSize);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					
					if (presenter.getType() == ListType.ACTIVITY) {
						++page;
						presenter.loadPage(page, pageSize);
					} else {
						// For threads, each pull-up moves offset one page ahead, to 20, then 40,
						// and so on, before loading.
						offset += pageSize;
						presenter.loadPage(offset, pageSize);
					}
				}
			});

			emptyLayout = new EmptyStateView(activity, (ViewStub) findView(R.id.empty_layout_viewstub));
			emptyLayout.setEmptyClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retries with the stored offset and pageSize. For activity lists offset stays
					// 0, so the first page is loaded again.
					presenter.loadPage(offset,pageSize);
				}
			});

			emptyLayout.setEmptyContent(R.drawable.bang_bg_empty, R.string.empty_null);

		}

		@Override
		public void bindActions() {
			super.bindActions();
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// Only the first adapter given is kept; the check reads the inner ListView's adapter.
			if(listView.getRefreshableView().getAdapter() == null){
				listView.setAdapter(adapter);
			}
		}

		@Override
		public EmptyStateViewContract getEmptyLayout() {
			return emptyLayout;
		}

		@Override
		public void setRefreshMode(Mode mode) {
			listView.setMode(mode);
		}

		@Override
		public void finishRefresh() {
			// Ends the refresh animation 200 ms later on the thread that made the Handler, which
			// is the main thread when it is called from the subscribers.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 200);
			
		}

	}
}
