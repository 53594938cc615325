/*
 * Shows one text-only trending entry, with its title and its category. The presenter supplies a
 * click listener for the category view, which is attached once in the constructor. Each bind
 * stores the row's ListItem as that view's tag, so one shared listener can tell which row was
 * tapped.
 */
package com.zentania.android.home.main.viewholder;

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
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.home.model.HotTodayResult;

public class ViewHolderTodayHot extends ItemViewHolder<HomeViewData> {
    public static final int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.hot_title)
    TextView hotTitle;
    @BindView(R.id.hot_type)
    TextView hotType;
    @BindView(R.id.discuss_count)
    TextView discussCount;
    @BindView(R.id.praise_count)
    TextView praiseCount;

    public ViewHolderTodayHot(View itemView, HomeViewData presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        // Must follow ButterKnife.bind, because the override reads hotType and needs it already
        // assigned.
        bindListeners();
    }

    public static ViewHolderTodayHot create(LayoutInflater inflater, ViewGroup parent, HomeViewData presenter) {
        View itemView = inflater.inflate(R.layout.list_item_today_hot, parent, false);
        return new ViewHolderTodayHot(itemView, presenter);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Without a presenter no click handler is attached, and taps on the category view do
        // nothing here.
        if (presenter != null) {
            hotType.setOnClickListener(presenter.onCollegeClickListener);
        }
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            HotTodayResult.HotInfo hotInfo = (HotTodayResult.HotInfo) item.getData();
            if (hotInfo != null) {
                // The tag holds the whole ListItem, not the HotInfo inside it, so a listener
                // reading it must call getData itself.
                hotType.setTag(item);
                hotTitle.setText(hotInfo.title);
                hotType.setText(hotInfo.category);
            }
        }
    }
}
