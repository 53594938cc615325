/*
 * Renders saved ThreadDraft items as list rows. getView inflates the draft row layout only when no
 * view is recycled, keeps the child views in a DraftHolder stored as the row's tag, and then calls
 * bindDraft to fill in the title, the flattened content, the type icon, the formatted time and the
 * target forum.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.ThreadDraft;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.daldaza.util.DateFormatter;

public class ThreadDraftAdapter extends ArrayAdapter<ThreadDraft> {

    private Context context;
    private static int itemLayoutRes = R.layout.list_draft_item;

    public ThreadDraftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreadDraft draft = getItem(position);
        DraftHolder holder;
        if (convertView == null) {
            // With a null parent, the row is inflated without layout params from a parent, and a
            // DraftHolder is created for it.
            convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null);
            holder = new DraftHolder(convertView);
        } else {
            // Recycled rows always carry the holder, because the DraftHolder constructor sets it
            // as the view's tag.
            holder = (DraftHolder) convertView.getTag();
        }
        bindDraft(draft, holder);
        return convertView;
    }

    private void bindDraft(ThreadDraft draft, DraftHolder holder) {
        // A null or empty title falls back to a fixed placeholder string.
        if (draft.title == null || draft.title.equals("")) {
            holder.titleView.setText("无标题");
        } else {
            holder.titleView.setText(draft.title);
        }

        // Trimming and removing every line break puts multi-line content on one line, for example
        // "a\nb\n" becomes "ab". The content must be non-null.
        String content = draft.content.trim().replaceAll("\n", "");
        holder.descrView.setText(content);
        // A type of 1 gets the subject icon, and any other value gets the reply icon.
        int icon_res_id = draft.type == 1? R.drawable.bang_icon_draft_subject : R.drawable.bang_icon_draft_reply;
        holder.iconView.setImageResource(icon_res_id);
        holder.timeView.setText(DateFormatter.format(draft.dateline));
        
        // An empty forum name clears the text.
        if(!TextUtils.isEmpty(draft.forumName)){
            holder.forumNameView.setText("发送到："+draft.forumName);
        } else {
            holder.forumNameView.setText("");
        }
    }

    static class DraftHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView descrView;
        public TextView timeView;
        public TextView forumNameView;

        public DraftHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.icon);
            titleView = (TextView) view.findViewById(R.id.title);
            descrView = (TextView) view.findViewById(R.id.descr);
            timeView = (TextView) view.findViewById(R.id.time);
            forumNameView = (TextView) view.findViewById(R.id.forumNameTextView);
            // Storing the holder as the tag lets getView reuse it instead of looking up the child
            // views again.
            view.setTag(this);
        }
    }

}
