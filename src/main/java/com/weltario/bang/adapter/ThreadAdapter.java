/*
 * Shows a list of Thread records as two kinds of row: a header row showing the subject for
 * timeType 1, and a forum row for any other timeType showing the date, forum name and subject.
 * Callers change the list with addThread, addThreads, removeThread and clear, each followed by
 * notifyDataSetChanged. Tapping the forum-name area of a forum row starts ForumActivity for that
 * thread's forumId.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.bbs.ForumActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThreadAdapter extends BaseAdapter {

    private List<com.weltario.bang.model.Thread> threads = new ArrayList<com.weltario.bang.model.Thread>();
    private Context context;

    public ThreadAdapter(Context context) {
        this.context = context;
    }

    public void addThread(com.weltario.bang.model.Thread thread) {
        threads.add(thread);
        notifyDataSetChanged();
    }

    public void addThreads(List<com.weltario.bang.model.Thread> threadList) {
        threads.addAll(threadList);
        notifyDataSetChanged();
    }

    public void clear() {
        threads.clear();
        notifyDataSetChanged();
    }

    /**
     * pos is an index, so removal moves every later thread up one position.
     */
    public void removeThread(int pos) {
        threads.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType maps timeType 1 to the header type and any other value to the forum
        // type, so the type always stays in range.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        com.weltario.bang.model.Thread thread = (com.weltario.bang.model.Thread) getItem(position);
        return thread.timeType == 1 ? 1 : 0;
    }

    @Override
    public int getCount() {
        return threads.size();
    }

    @Override
    public Object getItem(int arg0) {
        return threads.get(arg0);
    }

    @Override
    public long getItemId(int pos) {
        // Ids come from the thread data rather than the position, so a thread keeps its id when
        // earlier threads are removed.
        return threads.get(pos).id;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final com.weltario.bang.model.Thread thread = (com.weltario.bang.model.Thread)getItem(pos);

        // The list recycles only views of the same view type, so the tag cast in each branch
        // matches the holder that branch creates.
        if (getItemViewType(pos) == 1) {
            HeaderViewHolder headerHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_time_thread_header, null);
                headerHolder = new HeaderViewHolder(convertView);
            } else {
                headerHolder = (HeaderViewHolder) convertView.getTag();
            }

            bindHeader(thread, headerHolder);
        } else {
            ForumViewHolder forumHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_time_node, null);
                forumHolder = new ForumViewHolder(convertView);

            } else {
                forumHolder = (ForumViewHolder) convertView.getTag();
            }

            bindForum(thread, forumHolder);
        }
        return convertView;
    }

    private void bindHeader(com.weltario.bang.model.Thread thread, HeaderViewHolder headerHolder) {
        headerHolder.title.setText(thread.subject);
    }

    private void bindForum(final com.weltario.bang.model.Thread thread, ForumViewHolder forumHolder) {
        // dateline is in seconds; multiplying by 1000L turns it into milliseconds in long
        // arithmetic, so 90 becomes 90000 and large values do not overflow an int.
        Date date = new Date(1000L * thread.dateline);
        // Formats with the device's default time zone and locale, and a new formatter is built on
        // each bind.
        SimpleDateFormat ft = new SimpleDateFormat("MM/dd");
        String s = ft.format(date);
        forumHolder.createTime.setText(s);
        forumHolder.forumName.setText(thread.fname);
        forumHolder.summary.setText(thread.subject);

        // The listener is replaced on each bind, so a recycled row opens the forum of the thread
        // it now shows.
        forumHolder.wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForumActivity.IntentBuilder(context, thread.forumId).launch();
            }
        });
    }


    /**
     * Each holder stores itself as its root view's tag so getView can fetch it again from a
     * recycled view.
     */
    public static class HeaderViewHolder {
        public TextView title;

        public HeaderViewHolder(View root) {
            title = (TextView) root.findViewById(R.id.myStartTitle);
            root.setTag(this);
        }
    }

    public static class ForumViewHolder {
        public TextView forumName;
        public TextView summary;
        public TextView createTime;
        public View wrapper;

        public ForumViewHolder(View root) {
            wrapper = root.findViewById(R.id.myForumNameWrapper);
            forumName = (TextView) root.findViewById(R.id.myForumName);
            summary = (TextView) root.findViewById(R.id.mySummary);
            createTime =(TextView) root.findViewById(R.id.myCreateTime);
            root.setTag(this);
        }
    }

}
