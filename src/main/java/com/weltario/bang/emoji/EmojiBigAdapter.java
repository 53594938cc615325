/*
 * Supplies grid cells for a list of big emoji, each showing a thumbnail decoded from a file under
 * the base path above the emoji's name. getView reuses a recycled cell when it is given one and
 * reads the ViewHolder from that cell's tag; otherwise it inflates a new cell and attaches a
 * holder. A null list yields zero items, and getItem delegates to getEmojiBig.
 */
package com.weltario.bang.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.emoji.model.EmojiBig;
import com.evnera.develop.log.Logger;

import java.util.List;

public class EmojiBigAdapter extends BaseAdapter {
    private final static String TAG = EmojiBigAdapter.class.getSimpleName();

    private int lastPosition;

    @Override
    public Object getItem(int position) {
        return getEmojiBig(position);
    }
    static class ViewHolder {
        ImageView icon;
        TextView nameView;

        /**
         * Stores itself as the view's tag, so getView can take the looked-up child views from a
         * recycled cell without searching again.
         */
        public ViewHolder(View view) {
            this.icon = (ImageView)view.findViewById(R.id.emoji_big_item_icon);
            this.nameView = (TextView)view.findViewById(R.id.emoji_big_item_name);
            view.setTag(this);
        }
    }

    private Context context;
    private List<EmojiBig> emojis;
    private LayoutInflater inflater;
    private static final int COLUMN_COUNT = 4;

    public EmojiBigAdapter(Context context, List<EmojiBig> emojis, String basePath) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.emojis = emojis;
        this.basePath = basePath;
    }
    private String basePath;

    @Override
    public int getCount() {
        return emojis == null ? 0 : emojis.size();
    }

    public EmojiBig getEmojiBig(int index) {
        return emojis == null ? null : emojis.get(index);
    }

    @Override
    public long getItemId(int pos) {
        // The position also serves as the item id.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so no layout params from the grid are applied during
            // inflation.
            convertView = inflater.inflate(R.layout.emoji_big_item, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Reads the list directly, so unlike getEmojiBig this requires a non-null list.
        EmojiBig emoji = this.emojis.get(position);
        String pathName = EmojiManager.getThumbPath(basePath, emoji.fileName);
        Logger.error(TAG, "pathName\t\t\t\t------> " + pathName);
        // Decodes the full file on the UI thread on every bind; a missing or undecodable file
        // gives null and leaves the icon empty.
        Bitmap toBitmap = BitmapFactory.decodeFile(pathName);
        viewHolder.icon.setImageBitmap(toBitmap);

        viewHolder.nameView.setText(emoji.name);

        return convertView;
    }
}
