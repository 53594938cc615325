/*
 * Shows a bar row whose only control is a switch button. The row carries no item data of its own.
 * On each bind, a click on the button is routed to the `SwitchBatchListener` stored in the shared
 * `SchoolFeedViewConfig`.
 */
package com.zentania.android.home.schoolfeedmvp;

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

public class SchoolRecommendBarHolder extends ItemViewHolder<SchoolFeedViewConfig> {

    /**
     * Takes the next number from the same shared counter as the other feed holders, so its view
     * type differs from theirs.
     */
    public static final int viewType = DataAdapter.nextViewType++;

    /**
     * The callback type that `presenter.listener` must implement; this holder only calls it and
     * never implements it.
     */
    public interface SwitchBatchListener{
        void onSwitchBatch();
    }

    @BindView(R.id.switch_button)
    TextView switchBatch;

    public SchoolRecommendBarHolder(View itemView, SchoolFeedViewConfig presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    public static SchoolRecommendBarHolder create(LayoutInflater inflater, ViewGroup parent,
                                                  SchoolFeedViewConfig presenter) {
        View view = inflater.inflate(R.layout.layout_feed_recommend_bar,
                parent, false);
        return new SchoolRecommendBarHolder(view, presenter);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        // The listener is set again on every bind; the button behaves the same no matter which
        // position the bar is at.
        switchBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `presenter.listener` has to be non-null by the time of a click, or this call
                // throws a `NullPointerException`.
                presenter.listener.onSwitchBatch();
            }
        });
    }
}
