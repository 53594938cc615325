/*
 * Clickable span for links inside thread text. It colours the link when drawn and, on tap, opens a
 * thread, a forum or a generic URL handler, depending on the link data. Without link data it opens
 * the bare url in the in-app browser.
 */
package com.weltario.bang.thread.bean;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity.BrowserIntentBuilder;
import com.weltario.bang.bbs.ForumActivity.IntentBuilder;
import com.weltario.bang.thread.ThreadActivity.ThreadIntentBuilder;
import com.zentania.android.util.JzbUrlJump;

public class ThreadUrlSpan extends ClickableSpan {
	private Context mContext;

	private String mUrl;

	private ThreadContentUrlData mData;

	public ThreadUrlSpan(Context context, String url, ThreadContentUrlData data) {
		mContext = context;
		mUrl = url;
		mData = data;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		super.updateDrawState(paint);
		try {
			paint.setColor(mContext.getResources().getColor(R.color.textview_url_color));
			// Link data with empty text is drawn fully transparent, so the span stays clickable
			// but cannot be seen; a failed colour lookup is printed and the paint keeps its
			// default.
			if (mData != null && TextUtils.isEmpty(mData.text)) {
				paint.setAlpha(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View widget) {
		widget.setOnClickListener(null);
		openLink();
	}

	private void openLink() {
		if (mData == null) {
			new BrowserIntentBuilder(mContext, mUrl).start();
		} else {
			// The type from the link data picks the target; thread links use ptid and pid, forum
			// links use fid, and both pass skip along.
			switch (mData.getType()) {
			case THREAD:
				goToThread(mData.ptid, mData.pid, mData.skip);
				break;
			case FORUM:
				goToForum(mData.fid, mData.skip);
				break;
			default:
				new JzbUrlJump(mData.url);
				JzbUrlJump.jump(mContext, mData.url);
				break;
			}
		}
	}

	/**
	 * Any failure while building or starting the screen is printed and no navigation happens.
	 */
	private void goToForum(long forumId, int skip) {
		try {
			new IntentBuilder(mContext, forumId).setIsLink(true).setSkip(skip).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goToThread(long threadId, long pid, int skip) {
		try {
			new ThreadIntentBuilder(mContext, threadId).setPostId(pid).setLink(true).setSkip(skip).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
