/*
 * Renders the header row of the invite code list, showing a count formatted into a string
 * resource. The presenter adds one header item whose data is the number of loaded codes, and the
 * adapter creates this holder for that item's view type.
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

public class VHVerifyCodeListTop extends ItemViewHolder<VerifyCodeListCallback> {
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;

    @BindView(R.id.codeCount)
    TextView codeCount;

    /**
     * Instantiates the view holder.
     *
     * @param itemView the item view.
     */
    public VHVerifyCodeListTop(View itemView, VerifyCodeListCallback presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        // The data must be a non-null Integer for this unboxing to work. With 3 codes, the title
        // resource is formatted with 3.
        int count = (Integer) item.getData();
        // Resources are taken from the item view, so the text follows that view's current
        // configuration.
        codeCount.setText(itemView.getResources().getString(R.string.my_verify_code_list_title,count));
    }

    public static VHVerifyCodeListTop create(LayoutInflater inflater, ViewGroup viewGroup, VerifyCodeListCallback presenter) {
        return new VHVerifyCodeListTop(inflater.inflate(R.layout.layout_my_verify_code_top, viewGroup, false), presenter);
    }
}
