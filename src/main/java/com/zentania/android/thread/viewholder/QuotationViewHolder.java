/*
 * Renders a quoted block of a thread floor into a PatchedTextView. It applies the floor's padding,
 * sets the quote text size from the shared config, then passes message.content to
 * resourceHolder.thread.render. If render throws JSONException, the stack trace is printed and the
 * view keeps whatever text it already had.
 */
package com.zentania.android.thread.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.widget.PatchedTextView;
import com.zentania.android.thread.pojo.ThreadContentMessage;
import com.zentania.android.thread.viewholder.data.ThreadContentData;

import org.json.JSONException;

public class QuotationViewHolder extends ContentViewHolder {
    @BindView(R.id.quote)
    public PatchedTextView quote;

    public QuotationViewHolder(View itemView, ViewHolderContext resourceHolder) {
        super(itemView, resourceHolder);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setContentData(ThreadContentData data) {
        super.setContentData(data);
        ThreadContentMessage message = data.getContent();

        // Reads data.getContent() directly, so a null message throws here.
        applyPadding(message.floor);
        quote.setTextSize(resourceHolder.textSizeConfig.threadQuoteTextSize);
        try {
            resourceHolder.thread.render(itemView.getContext(), quote, message.content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
