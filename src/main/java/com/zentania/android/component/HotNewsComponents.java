/*
 * Runs a hot-news screen in MVP form, with two halves that talk only through HotNewsEvent posts on
 * the default EventBus, each tagged with a label group id. The header half puts label groups in
 * sliding tabs over a ViewPager. SubscribedLabelPresenter loads those groups, merges them with
 * cached ones and feeds a GroupPagerAdapter, and sends ORDER events when the user picks a sort
 * order. The list half is a refreshable RecyclerView whose presenters load pages by offset through
 * different interactor calls. Each hands its page to onDataLoaded and posts VISIBLE, THREAD_NUMBER
 * and UPDATE_HEADER_ORDER events back to the header. Rows keep read marks in a per-user cache
 * store and grey out titles that were opened.
 */
package com.zentania.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.titlebar.BGATitlebar;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.LabelSubscribeActivity;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.model.UserAdditionalInfoResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.flyco.tablayout.SlidingTabLayout;
import com.zentania.android.adapter.GroupPagerAdapter;
import com.zentania.android.adapter.HotNewsAdapter;
import com.zentania.android.adapter.HotNewsAdapter.ActionItem;
import com.zentania.android.component.EmptyViewComponent.EmptyView;
import com.zentania.android.component.EmptyViewComponent.EmptyViewImpl;
import com.zentania.android.interactor.LabelInteractor;
import com.zentania.android.interactor.LabelInteractor.LabelCache;
import com.zentania.android.model.HotNewsEvent;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.CMSNewsResult;
import com.zentania.android.pojo.ChoicenessPushResult;
import com.zentania.android.pojo.LabelContentResult;
import com.zentania.android.pojo.LabelGroupResult;
import com.zentania.android.pojo.ResultLabelSubscribeActivity;
import com.zentania.android.pojo.SLabelGroup;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.CacheStore;
import com.evnera.develop.storage.CacheStore.ObjectStore;
import com.evnera.develop.graphics.BitmapCreator;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class HotNewsComponents {

	/**
	 * Row for one news item. bind fills it from the item's DefaultAction and stores the item as
	 * the view tag, which the click listener reads back, so a click before any bind does nothing.
	 */
	public static class NewsViewHolder extends BaseNewsViewHolder {

		/**
		 * Set of cache keys for items already opened; bind checks it to choose the title color and
		 * a click adds to it.
		 */
		protected CacheStore.Reservoir<BaseHotNewsPresenter, String> cacheStore;
		public TextView titleView;
		public TextView timeView;
		public TextView favoriteCountView;
		public TextView commentCountView;
		public TextView tagsView;

		public NewsViewHolder(View view,
				CacheStore.Reservoir<BaseHotNewsPresenter, String> cacheStore) {
			super(view);
			this.cacheStore = cacheStore;
			titleView = (TextView) view.findViewById(R.id.title);
			timeView = (TextView) view.findViewById(R.id.time);
			favoriteCountView = (TextView) view.findViewById(R.id.favoriteCount);
			commentCountView = (TextView) view.findViewById(R.id.commentCount);
			tagsView = (TextView) view.findViewById(R.id.tags);
			// The listener is set once per holder but acts on whatever item the latest bind
			// tagged, so a recycled row always acts on the item it now shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(v);
				}
			});
		}

		private void onItemClick(View view) {
			Object tag = view.getTag();
			if (tag != null) {
				ActionItem item = (ActionItem) tag;
				item.doAction(view.getContext(), "from");
				// remember the item as read; a failed save is ignored
				cacheStore.add(item.getCacheKey()).observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
						.subscribe(new Action1() {
							@Override
							public void call(Object result) {
								onSaved((Boolean) result);
							}

							public void onSaved(Boolean saved) {
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
							}
						});
				// The title turns text_C6 at once, without waiting for the asynchronous save,
				// matching what bind shows for keys already in the store.
				titleView.setTextColor(view.getContext().getResources()
						.getColor(R.color.text_C6));
				AnalyticsHelper.trackEventWithContext(view.getContext(),
						"01_\u5173\u6ce8", item.getAction(), item.getGACode());
			}
		}

		@Override
		public void bind(Context context, ActionItem item) {
			// Holders are recycled, so the tag must be refreshed on every bind for onItemClick to
			// read the right item.
			itemView.setTag(item);
			HotNewsAdapter.DefaultAction data = item.getData();
			titleView.setText(data.title);
			// Both branches set a color, so a recycled row never keeps the previous item's read
			// color: a key present in the store gives text_C6, otherwise text_C4.
			if (cacheStore.contains(item.getCacheKey())) {
				titleView.setTextColor(context.getResources().getColor(
						R.color.text_C6));
			} else {
				titleView.setTextColor(context.getResources().getColor(
						R.color.text_C4));
			}
			// An empty time clears the previous text, so a recycled row never shows a stale
			// time.
			if (!TextUtils.isEmpty(data.subtitle)) {
				timeView.setText(data.subtitle);
			} else {
				timeView.setText("");
			}
			// Counters are shown only when positive: a sortOrder of 12 shows "12", while 0 or a
			// negative value sets GONE so the view takes no space.
			if (data.sortOrder > 0) {
				favoriteCountView.setVisibility(View.VISIBLE);
				favoriteCountView.setText(String.valueOf(data.sortOrder));
			} else {
				favoriteCountView.setVisibility(View.GONE);
			}
			// Same rule for the second counter, which is filled from iconRes.
			if (data.iconRes > 0) {
				commentCountView.setVisibility(View.VISIBLE);
				commentCountView.setText(String.valueOf(data.iconRes));
			} else {
				commentCountView.setVisibility(View.GONE);
			}
			// The tag label appears only for a non-empty actionUrl; null and "" both hide it.
			if (!TextUtils.isEmpty(data.actionUrl)) {
				tagsView.setVisibility(View.VISIBLE);
				tagsView.setText(data.actionUrl);
			} else {
				tagsView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Base row with an empty bind; NewsViewHolder overrides it to fill its views.
	 */
	public static class BaseNewsViewHolder extends RecyclerView.ViewHolder {

		public BaseNewsViewHolder(View view) {
			super(view);
		}

		public void bind(Context context, ActionItem item) {
		}
	}

	/**
	 * Contract for a news list presenter. HotNewsListViewImpl forwards pull-to-refresh to
	 * finishActivity, load-more to loadMore and empty-view taps to retry, and the presenter
	 * answers through HotNewsListView.
	 */
	public static interface HotNewsPresenter extends Presenter<HotNewsListView>{
		
		void onEvent(HotNewsEvent event);

		void setLabelGroup(SLabelGroup labelGroup);

		void onDataLoaded(List<ActionItem> listObjtItems);
		
		void setVisible(boolean visible);
		
		void setAutoRefresh(boolean autoRefresh);

		boolean isLoading();

		boolean hasMoreData();

		@Override
		void finishActivity();

		void loadMore();

		void retry();
	}

	/**
	 * Operations a presenter uses to drive the list: install the adapter, reach the empty view,
	 * and start or end the refresh and load-more indicators.
	 */
	public static interface HotNewsListView extends MvpView<HotNewsPresenter> {
		
		void setAdapter(RecyclerView.Adapter adapter);

		EmptyView getEmptyView();

		void setRefreshing(boolean refreshing);

		void setLoadingState(boolean loading);
	}
	
	/**
	 * Wraps a vertical RecyclerView in a BGARefreshLayout and relays the layout's refresh and
	 * load-more callbacks to the presenter.
	 */
	public static class HotNewsListViewImpl extends BaseView<HotNewsPresenter>
			implements BGARefreshLayout.BGARefreshLayoutDelegate, HotNewsListView {

		protected BGARefreshLayout refreshLayout;
		protected RecyclerView recyclerView;

		protected LinearLayoutManager layoutManager;
		protected EmptyView emptyView;

		/**
		 * getTracker uses refreshLayout and emptyView, so onPayClick must already have assigned
		 * them by the time this call runs.
		 */
		public HotNewsListViewImpl(@Nullable ViewHost host, View view) {
			super(host, view);
			getTracker();
		}

		@Override
		public void onPayClick() {
			super.onPayClick();
			Activity context = host.getActivity();
			refreshLayout = (BGARefreshLayout) findViewInDecor(R.id.refreshLayout);
			// The second argument of BGANormalRefreshViewHolder turns on the load-more footer,
			// which onBGARefreshLayoutBeginLoadingMore depends on.
			refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(context, true));
			ViewStub stub = (ViewStub) findViewInDecor(R.id.emptyViewStub);
			emptyView = new EmptyViewImpl(new ActivityHost(context, stub),
					stub);

			recyclerView = (RecyclerView) findViewInDecor(R.id.recyclerView);
			// Vertical and not reversed, so the first item sits at the top.
			layoutManager = new LinearLayoutManager(context, OrientationHelper.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);

			// Divider color and thickness both come from resources.
			RecyclerView.ItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(context)
					.color(context.getResources().getColor(R.color.divider))
					.sizeResId(R.dimen.divider).build();

			recyclerView.addItemDecoration(decoration);

		}

		@Override
		public void getTracker() {
			super.getTracker();
			// The layout's callbacks come to this object, which forwards them to the presenter.
			refreshLayout.setDelegate(this);

			emptyView.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the empty view reloads from the first page through retry.
					presenter.retry();
				}
			});
		}

		@Override
		public EmptyView getEmptyView() {
			return emptyView;
		}

		@Override
		public void setAdapter(RecyclerView.Adapter adapter) {
			recyclerView.setAdapter(adapter);
			// Calling notifyDataSetChanged right after setting the adapter redraws the list with
			// whatever items the adapter already holds.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void setRefreshing(boolean refreshing) {
			// onDataLoaded passes false after every response, which ends the pull-to-refresh
			// animation.
			if (refreshing) {
				refreshLayout.beginRefreshing();
			} else {
				refreshLayout.endRefreshing();
			}
		}

		@Override
		public void setLoadingState(boolean loading) {
			Activity activity = host.getActivity();
			// When the host activity is a BaseActivity, its loading indicator is shown or hidden
			// along with the footer; any other host gets only the footer change.
			if (loading) {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).getPresenter().showLoading();
				}
				refreshLayout.beginLoadingMore();
			} else {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).getPresenter().hideLoading();
				}
				refreshLayout.endLoadingMore();
			}
		}

		@Override
		public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
			// Pull-to-refresh reloads from offset 0 through finishActivity.
			presenter.finishActivity();
		}

		@Override
		public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
			// Returning true tells the layout the load-more has been taken up. The footer then
			// stays until setLoadingState(false) calls endLoadingMore.
			presenter.loadMore();
			return true;
		}

	}

	/**
	 * Paging logic shared by the list presenters. Subclasses fetch data in setHasOptionsMenu using
	 * offset and pass the result to onDataLoaded. That method replaces the adapter's items or
	 * appends to them, depending on whether a load-more is in flight.
	 */
	public static class BaseHotNewsPresenter extends BasePresenter<HotNewsListView>
			implements HotNewsPresenter {

		/**
		 * Wait between loadMore and the request for the next page.
		 */
		public static final int REFRESH_DELAY_MS = 3000;

		/**
		 * Item offset sent with each request; 0 for a fresh load, then raised by PAGE_SIZE for
		 * each load-more.
		 */
		protected int offset;
		protected  SLabelGroup labelGroup;
		/**
		 * True from loadMore until the next onDataLoaded, which uses it to append rather than
		 * replace.
		 */
		protected boolean loading;
		/**
		 * False after any empty or failed response, true after a non-empty one.
		 */
		protected boolean hasMore;
		protected  CacheStore.Reservoir<BaseHotNewsPresenter, String> cacheKeyStore;
		/**
		 * Only the callbacks queued on this handler are cleared by setAutoRefresh(false).
		 */
		protected Handler handler;

		public static final int PAGE_SIZE = 20;

		protected LabelInteractor.LabelApi interactor;
		protected HotNewsAdapter adapter;

		public BaseHotNewsPresenter(ViewHost host, HotNewsListView view) {
			super(host, view);
			onInit();
		}

		@Override
		protected void onInit() {
			super.onInit();
			// A no-argument Handler binds to the looper of the thread running onInit.
			handler = new Handler();
			interactor = BangApplication.getInstance().getInteractors().labelApi;
			// Read-state store keyed by this class and the current user's uid, so each user keeps
			// separate read marks.
			cacheKeyStore = new ObjectStore<>(BaseHotNewsPresenter.class, String.class,
					BangApplication.getInstance().getCurrentUser().uid);
			adapter = new HotNewsAdapter(host.getActivity());
			// The adapter gets the same store instance the presenter holds.
			adapter.setListener(cacheKeyStore);
			// The adapter is installed during construction and stays empty until the first
			// onDataLoaded.
			view.setAdapter(adapter);
		}


		@Override
		public void setLabelGroup(SLabelGroup labelGroup) {
			this.labelGroup = labelGroup;
		}

		@Override
		public void onDataLoaded(List<ActionItem> listObjtItems) {
			// Every response, including an error reported as null, ends the pull-to-refresh
			// indicator.
			view.setRefreshing(false);
			// null and an empty list are treated alike: both mean there are no more pages.
			boolean isEmptyList = listObjtItems == null
					|| listObjtItems.size() == 0;
			hasMore = !isEmptyList;
			// During a load-more, the footer closes and an empty page brings a "no more" toast
			// while existing rows stay. On a fresh load the adapter is cleared and the empty view
			// is shown exactly when nothing came back. For example, a load-more at offset 40 that
			// returns 0 items keeps the 40 rows and shows the toast, while a refresh that returns
			// 0 items shows an empty list with the empty view.
			if (loading) {
				finishLoading(false);
				if (isEmptyList) {
					Toast.makeText(host.getActivity(),
							R.string.tips_no_more_message, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				adapter.clear();
				adapter.notifyDataSetChanged();

				view.getEmptyView().getEmptyView()
						.setVisible(isEmptyList);
			}

			// Non-empty results are appended after the keep-or-clear step above. The header's
			// order bar is then shown only for a label group whose type is "tags".
			if (!isEmptyList) {
				adapter.addItems(listObjtItems);
				adapter.notifyDataSetChanged();

				setVisible(labelGroup != null
						&& "tags".equals(labelGroup.type));
			}
		}

		@Override
		public void onEvent(HotNewsEvent event) {

		}

		@Override
		public boolean isLoading() {
			return loading;
		}

		@Override
		public boolean hasMoreData() {
			return hasMore;
		}

		/**
		 * Marks a load-more as in flight and moves offset forward one page (0 → 20 → 40). After
		 * REFRESH_DELAY_MS it requests that page through setHasOptionsMenu(true). This delay uses
		 * a new Handler rather than the field, so setAutoRefresh(false) does not remove it.
		 */
		@Override
		public void loadMore() {
			loading = true;

			offset += BaseHotNewsPresenter.PAGE_SIZE;

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setHasOptionsMenu(true);
				}
			}, REFRESH_DELAY_MS);
		}

		@Override
		public void finishActivity() {
			// Fresh load: offset goes back to 0 and data is requested at once. loading is left as
			// it is, and onDataLoaded replaces the list only while loading is false.
			offset = 0;
			setHasOptionsMenu(true);
		}

		@Override
		public void retry() {
			// Retry is the same as a pull-to-refresh.
			finishActivity();
		}

		/**
		 * Posts a VISIBLE event with the flag under the key "visible". The group id is 0 when no
		 * label group is set, and SubscribedLabelPresenter drops events whose id differs from the
		 * current tab's group.
		 */
		@Override
		public void setVisible(boolean visible) {
			// 发消息通知标题活动改变参数
			Bundle data = new Bundle();
			data.putBoolean("visible", visible);
			int groupId = labelGroup != null ? labelGroup.id : 0;
			EventBus.getDefault().post(
					new HotNewsEvent(groupId, HotNewsEvent.Type.VISIBLE, data));
		}

		/**
		 * Tells the header which order this list uses through an UPDATE_HEADER_ORDER event; the
		 * tab presenter stores it so the order sheet highlights the matching choice.
		 */
		public void postOrder(String order) {
			Bundle data = new Bundle();
			data.putString("order", order);
			int groupId = labelGroup != null ? labelGroup.id : 0;
			EventBus.getDefault().post(
					new HotNewsEvent(groupId,
							HotNewsEvent.Type.UPDATE_HEADER_ORDER, data));
		}

		@Override
		public void setAutoRefresh(boolean autoRefresh) {
			// Acts only when a label group is set and its type is not "push": true calls
			// startAutoRefresh, false removes every callback and message queued on the presenter's
			// handler.
			if(labelGroup != null && !"push".equals(labelGroup.type)) {
				if(autoRefresh) {
					startAutoRefresh();
				} else {
					handler.removeCallbacksAndMessages(null);
				}
			}
		}

		protected void startAutoRefresh() {

		}

		/**
		 * Clears the in-flight flag and passes its argument to setLoadingState; onDataLoaded
		 * passes false, which hides the activity's loading indicator and closes the load-more
		 * footer.
		 */
		protected void finishLoading(boolean hasMore) {
			loading = false;
			view.setLoadingState(hasMore);
		}

		/**
		 * Sends a count under the key "commentNumber" as a THREAD_NUMBER event, which the tab
		 * presenter shows in the header through setThreadCount.
		 */
		protected void postThreadNumber(int threadNumber) {
			// 发消息通知标题活动改变参数

			Bundle data = new Bundle();
			data.putInt("commentNumber", threadNumber);
			int groupId = labelGroup != null ? labelGroup.id : 0;
			EventBus.getDefault().post(
					new HotNewsEvent(groupId, HotNewsEvent.Type.THREAD_NUMBER,
							data));
		}

	}

	/**
	 * Loads CMS pages for the user's city and this label group, hiding the order bar before each
	 * request.
	 */
	public static class CmsNewsPresenter extends BaseHotNewsPresenter {

		public CmsNewsPresenter(ViewHost host, HotNewsListView view) {
			super(host, view);
		}

		@Override
		public void setHasOptionsMenu(boolean firstLoad) {
			super.setHasOptionsMenu(firstLoad);
			// Posted before the request; for a "tags" group, a later non-empty onDataLoaded posts
			// true and shows the bar again.
			this.setVisible(false);
			// The city id comes from stored preferences. labelGroup must be set through
			// setLabelGroup before any load, since its id and tags are read here.
			UserAdditionalInfoResult.UserAdditionalInfo userAdditional =AppPreferences
					.getInstance(host.getActivity()).getUserAdditionalInfo();

			// An empty or null tags string is sent as null.
			String tagId = TextUtils.isEmpty(labelGroup.tags) ? null
					: labelGroup.tags;
			interactor
					.getCMSNewsPage(userAdditional.city_id, labelGroup.id,
							tagId, offset).observeOn(AndroidSchedulers.mainThread())
					.unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io())
					.subscribe(new Subscriber() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							// An error is reported as a null list, which onDataLoaded treats as
							// empty: the spinner stops, and a fresh load shows the empty view.
							CmsNewsPresenter.this.onDataLoaded(null);
						}

						@Override
						public void onNext(Object result) {
							handleResult((CMSNewsResult) result);
						}

						public void handleResult(CMSNewsResult result) {
							// A response without resultRes does not reach onDataLoaded; otherwise
							// the label group is attached before the list is built.
							if (result != null && result.resultRes != null) {
								result.resultRes.labelGroup = labelGroup;
								CmsNewsPresenter.this.onDataLoaded(result.resultRes
										.getHotNewsDataList());
							}
						}
					});
		}
	}

	/**
	 * Loads pages from getChoicenessPushes with a fixed count of 20, equal to PAGE_SIZE, so each
	 * loadMore step moves forward by exactly one page.
	 */
	public static class ChoicenessPresenter extends BaseHotNewsPresenter {

		public ChoicenessPresenter(ViewHost host, HotNewsListView view) {
			super(host, view);
		}

		@Override
		public void setHasOptionsMenu(boolean firstLoad) {
			super.setHasOptionsMenu(firstLoad);
			this.setVisible(false);
			interactor.getChoicenessPushes(offset, 20).subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							ChoicenessPresenter.this.onDataLoaded(null);
						}

						@Override
						public void onNext(Object result) {
							handleResult((ChoicenessPushResult) result);
						}

						public void handleResult(ChoicenessPushResult result) {

							// A null response does not reach onDataLoaded; otherwise the label
							// group is attached before the list is built.
							if (result != null) {
								result.labelGroup = labelGroup;
								ChoicenessPresenter.this.onDataLoaded(result
										.getHotNewsDataList());
							}
						}
					});
		}

	}

	/**
	 * Lists a label's content in a switchable order, "lasttime" by default. It reports the order
	 * and total thread count to the header and reloads when an ORDER event arrives for its group.
	 */
	public static class LatestOrderPresenter extends BaseHotNewsPresenter {

		/**
		 * Last response, kept so setAutoRefresh can report its meta.total again.
		 */
		private LabelContentResult labelContent;
		protected String sortOrder = "lasttime";

		public LatestOrderPresenter(ViewHost host, HotNewsListView view) {
			super(host, view);

			// Announces the default order as soon as the presenter is built.
			postOrder(sortOrder);
		}

		/**
		 * Replaces the base logic entirely and ignores the flag. It re-announces the order, shows
		 * the order bar and posts the thread count again: a meta.total of 57 posts 57, while no
		 * response yet or a total of 0 or less posts 0.
		 */
		@Override
		public void setAutoRefresh(boolean autoRefresh) {
			postOrder(sortOrder);

			setVisible(true);
			if (labelContent != null && labelContent.meta.total > 0) {
				postThreadNumber(labelContent.meta.total);
			} else {
				postThreadNumber(0);
			}
		}

		@Override
		public void setHasOptionsMenu(boolean firstLoad) {
			super.setHasOptionsMenu(firstLoad);

			interactor.getLabelContentOnMainThread(null, offset, sortOrder)
					.observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
					.subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							// On an error the bar stays visible, the list is reported as empty and
							// the count is reset to 0.
							setVisible(true);
							e.printStackTrace();
							onDataLoaded(null);
							postThreadNumber(0);
						}

						@Override
						public void onNext(Object result) {
							handleResult((LabelContentResult) result);
						}

						public void handleResult(LabelContentResult result) {
							// Posted before onDataLoaded, which for a non-empty list posts again
							// with its own "tags" check, so that later post decides the bar.
							setVisible(true);
							// Even a null result replaces labelContent, so setAutoRefresh then
							// posts 0.
							labelContent = result;
							if (result != null) {
								labelContent.labelGroup = labelGroup;
								onDataLoaded(labelContent
										.getHotNewsDataList());

								// 发消息通知标题活动改变参数
								postThreadNumber(result.meta.total);
							}

						}
					});
		}

		@Override
		public void onEvent(HotNewsEvent event) {
			super.onEvent(event);

			if (event != null) {
				// Only ORDER events for this presenter's own group count. The new order is stored
				// and a refresh is started on the view, which through the refresh layout's
				// delegate leads to finishActivity and a reload from offset 0 in that order.
				if (labelGroup != null && labelGroup.id == event.labelGroupId) {
					Bundle data = event.data;
					switch (event.type) {

					case ORDER:
						if (data.containsKey("order")) {
							sortOrder = data.getString("order");
							view.setRefreshing(true);
						}
						break;
					}
				}
			}
		}

	}

	/**
	 * Header screen: title bar, sliding tabs bound to a ViewPager, an order bar with thread count,
	 * and a bottom order sheet inflated on first use.
	 */
	public static class HotNewsTabViewImpl extends BaseView<HotNewsTabPresenter>
			implements HotNewsTabView {

		protected BGATitlebar titleBar;
		protected SlidingTabLayout tabLayout;
		protected ViewPager viewPager;
		protected View orderLayout;
		protected TextView titleCommentCount;
		protected TextView buttonOrder;

		protected View orderSheetLayout;
		protected View orderSheet;
		protected ViewStub orderSheetStub;
		protected TextView orderLastTimeView;
		protected TextView orderDatelineView;
		protected Animation slideInAnimation;
		protected Animation slideOutAnimation;
		protected Animation fadeInAnimation;
		protected Animation fadeOutAnimation;

		/**
		 * Order matters here. initTitleBar uses viewPager and titleBar, which must already be
		 * assigned. getTracker then attaches listeners, and initView creates the presenter, whose
		 * onInit writes the title into the title bar.
		 */
		public HotNewsTabViewImpl(@Nullable ViewHost host, View view) {
			super(host, view);
			initTitleBar();
			getTracker();
			initView();
		}

		@Override
		public void onPayClick() {
			super.onPayClick();
			titleBar = (BGATitlebar) findViewInDecor(R.id.titleBar);
			tabLayout = (SlidingTabLayout) findViewInDecor(R.id.tabLayout);
			viewPager = (ViewPager) findViewInDecor(R.id.viewPager);
			orderLayout = findViewInDecor(R.id.orderLayout);
			titleCommentCount = (TextView) findViewInDecor(R.id.titleCommentCount);
			buttonOrder = (TextView) findViewInDecor(R.id.buttonOrder);

			orderSheetLayout = findViewInDecor(R.id.order_sheet_layout);
			orderSheetStub = (ViewStub) findViewInDecor(R.id.orderSheet);
		}

		@Override
		public void initTitleBar() {
			super.initTitleBar();
			// Keeps up to three pages on each side of the current one alive.
			viewPager.setOffscreenPageLimit(3);

			Activity activity = host.getActivity();
			// The back-arrow drawable is tinted white before it goes into the title bar.
			Drawable drawbable = BitmapCreator.tint(
					activity.getResources().getDrawable(
							R.drawable.widget_title_backcarrot),
					ColorStateList.valueOf(Color.WHITE));

			titleBar.setTitleText(R.string.hotNews);
			titleBar.setLeftDrawable(drawbable);
			titleBar.setRightText(R.string.menuChangeLabel);

			// Slide-in decelerates and slide-out accelerates, both over 300 ms; the two 300 ms
			// fades are for the sheet's backdrop.
			slideInAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.slide_in_bottom);
			slideInAnimation.setDuration(300);
			slideInAnimation.setInterpolator(new DecelerateInterpolator());

			slideOutAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.slide_out_bottom);
			slideOutAnimation.setDuration(300);
			slideOutAnimation.setInterpolator(new AccelerateInterpolator());

			fadeInAnimation = new AlphaAnimation(0, 1);
			fadeInAnimation.setDuration(300);
			fadeOutAnimation = new AlphaAnimation(1, 0);
			fadeOutAnimation.setDuration(300);

		}

		@Override
		public void getTracker() {
			super.getTracker();
			titleBar.setDelegate(new BGATitlebar.SimpleDelegate() {
				@Override
				public void onClickLeftCtv() {
					// The left button closes the activity; the right one opens
					// LabelSubscribeActivity.
					host.getActivity().finish();
				}

				@Override
				public void onClickRightCtv() {
					Intent intentLabelSubscribed = new Intent(
							host.getActivity(),
							LabelSubscribeActivity.class);
					host.getActivity().startActivity(intentLabelSubscribed);
				}
			});

			buttonOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsHelper.trackEventWithContext(host.getActivity(),
							"热点内页", "排序", "");
					showOrderSheet(true);
				}
			});

		}

		@Override
		public void initView() {
			super.initView();
			// The presenter is created only here; listeners from getTracker reach it only when
			// they fire after construction.
			presenter = new SubscribedLabelPresenter(host, this);
		}

		@Override
		public void setAdapter(PagerAdapter adapter) {

			// Each call rebinds the tabs to the pager and jumps to the first tab, so every reload
			// through showLabels brings the selection back to tab 0.
			viewPager.setAdapter(adapter);
			tabLayout.setViewPager(viewPager);

			viewPager.setCurrentItem(0);
			tabLayout.setCurrentTab(0);
			tabLayout.notifyDataSetChanged();
		}

		@Override
		public void setOrderVisible(boolean visible) {
			orderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		@Override
		public void setThreadCount(int threadCount) {
			titleCommentCount
					.setText(getFormattedString(
							R.string.header_title_hot_news_thread_count,
							threadCount));
		}


		@Override
		public int getCurrentTab() {
			// The pager position is what the presenter uses to pick the group whose events it
			// accepts.
			return viewPager.getCurrentItem();
		}


		@Override
		public BGATitlebar getTitleBar() {
			return titleBar;
		}

		/**
		 * A ViewStub can be inflated only once, so this runs only while orderSheet is null.
		 * Tapping the backdrop closes the sheet, and each option closes it and posts its order
		 * through the presenter.
		 */
		protected void inflateOrderSheet() {
			orderSheet = orderSheetStub.inflate();

			orderLastTimeView = (TextView) orderSheet
					.findViewById(R.id.order_last_time);
			orderDatelineView = (TextView) orderSheet
					.findViewById(R.id.order_dateline);

			orderSheetLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showOrderSheet(false);
				}
			});

			orderLastTimeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showOrderSheet(false);
					presenter.postOrder("lasttime");
				}
			});

			orderDatelineView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showOrderSheet(false);
					presenter.postOrder("dateline");
				}
			});
		}

		@Override
		public void showOrderSheet(boolean visible) {
			// Hiding a sheet that was never inflated does nothing.
			if (!visible && orderSheet == null) {
				return;
			}

			if (orderSheet == null) {
				inflateOrderSheet();
			}

			if (visible) {
				Resources res = host.getActivity().getResources();
				// The current order is highlighted: "lasttime" gets text_C1 on its own option and
				// text_C4 on the other, and any other value highlights "dateline" instead.
				if ("lasttime".equals(presenter.getOrder())) {
					orderLastTimeView.setTextColor(res
							.getColor(R.color.text_C1));
					orderDatelineView.setTextColor(res
							.getColor(R.color.text_C4));
				} else {
					orderDatelineView.setTextColor(res
							.getColor(R.color.text_C1));
					orderLastTimeView.setTextColor(res
							.getColor(R.color.text_C4));
				}

				// Each view starts its animation and changes visibility in the same step, so
				// showing and hiding are both animated.
				orderSheetLayout.startAnimation(fadeInAnimation);
				orderSheetLayout.setVisibility(View.VISIBLE);
				orderSheet.startAnimation(slideInAnimation);
				orderSheet.setVisibility(View.VISIBLE);
			} else {
				orderSheetLayout.startAnimation(fadeOutAnimation);
				orderSheetLayout.setVisibility(View.GONE);
				orderSheet.startAnimation(slideOutAnimation);
				orderSheet.setVisibility(View.GONE);
			}
		}

		@Override
		public void setCurrentTab(int position) {
			// Pager and tab strip are moved together so they stay in step.
			viewPager.setCurrentItem(position);
			tabLayout.setCurrentTab(position);
			tabLayout.notifyDataSetChanged();
		}

	}

	/**
	 * Operations the tab presenter uses on the header: pager adapter, current tab, order bar,
	 * order sheet, thread count and title bar.
	 */
	public interface HotNewsTabView extends
			MvpView<HotNewsTabPresenter> {

		void setAdapter(PagerAdapter adapter);

		void setThreadCount(int threadCount);

		void setCurrentTab(int pos);

		int getCurrentTab();
		
		void setOrderVisible(boolean visible);
		
		void showOrderSheet(boolean visible);

		BGATitlebar getTitleBar();
	}
	

	/**
	 * Contract for the header presenter: it handles events from the lists, posts order choices and
	 * supplies the title and current order.
	 */
	public interface HotNewsTabPresenter extends Presenter<HotNewsTabView> {
		
		void onEvent(HotNewsEvent event);

		void postOrder(String order);

		/**
		 * Builds the title from the user's site, sub-city and grade.
		 */
		String buildTitle();
		
		String getOrder();
	}

	/**
	 * Loads label groups into the tab pager, applies header events that come from the current
	 * tab's group, and sends order choices back to that group.
	 */
	public static class SubscribedLabelPresenter extends
			BasePresenter<HotNewsTabView> implements HotNewsTabPresenter {
		protected LabelInteractor.LabelApi labelInteractor;
		/**
		 * Order highlighted in the sheet; it starts as "lasttime" and follows UPDATE_HEADER_ORDER
		 * events and postOrder.
		 */
		protected String order;
		/**
		 * Null until the first non-null showLabels; onEvent and postOrder use it without a null
		 * check.
		 */
		protected GroupPagerAdapter adapter;

		public SubscribedLabelPresenter(ViewHost host, HotNewsTabView view) {
			super(host, view);
			onInit();
		}

		@Override
		protected void onInit() {
			super.onInit();
			labelInteractor = BangApplication.getInstance().getInteractors().labelApi;

			// The title is built once; it is set on the title bar and, when the host is a
			// BaseActivity, also used as the tracked screen name.
			String title = buildTitle();

			view.getTitleBar().setTitleText(title);

			order = "lasttime";

			Activity activity = host.getActivity();
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).trackScreen(title);
			}
		}

		@Override
		public void setHasOptionsMenu(boolean firstLoad) {

			// The response is fetched and converted with toMyResultLabelGroup on io threads (null
			// stays null), then delivered on the main thread. A null conversion reaches showLabels
			// and clears the pager.
			labelInteractor.getLabelGroups().observeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io())
					.map(new Func1<Object, LabelGroupResult>() {
						@Override
						public LabelGroupResult call(Object result) {
							return toLabelGroupResult((ResultLabelSubscribeActivity.ResultLabelGroup) result);
						}

						public LabelGroupResult toLabelGroupResult(
								ResultLabelSubscribeActivity.ResultLabelGroup resultShowSubscribeGroupCount) {
							return resultShowSubscribeGroupCount != null ? resultShowSubscribeGroupCount
									.toMyResultLabelGroup() : null;
						}
					}).unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {

							// On failure only a toast is shown; the pager keeps its current
							// groups.
							Toast.makeText(host.getActivity(),
									R.string.tips_open_failed,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onNext(Object result) {

							handleResult((LabelGroupResult) result);
						}

						public void handleResult(LabelGroupResult result) {

							showLabels(result);

						}
					});

		}

		protected void showLabels(LabelGroupResult result) {
			// A null result empties an existing adapter and stops there.
			if (result == null) {
				if (adapter != null) {
					adapter.clearGroups();
				}
				return;
			}

			// Cached groups are loaded, merged with the server's subscribed list and saved back
			// before the read-only groups are put in front. The read-only groups are therefore not
			// written to the cache and always come first.
			List<SLabelGroup> labelGroups = LabelCache.loadLabelGroups(
					host.getActivity(), BangApplication.getInstance()
							.getGson());
			List<SLabelGroup> mergedGroups = LabelCache
					.mergeSubscribedGroups(result.labelGroupList, labelGroups);
			LabelCache
					.saveLabelGroups(host.getActivity(),
							BangApplication.getInstance().getGson(),
							mergedGroups);

			mergedGroups.addAll(0, result.getReadOnlyList());

			List<SLabelGroup> filteredGroups = LabelCache.filterLabelGroups(
					result, mergedGroups);

			// The first call creates the adapter. Later calls clear and refill the same adapter
			// and install it again, which also resets the selection to tab 0.
			if (adapter == null) {
				adapter = new GroupPagerAdapter(
						host.getFragmentManager(), filteredGroups);
				view.setAdapter(adapter);

			} else {
				adapter.clearGroups();
				adapter.addGroups(filteredGroups);
				view.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onEvent(HotNewsEvent event) {
			if (event != null) {

				// Events are matched against the group of the tab on screen; events from other
				// pages the pager keeps alive are ignored.
				SLabelGroup group = adapter.getGroup(view
						.getCurrentTab());

				if (group != null && event.labelGroupId == group.id) {
					Bundle data = event.data;
					switch (event.type) {
					case UPDATE_HEADER_ORDER:
						if (data.containsKey("order")) {
							order = data.getString("order");
						}
						break;
					case VISIBLE:
						// A missing key falls back to false, which hides the bar; a missing count
						// falls back to 0.
						boolean visible = data.containsKey("visible") ? data
								.getBoolean("visible") : false;
						view.setOrderVisible(visible);

						break;
					case THREAD_NUMBER:
						int commentNumber = data.containsKey("commentNumber") ? data
								.getInt("commentNumber") : 0;
						view.setThreadCount(commentNumber);
						break;
					}
				}
			}
		}

		@Override
		public void postOrder(String order) {
			this.order = order;
			Bundle data = new Bundle();
			data.putString("order", order);
			SLabelGroup group = adapter.getGroup(view
					.getCurrentTab());
			EventBus.getDefault().post(
					new HotNewsEvent(group.id, HotNewsEvent.Type.ORDER, data));
		}


		/**
		 * Builds the title from the user's site, sub-city and grade.
		 */
		@Override
		public String buildTitle() {

			// Title index 0 is the default and changes only when jzbsite is 1. A grade found in
			// primarySchool picks index 1, and one found in middleSchool picks index 2. A subcity
			// equal to the shang_hai string with a grade equal to grade_six then forces index 2,
			// overriding whatever the lists chose.
			Resources res = host.getActivity().getResources();
			String[] hotNewsTitle = res
					.getStringArray(R.array.hotNewsTitle);
			String title = hotNewsTitle[0];

			String[] primarySchool = res
					.getStringArray(R.array.primarySchool);// 小学
			String[] middleSchool = res
					.getStringArray(R.array.middleSchool);// 中学

			UserItem user = BangApplication.getInstance().getCurrentUser();
			if (user.jzbsite == 1) {

				String subCity = user.subcity;
				String grade = user.grade;

				if (Arrays.asList(primarySchool).indexOf(grade) >= 0) {
					title = hotNewsTitle[1];
				} else if (Arrays.asList(middleSchool).indexOf(grade) >= 0) {
					title = hotNewsTitle[2];
				}

				if (host.getString(R.string.shang_hai).equals(
						subCity)
						&& host.getString(R.string.grade_six).equals(
								grade)) {
					title = hotNewsTitle[2];
				}
			}

			return title;
		}

		@Override
		public String getOrder() {
			return order;
		}

	}
}
