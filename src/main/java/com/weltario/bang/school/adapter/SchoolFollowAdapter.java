/*
 * Lists followed schools, each row with a background image, the school name and an HTML-formatted
 * summary. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.weltario.bang.school.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.school.model.SchoolFollowResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SchoolFollowAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<SchoolFollowResult.SchoolDetail> {
    private static final String TAG = SchoolFollowAdapter.class.getSimpleName();

    private Context context;
    private DisplayImageOptions options;
    private LayoutInflater inflater;

    public SchoolFollowAdapter(Context context, DisplayImageOptions options) {
        this.context = context;
        this.options = options;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // First use of a row: the ViewHolder constructor stores itself in the tag read back in
            // the else branch.
            convertView = this.inflater.inflate(R.layout.item_home_targent_school, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            SchoolFollowResult.SchoolDetail school = getItem(position);

            // The school's background URL is shown in the row's icon view.
            ImageLoader.getInstance().displayImage(school.background, holder.icon, options);

            holder.name.setText(school.name);
            // The summary built by getSummary is parsed as HTML and set as spannable text, so its
            // markup shows as styled text.
            holder.summary.setText(Html.fromHtml(school.getSummary(context)), TextView.BufferType.SPANNABLE);
        } else {
            Log.e(TAG, "getView holder is null");
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView icon;
        public TextView name, summary;

        public ViewHolder(View v) {
            // Icon and summary use framework ids, while the name uses an app id.
            this.icon = (ImageView) v.findViewById(android.R.id.icon);
            this.name = (TextView) v.findViewById(R.id.name);
            this.summary = (TextView) v.findViewById(android.R.id.summary);
            v.setTag(this);
        }
    }
}
