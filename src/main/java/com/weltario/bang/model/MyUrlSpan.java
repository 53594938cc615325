/*
 * Clickable span for links in text. It draws links in a fixed color without underline. On click it
 * opens a thread, a forum or the in-app browser, depending on the tag's type. The span keeps the
 * context it was built with and uses it for every launch.
 */
package com.weltario.bang.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.CommonUtil;
import com.evnera.develop.log.Logger;

public class MyUrlSpan extends ClickableSpan {

    private String mUrl;
    private MyUrlSpanTag mTag;
    private Context mContext;

    public MyUrlSpan(Context context, String url, MyUrlSpanTag tag) {
        mUrl = url;
        mTag = tag;
        mContext = context;

    }

    /**
     * Clears the view's click listener before opening the link, then 500 ms later, on this
     * thread's Looper, installs an empty listener; whatever listener the view had before is not
     * restored.
     */
    @Override
    public void onClick(final View textView) {
        Logger.warn("click:" + mTag);
        textView.setOnClickListener(null);
        openLink();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }, 500);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        try {
            ds.setUnderlineText(false);
            ds.setColor(mContext.getResources().getColor(R.color.textview_url_color));
            // A tag with empty text makes the link fully transparent; any exception while styling
            // is printed and ignored.
            if (mTag != null && TextUtils.isEmpty(mTag.text)) {
                ds.setAlpha(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no tag it opens mUrl. Otherwise tothread opens a thread and toforum opens a forum,
     * while every other type, normal included, opens tag.url in the browser.
     */
    private void openLink() {
        if (mTag == null) {
            goToWebView(mUrl);
            return;
        }
        if (mTag.type.equals(MyUrlSpanTag.URL_TYPE_THREAD_LINK)) {
            goToThread(mTag.ptid, mTag.pid, mTag.skip);
        } else if (mTag.type.equals(MyUrlSpanTag.URL_TYPE_BANG_MODULE)) {
            goToForum(mTag.fid, mTag.skip);
        } else {
            goToWebView(mTag.url);
        }
    }

    /**
     * The url is trimmed before both the check and the launch, and an invalid one only shows a
     * toast; exceptions, such as from a null url, are printed and swallowed.
     */
    private void goToWebView(String url) {
        try {
            if (CommonUtil.isValid(url.trim()))
                new BrowserActivity.BrowserIntentBuilder(mContext, url.trim()).setGaShareLabel("share-web").start();
            else {
                Toast.makeText(mContext, "不是一个合法链接", Toast.LENGTH_SHORT).show();;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToForum(long fid, int skip) {
        try {
            new ForumActivity.IntentBuilder(mContext, fid).setIsLink(true).setSkip(skip).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToThread(long ptid, long pid, int skip) {
        try {
            new ThreadActivity.ThreadIntentBuilder(mContext, ptid).setPostId(pid).setLink(true).setSkip(skip).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
