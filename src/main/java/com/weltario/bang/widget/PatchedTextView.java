/*
 * TextView that retries measuring, gravity changes and setText with the plain String form of its
 * text when the framework throws ArrayIndexOutOfBoundsException, which drops any spans. On draw,
 * spannable text longer than the recorded maxLines is shortened once by writing "...\n" over the
 * end of the last allowed line. The ellipsized flag stops this from repeating until setEllipsized
 * resets it.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class PatchedTextView extends TextView {
	
	protected SpannableStringBuilder builder = new SpannableStringBuilder();
	protected int maxLines;
	protected boolean ellipsized;

	public PatchedTextView(Context context) {
		super(context);
	}

	public PatchedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PatchedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		try{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			
			// toString strips the spans before measuring again.
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
	}
	
	@Override
	public void setGravity(int gravity) {
		
		try{
			super.setGravity(gravity);
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			
			setText(getText().toString());
			super.setGravity(gravity);
		}
		
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		
		try{
			super.setText(text, type);
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			
			// Goes through setText(CharSequence), which comes back to this override with a String.
			setText(text.toString());
		}
		
	}
	
	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		// onDraw reads this copy to decide whether to shorten the text.
		this.maxLines = maxlines;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		removeCallbacks(null);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// 文本超过最大行数时，把最后一行末尾替换为省略号，只处理一次。
		if (maxLines > 1 && getLineCount() > maxLines && !ellipsized) {
			setAllCaps(false);
			CharSequence txt = getText();
			if (txt instanceof SpannableString) {
				SpannableString s = (SpannableString) txt;
				int endIndex = getLayout().getLineEnd(maxLines - 1);
				if (txt.length() > endIndex) {
					builder.clear();
					builder.clearSpans();
					builder.append(s);
					// Replaces the 4 chars before endIndex with "...\n", or all chars before
					// that offset if there are fewer than 4.
					builder.replace(Math.max(0, endIndex - "...\n".length()), endIndex, "...\n");
					// ellipsized is set right after, so the draw that follows this text change
					// does not rewrite the text again.
					setText(builder, BufferType.SPANNABLE);
					ellipsized = true;
				}
				
			}
		}
			
			super.onDraw(canvas);
	}
	
	/**
	 * Removes every span from the current text, but only when that text is held as a
	 * SpannableString; other text types are left as they are.
	 */
	public void removeSpans() {
		CharSequence text = getText();
		if (text instanceof SpannableString) {
			SpannableString s = (SpannableString) text;
			Object spans[] = s.getSpans(0, s.length(), Object.class);
			for (int i = 0, count = spans.length; i < count; i++) {
				s.removeSpan(spans[i]);
			}
		}
	}
	
	/**
	 * Reset it to false after new text so that onDraw may shorten the text again.
	 */
	public void setEllipsized(boolean ellipsized) {
		this.ellipsized = ellipsized;
	}
}
