/*
 * Renders hot-today entries from the backing ArrayAdapter into recycled rows. Each row shows a
 * title, a category and, only when it is positive, a comment count. A new row inflates its layout
 * and creates a ViewHolder, which tags itself onto the view; a recycled row reads its holder back
 * from that tag.
 */
package com.zentania.android.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.zentania.android.home.model.HotTodayResult;
import com.daldaza.BaseActivity;

public class HotTodayAdapter extends ArrayAdapter<HotTodayResult.HotInfo> {

    private LayoutInflater inflater;

    public class ViewHolder {
        @BindView(R.id.hot_title)
        TextView hotTitle;
        @BindView(R.id.hot_type)
        TextView hotType;
        @BindView(R.id.discuss_count)
        TextView discuss;

        public ViewHolder(View root) {
            ButterKnife.bind(this, root);
            root.setTag(this);
        }
    }

    public HotTodayAdapter(BaseActivity activity) {
        super();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_today_hot, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem comes from the ArrayAdapter base, so the entries are whatever was added to it.
        HotTodayResult.HotInfo hotInfo = getItem(position);
        viewHolder.hotTitle.setText(hotInfo.title);
        viewHolder.hotType.setText(hotInfo.category);
        // A count of 0 hides the badge; its text is still set to "0" on the hidden view, so a
        // recycled row never keeps another entry's number.
        viewHolder.discuss.setVisibility(hotInfo.comments > 0 ? View.VISIBLE : View.GONE);
        viewHolder.discuss.setText(String.valueOf(hotInfo.comments));
        return convertView;
    }
}
