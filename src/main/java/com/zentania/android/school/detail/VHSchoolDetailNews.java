/*
 * Shows a single news headline in the school detail list. create inflates item_school_detail_news
 * and builds the holder. The constructor binds the title view and then the base listeners.
 * bindItem casts the item data to a SchoolNewListMeta.NewsListItem and writes its title, using an
 * empty string when the title is null or empty.
 */
package com.zentania.android.school.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.model.SchoolNewListMeta;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class VHSchoolDetailNews extends ItemViewHolder<SchoolDetailAdapter2>{


    public static final int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.title)
    TextView title;


    public VHSchoolDetailNews(View itemView, SchoolDetailAdapter2 presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            // The data is the single NewsListItem that SchoolDetailDataSource places in the row,
            // not the whole news list.
            SchoolNewListMeta.NewsListItem news = (SchoolNewListMeta.NewsListItem) item.getData();
            if (news != null) {
                title.setText(TextUtils.isEmpty(news.title) ? "" : news.title);
            }
        }
    }



    public static VHSchoolDetailNews create(LayoutInflater inflater, ViewGroup parent,
                                            SchoolDetailAdapter2 presenter) {
        View itemView = inflater.inflate(R.layout.item_school_detail_news, parent, false);
        return new VHSchoolDetailNews(itemView, presenter);
    }
}
