/*
 * Renders the footer row of the invite code list: its single button, once bound, sends a copy-all
 * request to the presenter's listener. The adapter builds it through create when it meets this
 * view type, and the presenter adds one item of this type at the end of the rows.
 */
package com.zentania.android.anonymous.verifycodelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class VHVerifyCodeListBottom extends ItemViewHolder<VerifyCodeListCallback> {
    /**
     * Each holder class takes the next number from the adapter's shared counter when the class
     * loads, so the three list types get distinct values that must be compared through this
     * constant rather than written as literals.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType ++;

    @BindView(R.id.copyAllButton) TextView copyAllButton;

    /**
     * Instantiates the view holder.
     *
     * @param itemView the item view.
     */
    public VHVerifyCodeListBottom(View itemView,VerifyCodeListCallback presenter) {
        super(itemView,presenter);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        copyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, not at bind time, so the one set on the
                // delegate when the tap happens is the one called.
                presenter.getListener().onCopyAll();
            }
        });

    }

    public static VHVerifyCodeListBottom create(LayoutInflater inflater, ViewGroup viewGroup, VerifyCodeListCallback presenter) {
        return new VHVerifyCodeListBottom(inflater.inflate(R.layout.layout_my_verify_code_bottom,viewGroup,false),presenter);
    }
}
