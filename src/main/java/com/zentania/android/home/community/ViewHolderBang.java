/*
 * Row holder for one community board item, inflated from item_community_bang and bound with
 * ButterKnife. bindItem reads an SCommunityBang from the list item and sets its name and icon. It
 * then styles the followOrCount label one of two ways: with type 1 it shows today's thread count
 * as plain, non-clickable text, and otherwise it becomes a follow button wired to the presenter's
 * click listener. The label is tagged with this holder before either style is applied.
 */
package com.zentania.android.home.community;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.pojo.SCommunityBang;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolderBang extends ItemViewHolder<CommunityHeaderHolder> {
    /**
     * This class takes the next value from the shared DataAdapter counter when it loads, so the
     * number depends on which holder classes loaded first and is not a fixed constant.
     */
    public final static int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.followOrCount)
    TextView followOrCount;
    @BindView(R.id.name)
    TextView name;

    public ViewHolderBang(View itemView, CommunityHeaderHolder presenter) {
        super(itemView, presenter);
        // ButterKnife fills icon, followOrCount and name from itemView through the generated
        // ViewHolderBang_ViewBinding.
        ButterKnife.bind(this, itemView);

        bindListeners();
    }

    public static ViewHolderBang create(LayoutInflater inflater, @NonNull ViewGroup parent, CommunityHeaderHolder host) {
        View view = inflater.inflate(R.layout.item_community_bang, parent, false);
        return new ViewHolderBang(view, host);
    }

    @Override
    public void bindItem(int adapterPosition, ListItem item) {
        super.bindItem(adapterPosition, item);

        // A null item or null data returns early and leaves the row showing whatever it was last
        // bound to.
        if (item == null) {
            return;
        }

        SCommunityBang model = (SCommunityBang) item.getData();
        if (model == null) {
            return;
        }

        // A null or empty name becomes an empty string, so a recycled row never keeps an old name.
        name.setText(TextUtils.isEmpty(model.name) ? "" : model.name);

        // The icon loads through the adapter's shared imageOptions and is skipped when there is no
        // presenter.
        if (presenter != null) {
            ImageLoader.getInstance().displayImage(model.getIconUrl(), icon, presenter.adapter.imageOptions);
        }

        followOrCount.setTag(this);
        // Both branches set background, text, color and size, because a recycled row may arrive in
        // the other style. The count branch also clears the listener and clickability;
        // setOnClickListener in the follow branch makes the label clickable again.
        if (model.type == 1) {
            // today_thread_count is a format string, and threadCount fills its placeholder.
            followOrCount.setText(itemView.getResources().getString(R.string.today_thread_count, model.threadCount));
            followOrCount.setBackgroundDrawable(null);
            followOrCount.setTextColor(presenter.resources.getColor(R.color.text_C6));
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels;
            // without it the value would be scaled again as sp.
            followOrCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, presenter.resources.getDimensionPixelSize(R.dimen.text_T5));
            followOrCount.setOnClickListener(null);
            followOrCount.setClickable(false);
        } else {
            followOrCount.setBackgroundResource(R.drawable.selector_button_follow);
            followOrCount.setText(R.string.follow);
            followOrCount.setTextColor(presenter.resources.getColor(R.color.text_C1));
            followOrCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, presenter.resources.getDimensionPixelSize(R.dimen.text_T4));
            followOrCount.setOnClickListener(presenter.getClickListener());
        }
    }
}
