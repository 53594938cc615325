/*
 * Pull-to-refresh list view that ties BPTRRecyclerMVPView to RecyclerConfig as its item
 * configuration. It only forwards the view host, which may be null, and the root view to the base
 * class.
 */
package com.zentania.android.recyclerview.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.mvp.ViewHost;

public class PullRefreshRecyclerView<P extends ListPresenter> extends BPTRRecyclerMVPView<P, RecyclerConfig> {

  public PullRefreshRecyclerView(@Nullable ViewHost viewHost, View view) {
    super(viewHost, view);
  }

}
