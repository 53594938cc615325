/*
 * Turns thread text marked with [jzburl], [jzbgrp] and [jzbb] tags into plain text plus styled
 * ranges, and shows it in a TextView. parseContent runs three passes in a fixed order: links, then
 * groups, then bolds. Each pass strips its own tags and records where its items start in the
 * stripped text. Each pass also shifts the offsets stored by earlier passes by mutating their
 * index and lastIndex fields. render then maps those offsets to spans, inserting an icon for each
 * link with empty text.
 */
package com.weltario.bang.thread;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.thread.bean.ThreadContentBoldData;
import com.weltario.bang.thread.bean.ThreadContentGroupData;
import com.weltario.bang.thread.bean.ThreadContentUrlData;
import com.weltario.bang.thread.bean.ThreadGroupSpan;
import com.weltario.bang.thread.bean.ThreadUrlSpan;
import com.weltario.bang.util.JsonUtils;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class ThreadContentParser implements ParamKeys{

    /**
     * Drawable shown in place of a link whose text is empty.
     */
    static final int LINK_ICON_RES = R.drawable.bang_thread_link;

    /**
     * The src value does not pick the picture; the ImageGetter in insertImage ignores it and
     * always returns the given resource.
     */
    static final String IMAGE_HTML = "<img src=\"bang.png\"/>";
	
    /**
     * The body is lazy and uses [\s\S], so it can span newlines and ends at the first closing tag.
     */
    public static String URL_PATTERN = "\\[jzburl]([\\s\\S]+?)\\[/jzburl]";

    private static String GROUP_PATTERN = "\\[jzbgrp]([\\s\\S]+?)\\[/jzbgrp]";

    /**
     * Unlike GROUP_PATTERN this allows an empty body, so an empty pair such as [jzbb][/jzbb] is
     * still matched and removed.
     */
    private static String BOLD_PATTERN = "\\[jzbb]([\\s\\S]*?)\\[/jzbb]";

    /**
     * Matches either the opening or the closing group tag; used to clean link JSON before parsing.
     */
    private static String TAG_STRIP_PATTERN = "\\[/?jzbgrp]";

    /**
     * Its length, 6, is the shift applied to an offset that lies inside a bold pair, where only
     * the opening tag precedes it.
     */
    public static final String BOLD_TAG = "[jzbb]";

	/**
	 * Returns [text, urls, groups, bolds], or null when content is null or empty because
	 * extractUrls returns null then. Order matters: each later pass corrects the offsets of
	 * earlier ones, never the reverse.
	 */
	public static Object[] parseContent(String content) throws JSONException {
        Object[] result = extractUrls(content);
		if(result != null) {
            result = extractGroups((String) result[0], (List<ThreadContentUrlData>) result[1]);
            if(result != null)
                result = extractBolds((String) result[0], (List<ThreadContentUrlData>) result[1], (List<ThreadContentGroupData>)result[2], null);

		}
		return result;
	}

	public static Object[] extractUrls(final String content) throws JSONException{
		Object[] result = null;
		if(!TextUtils.isEmpty(content)) {
            Pattern pattern = Pattern.compile(URL_PATTERN);
            Matcher urlMatcher = pattern.matcher(content);
            StringBuffer textcontent = new StringBuffer();
			int preIndex = 0;
            ArrayList<ThreadContentUrlData> urls = new ArrayList<ThreadContentUrlData>();
            while (urlMatcher.find()) {
                String source = urlMatcher.group();
                // Matches arrive in order, so searching from preIndex finds the start of the
                // current match.
                int index = content.indexOf(source, preIndex);
                if(index >= 0) {
                    textcontent.append(content.substring(preIndex, index));
                    preIndex = index + source.length();
                }
                String json = urlMatcher.group(1);
                // Group tags inside a link body would break the JSON, so they are removed first.
                json = json.replaceAll(TAG_STRIP_PATTERN, "");
                ThreadContentUrlData ucd = null;
                // A body that is not JSON, or that yields no text, drops the whole tagged segment
                // from the output and records nothing.
                if(JsonUtils.isJson(json)) {
                    ucd = BangApplication.getInstance().getGson().fromJson(json, ThreadContentUrlData.class);
                }
                if (ucd != null && ucd.text != null) {
                    // The offset is in this pass's output. lastIndex keeps that position so the
                    // next pass can compare it with its own input positions while index takes the
                    // shifts.
                    ucd.index = textcontent.length();
                    ucd.lastIndex = ucd.index;
                    urls.add(ucd);
                    textcontent.append(ucd.text);
                }
            }
            if(preIndex < content.length()) {
                textcontent.append(content.substring(preIndex));
            }
            result = new Object[]{textcontent.toString(), urls};
		}
		return result;
	}

    /**
     * Replaces each group pair with its inner text and records where that text starts. It moves
     * every link offset left by the tag characters removed before it.
     */
    private static Object[] extractGroups(final String content, List<ThreadContentUrlData> urls) throws JSONException{
        Object[] result = null;
        if(content != null) {
            Pattern pattern = Pattern.compile(GROUP_PATTERN);
            Matcher groupMatcher = pattern.matcher(content);
            StringBuffer textcontent = new StringBuffer();
            int preIndex = 0;
            ArrayList<ThreadContentGroupData> group = new ArrayList<ThreadContentGroupData>();
            while (groupMatcher.find()) {
                String source = groupMatcher.group();
                int index = content.indexOf(source, preIndex);
                if(index >= 0) {
                    textcontent.append(content.substring(preIndex, index));
                    preIndex = index + source.length();
                }
                String data = groupMatcher.group(1);
                if(!TextUtils.isEmpty(data)) {
                    ThreadContentGroupData gcd = new ThreadContentGroupData();
                    gcd.data = data;
                    gcd.index = textcontent.length();
                    gcd.lastIndex = gcd.index;
                    group.add(gcd);
                    // For one pair the overhead is 8 + 9 = 17 characters.
                    int size_d = source.length() - data.length();
                    /** shift following urls by the stripped group tags **/
                    for(ThreadContentUrlData ucd: urls) {
                        // Example with "ab[jzbgrp]xy[/jzbgrp]cd": a link at 21, past the match,
                        // becomes 21 - 17 = 4, the "c" in "abxycd". A link at 10, inside, loses
                        // only the opening tag: 10 - 8 = 2.
                        if(ucd.lastIndex >= preIndex){
                            ucd.index = ucd.index - size_d;
                        } else if(ucd.lastIndex > index){
                            ucd.index = ucd.index - "[jzbgrp]".length();
                        }
                    }
                    textcontent.append(data);
                }
            }
            // Realigns lastIndex with the shifted offsets so the next pass compares in its own
            // input coordinates.
            for(ThreadContentUrlData ucd: urls) {
                ucd.lastIndex = ucd.index;
            }
            DebugLog.d("preIndex--->" + preIndex);
            if(preIndex < content.length()) {
                textcontent.append(content.substring(preIndex));
            }
            String guts = textcontent.toString();
            DebugLog.d("preIndex--->" + guts);
            result = new Object[]{guts, urls, group};
        }
        return result;
    }
    /**
     * Strips bold pairs the same way and shifts both link and group offsets. Lazy matching stops
     * at the first closing tag, so nested bolds leave tags behind; the method then calls itself on
     * its own output and passes the bolds found so far.
     */
    private static Object[] extractBolds(final String content, List<ThreadContentUrlData> urls,
                                         List<ThreadContentGroupData> gcds, List<ThreadContentBoldData> bcds) throws JSONException {
        Object[] result = null;
        if(content != null) {
            Pattern pattern = Pattern.compile(BOLD_PATTERN);
            Matcher boldMatcher = pattern.matcher(content);
            StringBuffer textcontent = new StringBuffer();
            int preIndex = 0;
            ArrayList<ThreadContentBoldData> bold = new ArrayList<ThreadContentBoldData>();
            // Bolds from the previous pass are kept and reconciled with the new ones below.
            if(bcds != null)
                bold.addAll(bcds);
            final int tagLen = BOLD_TAG.length();
            while (boldMatcher.find()) {
                String source = boldMatcher.group();
                int index = content.indexOf(source, preIndex);
                if(index >= 0) {
                    textcontent.append(content.substring(preIndex, index));
                    preIndex = index + source.length();
                }
                String data = boldMatcher.group(1);
                if(data != null) {
                    ThreadContentBoldData bcd = null;
                    // An empty pair only loses its tags; no bold is recorded, but later offsets
                    // still shift.
                    if(!TextUtils.isEmpty(data)) {
                        bcd = new ThreadContentBoldData();
                        bcd.data = data;
                        bcd.index = textcontent.length();
                        bcd.lastIndex = bcd.index;
                        bold.add(bcd);
                    }
                    // For one pair the overhead is 6 + 7 = 13 characters.
                    int size_d = source.length() - data.length();
                    /** shift urls by the stripped bold tags **/
                    for(ThreadContentUrlData ucd: urls) {
                        if (ucd.lastIndex >= preIndex) {
                            ucd.index = ucd.index - size_d;
                        } else if (bcd != null && ucd.index >= bcd.index) {
                            ucd.index = ucd.index - tagLen;
                        }
                    }
                    /** shift groups by the stripped bold tags **/
                    for(ThreadContentGroupData gcd: gcds) {
                        if (gcd.lastIndex >= preIndex) {
                            gcd.index = gcd.index - size_d;
                        } else if (bcd != null && gcd.index >= bcd.index) {
                            gcd.index = gcd.index - tagLen ;
                        }
                    }
                    /** merge with overlapping bolds from the previous pass **/
                    if(bcds != null && bcd != null) {
                        for(ThreadContentBoldData cd: bcds) {
                            if (cd.index == bcd.index || (cd.index < bcd.index && cd.index + cd.data.length() > bcd.index)) {
                                cd.data = cd.data.replace(BOLD_TAG, "");
                                bold.remove(cd);
                                bcd = cd;
                            } else {
                                if (cd.lastIndex >= preIndex) {
                                    cd.index = cd.index - size_d;
                                } else if (cd.index > bcd.index) {
                                    cd.index = cd.index - tagLen;
                                }
                            }
                        }
                    }
                    textcontent.append(data);
                }
            }
            for(ThreadContentUrlData ucd: urls) {
                ucd.lastIndex = ucd.index;
            }
            for(ThreadContentGroupData gcd: gcds) {
                gcd.lastIndex = gcd.index;
            }
            DebugLog.d("preIndex--->"+preIndex);
            if(preIndex < content.length()) {
                textcontent.append(content.substring(preIndex));
            }
            String guts = textcontent.toString();
            DebugLog.d("preIndex--->"+guts);
            /**Nested Bold Extract**/
            Pattern bpattern = Pattern.compile(BOLD_PATTERN);
            Matcher bmatcher = bpattern.matcher(guts);
            if(bmatcher.find())
                result = extractBolds(guts, urls, gcds, bold);
            else
                result = new Object[]{guts, urls, gcds, bold};
        }
        return result;
    }

	/**
	 * Parses the content and applies link, group and bold spans to the view; a null view makes it
	 * do nothing.
	 */
	public synchronized void render(Context context, TextView view, String content) throws JSONException {
        if(view != null) {
            /** remove doubled bold tags **/
            while(content.contains("[jzbb][jzbb]")) {
                content = content.replaceAll("\\[jzbb]\\[jzbb]", "");
            }
            Object[] results = parseContent(content);
            // Only empty content gives null here, so the view is set to it unchanged.
            if(results == null) {
                view.setText(content);
            } else {
                String text = (String) results[0];
                view.setClickable(true);
                // Lets the link spans react to taps on the text.
                view.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                List<ThreadContentGroupData> gcds = null;
                if(results[2] != null)
                    gcds = (List<ThreadContentGroupData>) results[2];
                List<ThreadContentBoldData> bcds = null;
                if(results[3] != null)
                    bcds = (List<ThreadContentBoldData>) results[3];
                // Number of icons inserted so far; each adds one character, so every later link
                // start moves right by st.
                int st = 0;
                if(results[1] != null) {
                    List<ThreadContentUrlData> ucds = (List<ThreadContentUrlData>) results[1];
                    int max = ssb.length();
                    for (ThreadContentUrlData ucd : ucds) {
                        ThreadUrlSpan data = new ThreadUrlSpan(context, ucd.url, ucd);
                        int start = ucd.index + st;
                        int end = start + ucd.text.length();
                        // For an empty-text link the span must still cover one character, the
                        // icon.
                        if (TextUtils.isEmpty(ucd.text)){
                            ++end;
                        }
                        if (start <= st + max) {
                            if (TextUtils.isEmpty(ucd.text)) {
                                // After the icon goes in, group and bold offsets past it move
                                // right by one.
                                insertImage(ssb, start, LINK_ICON_RES);
                                if(gcds != null) {
                                    for (ThreadContentGroupData gcd : gcds) {
                                        if(gcd.index > start)
                                            ++gcd.index;
                                    }
                                }
                                if(bcds != null) {
                                    for(ThreadContentBoldData bcd: bcds) {
                                        // A bold that starts at or before the icon and extends
                                        // past it gets one extra character, so its length still
                                        // reaches its original end.
                                        if(bcd.index > start)
                                            ++bcd.index;
                                        /**把完全包裹url加粗**/
                                        else if (bcd.index+bcd.data.length() > start)
                                            bcd.data += " ";
                                    }
                                }
                                ++st;
                            }
                            ssb.setSpan(data, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                if(gcds != null) {
                    for(ThreadContentGroupData gcd: gcds) {
                        int start = gcd.index;
                        int end = start + gcd.data.length();
                        ssb.setSpan(new ThreadGroupSpan(context, gcd.data), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if(bcds != null) {
                    for(ThreadContentBoldData bcd: bcds) {
                        int start = bcd.index;
                        int end = start + bcd.data.length();
                        // A bold reaching past the text end is skipped and only logged, since
                        // setSpan would reject it.
                        if(end <= ssb.length())
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else
                            Logger.debug("wiki focus===>");
                    }
                }
                view.setText(ssb);
            }
        }
		
	}

    /**
     * Html.fromHtml renders the img tag as a single image character, which is why callers count
     * one character per insert. The getter sizes the drawable to its intrinsic bounds so it can be
     * drawn.
     */
    private static void insertImage(SpannableStringBuilder ssb, int at, final int resId) {
        ssb.insert(at, Html.fromHtml(IMAGE_HTML, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = BangApplication.getInstance().getResources().getDrawable(resId);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null));
    }

}
