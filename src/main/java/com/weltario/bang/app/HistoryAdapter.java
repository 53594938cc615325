/*
 * Feeds a list view with one of two histories: video courses when listType is 0, or image-text
 * entries for any other type. Each kind has its own list, and the type passed to the last setData
 * or appendData call picks which list getCount and getItem read and which row layout getView
 * inflates. getView reuses a recycled row only when its HistoryHolder was built for the current
 * layout, then binds the item through bindCourse or bindHistory. Both binding paths turn the
 * item's date into the row's time text.
 */
package com.weltario.bang.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.model.ImgTextHistoryItem;
import com.weltario.bang.model.LiveHistoryItem;
import com.weltario.bang.model.VideoCourse;
import com.weltario.bang.util.CommonUiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class HistoryAdapter extends BaseAdapter implements ParamKeys{

    /**
     * Finds the title, icon and summary views in the row by id. Subclasses bind either a course of
     * type T or an image-text entry, so one holder can serve rows of both list types.
     */
    abstract static class BaseHistoryHolder<T>{
        public TextView title, summary;
        public ImageView icon;
        public BaseHistoryHolder(View v){
            title = (TextView) v.findViewById(R.id.title);
            icon = (ImageView) v.findViewById(R.id.icon);
            summary = (TextView) v.findViewById(R.id.summary);
        }

        public abstract void bindCourse(T t);
        public abstract void bindHistory(ImgTextHistoryItem.ImgTextHistory imgTextHistory);
    }

    /**
     * Also finds the time view and stores itself as the row's tag, which getView reads back on
     * recycling. The layout field records which layout the row was inflated with.
     */
    static class HistoryHolder extends BaseHistoryHolder<VideoCourse>{
        public TextView time;
        /**
         * Stays 0 until getView sets it right after construction, and getView compares it with the
         * adapter's current layout to decide whether a row can be reused.
         */
        public int layout;
        private DisplayImageOptions displayOptions;

        public HistoryHolder(View v, BaseActivity activity) {
            super(v);
            time = (TextView) v.findViewById(R.id.time);
            v.setTag(this);
            displayOptions = CommonUiUtil.videoImageOptions(activity);
        }

        public void bindCourse(VideoCourse videoCourse){
            showCourse(videoCourse);
        }

        private void showCourse(VideoCourse videoCourse) {
            title.setText(videoCourse.title);
            // The summary is a fixed label followed by the click count.
            summary.setText("播放数:" + videoCourse.clickCount);

            ImageLoader.getInstance().displayImage(videoCourse.screenShot, icon, displayOptions);
            // New formatters are built on every bind: the stored date is read as yyyy-MM-dd and
            // shown as yyyy/MM/dd.
            SimpleDateFormat dfFormat = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String times;
            try {
                // Only the date part before the first space is kept. For example, "2020-01-05
                // 10:00" is shown as "2020/01/05". A value that does not parse shows no date.
                String startTimeArray[] = videoCourse.startTime.split(" ");
                times = dfFormat.format(mDateFormat.parse(startTimeArray[0]));
                time.setText(times);
            } catch (ParseException e) {
                time.setText("");
                e.printStackTrace();
            }
        }

        @Override
        public void bindHistory(ImgTextHistoryItem.ImgTextHistory imgTextHistory) {
            title.setText(imgTextHistory.title);
            summary.setText("播放数:" + imgTextHistory.views);
            // Image-text entries show a fixed voice icon instead of a loaded image, and the row
            // background is cleared first.
            icon.setBackgroundDrawable(null);
            icon.setImageResource(R.drawable.bang_icon_voice);
            SimpleDateFormat dfFormat = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String times;
            try {
                // Same date handling as showCourse, applied to create_time. For example,
                // "2021-03-04 08:00" becomes "2021/03/04".
                String startTimeArray[] = imgTextHistory.create_time.split(" ");
                times = dfFormat.format(mDateFormat.parse(startTimeArray[0]));
                time.setText(times);
            } catch (ParseException e) {
                time.setText("");
                e.printStackTrace();
            }
        }
    }

    private static final int textHistoryLayout = R.layout.list_text_history;
    /**
     * This follows the list type of the last setData or appendData call on this adapter instance.
     */
    private int liveHistoryLayout = R.layout.list_live_history;

    private BaseActivity context;
    private LayoutInflater inflater;
    /**
     * Both lists start empty and live as long as the adapter. Only the one that matches listType
     * is read.
     */
    private LiveHistoryItem liveHistory = new LiveHistoryItem();
    private ImgTextHistoryItem imgTextHistory= new ImgTextHistoryItem();
    /**
     * Starts at 0, so before any data call the adapter counts and reads the video course list.
     */
    private int listType;
    public HistoryAdapter(BaseActivity activity){
        this.context = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Items are added to whatever the chosen list already holds. They must be VideoCourse objects
     * for type 0 and ImgTextHistory objects otherwise, because getView casts them to those types.
     */
    public void setData(int type, List objs){
        listType = type;
        if(type==0) {
            liveHistoryLayout = R.layout.list_live_history;
            liveHistory.objects.addAll(objs);
        } else {
            liveHistoryLayout = textHistoryLayout;
            imgTextHistory.objects.addAll(objs);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the same steps as setData: it records the type, picks the layout and adds to the
     * matching list.
     */
    public void appendData(int type, List objs){
        listType = type;
        if(type==0) {
            liveHistoryLayout = R.layout.list_live_history;
            liveHistory.objects.addAll(objs);
        } else {
            liveHistoryLayout = textHistoryLayout;
            imgTextHistory.objects.addAll(objs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listType == 0? liveHistory.objects.size() : imgTextHistory.objects.size();
    }

    @Override
    public Object getItem(int i) {
        return listType == 0? liveHistory.objects.get(i) : imgTextHistory.objects.get(i);
    }

    /**
     * Only the list of the current listType is emptied, and the other keeps its items.
     */
    public void clearData(){
        if(listType == 0){
            if(liveHistory!=null)
                liveHistory.objects.clear();
        } else {
            if(imgTextHistory != null)
                imgTextHistory.objects.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        HistoryHolder h;
        // The tag is cast to HistoryHolder, so any row view passed in must come from this adapter.
        // For example, after a switch from type 0 to type 1, rows inflated with list_live_history
        // no longer match list_text_history.
        if(view == null || ((HistoryHolder) view.getTag()).layout != liveHistoryLayout){
            // Recycled views inflated with another layout are replaced by a fresh inflation.
            view = inflater.inflate(liveHistoryLayout, null);
            h = new HistoryHolder(view, context);
            h.layout = liveHistoryLayout;
        }else{
            h = (HistoryHolder) view.getTag();
        }
        // The binding method follows listType, not the layout the holder was built with.
        if(listType == 0){
            h.bindCourse((VideoCourse) getItem(index));
        }else{
            h.bindHistory((ImgTextHistoryItem.ImgTextHistory) getItem(index));
        }
        return view;
    }

    /**
     * Returns the adapter's own video course list, not a copy, whatever listType is.
     */
    public List<VideoCourse> getObjects(){
        return liveHistory.objects;
    }
}
