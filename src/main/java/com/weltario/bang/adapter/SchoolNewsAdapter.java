/*
 * Renders school news items held by the list-animations ArrayAdapter, reusing each row's
 * NewsViewHolder through the view tag. The holder binds the news image through the shared image
 * loader with a big view-flow placeholder, along with the title, the publish date in the summary
 * slot and the view count. The context must be a BaseActivity, because the constructor builds the
 * display options from it.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.weltario.bang.model.SchoolNewListMeta;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

public class SchoolNewsAdapter extends ArrayAdapter<SchoolNewListMeta.NewsListItem> {

    private DisplayImageOptions imageOptions;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the holder of the row bound most recently; getView reassigns it on every call.
     */
    private NewsViewHolder holder;

    public SchoolNewsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = ((BaseActivity)context).buildDisplayOptions(
                R.drawable.bang_icon_viewflow_big,
                R.drawable.bang_icon_viewflow_big,
                R.drawable.bang_icon_viewflow_big).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = inflater.inflate(R.layout.layout_schoolnews_item, null);
            holder = new NewsViewHolder(convertView);
        }else{
            holder = (NewsViewHolder) convertView.getTag();
        }
        holder.bindNews(getItem(position));
        return convertView;
    }

    class NewsViewHolder extends BaseViewHolder{
        public TextView viewsView;

        public NewsViewHolder(View view) {
            super(view);
            this.viewsView = (TextView)view.findViewById(R.id.views);
            view.setTag(this);
        }

        public void bindNews(SchoolNewListMeta.NewsListItem item) {
            ImageLoader.getInstance().displayImage(item.image, this.icon, imageOptions);
            this.title.setText(item.title);
            this.summary.setText(item.publishDate);
            // The count is shown after a fixed "阅读：" label, so 120 views reads as "阅读：120".
            this.viewsView.setText("阅读：" + item.views);
        }
    }
}
