/*
 * Wraps one purchase row: it binds the title, summary and buy views, tags the buy button as type 0
 * and routes its clicks to the shared listener. It also fills text from an item and toggles the
 * row's visibility.
 */
package com.zentania.android.examdata.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;

public class ViewHolderExamPay {

    public View view;

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.summary)
    public TextView summary;

    @BindView(R.id.buy)
    public TextView pay;

    public ViewHolderExamPay(View vg, View.OnClickListener listener) {
        view = vg;
        ButterKnife.bind(this, vg);
        // Tag 0 marks the single-exam purchase; the series subclass overwrites it after this
        // constructor.
        pay.setTag(0);
        pay.setOnClickListener(listener);
    }

    public void bindItem(ExamPayItem item) {

        if (item != null) {
            title.setText(item.title);
            summary.setText(item.summary);
            pay.setText(item.getPriceText());
        }
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
