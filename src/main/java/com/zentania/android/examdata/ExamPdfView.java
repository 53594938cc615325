/*
 * Screen view for reading a downloaded exam PDF. It creates its `ExamDocumentPresenter`, builds
 * the title bar and an "open with" dialog, and wires email sending, opening in another app, and a
 * one-time star rating. The presenter calls back through `showPdf`, `showDownloadState`,
 * `setLoading`, `setProgress` and `showMessage`. `pdfFile` stays null until `showPdf` runs, and
 * both external-open paths depend on it. `initTitleBar` and `setupListeners` use `titleBar` and
 * the bound views that `onPayClick` creates, so `onPayClick` must have run before the constructor
 * reaches them.
 */
package com.zentania.android.examdata;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.component.pdfviewer.PdfViewerView;
import com.zentania.android.component.pdfviewer.PdfViewerViewContract;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;
import com.evnera.develop.view.RatingBarView;

import java.io.File;

public class ExamPdfView extends BaseView<ExamDocumentPresenterContract> implements ExamDocumentView {

    /**
     * These fields are filled by `ExamPdfView_ViewBinding` when `ButterKnife.bind` runs in
     * `onPayClick`.
     */
    @BindView(R.id.sendMail) TextView sendMail;
    @BindView(R.id.openOtherWay) TextView openOtherWay;
    @BindView(R.id.loadingPiece) View loadingPiece;
    @BindView(R.id.loadingInfo) TextView loadingInfo;
    @BindView(R.id.container) CoordinatorLayout container;
    @BindView(R.id.examEvaluateLayout) View evaluateLayout;
    @BindView(R.id.evaluateStar) RatingBarView evaluateStar;
    @BindView(R.id.starCount) TextView starCount;

    /**
     * Set by the first rating; later taps on the stars are ignored, so each view instance submits
     * at most one mark.
     */
    private boolean evaluated = false;

    TitleBarView titleBar;
    PdfViewerViewContract pdfViewer;

    /**
     * Built once in `initTitleBar` and reused each time "open other way" is tapped on KitKat or
     * later.
     */
    private MaterialDialog openMethodDialog;

    private File pdfFile;

    public ExamPdfView(@NonNull ViewHost host, View rootView) {
        super(host, rootView);

        // The presenter exists before the listeners are wired, since several of them call it.
        presenter = new ExamDocumentPresenter(host, this);
        initTitleBar();
        setupListeners();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binding, the title bar and the PDF viewer are all created here; methods that touch them
        // depend on this having run.
        ButterKnife.bind(this, view);
        titleBar = new TitleBarMVPView(host, view);
        pdfViewer = new PdfViewerView(host, view);
    }

    @Override
    public void initTitleBar() {
        titleBar.setActionsVisible(false);

        MaterialSimpleListAdapter.Callback selectListener;
        selectListener = new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int which, MaterialSimpleListItem item) {
                // Items are added in the order "other apps" then "print", so `which` 0 opens
                // externally and 1 prints.
                if (which > 0) {
                    presenter.printDocument();
                } else {
                    openPdfExternally();
                }
                dialog.dismiss();
            }
        };
        MaterialSimpleListAdapter itemAdapter;
        itemAdapter = new MaterialSimpleListAdapter(selectListener);
        itemAdapter.add(new MaterialSimpleListItem.Builder(host.getActivity()).content("其他应用浏览")
                .icon(R.drawable.icon_apps).backgroundColor(Color.WHITE).build());
        itemAdapter.add(new MaterialSimpleListItem.Builder(host.getActivity())
                .content("打印").icon(R.drawable.icon_print).backgroundColor(Color.WHITE).build());
        // The dialog is only built here; it is shown from the "open other way" click.
        openMethodDialog = new MaterialDialog.Builder(host.getActivity())
                .title((CharSequence) "选择打开方式")
                .titleColor(Color.parseColor("#099CD6"))
                .adapter(itemAdapter, null).build();
    }

    @Override
    public void setupListeners() {

        titleBar.setListener(new EmptyTitleBarListener(){
            @Override
            public void onBackClick() {
                host.getActivity().finish();
            }
        });

        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(host.getActivity())
                        .content("请输入您的邮箱地址")
                        .contentColor(Color.parseColor("#999999"))
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        .negativeText("取消")
                        .positiveText("确定")
                        .alwaysCallInputCallback();
                builder.input(null, null, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                // Confirm is enabled only for text that `CommonUtil.isEmail`
                                // accepts and that is non-blank once trimmed; the address sent is
                                // also trimmed.
                                if (CommonUtil.isEmail(input.toString()) && input.toString().trim().length() > 0) {
                                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                                } else {
                                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                                }
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                String email = dialog.getInputEditText().getText().toString().trim();
                                presenter.sendToEmail(email);
                            }
                        })
                        .show();
                AnalyticsHelper.trackEvent(
                        "content",
                        "试题资料", "发送到邮箱");
            }
        });

        openOtherWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfFile != null) {
                    // KitKat and later offer the choice that includes printing, which matches the
                    // API level where the platform print framework appeared; older devices go
                    // straight to an external viewer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        openMethodDialog.show();
                    } else {
                        openPdfExternally();
                    }
                } else {
                    // Tapping before `showPdf` has supplied a file only shows a notice.
                    Snackbar.make(container,
                            "文档还未准备完毕，请稍后", Snackbar.LENGTH_LONG).show();
                }
                AnalyticsHelper.trackEvent(
                        "content",
                        "试题资料", "其他方式打开");
            }
        });

        evaluateStar.setEditable(true);
        evaluateStar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object sender, final int rating) {
                if (!evaluated) {
                    // Set before anything else so a second tap during the 500 ms hide delay is
                    // ignored.
                    evaluated = true;
                    evaluateStar.setRating(rating);
                    String label;
                    // Ratings 1 to 5 map to star labels and anything else to "", e.g. rating 3
                    // gives the label "三星" and the analytics action "试题评分_三星".
                    switch (rating) {
                        case 1:
                            label = "一星";
                            break;
                        case 2:
                            label = "二星";
                            break;
                        case 3:
                            label = "三星";
                            break;
                        case 4:
                            label = "四星";
                            break;
                        case 5:
                            label = "五星";
                            break;
                        default:
                            label = "";
                    }
                    starCount.setText(label);
                    presenter.submitMark(rating);
                    evaluateLayout.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            evaluateLayout.setVisibility(View.GONE);
                        }
                    }, 500);

                    AnalyticsHelper.trackEvent(
                            "content",
                            "试题资料", "试题评分_" + label);
                }
            }
        });
    }

    private void openPdfExternally() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a file URI for `pdfFile`, so this must only run after `showPdf` has set it.
        Uri uri = Uri.fromFile(pdfFile);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If no installed app handles PDFs, a notice is shown instead of starting an activity.
        if (intent.resolveActivity(host.getActivity().getPackageManager()) == null)
            Snackbar.make(container, "没有第三方应用可以打开pdf文档", Snackbar.LENGTH_LONG).show();
        else
            host.getActivity().startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        // The message is used as the document name: it is given to the presenter and shown beside
        // the back arrow.
        presenter.setDocumentName(message);
        titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, message);
    }

    @Override
    public void showPdf(final File pdfFile) {
        // Kept so the external-open paths can reach the same file the viewer shows.
        this.pdfFile = pdfFile;
        pdfViewer.getPresenter().setFile(pdfFile);
    }

    @Override
    public void showDownloadState(final int progress, boolean postDelay) {
        // With `postDelay`, loading is deferred by 500 ms via the root view's queue; otherwise it
        // happens at once.
        if (postDelay) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pdfViewer.loadDocument(progress);
                }
            }, 500);
        } else {
            pdfViewer.loadDocument(progress);
        }
    }

    @Override
    public void setLoading(final boolean loading) {
        // `runOnUiThread` lets callers on other threads toggle the loading view, which must be
        // changed on the main thread.
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingPiece.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void setProgress(int progress) {
        if (progress >= 0) {
            loadingInfo.setText(TextUtils.concat("已下载　", String.valueOf(progress), "%"));
        } else {
            loadingInfo.setText("正在下载...");
        }
    }

    @Override
    public CoordinatorLayout getSnackbarParent() {
        return container;
    }

    @Override
    public void setPrintEnabled(boolean enabled) {
        // This toggles the rating panel's visibility.
        evaluateLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
