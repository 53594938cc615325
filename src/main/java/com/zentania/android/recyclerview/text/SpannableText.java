/*
 * Wraps a SpannableStringBuilder as the data of DefaultListItem rows that ViewHolderText renders,
 * and builds that text from raw post content. buildSpannable strips empty tag pairs and passes the
 * string to ThreadContentParser. It then lays URL spans onto the parsed plain text, inserting a
 * one-character link icon where a URL has no text, and adds group spans and bold spans, shifting
 * later offsets for each icon inserted. The factories pair a SpannableText with a TextStyle, which
 * ViewHolderText reads back as the item's presenter. The replace methods copy an item and give it
 * new plain text through cloneContent.
 */
package com.zentania.android.recyclerview.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.thread.ThreadContentParser;
import com.weltario.bang.thread.bean.ThreadContentBoldData;
import com.weltario.bang.thread.bean.ThreadContentGroupData;
import com.weltario.bang.thread.bean.ThreadContentUrlData;
import com.weltario.bang.thread.bean.ThreadGroupSpan;
import com.weltario.bang.thread.bean.ThreadUrlSpan;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.evnera.develop.log.DebugLog;

import java.util.List;

import org.json.JSONException;

public class SpannableText implements Cloneable {
    /**
     * Literal form checked with contains; EMPTY_TAG_REGEX is the same text with its opening
     * brackets escaped for replaceAll.
     */
    public static final String EMPTY_TAG_MARKER = "[jzbb][/jzbb]";
    public static final String EMPTY_TAG_REGEX = "\\[jzbb]\\[/jzbb]";

    /**
     * Public and mutable: ViewHolderText hands it to the view as a spannable buffer, and the
     * replace methods clear and refill a clone's builder.
     */
    public SpannableStringBuilder text;

    public DefaultListItem toItem(){
        return new DefaultListItem(ViewHolderText.viewType, this);
    }

    public static DefaultListItem ofText(String text, TextStyle style){
        return new DefaultListItem(ViewHolderText.viewType, new SpannableText(text), style);
    }

    public static DefaultListItem ofSpannable(SpannableStringBuilder text, TextStyle style){
        return new DefaultListItem(ViewHolderText.viewType, new SpannableText(text), style);
    }

    /**
     * Unlike ofText, runs the string through buildSpannable, so post markup becomes link, group
     * and bold spans.
     */
    public static DefaultListItem ofContext(Context context, String text, TextStyle style){
        return new DefaultListItem(ViewHolderText.viewType, new SpannableText(context, text), style);
    }

    /**
     * Returns a copy of item holding newText as plain text with the given style. The source item's
     * text is untouched because cloneContent gives the clone its own builder. Returns null if
     * copying throws CloneNotSupportedException, and item's data must be a SpannableText or the
     * cast throws.
     */
    public static ListItem replaceText(DefaultListItem item, String newText, TextStyle style){
        DefaultListItem newItem = null;
        try {
            newItem = item.copy();
            SpannableText text = ((SpannableText) item.getData()).cloneContent();
            text.text.clear();
            text.text.append(newText);
            newItem.data = text;
            newItem.setPresenter(style);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newItem;
    }

    /**
     * Like replaceText, but takes the text from a string resource and clones the data of the
     * copied item rather than of item.
     */
    public static ListItem replaceWithResource(DefaultListItem item, Resources resources, @StringRes int id, TextStyle style){
        DefaultListItem newItem = null;
        try {
            newItem = item.copy();
            SpannableText text = ((SpannableText) newItem.getData()).cloneContent();
            text.text.clear();
            text.text.append(resources.getString(id));
            newItem.data = text;
            newItem.setPresenter(style);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newItem;
    }

    /**
     * Same steps and result as replaceText.
     */
    public static ListItem replaceTextCopy(DefaultListItem item, String newText, TextStyle style){
        DefaultListItem newItem = null;
        try {
            newItem = item.copy();
            SpannableText text = ((SpannableText) item.getData()).cloneContent();
            text.text.clear();
            text.text.append(newText);
            newItem.data = text;
            newItem.setPresenter(style);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newItem;
    }

    public SpannableText(String text){
        this.text = new SpannableStringBuilder(text);
    }
    /**
     * Keeps the given builder itself, so later edits to it show through this object.
     */
    public SpannableText(SpannableStringBuilder text){
        this.text = text;
    }

    /**
     * buildSpannable can return null when parsing fails; ViewHolderText then shows an empty
     * string.
     */
    public SpannableText(Context context, String text) {
        this.text = buildSpannable(context, text);
    }

    /**
     * Delegates to cloneContent, so a clone carries no text.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return  cloneContent();
    }

    public SpannableText cloneContent() throws CloneNotSupportedException {
        SpannableText t =  (SpannableText) super.clone();
        // A new empty builder, so the clone never shares the original's characters or spans;
        // callers fill it afterwards.
        t.text = new SpannableStringBuilder();
        return t;
    }

    // 解析帖子内容，生成带链接、"组"和加粗样式的文本
    public SpannableStringBuilder buildSpannable(Context context, String text){
        if (text.contains(EMPTY_TAG_MARKER)){
            // Repeats until none remain, because removing a pair can join the text around it into
            // a new pair: "[jzbb][jzbb][/jzbb][/jzbb]" becomes "[jzbb][/jzbb]" after one pass.
            // This runs outside the try, so a null text throws here.
            while (text.contains(EMPTY_TAG_MARKER)){
                text = text.replaceAll(EMPTY_TAG_REGEX, "");
            }
        }
        // Stays null if parsing fails before the builder exists, and null is then returned.
        SpannableStringBuilder builder = null;
        try {
            try {
                // Slots as read below: 0 is the plain text, 1 the URL entries, 2 the group
                // entries, 3 the bold entries; slots 1 to 3 may be null.
                Object[] parseResult = ThreadContentParser.parseContent(text);
                final String plainText = (String) parseResult[0];
                builder = new SpannableStringBuilder(plainText);
                List<ThreadContentGroupData> groupsData = (parseResult[2] == null) ? null : (List<ThreadContentGroupData>) parseResult[2];
                List<ThreadContentBoldData> boldData = (parseResult[3] == null) ? null : (List<ThreadContentBoldData>) parseResult[3];
                //  插入LINK URL   Bang URL （带占位图标）
                int extraLength = 0;
                if (parseResult[1] != null) {
                    List<ThreadContentUrlData> urlData = (List<ThreadContentUrlData>) parseResult[1];
                    // Length before any icon; the skip test adds extraLength back to compare
                    // against the current length.
                    int textLength = builder.length();
                    for (ThreadContentUrlData aUrlData : urlData) {
                        ThreadUrlSpan threadUrlSpan = new ThreadUrlSpan(context, aUrlData.url, aUrlData);
                        // Parser offsets refer to the plain text, so each icon inserted earlier
                        // pushes this one right by extraLength. Example: plain text "ab" with
                        // textless URLs at 1 and 2: the first gets span [1,2) over its icon,
                        // making "a", icon, "b"; the second then starts at 3.
                        int index = aUrlData.index + extraLength;
                        int stop = index + aUrlData.text.length();
                        // A textless URL's span covers just its one-character icon.
                        if (TextUtils.isEmpty(aUrlData.text)) {
                            stop += 1;
                        }
                        // Entries starting past the end of the current text get neither span nor
                        // icon.
                        if (index > textLength + extraLength) {
                            continue;
                        }
                        if (TextUtils.isEmpty(aUrlData.text)) {
                            // 如果没有描述,才加上占位图标, 占位图标占的长度为1
                            insertImage(builder, index, LINK_ICON_RES);
                            // 和占位图标重叠的 "组"span需要延后一位
                            if (groupsData != null) {
                                // Shifted here so the group pass below can use the offsets as they
                                // stand.
                                for (ThreadContentGroupData data : groupsData) {
                                    if (data.index > index) {
                                        data.index++;
                                    }
                                }
                            }
                            if (boldData != null) {
                                for (ThreadContentBoldData data : boldData) {
                                    if (data.index > index) {
                                        data.index++;
                                    } else {
                                        // A bold range that starts at or before the icon but ends
                                        // after it grows by a space, so its span still reaches the
                                        // same last character.
                                        if (data.index + data.data.length() > index) {
                                            data.data += " ";
                                        }
                                    }
                                }
                            }
                            // Counted only for icons; URLs with text add no characters.
                            extraLength++;
                        }
                        // Exclusive at both ends: text inserted at either edge later stays outside
                        // the span.
                        builder.setSpan(threadUrlSpan, index, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // "组"
                if (groupsData != null) {
                    // Runs after all icons are in, so offsets already include their shifts; an
                    // out-of-range span throws and is swallowed by the outer catch.
                    for (ThreadContentGroupData data : groupsData) {
                        int startIndex = data.index;
                        int stopIndex = startIndex + data.data.length();
                        builder.setSpan(new ThreadGroupSpan(context, data.data), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // "专注"
                if (boldData != null) {
                    for (ThreadContentBoldData data : boldData) {
                        int startIndex = data.index ;
                        int stopIndex = startIndex + data.data.length() ;
                        // Bold ranges running past the end are skipped and logged instead of
                        // thrown.
                        if (stopIndex <= builder.length()) {
                            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {

                            DebugLog.d("wiki focus===>");
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (Throwable ignored) {

        }
        // Any Throwable is caught above, so the result may be null or carry only the spans set
        // before the failure.
        return builder;
    }

    /**
     * 插入占位图标
     */
    private static void insertImage(SpannableStringBuilder sign, int index, final int res) {
        // Html.fromHtml turns the img tag into one object-replacement character with an image
        // span, getting the drawable from this getter; the src value is ignored.
        sign.insert(index, Html.fromHtml(IMAGE_PLACEHOLDER_HTML, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Uses the application's resources, so this static helper needs no Context.
                Drawable p = BangApplication.getInstance().getResources().getDrawable(res);
                // An image span draws its drawable within these bounds; intrinsic size keeps the
                // icon at its natural dimensions.
                p.setBounds(0, 0, p.getIntrinsicWidth(), p.getIntrinsicHeight());
                return p;
            }
        }, null));
    }

    static final int LINK_ICON_RES = R.drawable.bang_thread_link;
    static final String IMAGE_PLACEHOLDER_HTML = "<img src=\"bang.png\"/>";
}
