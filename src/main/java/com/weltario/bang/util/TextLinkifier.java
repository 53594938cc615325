/*
 * Turns message text that carries delimited markers into clickable spans in a TextView.
 * applyLinkText first tries parseTags, which swaps delimited JSON segments for HTML anchors and
 * collects the parsed tags. When no tag is found it falls back to parseLinks, which wraps
 * delimited plain strings as anchors. The HTML is rendered with Html.fromHtml, and its URLSpans
 * are read back and rebuilt on a span-free copy as MyUrlSpan with icons (tagged) or UrlClickSpan
 * (plain). In keyJump mode the first line is coloured and a jump icon is drawn over a character;
 * any exception falls back to plain text.
 */
package com.weltario.bang.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.model.MyUrlParseResult;
import com.weltario.bang.model.MyUrlSpan;
import com.weltario.bang.model.MyUrlSpanTag;
import com.weltario.bang.model.XmppGroupInfoItem;
import com.google.gson.Gson;
import com.daldaza.BaseActivity;
import com.evnera.develop.system.SystemUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkifier {
    /**
     * insertIcon tells its two modes apart by comparing against LINK_JUMP_ICON_RES, so these two
     * resources must differ.
     */
    static final int LINK_ICON_RES = R.drawable.bang_thread_link;
    static final int LINK_JUMP_ICON_RES = R.drawable.bang_thread_link_jump;

    /**
     * Delimiters used to build the regular expressions in the parse methods and the anchor
     * endings; their lengths give the trim offsets below.
     */
    static final String EMPTY_TEXT_A = "";
    static final String EMPTY_TEXT_B = "";
    static final String EMPTY_TEXT_C = "";
    /**
     * Rendered with an ImageGetter, so the inserted image always comes from the getter; the src
     * value is passed to it and ignored.
     */
    static final String IMAGE_PLACEHOLDER_HTML = "<img src=\"bang.png\"/>";

    /**
     * Characters trimmed from each match in parseTags and stripTags to reach the JSON between the
     * delimiters; the ALT pair does the same for parseLinks.
     */
    static final int START_OFFSET = EMPTY_TEXT_A.length();
    static final int END_OFFSET = EMPTY_TEXT_B.length();

    static final int ALT_START_OFFSET = EMPTY_TEXT_B.length();
    static final int ALT_END_OFFSET = EMPTY_TEXT_C.length();

    public static void applyLinkText(Context context, TextView textView, String sourceText, Boolean keyJump) {
        try {
            MyUrlParseResult urlResult = null;
            // Set first so that it applies to the pressed-link highlight in either path.
            textView.setHighlightColor(context.getResources().getColor(R.color.resend_code_color));
            MyUrlParseResult tagResult = parseTags(sourceText, keyJump);
            // Tagged links take priority; the plain-link path runs only when parseTags collected
            // no tag or failed before setting tagArray.
            if (tagResult.tagArray == null || tagResult.tagArray.size() <= 0) {
                urlResult = parseLinks(sourceText, keyJump);
                applyPlainLinks(context, textView, sourceText, keyJump, (MyUrlSpanTag[]) null, urlResult);
                return;
            }
            applyTaggedLinks(context, textView, sourceText, keyJump, (MyUrlSpanTag[]) null, tagResult);
        } catch (Exception e) {
            e.printStackTrace();
            // With keyJump, the text up to its first line break is coloured when that break is
            // past index 0; a break at index 0, or no break, shows the raw text. The apply methods
            // repeat this fallback when there is nothing to link.
            if (keyJump.booleanValue()) {
                int keyJumpEnd = sourceText.indexOf("\n");
                if (keyJumpEnd > 0) {
                    SpannableStringBuilder style = new SpannableStringBuilder(sourceText);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor(EMPTY_TEXT_A)), 0, keyJumpEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(style);
                    return;
                }
                textView.setText(sourceText);
                return;
            }
            textView.setText(sourceText);
        }
    }

    private static void applyTaggedLinks(Context context, TextView textView, String sourceText, Boolean keyJump, MyUrlSpanTag[] tagArray, MyUrlParseResult urlParseResult) {
        // The parsed tags win over the tagArray argument, which is used only when the parse result
        // has none.
        MyUrlSpanTag[] buildSpans = (urlParseResult.tagArray == null || urlParseResult.tagArray.size() <= 0) ? tagArray : (MyUrlSpanTag[]) urlParseResult.tagArray.toArray(new MyUrlSpanTag[urlParseResult.tagArray.size()]);
        String text = urlParseResult.result;
        if (buildSpans == null || buildSpans.length <= 0) {
            if (keyJump.booleanValue()) {
                int keyJumpEnd = sourceText.indexOf("\n");
                if (keyJumpEnd > 0) {
                    SpannableStringBuilder style = new SpannableStringBuilder(sourceText);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor(EMPTY_TEXT_A)), 0, keyJumpEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(style);
                    return;
                }
                textView.setText(sourceText);
                return;
            }
            textView.setText(sourceText);
            return;
        }
        textView.setClickable(true);
        // Only CRLF pairs are removed here, while applyPlainLinks removes every CR and LF.
        String textWithoutBreaks = text.replace("\r\n", "");
        // LinkMovementMethod is what delivers taps to the ClickableSpans set below.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(buildTaggedSpans(context, textWithoutBreaks, buildSpans, keyJump));
    }

    private static void applyPlainLinks(Context context, TextView textView, String sourceText, Boolean keyJump, MyUrlSpanTag[] tagArray, MyUrlParseResult urlParseResult) {
        // string holds the last non-empty link text that parseLinks found, so an empty value means
        // there is nothing to link.
        if (TextUtils.isEmpty(urlParseResult.string)) {
            if (keyJump.booleanValue()) {
                int keyJumpEnd = sourceText.indexOf("\n");
                if (keyJumpEnd > 0) {
                    SpannableStringBuilder style = new SpannableStringBuilder(sourceText);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor(EMPTY_TEXT_A)), 0, keyJumpEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(style);
                    return;
                }
                textView.setText(sourceText);
                return;
            }
            textView.setText(sourceText);
            return;
        }
        String text = urlParseResult.result;
        textView.setClickable(true);
        String textWithoutBreaks = Pattern.compile("\r|\n").matcher(text).replaceAll("");
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(buildUrlSpans(context, textWithoutBreaks));
    }

    private static CharSequence buildTaggedSpans(Context context, String htmlText, MyUrlSpanTag[] tags, Boolean keyJump) {
        CharSequence result = htmlText;
        int i = 0;
        int count = 0;
        URLSpan[] spans;
        // Rendering turns each anchor into a URLSpan. Positions are read from builder, which has
        // no icons, while icons and click spans go into the span-free copy; that split is why the
        // arithmetic below adds the count of earlier icons.
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(htmlText));
        spans = builder.getSpans(0, builder.length(), URLSpan.class);
        SpannableStringBuilder contentWithIcon = new SpannableStringBuilder(builder.toString());
        contentWithIcon.clearSpans();
        if (spans.length > 0) {
            int length = spans.length;
            while (i < length) {
                URLSpan span = spans[i];
                // tags[count] pairs the n-th URLSpan with the n-th parsed tag, so tags needs at
                // least one entry per link.
                MyUrlSpan myUrlSpan = new MyUrlSpan(context, span.getURL(), tags[count]);
                int start = builder.getSpanStart(span);
                // Each icon placed before a link shifts the following spans by one character. The
                // jump icon is drawn over a character already there, so it adds and shifts nothing.
                int added = keyJump.booleanValue() ? 0 : 1;
                if (keyJump.booleanValue()) {
                    insertIcon(contentWithIcon, start, LINK_JUMP_ICON_RES);
                } else {
                    insertIcon(contentWithIcon, start + count, LINK_ICON_RES);
                }
                // Each span covers its own icon plus the link text in contentWithIcon. Without
                // keyJump, take rendered links at [5,9) and [15,20). The first icon goes in at 5
                // and its span is [5,10). The second icon goes in at 15+1=16, after the shift from
                // the first, and its span is [16,22). With keyJump, added is 0 and the spans keep
                // the rendered ranges.
                if (count == 0) {
                    contentWithIcon.setSpan(myUrlSpan, builder.getSpanStart(span), builder.getSpanEnd(span) + (count + 1) * added, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    contentWithIcon.setSpan(myUrlSpan, builder.getSpanStart(span) + count * added, builder.getSpanEnd(span) + (count + 1) * added, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i++;
                count++;
            }
            result = contentWithIcon;
        }
        return result;
    }

    private static CharSequence buildUrlSpans(Context context, String htmlText) {
        CharSequence result = htmlText;
        int i = 0;
        URLSpan[] spans;
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(htmlText));
        spans = builder.getSpans(0, builder.length(), URLSpan.class);
        SpannableStringBuilder contentWithIcon = new SpannableStringBuilder(builder.toString());
        contentWithIcon.clearSpans();
        if (spans.length > 0) {
            int spanIndex = 0;
            int length = spans.length;
            while (spanIndex < length) {
                URLSpan span = spans[spanIndex];
                // No icons are inserted here, so each click span takes its URLSpan's rendered
                // range unchanged.
                UrlClickSpan urlClickSpan = new UrlClickSpan(span.getURL(), context);
                if (i == 0) {
                    contentWithIcon.setSpan(urlClickSpan, builder.getSpanStart(span), builder.getSpanEnd(span) + i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    contentWithIcon.setSpan(urlClickSpan, builder.getSpanStart(span), builder.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spanIndex++;
                i++;
            }
            result = contentWithIcon;
        }
        return result;
    }

    /**
     * In both modes, this also colours the text before the first line break on every call, as long
     * as that break is past index 0.
     */
    private static void insertIcon(final SpannableStringBuilder contentWithIcon, int insertAt, final int iconRes) {
        if (iconRes != LINK_JUMP_ICON_RES) {
            // Rendering the img tag yields one object-replacement character carrying the image,
            // which is the single character counted by added in buildTaggedSpans.
            contentWithIcon.insert(insertAt, Html.fromHtml(IMAGE_PLACEHOLDER_HTML, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = BangApplication.getInstance().getResources().getDrawable(iconRes);
                    // Moves the drawable up 10 pixels while keeping its intrinsic size; the jump
                    // icon below moves 8.
                    drawable.setBounds(0, -10, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() - 10);
                    return drawable;
                }
            }, null));
        } else {
            // The jump icon is drawn over the existing character instead of being inserted.
            Drawable drawable = BangApplication.getInstance().getResources().getDrawable(iconRes);
            drawable.setBounds(0, -8, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() - 8);
            // The ImageSpan replaces how the single character at insertAt is drawn, so a character
            // must exist there.
            contentWithIcon.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), insertAt, insertAt + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        int keyJumpEnd = contentWithIcon.toString().indexOf("\n");
        if (keyJumpEnd > 0) {
            contentWithIcon.setSpan(new ForegroundColorSpan(Color.parseColor(EMPTY_TEXT_A)), 0, keyJumpEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    // Replaces each tagged JSON segment with an HTML anchor and collects the parsed tags.
    private static MyUrlParseResult parseTags(String sourceText, Boolean keyJump) {
        MyUrlParseResult parseResult = new MyUrlParseResult();
        try {
            ArrayList<MyUrlSpanTag> tags = new ArrayList<>();
            // If the text matches EMPTY_TEXT_C, both delimiter strings are removed and matching
            // uses EMPTY_TEXT_C alone; otherwise it uses A and B joined.
            Matcher keyJumpMatcher = Pattern.compile(EMPTY_TEXT_C).matcher(sourceText);
            Matcher m_outer = null;
            StringBuffer sb = new StringBuffer();
            if (keyJumpMatcher.find()) {
                sourceText = sourceText.replace(EMPTY_TEXT_C, "").replace(EMPTY_TEXT_B, "");
                m_outer = Pattern.compile(EMPTY_TEXT_C).matcher(sourceText);
            } else {
                m_outer = Pattern.compile(EMPTY_TEXT_A + EMPTY_TEXT_B).matcher(sourceText);
            }
            while (m_outer.find()) {
                String matchText = m_outer.group(0);
                String textstring = matchText.substring(START_OFFSET, matchText.length() - END_OFFSET);
                // A match with empty inner text, or with a null tag, gets no appendReplacement, so
                // its original text is copied through by the next append.
                if (textstring.length() > "".length()) {
                    // Malformed JSON makes Gson throw, which jumps to the catch below. The
                    // remaining matches are then skipped, and result and tagArray are left unset.
                    MyUrlSpanTag tag = parseTag(textstring);
                    if (tag != null) {
                        // quoteReplacement stops any $ or backslash in the anchor from being read
                        // as a group reference.
                        m_outer.appendReplacement(sb, Matcher.quoteReplacement(buildAnchor(tag.text, tag.url, keyJump)));
                        tags.add(tag);
                    }
                }
            }
            m_outer.appendTail(sb);
            parseResult.result = sb.toString();
            parseResult.tagArray = tags;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseResult;
    }

    private static MyUrlParseResult parseLinks(String sourceText, Boolean keyJump) {
        MyUrlParseResult parseResult = new MyUrlParseResult();
        try {
            Matcher m_outer = Pattern.compile(EMPTY_TEXT_A + EMPTY_TEXT_C).matcher(sourceText);
            StringBuffer sb = new StringBuffer();
            while (m_outer.find()) {
                String matchText = m_outer.group(0);
                String textstring = matchText.substring(ALT_START_OFFSET, matchText.length() - ALT_END_OFFSET);
                if (textstring.length() > "".length()) {
                    // The matched string serves as both the href and the visible text, so plain
                    // links open UrlClickSpan with exactly that text.
                    m_outer.appendReplacement(sb, Matcher.quoteReplacement(buildAnchor(textstring, textstring, keyJump)));
                    parseResult.string = textstring;
                }
            }
            m_outer.appendTail(sb);
            parseResult.result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseResult;
    }

    /**
     * Replaces each tagged JSON segment with the tag's display text alone, without any anchor or
     * span, using the same pattern as parseTags's non-keyJump branch.
     */
    public static MyUrlParseResult stripTags(String sourceText) {
        MyUrlParseResult parseResult = new MyUrlParseResult();
        try {
            Matcher m_outer = Pattern.compile(EMPTY_TEXT_A + EMPTY_TEXT_B).matcher(sourceText);
            StringBuffer sb = new StringBuffer();
            while (m_outer.find()) {
                String matchText = m_outer.group(0);
                String textstring = matchText.substring(START_OFFSET, matchText.length() - END_OFFSET);
                if (textstring.length() > "".length()) {
                    MyUrlSpanTag tag = parseTag(textstring);
                    if (tag != null) {
                        m_outer.appendReplacement(sb, Matcher.quoteReplacement(tag.text));
                    }
                }
            }
            m_outer.appendTail(sb);
            parseResult.result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseResult;
    }

    private static MyUrlSpanTag parseTag(String jsonText) {
        return new Gson().fromJson(jsonText, MyUrlSpanTag.class);
    }

    /**
     * With empty anchorText in keyJump mode, the link text becomes a single ".", the one character
     * that insertIcon's jump icon is then drawn over.
     */
    private static String buildAnchor(String anchorText, String jsonText, Boolean keyJump) {
        if (TextUtils.isEmpty(anchorText)) {
            return "<a href=\"" + jsonText + "\">" + (keyJump.booleanValue() ? "." : EMPTY_TEXT_A) + EMPTY_TEXT_C;
        }
        return "<a href=\"" + jsonText + "\">" + anchorText + "" + EMPTY_TEXT_C;
    }

    /**
     * A tap opens a three-item list: item 0 looks up a group by the url and opens its info screen,
     * item 1 dials the url as a phone number, and item 2 copies it with a toast.
     */
    private static class UrlClickSpan extends ClickableSpan {
        private Context context;
        private String url;

        public UrlClickSpan(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            DialogUtils.showListDialog(this.context, new String[]{"", "", ""}, new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int index, CharSequence text) {
                    switch (index) {
                        case 0:
                            CommonUiUtil.searchGroup(UrlClickSpan.this.context, UrlClickSpan.this.url, new CommonUiUtil.ResultListener() {
                                @Override
                                public void result(String jsonBlob) {
                                    XmppGroupInfoItem item;
                                    try {
                                        // The context is cast to BaseActivity to reach its Gson;
                                        // any other context throws here, the exception is caught,
                                        // and nothing opens.
                                        item = ((BaseActivity) UrlClickSpan.this.context).gson.fromJson(jsonBlob, XmppGroupInfoItem.class);
                                        openGroupInfo(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                private void openGroupInfo(XmppGroupInfoItem result) {
                                    GroupInfoActivity.IntentBuilder builder = new GroupInfoActivity.IntentBuilder(UrlClickSpan.this.context, result.getRoomJid());
                                    builder.params.nickname = "";
                                    builder.start();
                                }
                            });
                            return;
                        case 1:
                            SystemUtils.dialPhone(UrlClickSpan.this.context, UrlClickSpan.this.url);
                            return;
                        case 2:
                            CommonUtil.copyWithToast(UrlClickSpan.this.context, UrlClickSpan.this.url);
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }
}
