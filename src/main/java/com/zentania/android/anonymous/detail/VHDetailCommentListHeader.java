/*
 * Renders the header above the comment list: two filter tabs (all comments or host only) and a
 * sort toggle (latest or earliest). Each holder keeps the current tab and sort order in fields.
 * The sort order can be overwritten from the item's string data on bind, but the tab never is, so
 * a rebound holder keeps its tab. Clicks update the views and the fields right away, then report
 * the new value to the presenter's listener: onUrlClick for tabs and onTagClick for sort.
 */
package com.zentania.android.anonymous.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class VHDetailCommentListHeader extends ItemViewHolder<AnonDetailProvider> {

    /**
     * The tab and sort constants are the values passed to the listener, and they are compared with
     * equals against the fields below.
     */
    public static final String TAB_ALL = "all";
    public static final String TAB_HOST = "host";

    public static final String SORT_LATEST = "latest";
    public static final String SORT_EARLIEST = "earliest";

    /**
     * The counter's value is taken once, when this class initializes.
     */
    static final int typeId = DataAdapter.nextViewType++;

    @BindView(R.id.tabCommentAll)
    View tabCommentAll;
    @BindView(R.id.commentAll)
    TextView commentAll;
    @BindView(R.id.indicatorAll)
    View indicatorAll;
    @BindView(R.id.tabCommentHost)
    View tabCommentHost;
    @BindView(R.id.commentHost)
    TextView commentHost;
    @BindView(R.id.indicatorHost)
    View indicatorHost;
    @BindView(R.id.sortStatus)
    TextView sortStatus;

    /**
     * Only ever set to TAB_ALL or TAB_HOST, so exactly one of the branches below applies on bind.
     */
    private String tabFilter = TAB_ALL;

    /**
     * Starts as latest. A non-empty string in the bound item replaces it; null or "" keeps the
     * current value.
     */
    private String sortOrder = SORT_LATEST;

    public VHDetailCommentListHeader(View view, AnonDetailProvider presenter) {
        super(view, presenter);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindItem(final int position, ListItem item) {
        super.bindItem(position, item);

        String data = (String) item.getData();
        if (!TextUtils.isEmpty(data)) {
            sortOrder = data;
        }

        // init tab status
        if (tabFilter.equals(TAB_ALL)) {
            commentAll.setTextColor(itemView.getResources().getColor(R.color.text_C5));
            indicatorAll.setVisibility(View.VISIBLE);
            commentHost.setTextColor(itemView.getResources().getColor(R.color.text_C6));
            indicatorHost.setVisibility(View.GONE);
        } else if (tabFilter.equals(TAB_HOST)) {
            commentHost.setTextColor(itemView.getResources().getColor(R.color.text_C5));
            indicatorHost.setVisibility(View.VISIBLE);
            commentAll.setTextColor(itemView.getResources().getColor(R.color.text_C6));
            indicatorAll.setVisibility(View.GONE);
        }

        // init sort status
        if (sortOrder.equals(SORT_EARLIEST)) {
            sortStatus.setText(itemView.getResources().getText(R.string.anonymous_detail_sort_old));
            sortStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_detail_sort_old, 0, 0, 0);
        } else {
            sortStatus.setText(itemView.getResources().getText(R.string.anonymous_detail_sort_new));
            sortStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_detail_sort_new, 0, 0, 0);
        }

        tabCommentAll.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clicking the tab that is already selected does nothing and sends no listener
                // call.
                if (tabFilter.equals(TAB_HOST)) {
                    commentAll.setTextColor(itemView.getResources().getColor(R.color.text_C5));
                    indicatorAll.setVisibility(View.VISIBLE);
                    commentHost.setTextColor(itemView.getResources().getColor(R.color.text_C6));
                    indicatorHost.setVisibility(View.GONE);
                    tabFilter = TAB_ALL;
                    presenter.getListener().onUrlClick(TAB_ALL);
                }
            }
        });

        tabCommentHost.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (tabFilter.equals(TAB_ALL)) {
                    commentHost.setTextColor(itemView.getResources().getColor(R.color.text_C5));
                    indicatorHost.setVisibility(View.VISIBLE);
                    commentAll.setTextColor(itemView.getResources().getColor(R.color.text_C6));
                    indicatorAll.setVisibility(View.GONE);
                    tabFilter = TAB_HOST;
                    presenter.getListener().onUrlClick(TAB_HOST);

                    // Only switching to the host tab is tracked.
                    AnalyticsHelper.trackEvent("真心话", "只看楼主", "");
                }
            }
        });

        sortStatus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Toggles between the two orders. The field is updated before the listener call
                // and before the analytics line, so both see the new order.
                if (sortOrder.equals(SORT_EARLIEST)) {
                    sortStatus.setText(itemView.getResources().getText(R.string.anonymous_detail_sort_new));
                    sortStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_detail_sort_new, 0, 0, 0);
                    sortOrder = SORT_LATEST;
                    presenter.getListener().onTagClick(SORT_LATEST);
                } else {
                    sortStatus.setText(itemView.getResources().getText(R.string.anonymous_detail_sort_old));
                    sortStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_detail_sort_old, 0, 0, 0);
                    sortOrder = SORT_EARLIEST;
                    presenter.getListener().onTagClick(SORT_EARLIEST);
                }

                // The event label is read after the toggle, so it names the order just chosen.
                AnalyticsHelper.trackEvent("真心话", "排序", sortOrder.equals(SORT_LATEST) ? "最新" : "最早");
            }
        });
    }

    /**
     * attachToRoot is false, so the list attaches the view and parent only supplies layout params.
     */
    public static VHDetailCommentListHeader create(LayoutInflater inflater, ViewGroup parent, AnonDetailProvider presenter) {
        return new VHDetailCommentListHeader(inflater.inflate(R.layout.layout_anonymous_detail_comment_list_header, parent, false), presenter);
    }
}
