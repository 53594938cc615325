/*
 * Report screen with seven reason rows, each paired by index with a check icon, and a submit
 * button. Tapping a row shows only that row's icon and passes the row index as a string to the
 * presenter. Submit disables the button and calls the presenter, which can re-enable it through
 * setSubmitEnabled. getTracker registers listeners on titleBar and the bound views, so those
 * fields must be set when it runs.
 */
package com.zentania.android.anonymous.report;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;

import java.util.ArrayList;
import java.util.List;

public class ReportView  extends BaseView<ReportPresenter>
        implements ReportViewContract {
    /**
     * Rows 0 to 6 map to reportSelect0 to reportSelect6 and to the reason strings "0" to "6".
     */
    @BindView(R.id.reportLayout0) View reportLayout0;
    @BindView(R.id.reportLayout1) View reportLayout1;
    @BindView(R.id.reportLayout2) View reportLayout2;
    @BindView(R.id.reportLayout3) View reportLayout3;
    @BindView(R.id.reportLayout4) View reportLayout4;
    @BindView(R.id.reportLayout5) View reportLayout5;
    @BindView(R.id.reportLayout6) View reportLayout6;
    @BindView(R.id.reportSelect0) ImageView reportSelect0;
    @BindView(R.id.reportSelect1) ImageView reportSelect1;
    @BindView(R.id.reportSelect2) ImageView reportSelect2;
    @BindView(R.id.reportSelect3) ImageView reportSelect3;
    @BindView(R.id.reportSelect4) ImageView reportSelect4;
    @BindView(R.id.reportSelect5) ImageView reportSelect5;
    @BindView(R.id.reportSelect6) ImageView reportSelect6;
    @BindView(R.id.submitButton) TextView submitButton;
    TitleBarView titleBar;
    /**
     * Built in index order, so that showSelectedReason can compare the list position directly with
     * the reason index.
     */
    List<ImageView> reportSelectViews;



    public ReportView(@NonNull ViewHost host, View view) {
        super(host, view);
        // The presenter receives this view so that it can call setSubmitEnabled after a submit.
        presenter = new ReportPresenterImpl(host,this);

        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binding comes first, because the title bar setup and the selection list read the
        // injected fields.
        ButterKnife.bind(this,view);

        titleBar = new TitleBarMVPView(host,view);
        titleBar.setLeftButton(R.drawable.icon_white_back, null);
        titleBar.setTitle(R.string.report);
        titleBar.setActionsVisible(false);
        titleBar.setLogo(R.color.anonymous_title_bar_background);
        titleBar.setMenuBackgroundRes(R.color.anonymous_title_bar_background);
        titleBar.setBarBackground(host.getActivity().getResources().getColor(R.color.text_C8));


        reportSelectViews = new ArrayList<>();
        reportSelectViews.add(reportSelect0);
        reportSelectViews.add(reportSelect1);
        reportSelectViews.add(reportSelect2);
        reportSelectViews.add(reportSelect3);
        reportSelectViews.add(reportSelect4);
        reportSelectViews.add(reportSelect5);
        reportSelectViews.add(reportSelect6);
    }

    @Override
    public void getTracker() {
        // Back finishes the activity; each row updates its icons before passing its reason to the
        // presenter.
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                host.getActivity().finish();
            }
        });
        reportLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedReason(0);
                ((ReportPresenter)presenter).setReason("0");
            }
        });
        reportLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedReason(1);
                ((ReportPresenter)presenter).setReason("1");
            }
        });
        reportLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedReason(2);
                ((ReportPresenter)presenter).setReason("2");
            }
        });
        reportLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedReason(3);
                ((ReportPresenter)presenter).setReason("3");
            }
        });
        reportLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedReason(4);
                ((ReportPresenter)presenter).setReason("4");
            }
        });
        reportLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedReason(5);
                ((ReportPresenter)presenter).setReason("5");
            }
        });
        reportLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedReason(6);
                ((ReportPresenter)presenter).setReason("6");
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before submitting to block repeat taps until the
                // presenter calls setSubmitEnabled.
                submitButton.setEnabled(false);
                ((ReportPresenter)presenter).submit();
            }
        });
    }


    /**
     * For example, index 2 makes reportSelect2 visible and the other six GONE; an index outside 0
     * to 6 hides all seven.
     */
    private void showSelectedReason(int index) {
        for (int i = 0 ; i < reportSelectViews.size(); i++) {
            reportSelectViews.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }


}
