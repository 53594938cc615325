/*
 * A clickable span for a topic inside post text. It is drawn in the topic color without an
 * underline and hidden when its link has no text. A click opens the topic screen.
 */
package com.zentania.android.anonymous.content;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.anonymous.AnonymousTopicActivity;

public class TopicSpan extends ClickableSpan {

    private TopicLink link;
    private Context context;
    protected long lastClickTime;
    public TopicSpan(Context context, TopicLink link) {
        this.context = context;
        this.link = link;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
        // Any failure while resolving the color or parsing the link is printed, and the paint
        // keeps whatever was set before the failure.
        try {
            paint.setColor(context.getResources().getColor(R.color.anonymous_span_topic));
            // Alpha 0 makes the span invisible when the link's topic text is empty. Calling
            // getTopicText here also fills link.topicUrl.
            if (link != null && TextUtils.isEmpty(link.getTopicText())) {
                paint.setAlpha(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View widget) {
        //处理重复点击
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        // The timestamp updates only for clicks that pass the 500 ms gate. So with taps 400 ms
        // apart, the taps at 0 and 800 open the topic and the tap at 400 is ignored.
        lastClickTime = System.currentTimeMillis();
        // topicUrl is set only after getTopicText has run, as updateDrawState does while drawing.
        if (link != null && link.topicUrl != null) {
            AnalyticsHelper.trackEvent("真心话", "真心话话题", link.topicUrl.text);
            new AnonymousTopicActivity.TopicIntentBuilder(context, link.topicUrl.id)
                    .setTitle(link.topicUrl.text).start();
        }
    }
}
