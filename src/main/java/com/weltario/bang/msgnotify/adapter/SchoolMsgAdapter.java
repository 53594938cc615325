/*
 * Shows school notification items as rows with an icon, content and formatted time. Only type 61
 * items show an enter icon, and it opens their tourl in the browser screen. Rows are recycled
 * through a holder stored as the view's tag.
 */
package com.weltario.bang.msgnotify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.msgnotify.model.SchoolMsgResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.util.DateFormatter;

/**
 * School notification's adapter.
 */
public class SchoolMsgAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<SchoolMsgResult.SchoolMsgItem> {

    private Context context;
    private DisplayImageOptions imageOptions;

    public SchoolMsgAdapter(Context context, DisplayImageOptions displayImageOptions) {
        this.context = context;
        this.imageOptions = displayImageOptions;
    }

    @Override
    public long getItemId(int i) {
        // Item ids come from each item's own id field rather than from its position.
        return getItem(i).id;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final SchoolMsgResult.SchoolMsgItem item = getItem(i);
        SchoolMsgHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_snotify_item, null);
            holder = new SchoolMsgHolder(convertView);
        } else {
            holder = (SchoolMsgHolder) convertView.getTag();
        }

        bindItem(item, holder);
        return convertView;
    }

    private void bindItem(final SchoolMsgResult.SchoolMsgItem item, SchoolMsgHolder holder) {
        holder.content.setText(item.content);
        holder.time.setText(DateFormatter.format(item.ctime));
        // Loads the icon through the shared image loader with the display options given at
        // construction.
        ImageLoader.getInstance().displayImage(item.imgurl, holder.icon, imageOptions);

        // Both branches set the visibility because rows are recycled; only type 61 shows the icon
        // and attaches a listener that opens item.tourl.
        if (item.type == 61) {
            holder.enterIcon.setVisibility(View.VISIBLE);
            holder.enterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BrowserActivity.BrowserIntentBuilder(context, item.tourl).start();
                }
            });
        } else {
            holder.enterIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the child views once per inflated row and stores them as the row's tag, so getView
     * can reuse them.
     */
    static class SchoolMsgHolder {
        private ImageView enterIcon;
        private TextView time;
        private TextView content;
        private ImageView icon;

        public SchoolMsgHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.snotify_icon);
            content = (TextView) view.findViewById(R.id.snotify_content);
            time = (TextView) view.findViewById(R.id.snotify_time);
            enterIcon = (ImageView) view.findViewById(R.id.snotify_enter);
            view.setTag(this);
        }
    }
}
