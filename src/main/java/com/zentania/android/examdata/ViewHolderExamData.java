/*
 * Row holder for one exam-data item. `bindItem` fills the title, count and size and shows or hides
 * the score and price according to the item's source, free and vip flags. A click checks login,
 * notifies the host's `onStart2` listener, and then either opens the PDF or launches the pay
 * screen keyed by `updateTime`. Opening goes through `openOrConfirm`, which may first show
 * `confirmDownloadOnMobile`; both end in `openPdf`.
 */
package com.zentania.android.examdata;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.examdata.pay.ExamPayActivity;
import com.zentania.android.mvp.ChildViewHost;
import com.zentania.android.mvp.DelegatingView;
import com.zentania.android.util.FileCache;
import com.weltario.bang.util.DensityUtil;

public class ViewHolderExamData extends DelegatingView<ChildViewHost> {

    /**
     * Taken from the shared counter when the class loads, so the value depends on load order but
     * differs from other types drawn from the same counter.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;

    /**
     * 1024 × 1024 = 1,048,576 bytes.
     */
    public static final long SIZE_LIMIT_BYTES = 1024 * 1024;

    @BindView(R.id.title) public TextView title;
    @BindView(R.id.count) public TextView count;
    @BindView(R.id.size) public TextView size;
    @BindView(R.id.divider2) public View divider2;
    @BindView(R.id.price) public TextView price;
    @BindView(R.id.score) public TextView score;

    public ViewHolderExamData(View view, ChildViewHost presenter) {
        super(view, presenter);
        ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Nothing happens unless the login check passes and a row item has been bound.
                if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(v.getContext())
                        && item != null) {
                    DataExamData d = (DataExamData) item.getData();
                    if (d != null) {
                        // The host's listener is optional and is fetched again for the call.
                        if (ViewHolderExamData.this.presenter.onStart2() != null) {
                            ViewHolderExamData.this.presenter.onStart2().onClick(v);
                        }
                        final Context context = v.getContext();
                        // Items passing `isValidSource`, and free or vip items, open directly;
                        // every other item goes to purchase.
                        if (DataExamData.isValidSource(d.coverUrl)) {
                            openOrConfirm(context, d);
                        } else if (d.isFree || d.isVip) {
                            openOrConfirm(context, d);
                        } else {// 付费试题，进入购买页面
                            new ExamPayActivity.ExamPayIntentBuilder(context, d.updateTime).launch();
                        }
                    }
                }
            }
        });
    }

    protected void confirmDownloadOnMobile(final Context hostContext, final DataExamData data) {
        // The prompt is formatted with `downloadCount`, and only the positive button opens the
        // PDF.
        DialogUtils.showConfirmDialog(hostContext,
                hostContext.getString(R.string.tips_confirm_pdf_size_not_wifi, data.downloadCount),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull
                                          MaterialDialog dialog, @NonNull DialogAction action) {
                        switch (action) {
                            case POSITIVE:
                                openPdf(hostContext, data);
                                break;

                            default:break;
                        }
                    }
                });
    }

    /**
     * `data.createTime` is compared with the byte limit, and `data.description` is both the cache
     * key here and the first argument passed on in `openPdf`; e.g. 2,000,000 off Wi-Fi and
     * uncached asks first.
     */
    protected void openOrConfirm(final Context hostContext, final DataExamData data) {
        // Asks for confirmation when all three hold: the device is not on Wi-Fi, the value exceeds 1
        // MiB, and the file is not in the local cache; otherwise it opens at once.
        if (!DensityUtil.isWifiConnected(hostContext)
                && data.createTime > SIZE_LIMIT_BYTES
                && !FileCache.isCached(hostContext, data.description)) {
            confirmDownloadOnMobile(hostContext, data);
        } else {
            openPdf(hostContext, data);
        }
    }

    /**
     * 打开PDF试题
     */
    protected void openPdf(Context hostContext, DataExamData data) {
        // Arguments are positional, so their order must match the builder's parameter list.
        new ExamPdfActivity.PdfIntentBuilder(
                hostContext,
                data.description,
                data.name,
                data.id,
                data.seriesId,
                data.updateTime,
                data.coverUrl,
                data.isHot).launch();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            DataExamData data = (DataExamData) item.getData();
            if (data != null) {
                // Empty or null text becomes "". Each branch below sets the visibility of `score`,
                // `divider2` and `price`, so a recycled row never keeps another item's visibility.
                title.setText(TextUtils.isEmpty(data.name) ? "" : data.name);
                count.setText(TextUtils.isEmpty(data.title) ? "" : data.title);
                size.setText(TextUtils.isEmpty(data.downloadCount) ? "" : data.downloadCount);
                if (DataExamData.isValidSource(data.coverUrl)) {// 不展示价格信息
                    score.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                    price.setVisibility(View.GONE);
                } else {
                    divider2.setVisibility(View.VISIBLE);
                    score.setVisibility(View.VISIBLE);
                    String scoreStr = "评分" + String.valueOf(data.score);
                    score.setText(scoreStr);
                    // A free item hides the price, a vip-only item shows the "限免" badge, and a
                    // paid item shows "¥" followed by `MoneyFormatter.formatPrice` in red.
                    if (data.isFree || data.isVip) {
                        if (data.isFree) {
                            price.setVisibility(View.GONE);
                        } else {
                            price.setVisibility(View.VISIBLE);
                            price.setTextColor(Color.WHITE);
                            price.setBackgroundResource(R.drawable.shape_exam_data_price_free);
                            price.setText("限免");
                        }
                    } else {
                        price.setVisibility(View.VISIBLE);
                        price.setTextColor(Color.parseColor("#FF4848"));
                        price.setBackgroundResource(R.drawable.shape_exam_data_price);
                        String priceStr = "¥" + MoneyFormatter.formatPrice(data.getPriceValue());
                        price.setText(priceStr);
                    }
                }
            }
        }
    }

    public static ViewHolderExamData create(LayoutInflater inflater, ViewGroup parent, ChildViewHost presenter) {
        // Inflated with `attachToRoot` false so the RecyclerView attaches the row itself.
        return new ViewHolderExamData(inflater.inflate(R.layout.item_exam_data, parent, false), presenter);
    }

}
