/*
 * Shows zones as rows with a name and an icon loaded by URL. The row layout comes from the
 * constructor, and each row's holder is kept in its tag. init casts the context to BaseActivity to
 * obtain the image loader, so the adapter must be built with an activity of that type.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.Zone;
import com.daldaza.BaseActivity;
import com.daldaza.UniqueArrayAdapter;
import com.daldaza.image.ImageLoaderHelper;

import java.util.List;

public class ZoneAdapter extends UniqueArrayAdapter<Zone> {

    private Context context;
    private ImageLoaderHelper imageLoader;
    private int iconSize;
    private int layoutId;

    public ZoneAdapter(Context context, int textViewResourceId) {
        // The resource id is passed to the superclass and is also kept by init as the row layout.
        super(context, textViewResourceId);
        init(context, textViewResourceId);
    }

    public ZoneAdapter(Context context, int textViewResourceId, List<Zone> objects) {
        // The superclass gets 0 as its resource id here; getView inflates layoutId itself.
        super(context, 0, objects);
        init(context, textViewResourceId);
    }

    private void init(Context context, int resourceId) {
        this.context = context;
        this.layoutId = resourceId;
        int size = (int) context.getResources().getDimension(R.dimen.bang_icon_size);
        // The loader is sized by bang_icon_size, while iconSize (bang_city_icon_size) selects the
        // icon URL in bind.
        imageLoader = ((BaseActivity) this.context).getImageLoader(size);
        iconSize = (int) context.getResources().getDimension(R.dimen.bang_city_icon_size);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Zone zone = getItem(position);
        ZoneViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder = new ZoneViewHolder(convertView);

        } else {
            holder = (ZoneViewHolder) convertView.getTag();
        }

        bind(zone, holder);
        return convertView;
    }

    private void bind(final Zone zone, ZoneViewHolder holder) {
        holder.title.setText(zone.name);
        // Only the name and icon are set, so a recycled row shows the new zone once the image
        // loads.
        imageLoader.displayImage(zone.getIconUrl(iconSize), holder.icon);
    }

    static class ZoneViewHolder {
        public ImageView icon;
        public TextView title;
        /**
         * Finds the icon and title views and tags the root with this holder for reuse by getView.
         */
        public ZoneViewHolder(View root) {
            icon = (ImageView) root.findViewById(R.id.icon);
            title = (TextView) root.findViewById(R.id.title);
            root.setTag(this);
        }
    }
}
