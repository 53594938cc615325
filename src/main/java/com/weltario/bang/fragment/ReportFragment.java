/*
 * Shows a list of report reasons from a ReportReasonComponent presenter and exposes the user's
 * selected reasons through getItems.
 */
package com.weltario.bang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.component.ReportReasonComponent;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;

public class ReportFragment extends BaseFragment {
    private ReportReasonComponent.ReportReasonView presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created only once the view exists because it is given getView();
        // calling getItems() before this point finds no presenter.
        presenter = new ReportReasonComponent.ReportReasonListView((BaseActivity) getActivity(), getView());
        presenter.getPresenter().loadPage(20, 0);

    }


    /**
     * @return 返回选中的举报原因
     */
    public String[] getItems() {
        // Reads the selected reasons directly from the presenter's current input.
        return presenter.getInput();
    }
}
