/*
 * Drives an expandable list of areas, reusing each recycled title or content view through a holder
 * stored in the view's tag. Binding the content creates a fresh ZoneAdapter over the area's
 * zoneList and puts it on the grid. Tapping a grid cell takes that adapter's Zone and starts
 * CityBangActivity with the zone's name.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.CityBangActivity;
import com.weltario.bang.model.AreaBang;
import com.weltario.bang.model.Zone;
import com.weltario.bang.widget.MyGridView;

import java.util.List;

/**
 * Binds each area to two views: a title row built in getTitleView() and a grid of the area's zones built in
 * getContentView().
 */
public class AreaBangAdapter extends com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter<AreaBang> {

    /**
     * Used to inflate both views and to start CityBangActivity from a grid tap.
     */
    private Context context;
    /**
     * The views built in getTitleView() and getContentView() always inflate these two static layouts; layout ids given to
     * the constructors are only passed to the superclass.
     */
    private static final int titleLayoutId = R.layout.list_zone_item_title;
    private static final int contentLayoutId = R.layout.list_zone_item_content;

    public AreaBangAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public AreaBangAdapter(Context context, int titleLayoutId, int contentLayoutId, int childColumns) {
        super(context, titleLayoutId, contentLayoutId, childColumns);
        this.context = context;
    }

    public AreaBangAdapter(Context context, int titleLayoutId, int contentLayoutId, int childColumns, List<AreaBang> items) {
        super(context, titleLayoutId, contentLayoutId, childColumns, items);
        this.context = context;
    }

    @Override
    public View getTitleView(int position, View contentView, ViewGroup parent) {
        AreaBang item = getItem(position);
        TitleHolder holder;
        if (contentView == null) {
            // The static titleLayoutId is used here, whichever constructor built the adapter.
            contentView = LayoutInflater.from(context).inflate(titleLayoutId, null);
            holder = new TitleHolder(contentView);
        } else {
            holder = (TitleHolder) contentView.getTag();
        }

        bindTitle(item, holder);

        return contentView;
    }

    private void bindTitle(AreaBang item, TitleHolder holder) {
        holder.titleView.setText(item.name);
    }

    @Override
    public View getContentView(int position, View contentView, ViewGroup parent) {
        AreaBang item = getItem(position);
        ZoneGridHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(contentLayoutId, null);
            holder = new ZoneGridHolder(contentView);
        } else {
            holder = (ZoneGridHolder) contentView.getTag();
        }

        bindContent(item, holder);

        return contentView;
    }

    /**
     * 构造二级城市列表
     */
    private void bindContent(AreaBang item, ZoneGridHolder holder) {
        // A new adapter on each bind replaces whatever a recycled grid held, so the grid shows
        // only this area's zones.
        final ZoneAdapter zoneAdapter = new ZoneAdapter(context, R.layout.grid_item_city, item.zoneList);
        holder.gridView.setAdapter(zoneAdapter);

        //为grid每一个元素添加点击响应
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Zone zoneItem = (Zone) zoneAdapter.getItem(position);
                CityBangActivity.start(context, zoneItem.name, false);
            }
        });
    }

    /**
     * The grid is found by android.R.id.list, so the content layout must give its MyGridView that
     * id or gridView is null.
     */
    static class ZoneGridHolder {
        public MyGridView gridView;

        public ZoneGridHolder(View convertView) {
            gridView = (MyGridView) convertView.findViewById(android.R.id.list);
            convertView.setTag(this);
        }
    }

    static class TitleHolder {
        public TextView titleView;

        /**
         * Storing the holder as the tag lets getTitleView reuse it when the title view is
         * recycled.
         */
        public TitleHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(this);
        }
    }

}
