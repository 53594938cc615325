/*
 * Renders the text content of a thread floor. It applies the floor's padding, sets the text size
 * from the shared config, normalises line breaks in message.content, and passes the result to
 * resourceHolder.thread.render; a JSONException is printed and the view keeps its old text.
 */
package com.zentania.android.thread.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.thread.pojo.ThreadContentMessage;
import com.zentania.android.thread.viewholder.data.ThreadContentData;

import org.json.JSONException;

public class TextViewHolder extends ContentViewHolder {
    @BindView(R.id.content)
    TextView content;

    public TextViewHolder(View itemView, ViewHolderContext resourceHolder) {
        super(itemView, resourceHolder);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setContentData(ThreadContentData data) {
        super.setContentData(data);
        ThreadContentMessage message = currentContent.getContent();
        applyPadding(message.floor);
        content.setTextSize(resourceHolder.textSizeConfig.threadContentTextSize);

        // A null or empty content becomes "" so the replaceAll calls below have a string to work
        // on.
        if (TextUtils.isEmpty(message.content)) {
            message.content = "";
        }
        // Three or more CRLF pairs shrink to two, then runs of LF shrink to one: "a\n\n\nb"
        // becomes "a\nb". The result is written back into the message, so later binds see the
        // cleaned text.
        message.content = message.content.replaceAll("(\r\n){3,}", "\r\n\r\n").replaceAll("\n{2,}", "\n");
        try {
            resourceHolder.thread.render(itemView.getContext(), content, message.content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
