/*
 * Row holder for the footer under each floor, inflating its layout and binding report, reply,
 * praise and padding views through ButterKnife. When bound to an SThreadContent it shows the left
 * padding view only for floors after the first.
 */
package com.zentania.android.thread.mvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.thread.pojo.SThreadContent;

public class ViewHolderFloorFooter extends ItemViewHolder<ThreadViewConfig> {
    /**
     * Each holder class takes the next value of the shared counter when it loads, giving it a
     * distinct view type that the adapter matches on.
     */
    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.paddingTopView)
    View paddingTopView;

    @BindView(R.id.paddingLeftView)
    View paddingLeftView;

    @BindView(R.id.report)
    TextView report;

    @BindView(R.id.reply)
    TextView reply;

    @BindView(R.id.replyPaddingView)
    View replyPaddingView;

    @BindView(R.id.image_praise)
    ImageView imagePraise;

    @BindView(R.id.tv_praise)
    TextView tvPraise;

    @BindView(R.id.praiseLayout)
    LinearLayout praiseLayout;

    @BindView(R.id.paddingBottomView)
    View paddingBottomView;

    public ViewHolderFloorFooter(View itemView, ThreadViewConfig presenter) {
        super(itemView, presenter);
        // Binding follows the super call so the fields are set before any bindItem uses them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);
        if (listItem != null) {
            SThreadContent threadContent = listItem.getData();
            if (threadContent != null) {
                // Example: floor 1 sets the left padding view to GONE, floor 3 sets it to VISIBLE.
                paddingLeftView.setVisibility(threadContent.floor > 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static ViewHolderFloorFooter create(final LayoutInflater inflater, final ViewGroup parent, final ThreadViewConfig presenter) {
        return new ViewHolderFloorFooter(inflater
                .inflate(R.layout.item_thread_floor_footer, parent, false), presenter);
    }
}
