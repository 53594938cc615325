/*
 * Shows the anonymous feed in a pull-to-refresh recycler list. It wires click listeners onto the
 * item params, and each listener forwards a row position to the presenter. It keeps at most one
 * provider-supplied scroll listener attached, and it shows errors and empty results in the same
 * empty layout.
 */
package com.zentania.android.anonymous.content.feed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.anonymous.home.ScrollListenerProvider;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.mvp.ViewHost;

public class AnonymousContentView

		extends BPTRRecyclerMVPView<AnonymousContentPresenterContract, AnonymousContentParams>
		implements AnonymousContentViewContract {
	/**
	 * Kept so the listener can be removed when the provider changes or goes away.
	 */
	protected RecyclerView.OnScrollListener scrollListener;

	public AnonymousContentView(@NonNull ViewHost host, View contentView) {
		super(host, contentView);
	}

	@Override
	public void setItemPresenter(AnonymousContentParams params) {
		super.setItemPresenter(params);

		// Each listener reads the row position from the clicked view's tag and ignores a missing
		// or non-Integer tag or a null presenter. The topic listener calls toggleLike, the praise
		// listener openContent and the comment listener onTopicClick.
		params.setTopicListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter != null) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof Integer) {
						presenter.toggleLike((Integer) tag);
					}
				}
			}
		});

		params.setPraiseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter != null) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof Integer) {
						presenter.openContent((Integer) tag);
					}
				}
			}
		});

		params.setCommentListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter != null) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof Integer) {
						presenter.onTopicClick((Integer) tag);
					}
				}
			}
		});
	}

	@Override
	public void setScrollListener(ScrollListenerProvider scrollListenerProvider) {
		// A null provider removes the current listener. A different provider replaces it.
		// scrollListener holds the listener currently attached to the list.
		if (scrollListenerProvider == null) {
			if (scrollListener != null) {
				recyclerView.removeOnScrollListener(scrollListener);
				scrollListener = null;
			}
		} else if (scrollListener != scrollListenerProvider.getScrollListener()) {
			if (scrollListener != null) {
				recyclerView.removeOnScrollListener(scrollListener);
			}

			scrollListener = scrollListenerProvider.getScrollListener();
			if (scrollListener != null) {
				recyclerView.addOnScrollListener(scrollListener);
			}
		}
	}

	@Override
	public void showError(boolean animate) {
		// An error uses the empty layout with an empty message.
		showEmpty(animate, "");
	}

	@Override
	public void showEmpty(boolean animate, String message) {
		toggleEmptyViewText(animate, mRefreshLayout,
				R.layout.layout_empty_anonymous_content, message);
	}
}
