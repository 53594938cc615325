/*
 * Builds two bang lists, the user's own and a recommended set, each from a view class that creates
 * its matching presenter. MyBangView finds its widgets, creates a BangListPresenter in
 * onCreateView and links it to an expand control. The presenter owns the adapter, fills it from a
 * BBSBangResult and reports visible and total counts back to that control. The user's list caps
 * rows at pageSize, and the expand control toggles the cap. It is also reordered by last viewed
 * time from the saved browse history. RecommendBangView and RecommendBangPresenter reuse this flow
 * with their own widget ids, start with no row cap and skip the history sort.
 */
package com.weltario.bang.component;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.CityBangActivity;
import com.weltario.bang.bbs.BBSBangHomeActivity;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.model.BBSBangResult;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.home.adapter.BangAdapter2;
import com.weltario.bang.home.dao.BangDao;
import com.weltario.bang.model.Bang;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.widget.BangListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.weltario.bang.component.HeaderComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 帮列表页面
 */
public class BangListPage {
  /**
   * Operations a view calls on its presenter; implementations of onResult clear the rows on page 0
   * and append on later pages.
   */
  public static interface BangListPresenterContract extends LegacyPresenterView<BangListViewContract> {
    void onResult(int pageIndex, BBSBangResult result);

    void setBangs(List<Bang> bangs);

    void setItemListener(BangAdapter2.BangListener listener);

    void moveBangToTop(Bundle bundle);

    void setLoadingMore(boolean loadingMore);

    void updateBang(int i, Bang result);

    void setFollowListener(BangDao.BangFollowListener callback);

    void setRefreshing(boolean refreshing);

    int getCount();

    void setPageHolder(ExpandableComponent.ExpandContract expandPresenter);

    void refreshFooter();

    void onInitialize();

    void notifyDataChanged();

    void addBang(int index, Bang bang);
  }

  /**
   * Widget operations a presenter calls on its list view; getHeaderView and getEmptyView hand out
   * sub-components the presenter wires directly.
   */
  public static interface BangListViewContract extends LegacyViewContract<BangListPresenterContract> {
    void setAdapter(ListAdapter adapter);

    void setEmptyState(boolean visible);

    void setTitleCount(int size);

    void setMoreVisibility(int visible);

    @Override
    void setVisible(boolean visible);

    void setLoadingVisible(boolean visible);

    void scrollToTop();

    HeaderComponent.HeaderView getHeaderView();

    EmptyViewComponent.EmptyViewContract getEmptyView();

    void setMarginVisibility(int visible);
  }

  /**
   * 我的帮列表
   */
  public static class BangListPresenter extends LegacyPresenter<BangListViewContract> implements BangListPresenterContract, ExpandableComponent.ExpandCallback {
    protected BangAdapter2 adapter;
    /**
     * Row limit while the list is collapsed; also passed to the expand control alongside the
     * counts.
     */
    protected final int pageSize = 20;
    protected boolean loadingMore = false;
    /**
     * Section of the latest result that was loaded; every onResult call replaces it.
     */
    protected BBSBangResult.BBSBangListJSONObject bangResult;
    private ExpandableComponent.ExpandContract pageHolder;

    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CityBangActivity.start(activity, BangApplication.getInstance().getCurrentUser().subcity,true);
      }
    };

    public BangListPresenter(BaseActivity activity, BangListViewContract view) {
      super(activity, view);
      // Both calls dispatch to subclass overrides, which run before the subclass constructor's own
      // body.
      onInitialize();
      initViews();
    }

    protected void initViews() {
      // The header's more button and the empty view both open the city bang page for the current
      // user's subcity.
      view.getHeaderView().setMoreClickListener(itemClickListener);
      view.getEmptyView().setEmptyClickListener(itemClickListener);
    }

    @Override
    public void setPageHolder(ExpandableComponent.ExpandContract expandPresenter) {
      pageHolder = expandPresenter;
      pageHolder.setToggleListener(this);
    }

    @Override
    public void onInitialize() {
      Resources r = activity.getResources();
      int iconSize = r.getDimensionPixelSize(R.dimen.bbs_bang_icon_size);
      // The rounded image options use the two default bang drawables and a square size of
      // bbs_bang_icon_size on both sides.
      DisplayImageOptions.Builder displayOptionsBuilder = activity.buildRoundedDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2, iconSize, iconSize);
      adapter = new BangAdapter2(activity, displayOptionsBuilder.build());
      // The list starts collapsed, showing at most pageSize rows until onToggle lifts the limit.
      adapter.setMaxCount(pageSize);
      adapter.setLoggedIn(BangApplication.getInstance().getCurrentUser().isLogin());
      adapter.setShowFollow(false);
      view.setAdapter(adapter);
    }

    @Override
    public void setBangs(List<Bang> bangs) {
      adapter.clear();
      adapter.addAll(bangs);
    }

    @Override
    public void onResult(int pageIndex, BBSBangResult result) {
      // Page 0 replaces the rows; any other page appends to what the adapter already holds.
      if (pageIndex == 0)
        adapter.clear();

      adapter.setLoggedIn(BangApplication.getInstance().getCurrentUser().isLogin());
      bangResult = result.bangResObject.myBangObject;
      if (bangResult != null && bangResult.list != null)
        AnalyticsHelper.trackFlag(7, bangResult.list.size() > 0);
      else
        AnalyticsHelper.trackFlag(7, false);
      if (bangResult != null && bangResult.list != null && bangResult.list.size() > 0) {
        view.getHeaderView().setRecordingVisible(true);
        view.setTitleCount(bangResult.list.size());
        view.setMarginVisibility(View.VISIBLE);

        //最新浏览排序
        BangHistoryList historyList = BangHistoryStore.loadHistory(activity, activity.gson);
        // Copies each bang's last browse time from the saved history by matching ids; a bang with
        // no history entry keeps its existing lastScanTime.
        if (historyList != null) {
          for (int indexBang = 0; indexBang < bangResult.list.size(); indexBang++) {
            for (int indexHis = 0; indexHis < historyList.list.size(); indexHis++) {
              if (bangResult.list.get(indexBang).id == historyList.list.get(indexHis).id) {
                bangResult.list.get(indexBang).lastScanTime = historyList.list.get(indexHis).time;
                break;
              }
            }
          }
          // Sorts by lastScanTime, largest first, so times 300, 100, 200 become 300, 200, 100.
          // Collections.sort is stable, so equal times keep the server's order.
          Collections.sort(bangResult.list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
              return compareBangs((Bang) o1, (Bang) o2);
            }

            public int compareBangs(Bang b1, Bang b2) {
              return b1.lastScanTime == b2.lastScanTime ? 0 : (b1.lastScanTime > b2.lastScanTime ? -1 : 1);
            }
          });
        }

        adapter.addAll(bangResult.list);
        refreshFooter();
      } else {
        // With no bangs of the user's own, the header and margin are hidden and refreshFooter
        // shows the empty view if the adapter holds no rows.
        view.getHeaderView().setRecordingVisible(false);
        view.setMarginVisibility(View.GONE);
        refreshFooter();
      }
    }

    @Override
    public void onToggle() {
      // A visible count above pageSize is treated as expanded. With 35 rows showing, the list
      // scrolls to the top and the cap drops back to 20. Otherwise the cap is lifted to
      // Integer.MAX_VALUE so every row shows.
      if (adapter.getCount() > pageSize) {
        view.scrollToTop();
      }
      if (adapter.getCount() > pageSize) {
        adapter.setMaxCount(pageSize);
      } else {
        adapter.setMaxCount(Integer.MAX_VALUE);
      }
      adapter.notifyDataSetChanged();
      refreshFooter();
    }

    @Override
    public void setItemListener(BangAdapter2.BangListener listener) {
      adapter.setListener(listener);
    }

    @Override
    public void setFollowListener(BangDao.BangFollowListener callback) {
      adapter.setFollowListener(callback);
    }

    @Override
    public void refreshFooter() {
      // Empty state follows getRawCount; the expand control receives the visible count, the raw
      // count and pageSize.
      view.setEmptyState(adapter.getRawCount() == 0);
      if (pageHolder != null) {
        pageHolder.onPositionChanged(adapter.getCount(), adapter.getRawCount(), pageSize);
      }
    }


    @Override
    public void notifyDataChanged() {
      adapter.notifyDataSetChanged();
    }

    @Override
    public void addBang(int index, Bang bang) {
      adapter.add(index, bang);
    }

    @Override
    public void updateBang(int visibleItem, Bang result) {
      // Replaces the row at that position with the fresh bang; a position outside the list is ignored.
      if (visibleItem >= 0 && visibleItem < adapter.size()) {
        adapter.set(visibleItem, result);
        adapter.notifyDataSetChanged();
      }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
      adapter.setLoggedIn(refreshing);
      adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
      this.loadingMore = loadingMore;
    }

    @Override
    public int getCount() {
      return adapter.getRawCount();
    }

    @Override
    public void moveBangToTop(Bundle bundle) {
      if (null == bundle) {
        return;
      }
      // Bundle.getLong returns 0 when the key is missing, so such a bundle can only move a bang
      // whose id is 0.
      long id = bundle.getLong("id");

      if (adapter != null) {
        int j = -1;
        // Only positions below adapter.getCount() are searched, and the first match wins.
        for (int i = 0; i < adapter.getCount(); i++) {
          if (((Bang) adapter.getItem(i)).id == id) {
            j = i;
            break;
          }
        }

        if (j >= 0) {
          // Adjacent swaps bubble the match to index 0 while keeping the others in order. With A,
          // B, C, D and C found at 2, the list becomes A, C, B, D and then C, A, B, D.
          for (int i = j; i > 0; i--) {
            adapter.swapItems(i, i - 1);
          }
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * 用户"我的帮"列表
   */
  public static class MyBangView extends LegacyFragmentView<BangListPresenterContract> implements View.OnClickListener, BangListViewContract {

    public View marginView;
    public HeaderComponent.HeaderView headerView;
    public BangListView bangList;
    public ExpandableComponent.ExpandView expandLayout;
    public EmptyViewComponent.EmptyViewContract emptyView;
    public TextView moreButton;

    public MyBangView(BaseActivity activity, View rootView) {
      super(activity, rootView);
      // onCreateView reads expandLayout, which initViews assigns, so the widgets must already be
      // found when the constructor reaches this call.
      onCreateView();
      // Here onDetach only sets the empty view's no-followed-bangs image and text.
      onDetach();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
      bangList.setAdapter(adapter);
    }

    @Override
    public void setEmptyState(boolean visible) {
      // The list and the empty view are toggled opposite each other, so exactly one of them is
      // shown.
      bangList.setVisibility(visible ? View.GONE : View.VISIBLE);
      emptyView.setVisible(visible);
    }

    @Override
    public void initViews() {
      bangList = findView(R.id.my_bang);
      marginView=findView(R.id.margin_view);
      headerView = new HeaderComponent.HeaderViewImpl(activity, (View) findView(R.id.myBangHeaderLayout));
      expandLayout = new ExpandableComponent.ExpandView(activity, findView(R.id.my_bang_expand_layout));
      emptyView = new EmptyViewComponent.EmptyView(activity, (View) findView(R.id.my_bang_empty_layout));
      moreButton = findView(R.id.more_layout);
      // The more button may be absent, hence the null checks here and in setMoreVisibility;
      // RecommendBangView never assigns it.
      if (moreButton != null)
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
      emptyView.setEmptyContent(R.drawable.tips_no_follow_bang, R.string.tips_no_follow_bang);
    }

    @Override
    public void onCreateView() {
      presenter = new BangListPresenter(activity, this);
      // Links the presenter to the expand control, so toggles reach onToggle and refreshFooter
      // reports counts to it.
      presenter.setPageHolder(expandLayout.expandPresenter);
    }

    @Override
    public void setVisible(boolean visible) {
      // Becoming visible recomputes the empty state and the expand control from the current rows.
      // Hiding hides the list and the empty view and clears the expand control's state.
      if (visible)
        presenter.refreshFooter();
      else {
        bangList.setVisibility(View.GONE);
        emptyView.setVisible(false);
        expandLayout.updateExpandState(false, false);
      }
    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void setTitleCount(int size) {
      headerView.setTitle(formatString(R.string.my_bang, size));
    }

    /**
     * Requires the layout to hold a PullToRefreshScrollView with id body, or the cast throws
     * ClassCastException.
     */
    @Override
    public void scrollToTop() {
      ((PullToRefreshScrollView) findView(R.id.body)).getRefreshableView().scrollTo(0, 0);
    }

    @Override
    public void setMoreVisibility(int visible) {
      if (moreButton != null)
        moreButton.setVisibility(visible);
    }

    @Override
    public void setMarginVisibility(int visible) {
      // marginView is found only by MyBangView.initViews; the recommended list's presenter never
      // calls this.
      marginView.setVisibility(visible);
    }

    @Override
    public HeaderComponent.HeaderView getHeaderView() {
      return headerView;
    }

    @Override
    public EmptyViewComponent.EmptyViewContract getEmptyView() {
      return emptyView;
    }

    @Override
    public void onClick(View view) {
      new BBSBangHomeActivity.HomeIntentBuilder(activity, true).start();
    }
  }

  /**
   * 推荐帮列表
   */
  public static class RecommendBangView extends MyBangView {
    /**
     * Replaces the inherited headerView, which this subclass never assigns; getHeaderView returns
     * this one.
     */
    private HeaderComponent.HeaderView recommendHeaderView;

    public RecommendBangView(BaseActivity activity, View rootView) {
      super(activity, rootView);
      // super already dispatched to these overrides, so the calls run them again, creating a
      // second RecommendBangPresenter and setting the listeners again.
      onCreateView();
      onDetach();
    }

    @Override
    public void initViews() {
      // Only the widgets the recommended list uses are found, so marginView, headerView and
      // moreButton stay null.
      recommendHeaderView = new HeaderComponent.HeaderViewImpl(activity, (View) findView(R.id.myBangRecommedHeaderLayout));
      bangList = findView(R.id.recommend_bang);
      expandLayout = new ExpandableComponent.ExpandView(activity, findView(R.id.recommend_bang_expand_layout));
      emptyView = new EmptyViewComponent.EmptyView(activity, (View) findView(R.id.recommend_bang_empty_layout));
    }

    @Override
    public void onDetach() {
      // Sets the header's title and more text, the empty view's image and text, and the city-bang
      // click handlers in place of the base empty content.
      recommendHeaderView.setTitle(activity.getString(R.string.recommend_bang_title));
      recommendHeaderView.setMoreText(activity.getString(R.string.bang_all));
      recommendHeaderView.setMoreTextColor(activity.getResources().getColor(R.color.community_module_header_button));
      emptyView.setEmptyContent(R.drawable.tips_no_recommend_bang, R.string.tips_no_recommend_bang);
      recommendHeaderView.setMoreClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CityBangActivity.start(activity, BangApplication.getInstance().getCurrentUser().subcity,true);
        }
      });
      emptyView.setEmptyClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CityBangActivity.start(activity, BangApplication.getInstance().getCurrentUser().subcity,true);
        }
      });
    }

    @Override
    public HeaderComponent.HeaderView getHeaderView() {
      return recommendHeaderView;
    }

    @Override
    public void onCreateView() {
      presenter = new RecommendBangPresenter(activity, this);
      presenter.setPageHolder(expandLayout.expandPresenter);
    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void setEmptyState(boolean visible) {
      super.setEmptyState(visible);
      setLoadingVisible(true);
    }

    @Override
    public void setVisible(boolean visible) {
      super.setVisible(visible);
      setLoadingVisible(visible);
    }

    @Override
    public void scrollToTop() {

    }
  }

  /**
   * 加载推荐帮
   */
  public static class RecommendBangPresenter extends BangListPresenter {
    public RecommendBangPresenter(BaseActivity activity, BangListViewContract view) {
      super(activity, view);
      // The base constructor already ran this override; the second call builds a new adapter and
      // sets it on the view again.
      onInitialize();
    }

    @Override
    public void onInitialize() {
      super.onInitialize();
      // Counts are hidden and follow controls shown, unlike the user's own list.
      adapter.setHideCounts(true);
      adapter.setShowFollow(true);
      // No cap, so the full recommended list shows from the start.
      adapter.setMaxCount(Integer.MAX_VALUE);
    }

    @Override
    public void onResult(int page, BBSBangResult result) {
      if (page == 0) {
        adapter.clear();
      }
      adapter.setLoggedIn(BangApplication.getInstance().getCurrentUser().isLogin());
      // Reads the recommended section instead of the user's own, with no analytics flag, history
      // sort, title count or margin change.
      bangResult = result.bangResObject.recommendBangObject;
      // The header is shown whether or not any bang arrived.
      if (bangResult != null && bangResult.list != null && bangResult.list.size() > 0) {
        view.getHeaderView().setRecordingVisible(true);
        adapter.addAll(bangResult.list);
      } else {
        view.getHeaderView().setRecordingVisible(true);
      }
      refreshFooter();
    }

    @Override
    public void refreshFooter() {
      // Only the empty state is updated; unlike the base version, no counts go to the expand
      // control.
      view.setEmptyState(adapter.getRawCount() == 0);
    }

    /**
     * The base wiring is skipped; RecommendBangView.onDetach sets the same city-bang clicks on its
     * own header and empty view.
     */
    @Override
    protected void initViews() {

    }
  }
}
