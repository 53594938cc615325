/*
 * Splits one emoji category into grid pages and supplies an adapter for each page. create gets the
 * category array from getEmojis and cuts it into consecutive runs of at most EMOJIS_PER_PAGE. It
 * wraps each run in a PageAdapter whose extra final cell draws an erase symbol. The adapters hold
 * list views over the category array rather than copies, so every page reads the same underlying
 * elements.
 */
package com.weltario.bang.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.Nature;
import com.rockerhieu.emojicon.emoji.Objects;
import com.rockerhieu.emojicon.emoji.People;
import com.rockerhieu.emojicon.emoji.Places;
import com.rockerhieu.emojicon.emoji.Symbols;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji keyboard's pages of one category (EmojiconPageFragment's type id: 0 people, 1 nature,
 * 2 objects, 3 places, 4 symbols). Each page is a grid adapter of up to EMOJIS_PER_PAGE emojis
 * followed by one backspace cell, the last position of every page.
 */
public class EmojiconPages {
    /**
     * With the backspace cell added, a full page has 21 grid cells.
     */
    public static final int EMOJIS_PER_PAGE = 20;

    /**
     * Any type outside 1 to 4, including 0 and negative values, falls through to the default
     * People array.
     */
    public static Emojicon[] getEmojis(int type) {
        switch (type) {
            case 1:
                return Nature.DATA;
            case 2:
                return Objects.DATA;
            case 3:
                return Places.DATA;
            case 4:
                return Symbols.DATA;
            default:
                return People.DATA;
        }
    }

    public static ArrayList<PageAdapter> create(Context context, int type) {
        Emojicon[] all = getEmojis(type);
        ArrayList<PageAdapter> pages = new ArrayList<>();
        // Example: 45 emojis give starts 0, 20 and 40 with ends 20, 40 and 45, so the pages hold
        // 20, 20 and 5 emojis. An empty array yields an empty list, not a page holding only the
        // backspace cell.
        for (int start = 0; start < all.length; start += EMOJIS_PER_PAGE) {
            int end = Math.min(all.length, start + EMOJIS_PER_PAGE);
            pages.add(new PageAdapter(context, Arrays.asList(all).subList(start, end)));
        }
        return pages;
    }

    /**
     * One grid page: the emojis, then the backspace cell (getItem returns null for it).
     */
    public static class PageAdapter extends BaseAdapter {
        private final Context context;
        private final List<Emojicon> emojis;

        public PageAdapter(Context context, List<Emojicon> emojis) {
            this.context = context;
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            // The extra cell is the trailing backspace.
            return emojis.size() + 1;
        }

        @Override
        public Emojicon getItem(int position) {
            // Any position at or past the emoji count yields null, and getView uses that null to
            // draw the backspace cell.
            return position < emojis.size() ? emojis.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is an EmojiconTextView; any other view is
            // replaced by a new one.
            TextView cell = convertView instanceof EmojiconTextView ? (TextView) convertView
                    : new EmojiconTextView(context);
            // Gravity, text size and layout params are set on every call, so a reused cell is
            // fully reset whichever position it last showed.
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Emojicon emojicon = getItem(position);
            // The null item shows the erase-to-the-left character instead of an emoji.
            cell.setText(emojicon != null ? emojicon.getEmoji() : "\u232B");
            return cell;
        }
    }
}
