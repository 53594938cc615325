/*
 * Shows either a thread list or an activity list in a pull-to-refresh layout. The choice comes
 * from the "id" argument read in onCreate, and onActivityCreated builds the matching ListView2 and
 * calls loadPage on its presenter.
 */
package com.weltario.bang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.component.ThreadListComponent;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;

public class ThreadListFragment extends BaseFragment implements ParamKeys {

	private int listType = 0;
	private ThreadListComponent.ListView2 threadListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "id" argument serves as the list selector. When it is missing it reads as 0, which
		// selects the thread list.
		listType = getArguments().getInt("id");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_pull_refresh_listview, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 0 selects THREAD and calls loadPage(0, 20). Every other value selects ACTIVITY and calls
		// loadPage(1, 20), so id 2 gives an activity list loaded with loadPage(1, 20).
		if (listType == 0) {
			threadListView = new ThreadListComponent.ListView2((BaseActivity) getActivity(), this.getView(),
					ThreadListComponent.ListType.THREAD);
			threadListView.getPresenter().loadPage(0, 20);
		} else {
			threadListView = new ThreadListComponent.ListView2((BaseActivity) getActivity(), this.getView(),
					ThreadListComponent.ListType.ACTIVITY);
			threadListView.getPresenter().loadPage(1, 20);
		}
	}

}
