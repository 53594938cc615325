/*
 * Parses the HTML with Html.fromHtml and replaces each link with a span that forwards to the given
 * one. A RemoteImageGetter loads images on a background thread and refreshes the text when each
 * image arrives.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for html-textview's HtmlTextView (not served), in the old form the app calls: shows HTML,
 * with images fetched by a RemoteImageGetter, and each link made clickable through the given span
 * (null keeps the links' own behaviour).
 */
public class HtmlTextView extends TextView {
    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlFromString(String html, Html.ImageGetter imageGetter, final ClickableSpan linkSpan) {
        if (imageGetter instanceof RemoteImageGetter) ((RemoteImageGetter) imageGetter).view = this;
        // No tag handler is passed, so lists and the other tags that the library adds through its
        // own handler get only the platform's default treatment.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, imageGetter, null));
        if (linkSpan != null) {
            for (URLSpan url : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(url);
                int end = text.getSpanEnd(url);
                text.removeSpan(url);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        linkSpan.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        linkSpan.updateDrawState(ds);
                    }
                }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Fetches each <img> source off the main thread and shows it once loaded. */
    public static class RemoteImageGetter implements Html.ImageGetter {
        TextView view;

        @Override
        public Drawable getDrawable(final String source) {
            final LevelListDrawable holder = new LevelListDrawable();
            holder.setBounds(0, 0, 0, 0);
            final TextView target = view;
            if (target == null || source == null) return holder;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        InputStream in = new URL(source).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    final Bitmap loaded = bitmap;
                    if (loaded == null) return;
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            Drawable d = new BitmapDrawable(target.getResources(), loaded);
                            holder.addLevel(1, 1, d);
                            holder.setBounds(0, 0, loaded.getWidth(), loaded.getHeight());
                            d.setBounds(0, 0, loaded.getWidth(), loaded.getHeight());
                            holder.setLevel(1);
                            target.setText(target.getText());
                        }
                    });
                }
            }, "html-image").start();
            return holder;
        }
    }
}
