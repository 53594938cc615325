/*
 * Holds the location choices shown in a list, with a check mark on entries whose isSelect is true.
 * getView inflates or recycles a row through LocationViewHolder and reads the name and selection
 * state directly from the list at that position.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.LocationItem.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置首选适配器
 */
public class LocationAdapter extends BaseAdapter {
    private Context context;
    List<LocationInfo> locations;

    public LocationAdapter(Context context) {
        super();
        this.context = context;
        this.locations = new ArrayList<>();

    }

    /**
     * Neither this method nor clearLocations notifies the list view. Callers must call refresh()
     * once their changes are done.
     */
    public void addLocation(LocationInfo msg) {
        if (locations != null)
            locations.add(msg);
    }
    public List<LocationInfo> getLocations() {
        return locations;
    }

    public void clearLocations() {
        if (locations != null)
            locations.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setLocations(List<LocationInfo> data) {
        // An empty list returns without any change, so the previous locations stay on screen.
        if (data.size() == 0)
            return;
        // The old list is cleared before being replaced with a copy of data. Any list obtained
        // earlier from getLocations becomes empty and is no longer the one the adapter reads from.
        locations.clear();
        locations = new ArrayList<LocationInfo>(data);
        notifyDataSetChanged();
    }

    public void addLocations(List<LocationInfo> data) {
        for(int i=0;i< data.size();i++) {
            locations.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return getLocation(position);
    }

    public LocationInfo getLocation(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder holder;

        if (convertView == null) {
            holder = new LocationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_location_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_list_location);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }
        // Both branches set the check mark's visibility, so a recycled row never keeps the mark
        // from a previous location.
        if (locations.get(position).isSelect)
            holder.checkView.setVisibility(View.VISIBLE);
        else
            holder.checkView.setVisibility(View.GONE);
        holder.nameView.setText(locations.get(position).name);
        return convertView;
    }

    static class LocationViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
