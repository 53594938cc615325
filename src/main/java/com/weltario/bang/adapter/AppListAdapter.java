/*
 * Backs a list view of apps, each row showing a name, an intro and an icon, with an action view
 * that opens the app's download URL through an ACTION_VIEW intent. The constructor takes its image
 * loader from the hosting AppActivity, and getView reuses rows through a holder tagged onto each
 * view before bindApp fills it.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.AppActivity;
import com.weltario.bang.model.AppItem;
import com.zentania.android.util.ApiUrls;
import com.daldaza.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    private ImageLoaderHelper imageLoader;
    private ArrayList<AppItem> apps = new ArrayList<AppItem>();
    private Context context;
    private int iconSize;

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    public AppListAdapter(Context actvity) {
        context = actvity;
        int avatarSize = (int) context.getResources().getDimension(R.dimen.bang_icon_size);
        // The context must be an AppActivity; the loader is sized from the bang icon dimension,
        // while the image URLs in bindApp are built with iconSize taken from a different
        // dimension.
        imageLoader = ((AppActivity) this.context).getImageLoader(avatarSize);
        iconSize = (int) context.getResources().getDimension(R.dimen.msg_list_icon);
    }

    public ImageLoaderHelper getImageLoader() {
        return imageLoader;
    }

    public void addApp(AppItem app) {
        apps.add(app);
        notifyDataSetChanged();
    }

    public void addApps(List<AppItem> app) {
        apps.addAll(app);
        notifyDataSetChanged();
    }

    public void clear() {
        apps.clear();
        notifyDataSetChanged();
    }

    public void removeApp(int index) {
        apps.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    public AppItem getApp(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id string is parsed as a long, so a non-numeric id throws NumberFormatException.
        return Long.parseLong(apps.get(position).id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item, null);
            holder = new AppViewHolder(convertView);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        bindApp(getApp(position), holder, position);

        return convertView;
    }

    private void bindApp(final AppItem app, AppViewHolder holder, int position) {
        holder.name.setText(app.name);

        holder.content.setText(app.intro);

        // The background is reset to the default avatar first, so a recycled row does not keep the
        // previous app's background while the new icon loads.
        holder.icon.setBackgroundResource(R.drawable.bang_icon_avatar_default);
        imageLoader.loadImage(app.getAvatarUrlById(iconSize), holder.icon);

        // The listener captures this row's app, so it is replaced on every bind.
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the id is parsed as an int, unlike getItemId; the resulting URL is handed
                // to an implicit ACTION_VIEW intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.appDownloadUrl(Integer.parseInt(app.id))));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Finds the row's views once and tags itself onto the row for reuse.
     */
    static class AppViewHolder {
        public View action;
        public TextView name, content;
        public ImageView icon;

        public AppViewHolder(View convertView) {
            content = (TextView) convertView.findViewById(R.id.tvContent);
            name = (TextView) convertView.findViewById(R.id.tvName);
            icon = (ImageView) convertView.findViewById(R.id.app_icon);
            action = convertView.findViewById(R.id.app_action);

            convertView.setTag(this);
        }
    }

}
