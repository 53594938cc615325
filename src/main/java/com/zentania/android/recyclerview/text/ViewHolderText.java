/*
 * Shows a text list item: the item's data is a SpannableText and its presenter is a TextStyle.
 * create inflates the row layout, the constructor binds the spacer and text views, and bindItem
 * applies each style field that is set before showing the text with clickable links.
 */
package com.zentania.android.recyclerview.text;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.widget.PatchedTextView;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class ViewHolderText extends ItemViewHolder<ItemPresenter>{

    /**
     * Taken from the shared counter when the class loads, so this holder gets its own view type
     * number.
     */
    public final static int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.paddingLeftView)
    View paddingLeftView;
    @BindView(R.id.content)
    PatchedTextView content;

    public ViewHolderText(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        if (item == null) {
            return;
        }

        // Assumes the item data is a SpannableText; any other type throws ClassCastException.
        SpannableText i = (SpannableText) item.getData();
        if (i == null) {
            return;
        }



        // A null style skips all styling. Fields left at zero also keep whatever a recycled view
        // had before.
        TextStyle style = (TextStyle) item.getPresenter();
        if (style != null) {
            // 缩进占位
            paddingLeftView.setVisibility(style.paddingVisible ? View.VISIBLE : View.GONE);

            // The first argument adds extra pixels per line and the multiplier stays 1.0, so 4
            // adds 4px between lines.
            if (style.lineSpacing > 0) {
                content.setLineSpacing(style.lineSpacing, 1.0f);
            }

            // Text color is applied only when set (0 keeps the default); typeface is always applied.
            if (style.textColor != 0) {
                content.setTextColor(style.textColor);
            }

            if (style.textSize > 0) {
                // Size is in raw pixels, not sp.
                content.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
            }

            content.setTypeface(null, style.typefaceStyle);


            if (style.backgroundRes > 0) {
                content.setBackgroundResource(style.backgroundRes);
            }

            // Resets the patched view's span and ellipsis state, then limits to maxLines with an
            // ellipsis at the end.
            if (style.maxLines > 0) {
                content.removeSpans();
                content.setEllipsized(false);
                content.setSingleLine(false);
                content.setMaxLines(style.maxLines);
                content.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        content.setClickable(true);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Null text shows as empty, and the SPANNABLE buffer keeps link spans clickable.
        content.setText(i.text == null ? "" : i.text, TextView.BufferType.SPANNABLE);
    }

    public static ViewHolderText create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter){
        // The parent is passed only for layout params and not attached, since the RecyclerView
        // adds the row itself.
        return new ViewHolderText(inflater.inflate(R.layout.item_recycler_view_text, parent, false), presenter);
    }
}
