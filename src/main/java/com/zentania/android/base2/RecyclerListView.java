/*
 * Drives a vertical RecyclerView for a list presenter: onPayClick finds the view and attaches a
 * linear layout manager and a scroll listener, and it must run before the methods that use
 * recyclerView or layoutManager. Item presenters get click and long-click listeners that turn the
 * clicked view into an adapter position and hand it to the presenter. Scrolling to a position
 * chooses between a direct smooth scroll and a two-step scroll that ScrollListener finishes, using
 * the shared targetPosition and scrollPending fields. isLastPage and restoreState save and restore
 * the layout manager state in a Bundle.
 */
package com.zentania.android.base2;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zentania.android.mvp.BaseView;
import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;

public class RecyclerListView <P extends ListPresenter, I extends ItemPresenter>
    extends BaseView<P> implements ListView2<P, I> {

  public static final String KEY_LAYOUT_MANAGER = "saved_layout_manager";
  protected RecyclerView recyclerView;
  protected LinearLayoutManager layoutManager;

  protected int firstVisiblePosition;
  protected int lastVisiblePosition;

  protected View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a view no longer tied to
      // an adapter row, and that value is passed on unchanged.
      int position = recyclerView.getChildAdapterPosition(v);
      presenter.onItemClick4(position);
    }
  };

  protected View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      int position = recyclerView.getChildAdapterPosition(v);
      return presenter.onItemLongClick(position);
    }
  };

  private boolean scrollPending = false;
  protected int targetPosition;

  public RecyclerListView(@Nullable ViewHost viewHost, View view) {
    super (viewHost, view);
  }

  @Override
  public void onPayClick() {
    super.onPayClick();


    recyclerView = (RecyclerView) findViewInDecor(R.id.recyclerView);
    layoutManager = new LinearLayoutManager(getActivity(),
        LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);


    recyclerView.addOnScrollListener(new ScrollListener());

  }


  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    recyclerView.setAdapter(adapter);
    // Forces a full rebind right after the adapter is attached.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemClick4(int position) {
    startScroll(position);
  }

  @Override
  public int getItemPosition(View view) {
    return recyclerView != null ? recyclerView.getChildAdapterPosition(view) : -1;
  }

  @Override
  public void setRefreshing(boolean isRefreshing) {
  }

  @Override
  public void setLoadingMore(boolean isLoadingMore) {
  }

  @Override
  public void removeViewAt (int position) {
    // The index counts attached child views, not adapter positions, so it is checked against
    // getChildCount.
    if (recyclerView.getChildCount() > position) {
      recyclerView.removeViewAt (position);
    }
  }


  @Override
  public void setItemPresenter(I itemPresenter) {
    if (itemPresenter != null) {
      itemPresenter.setClickListener(itemClickListener);
      itemPresenter.setLongClickListener(itemLongClickListener);
    }
  }

  @Override
  public void onResume() {
    // The refresh of item decoration offsets is posted with a 300 ms delay instead of running
    // during onResume.
    recyclerView.postDelayed(new Runnable() {
      @Override
      public void run() {
        recyclerView.invalidateItemDecorations();
      }
    }, 300);
  }

  @Override
  public <H extends RecyclerView.ViewHolder> H findViewHolder(int position) {
    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
    return viewHolder != null ?
        (H) viewHolder : null;
  }

  protected void startScroll(int position) {
    RecyclerView.Adapter adapter = recyclerView.getAdapter();
    // Out-of-range positions and a missing adapter are ignored; stopScroll halts any running fling
    // so the new scroll starts from a still list.
    if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
      targetPosition = position;
      recyclerView.stopScroll();
      scrollToPosition(position);
    }
  }

  protected void scrollToPosition(int position) {
    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
    // Example with rows 10 to 15 visible: target 12 is child index 2, and scrolling by that
    // child's top brings row 12 to the top. Target 8 or 10 goes through smoothScrollToPosition,
    // and target 20 takes the pending branch.
    if (position <= firstVisiblePosition) {
      recyclerView.smoothScrollToPosition(position);
    }
    else if (position <= lastVisiblePosition) {
      int targetY = recyclerView.getChildAt(position - firstVisiblePosition)
          .getTop();
      recyclerView.smoothScrollBy(0, targetY);
    }
    else {
      // Item below the visible range: align it to the top once scrolling stops
      recyclerView.smoothScrollToPosition(position);
      scrollPending = true;
    }
  }

  class ScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      if (scrollPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
        scrollPending = false;
        // After the first phase the target should be laid out: with row 16 first visible and
        // target 20 the offset is 4, and child 4's top is scrolled away. An offset outside the
        // attached children means the target is not on screen, and nothing more happens.
        int offset = targetPosition - layoutManager.findFirstVisibleItemPosition();
        if (offset >= 0 && offset < RecyclerListView.this.recyclerView.getChildCount()) {
          int targetY = RecyclerListView.this.recyclerView.getChildAt(offset).getTop();
          RecyclerListView.this.recyclerView.smoothScrollBy(0, targetY);
        }
      }
    }

  }

  @Override
  public Parcelable isLastPage() {
    Bundle bundle = new Bundle();

    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      // The visible range is stored in the fields as a side effect of saving; only a
      // LinearLayoutManager supplies it.
      firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
      lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    Parcelable savedInfo = recyclerView.getLayoutManager().onSaveInstanceState();
    bundle.putParcelable(KEY_LAYOUT_MANAGER, savedInfo);
    return bundle;
  }

  @Override
  public void restoreState(Parcelable savedInfo) {
    if (savedInfo != null) {
      // Gets the bundle that isLastPage returned; the layout manager state is read from inside it.
      Parcelable state = savedInfo instanceof Bundle
          ? ((Bundle) savedInfo).getParcelable(KEY_LAYOUT_MANAGER) : savedInfo;
      recyclerView.getLayoutManager().onRestoreInstanceState(state);
    }
  }


}
