/*
 * Extends the purchase row with an original price, a validity date and a discount badge for the
 * series option, and tags its buy button as type 1.
 */
package com.zentania.android.examdata.pay;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;

public class ViewHolderExamSeriesPay extends ViewHolderExamPay {

    @BindView(R.id.originPrice)
    public TextView originPrice;

    @BindView(R.id.date)
    public TextView date;

    @BindView(R.id.cheap)
    public TextView cheap;

    public ViewHolderExamSeriesPay(View vg, View.OnClickListener listener) {
        super(vg, listener);
        ButterKnife.bind(this, vg);
        // Runs after the base constructor and replaces its tag 0, so clicks here request a series
        // purchase.
        pay.setTag(1);
        originPrice.setPaintFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void bindItem(ExamPayItem item) {
        super.bindItem(item);
        if (item != null) {
            originPrice.setText(item.getOriginalPriceText());
            date.setText(item.getValidDateText());
            // The badge shows only when the item is flagged cheap.
            cheap.setVisibility(item.cheap ? View.VISIBLE : View.GONE);
        }
    }

}
