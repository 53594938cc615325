package com.zentania.android.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;

/**
 * A row holder with the row's config and data. Rows laid out with the common ids find their
 * icon, title and summary views here (null when the layout has none).
 */
public class BaseViewHolder<DT, PM> extends RecyclerView.ViewHolder {

    protected PM config;
    protected DT data;
    public ImageView icon;
    public TextView title;
    public TextView summary;

    public BaseViewHolder(View itemView) {
        this(itemView, null);
    }

    public BaseViewHolder(View itemView, PM config) {
        super(itemView);
        this.config = config;
        View iconView = itemView.findViewById(R.id.icon);
        icon = iconView instanceof ImageView ? (ImageView) iconView : null;
        View titleView = itemView.findViewById(R.id.title);
        title = titleView instanceof TextView ? (TextView) titleView : null;
        View summaryView = itemView.findViewById(R.id.summary);
        summary = summaryView instanceof TextView ? (TextView) summaryView : null;
    }

    /** Shows the data; subclasses call this first and then fill their views. */
    public void bindData(DT data) {
        this.data = data;
    }

    public DT getData() {
        return data;
    }
}
