/*
 * Renders one invite code row: the holder shows the code from the item's data and turns a tap on
 * its copy button into a copy-one request carrying the row's adapter position. The presenter adds
 * one such row per code, with dividers between them, and maps the position back to a code through
 * the adapter.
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
import com.zentania.android.pojo.InviteCodeListResult;

/**
 * A view holder for an invite code item.
 */

public class VHVerifyCodeListItem extends ItemViewHolder<VerifyCodeListCallback> {
    public static final int VIEW_TYPE = DataAdapter.nextViewType ++;

    @BindView(R.id.verifyCode) TextView inviteCode;
    @BindView(R.id.copyButton) TextView copyButton;

    /**
     * Instantiates the view holder.
     *
     * @param itemView the item view.
     */
    public VHVerifyCodeListItem(View itemView,VerifyCodeListCallback presenter) {
        super(itemView,presenter);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void bindItem(final int position, ListItem item) {
        super.bindItem(position, item);
        // The item's data must be an InviteCodeInfo. With null data the method returns early, so a
        // reused holder keeps the text and listener from its previous binding.
        InviteCodeListResult.InviteCodeInfo inviteCodeInfo = (InviteCodeListResult.InviteCodeInfo) item.getData();
        if (inviteCodeInfo == null) {
            return;
        }
        inviteCode.setText(inviteCodeInfo.code);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound, so the presenter reads whatever
                // item sits at that adapter index when the tap arrives.
                presenter.getListener().onCopyOne(position);
            }
        });
    }

    public static VHVerifyCodeListItem create(LayoutInflater inflater, ViewGroup viewGroup,VerifyCodeListCallback presenter) {
        return new VHVerifyCodeListItem(inflater.inflate(R.layout.layout_my_verify_code_list_item, viewGroup,false),presenter);
    }
}
