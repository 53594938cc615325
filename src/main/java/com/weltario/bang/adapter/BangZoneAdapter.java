/*
 * Feeds a sectioned list in which each group is one BangList entry with a header title, and each
 * child row is a Bang from that entry's list. Callers fill the shared data.list through addBangs
 * and clearBangs, and the inherited group and child callbacks read it by index, getting null or
 * zero when an index is out of range. bindBang wires each row's follow button to post follow or
 * cancel events, record history and set the changed flag that callers read through getChanged.
 * setImageLoader must be called before any row with an icon is bound, because bindBang calls the
 * loader directly.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.HeaderBangResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DialogUtils;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.widget.listview.SectionedListAdapter;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BangZoneAdapter extends SectionedListAdapter {

    Context context;

    ImageLoaderHelper imageLoader;

    HeaderBangResult.HeaderBangList data;

    /**
     * Set to true after any follow-button click by a logged-in user. Nothing in this class sets it
     * back to false, so it reports whether at least one toggle happened while the adapter existed.
     */
    Boolean changed = false;

    public BangZoneAdapter(Context context)
    {
        this.context = context;
        // Starts with an empty, non-null list, so addBangs and the index callbacks work before any
        // data arrives.
        data = new HeaderBangResult.HeaderBangList();
        data.list = new ArrayList<HeaderBangResult.BangList>();
    }

    public Boolean getChanged() {
        return changed;
    }

    /**
     * Returns the live object held by the adapter, so changes made through it reach the list only
     * after notifyDataSetChanged.
     */
    public HeaderBangResult.HeaderBangList getData()
    {
        return data;
    }

    /**
     * Appends sections after the existing ones in the given order and redraws. Use clearBangs
     * first to replace the content instead.
     */
    public void addBangs(List<HeaderBangResult.BangList> newBangs)
    {
        if (data != null && data.list != null) {
            data.list.addAll(newBangs);
            notifyDataSetChanged();
        }
    }

    public void clearBangs()
    {
        if (data != null && data.list != null) {
            data.list.clear();
            notifyDataSetChanged();
        }
    }

    public void setImageLoader(ImageLoaderHelper imageLoader)
    {
        this.imageLoader = imageLoader;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Bang item = null;
        if (data != null && data.list != null) {
            // Any index past its list, or a null section list, yields null instead of an
            // exception. For example, with one section of 3 bangs, both getChild(0, 3) and
            // getChild(1, 0) return null.
            if (groupPosition < data.list.size() && data.list.get(groupPosition).list != null && childPosition < data.list.get(groupPosition).list.size()) {
                item = data.list.get(groupPosition).list.get(childPosition);
            }
        }
        return item;
    }

    @Override
    public long getChildId(int position, int childPosition) {
        // The child's index within its section serves as its id, so ids repeat across sections and
        // stay with the position, not with the bang.
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        if (data != null && data.list != null) {
            return data.list.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (data != null && data.list != null && data.list.get(groupPosition).list != null && groupPosition < data.list.size()) {
            return data.list.get(groupPosition).list.size();
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        BangItemHolder holder;

        final Bang bang = (Bang) getChild(groupPosition, childPosition);

        if (bang != null) {
            // The holder is created once per inflated row and stored as its tag, so recycled rows
            // reuse it instead of looking the views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_bang_find_item, null);
                holder = new BangItemHolder(convertView);
            } else {
                holder = (BangItemHolder) convertView.getTag();
            }


            bindBang(bang, holder);
        }


        return convertView;
    }


    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {

        HeaderHolder holder;

        String headerText = getHeaderTitle(groupPosition);

        // getHeaderTitle never returns an empty string, so this check always passes and every
        // group gets a header view.
        if (!TextUtils.isEmpty(headerText)) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_bang_zone_header, null);
                holder = new HeaderHolder(convertView);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }

            bindHeader(headerText, holder);
        }
        return convertView;

    }

    /**
     * Uses the section's own header when there is one. An out-of-range index, or a null or empty
     * header, falls back to a fixed default title.
     */
    private String getHeaderTitle(int groupPosition) {
        String headerText="";
        if (data != null && data.list != null) {
            if (groupPosition < data.list.size()) {
                headerText = data.list.get(groupPosition).header;
            }
        }
        if (TextUtils.isEmpty(headerText)) {
            headerText = "家长帮";
        }
        return headerText;
    }

    private void bindHeader(String headerText, HeaderHolder holder) {

        holder.headerText.setText(headerText);
    }


    private void bindBang(final Bang bang, BangItemHolder holder) {
        holder.titleView.setText(bang.name);

        holder.membersView.setText(String.valueOf(bang.followNumber));

        holder.threadsView.setText(String.valueOf(bang.threadNumber));


        // A positive followedFlag means followed. Text, color, background and tag are all set from
        // it on every bind, so a recycled button never mixes the two looks.
        holder.collectView.setText(bang.followedFlag > 0 ? R.string.collected : R.string.collect);

        holder.collectView.setTextColor(context.getResources().getColor(bang.followedFlag > 0 ? R.color.text_C7 : R.color.text_C1));

        holder.collectView.setBackgroundResource(bang.followedFlag > 0 ? R.drawable.shape_button_followed : R.drawable.selector_button_follow);

        // The Boolean tag keeps the shown follow state on the button view itself, next to the bang
        // stored under R.id.bangKey on click. That view is what BangActions.toggleCollect
        // receives.
        holder.collectView.setTag(bang.followedFlag > 0);

        holder.collectView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Guest users only get the login prompt: no toggle, no event, and changed stays as
                // it was.
                if (AppPreferences.getInstance(context).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(context, context.getString(R.string.loginDialog_follow_bang));
                } else {
                    v.setTag(R.id.bangKey, bang);
                    BangActions.toggleCollect(bang.id, (TextView)v);
                    // The branch is chosen from followedFlag as it stands when the click arrives.
                    // A bang not followed at that moment is recorded in history and gets a follow
                    // event; an already followed one gets a cancel event.
                    if ((bang.followedFlag > 0 ? "t_no" : "t_yes").equals("t_yes")) {

                        BangHistoryList.BangHistory history = new BangHistoryList.BangHistory();
                        history.id = bang.id;

                        BangHistoryStore.recordHistory(context, history, new com.google.gson.Gson());
                        BBSBangEvent.sendFollowEvent(bang.id);

                    } else {
                        BBSBangEvent.sendCancelFollowEvent(bang.id);
                    }
                    changed = true;
                }
            }
        });

        // Clearing the drawable first keeps a recycled row from showing the previous bang's icon
        // while the new one loads.
        holder.iconView.setImageDrawable(null);
        // A null or empty icon name skips the loader and shows the default image as a background.
        if (bang.icon != null && !bang.icon.equals("")) {
            imageLoader.displayImage(bang.getIconUrl(), holder.iconView, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.bang_icon_bang_default2);
        }
           Logger.error("bang.icon="+bang.icon);
    }

    static class BangItemHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView descrView;
        public TextView membersView;
        public TextView threadsView;
        public LinearLayout wraperView;
        public TextView collectView;
        public TextView countView;

        public BangItemHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.icon);
            titleView = (TextView) view.findViewById(R.id.title);
            descrView = (TextView) view.findViewById(R.id.descr);
            membersView = (TextView) view.findViewById(R.id.members);
            threadsView = (TextView) view.findViewById(R.id.threads);
            wraperView  = (LinearLayout) view.findViewById(R.id.wraper);
            collectView = (TextView) view.findViewById(R.id.collect);
            countView = (TextView) view.findViewById(R.id.count);
            view.setTag(this);
        }
    }

    static class HeaderHolder {
        public TextView headerText;

        public HeaderHolder(View view) {
            headerText = (TextView) view.findViewById(R.id.tvHeader);
            view.setTag(this);
        }
    }


}
