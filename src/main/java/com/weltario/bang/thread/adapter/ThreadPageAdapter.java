/*
 * Lists page labels. The row at selectedIndex gets the pressed colour, and every other row gets
 * the normal item colour. Adding, removing or clearing pages notifies the list. Changing the
 * selection does not, so callers must refresh the list themselves for the highlight to move.
 */
package com.weltario.bang.thread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltario.bang.R;

import java.util.ArrayList;
import java.util.List;

public class ThreadPageAdapter extends BaseAdapter {
    private List<String> pageNames = new ArrayList<>();// 页码
    /**
     * Starts at 0, so the first page is highlighted until set otherwise, and it is not checked
     * against the page count.
     */
    private int selectedIndex; // 当前页码索引
    private Context context;

    public ThreadPageAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedIndex(int position) {
        // No notifyDataSetChanged here, so the new highlight appears only when rows are next
        // bound.
        selectedIndex = position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void addPage(String page) {
        pageNames.add(page);
        notifyDataSetChanged();
    }

    public void addPages(List<String> pages) {
        pageNames.addAll(pages);
        notifyDataSetChanged();
    }

    public void clearPages() {
        pageNames.clear();
        notifyDataSetChanged();
    }

    public void removePage(int index) {
        // Removes by position: removePage(0) drops the first label, and each later label shifts
        // down by one.
        pageNames.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageNames.size();
    }

    @Override
    public Object getItem(int position) {
        return pageNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItem reads the list directly, so the position must be below getCount.
        String item = getItem(position).toString();
        ThreadPageHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_thread_page_item, null);
            holder = new ThreadPageHolder(convertView);
        } else {
            holder = (ThreadPageHolder) convertView.getTag();
        }

        bindView(item, position, holder);

        return convertView;
    }

    private void bindView(String item, int position, ThreadPageHolder holder) {
        holder.titleView.setText(item);

        // 选中效果
        if (position == this.selectedIndex) {
            // Both branches set a background because recycled rows keep whatever colour they last
            // had; with selectedIndex 2, only row 2 gets the pressed colour.
            holder.wrapperView.setBackgroundResource(R.color.bang_thread_page_pressed);
        } else {
            holder.wrapperView.setBackgroundResource(R.color.bang_thread_page_item);
        }
    }

    public static class ThreadPageHolder {
        public TextView titleView;
        public View wrapperView;

        public ThreadPageHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.myPageItem);
            wrapperView = itemView.findViewById(R.id.myPageItemWrapper);
            itemView.setTag(this);
        }
    }
}
