/*
 * Extends ImageTitleSummaryHolder with two more TextViews, money and number, found by id in the
 * constructor; either is null if the layout lacks that id.
 */
package com.zentania.android.home.stats;

import android.view.View;
import android.widget.TextView;

import com.weltario.bang.R;
import com.evnera.develop.holder.ImageTitleSummaryHolder;

public class AmountViewHolder extends ImageTitleSummaryHolder {
    public TextView moneyText;
    public TextView numberText;

    public AmountViewHolder(View v) {
        super(v);
        moneyText = (TextView) v.findViewById(R.id.money);
        numberText = (TextView) v.findViewById(R.id.number);
    }
}
