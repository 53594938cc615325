/*
 * Shows a paged, pull-to-refresh list of school news. SchoolNewsView finds the list and the
 * empty-state layout in refresh() and wires them to a new SchoolNewsPresenter. The presenter owns
 * the adapter and the paging state: pageSize, offset and lastId. Every fetch goes through
 * setUserVisible: a pull changes offset first, then the request runs on a new thread. Results come
 * back on the main thread, where they replace the adapter (offset 0), extend it, or toggle the
 * empty state. Tapping an item opens its details screen, and updateViewCount patches one item's
 * view count in place.
 */
package com.weltario.bang.component;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.SchoolNewsAdapter;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.component.EmptyStateComponent.EmptyStateView;
import com.weltario.bang.component.EmptyStateComponent.EmptyStateViewContract;
import com.weltario.bang.interactor.SchoolNewsListInteractor;
import com.weltario.bang.model.SchoolNewListMeta;
import com.weltario.bang.model.SchoolNewListMeta.NewsListItem;
import com.weltario.bang.school.SchoolNewsDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldaza.BaseActivity;

import rx.Subscriber;

public class SchoolNewsComponent {

	// view <-> presenter

	public interface SchoolNewsViewContract extends
			ComponentView<SchoolNewsPresenterContract> {

		/**
		 * Replaces the adapter shown by the list.
		 */
		public void setAdapter(SchoolNewsAdapter adapter);

		/**
		 * Sets which pull directions the list allows; pull-up is dropped once no further pages are
		 * expected.
		 */
		public void setRefreshMode(Mode mode);

		public void finishRefresh();

		public EmptyStateViewContract getEmptyLayout();

	}

	public interface SchoolNewsPresenterContract extends
			PresenterViewContract<SchoolNewsViewContract> {

		/**
		 * Pull-down starts again from the first page; pull-up asks for the next one.
		 */
		public OnRefreshListener2<ListView> getOnRefreshListener();
		
		public OnItemClickListener getOnItemClickListener();

		public ListAdapter getAdapter();
		
		/**
		 * Stored and sent with every later fetch, next to pageSize and offset.
		 */
		public void setLastId(long id);
		
		public void updateViewCount(long newsId, int viewCount);

		/**
		 * Re-runs the fetch with the current paging values, so a failed page is asked for again.
		 */
		void onRetry(View view);

	}

	// presenters

	public static class SchoolNewsPresenter extends
			BasePresenter<SchoolNewsViewContract> implements
			SchoolNewsPresenterContract {

		/**
		 * Holds every page loaded so far; pages after the first are appended to it.
		 */
		private SchoolNewsAdapter adapter;

		/**
		 * offset counts items, not pages: with pageSize 20 the third page is requested at offset
		 * 40.
		 */
		private int pageSize = 20, offset = 0;
		
		private long lastId;
		
		public SchoolNewsPresenter(BaseActivity activity,
				SchoolNewsViewContract view) {
			super(activity, view);
			// Builds the adapter here, so getAdapter() already returns it when the view calls it
			// right after construction.
			onDetach();
		}

		@Override
		protected void onDetach() {
			super.onDetach();
			// Each call replaces the adapter with a new, empty one.
			adapter = new SchoolNewsAdapter(activity);
		}

		@Override
		public void setUserVisible(boolean visible) {
			super.setUserVisible(visible);
			// Each call starts one request with the paging values as they are now; the pull
			// listeners change offset before they call this.
			new SchoolNewsListInteractor.SchoolNewsListImpl().getSchoolNews(pageSize, offset, lastId)

			.subscribeOn(Schedulers.newThread())
					.doOnTerminate(activity.finishAction).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber() {
						@Override
						public void onCompleted() {
							view.finishRefresh();
							activity.getPresenter().hideLoading();

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							view.finishRefresh();
							view.setRefreshMode(Mode.PULL_DOWN_TO_REFRESH);
							if (offset > 0) {
								// Rolls back the step a pull-up added: a failure at offset 40
								// leaves offset at 20, so a retry or the next pull-up asks for 40
								// again. At offset 0 nothing changes.
								offset -= pageSize;
							}
							// The empty layout only shows when nothing was loaded before, so a
							// failed later page keeps the rows already on screen.
							if (adapter.getCount() == 0) {
								((EmptyStateComponent.EmptyStateView) view.getEmptyLayout()).getEmptyPresenter().setEmptyVisible(true);
							}
							activity.getPresenter().hideLoading();
						}

						@Override
						public void onNext(Object t) {
							onNewsLoaded((SchoolNewListMeta)t);
						}

						public void onNewsLoaded(SchoolNewListMeta listMeta) {
							view.finishRefresh();
							if (listMeta != null
									&& listMeta.objects != null
									&& listMeta.objects.size() > 0) {
								// Offset 0 means a pull-down or first load, so old rows are
								// dropped; any other offset appends.
								if (offset == 0) {
									adapter.clear();
								}
								adapter.addAll(listMeta.objects);
								// A non-empty page turns pull-up back on, since more pages may
								// follow.
								view.setRefreshMode(Mode.BOTH);
								((EmptyStateComponent.EmptyStateView) view.getEmptyLayout()).getEmptyPresenter().setEmptyVisible(false);
								adapter.notifyDataSetChanged();
							} else {
								// An empty page with rows already on screen means the end of the
								// list: pull-up is turned off and a long toast is shown. With no
								// rows at all, the empty layout is shown instead.
								if (adapter.getCount() > 0) {
									view.setRefreshMode(Mode.PULL_DOWN_TO_REFRESH);
									activity.showToast("没有更多新闻了", Toast.LENGTH_LONG);
								} else {
									((EmptyStateComponent.EmptyStateView) view.getEmptyLayout()).getEmptyPresenter().setEmptyVisible(true);
								}
							}
						}

					});

		}
		
		private void resetPaging(){
			// Puts paging back to the first page of 20 items; lastId is not touched.
			pageSize = 20;
			offset = 0;
		}

		@Override
		public ListAdapter getAdapter() {
			return adapter;
		}

		
		@Override
		public OnItemClickListener getOnItemClickListener() {
			
			return new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// the pull-to-refresh header takes the first position
					SchoolNewListMeta.NewsListItem item = (NewsListItem) adapter
							.getItem(position - 1);
					new SchoolNewsDetailsActivity.SchoolNewsDetailsLauncher(activity,
							item.newsId, item.md5 ).start();
					// Logs the tap with the tapped news id turned into a string.
					activity.trackEvent("学校_43", "新闻列表", item.newsId+"");
				}
			};
		}
		
		@Override
		public OnRefreshListener2<ListView> getOnRefreshListener() {
			return new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					resetPaging();
					SchoolNewsPresenter.this.setUserVisible(true);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// The offset moves ahead before the fetch. A failed fetch moves it back, so
					// a retry asks for the same page again.
					offset += pageSize;
					SchoolNewsPresenter.this.setUserVisible(true);

				}
			};
		}
		
		@Override
		public void setLastId(long id) {
			lastId = id;
		}
		
		@Override
		public void onRetry(View view) {
			this.setUserVisible(true);
		}
		
		@Override
		public void updateViewCount(long newsId, int viewCount) {
			// Changes only the first item with a matching id, then redraws the list; an unknown id
			// does nothing.
			for(NewsListItem i : adapter){
				if(i.newsId == newsId){
					i.views = viewCount;
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
		

	}

	// views

	public static class SchoolNewsView extends
			ViewPresenter<SchoolNewsPresenterContract> implements
			SchoolNewsViewContract {

		private PullToRefreshListView listView;
		
		protected EmptyStateViewContract emptyLayout;

		public SchoolNewsView(BaseActivity activity, View view) {
			super(activity, view);
		}

		@Override
		public void refresh() {
			super.refresh();
			// Each refresh builds a new presenter, so the adapter and paging state start over.
			presenter = new SchoolNewsPresenter(activity, this);
			listView = (PullToRefreshListView) findView(android.R.id.list);
			listView.setAdapter(presenter.getAdapter());
			listView.setOnItemClickListener(presenter.getOnItemClickListener());
			listView.setOnRefreshListener(presenter.getOnRefreshListener());
			
			
			// The empty layout is built from its ViewStub. A tap on it calls onRetry, which loads
			// the current page again.
			emptyLayout = new EmptyStateView(activity,
					(ViewStub) findView(R.id.empty_layout_viewstub));
			emptyLayout.setEmptyClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					presenter.onRetry(v);
				}
			});
			

			emptyLayout.setEmptyContent(R.drawable.bang_bg_empty,
					R.string.empty_null);
			
			
			// Logs that this screen was shown.
			activity.trackScreen("新闻列表");
		}

		@Override
		public void setAdapter(SchoolNewsAdapter adapter) {
			listView.setAdapter(adapter);
			// Redraws at once so the list shows what the new adapter holds.
			adapter.notifyDataSetChanged();

		}

		@Override
		public void finishRefresh() {
			listView.onRefreshComplete();
		}
		
		@Override
		public EmptyStateViewContract getEmptyLayout() {
			return emptyLayout;
		}
		
		@Override
		public void setRefreshMode(Mode mode) {
			listView.setMode(mode);
		}

	}
}
