/*
 * Deprecated holder that shows a TextItem's plain string in the content view and, when the item's
 * view style is a TextStyleProvider with a style, applies that style's line spacing. Binding stops
 * at the first missing piece: item, text item, provider or style. Views are bound by ButterKnife
 * in the constructor.
 */
package com.zentania.android.recyclerview.text;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.widget.PatchedTextView;
import com.zentania.android.mvp.RecyclerHost;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerEnvironment;

@Deprecated
public class TextHolder<DT extends TextItemProvider, PM extends RecyclerEnvironment> extends ItemHolder<DT,PM> {
    @BindView(R.id.paddingLeftView)
    View paddingLeftView;
    @BindView(R.id.content)
    PatchedTextView content;
    public TextHolder(View itemView, PM presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(DT item) {
        super.bindItem(item);

        if (item == null) {
            return;
        }

        TextItem i = item.getTextItem();
        if (i == null) {
            return;
        }

        // Null or empty text is shown as empty, replacing any text left from a recycled row.
        content.setText(TextUtils.isEmpty(i.text) ? "" : i.text);

        final RecyclerHost host = item.getViewStyle();
        // instanceof is false for null, so the cast below only ever sees a provider.
        if (host == null || !(host instanceof TextStyleProvider)) {
            return;
        }

        final TextStyle style = ((TextStyleProvider) host).getStyle();
        if (style == null) {
            return;
        }

        // Only line spacing comes from the style: extra pixels per line, multiplier 1.
        content.setLineSpacing(style.lineSpacing, 1.0f);
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup parent){
        return inflater.inflate(R.layout.item_recycler_view_text, parent, false);
    }
}
