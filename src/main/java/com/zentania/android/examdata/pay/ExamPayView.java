/*
 * Shows the exam payment screen: a tips text, a single-exam offer and a series offer, with each
 * offer drawn by its own view holder over a layout section. The constructor binds views and builds
 * the title bar in initView, configures it, attaches the back listener, and then creates the
 * presenter. The presenter calls back into showRefresh, showError, showTips, showExamPay and
 * showSeriesPay. Taps on either offer reach one shared click listener, which reads the pay type
 * from the tapped view's tag and asks the presenter to purchase it.
 */
package com.zentania.android.examdata.pay;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.EmptyStateView;
import com.zentania.android.mvp.ViewHost;

public class ExamPayView extends EmptyStateView<ExamPayPresenter> implements ExamPayMvpView {

    @BindView(R.id.divider)
    protected View divider;

    @BindView(R.id.tips)
    protected TextView tips;

    @BindView(R.id.body)
    protected View body;


    protected ViewHolderExamPay payHolder;
    protected ViewHolderExamSeriesPay seriesPayHolder;

    protected View.OnClickListener clickListener;
    protected TitleBarView titleBar;

    public ExamPayView(@NonNull ViewHost host, View view) {
        super(host, view);
        // Order matters: initTitleBar and setupListeners use the titleBar created in initView, and
        // the presenter is made last, which is why the click listener checks it for null.
        initView();
        initTitleBar();
        setupListeners();
        presenter = new ExamPayPresenterImpl(host, this);
    }

    @Override
    public void showRefresh(boolean isLoading) {
        // Both the loading state and the empty state are shown over the body view.
        showLoading(isLoading, body);
    }

    @Override
    public void showError(boolean isEmpty) {
        showEmpty(isEmpty, body);
    }

    @Override
    public void initView() {
        super.initView();
        ButterKnife.bind(this, view);
        titleBar = new TitleBarMVPView(host, view);
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    // the tag holds the pay type set by the view holder
                    Object tagVal = v.getTag();
                    if (tagVal != null) {
                        // The Integer tag is unboxed, so a tag of 2 leads to
                        // presenter.purchase(2).
                        int type = (int) tagVal;
                        if (presenter != null) {
                            presenter.purchase(type);
                        }
                    }
                }
            }
        };
        payHolder = new ViewHolderExamPay(findViewInDecor(R.id.exam_pay), clickListener);
        seriesPayHolder = new ViewHolderExamSeriesPay(findViewInDecor(R.id.exam_series_pay), clickListener);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, 0);
        titleBar.setActionsVisible(false);
        titleBar.setTitle(R.string.title_exam_pay);
    }

    @Override
    public void setupListeners() {

        titleBar.setListener(new EmptyTitleBarListener() {

            @Override
            public void onBackClick() {
                // Back finishes the activity unless the presenter claims it.
                if (!presenter.shouldInterceptBack()) {
                    host.getActivity().finish();
                }
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    @Override
    public void showExamPay(ExamPayItem item) {
        // A null item hides the single-exam holder, but bindItem is still called with it.
        payHolder.setVisible(item != null);
        payHolder.bindItem(item);
    }

    @Override
    public void showSeriesPay(ExamPayItem item) {

        // A missing series offer hides the divider and the tips along with it, overriding what
        // showTips set; a present one makes the tips visible even when their text is empty.
        boolean isVisible = item != null;
        divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tips.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        seriesPayHolder.setVisible(isVisible);
        seriesPayHolder.bindItem(item);
    }

    @Override
    public void showTips(String tipsText) {
        // Text is set only when it is non-empty, so an empty value leaves the previous text in
        // place but hidden.
        tips.setVisibility(!TextUtils.isEmpty(tipsText) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(tipsText)) {
            tips.setText(tipsText);
        }
        // This is called with a loaded result, so the error or empty state is cleared.
        showError(false);
    }
}
