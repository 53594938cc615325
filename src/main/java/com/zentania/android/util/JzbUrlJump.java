package com.zentania.android.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.UrlJumpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens a link where it belongs: "jzb://" routes open their screen, the app's own page links
 * (user, forum, thread ... markers) open the native screen, any other web link the in-app
 * browser. As a span it does this when its text is tapped.
 */
public class JzbUrlJump extends ClickableSpan {

    public static final String ROUTER_SCHEME = "jzb://";

    private final String url;

    public JzbUrlJump(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View widget) {
        jump(widget.getContext(), url);
    }

    /** Opens the link in the app, or in the in-app browser when no screen of the app takes it. */
    public static void jump(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!tryJump(context, url)) {
            new BrowserActivity.BrowserIntentBuilder(context, url).launch();
        }
    }

    /**
     * Opens the link in a screen of the app when it is a "jzb://" route or one of the app's page
     * links; returns false, opening nothing, for any other link.
     */
    public static boolean tryJump(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(ROUTER_SCHEME)) {
            return Routers.open(context, url);
        }
        if (UrlJumpUtils.containsAppScheme(url)) {
            UrlJumpUtils.handleUrl(url, context, null);
            return true;
        }
        return false;
    }

    /**
     * Makes every match of the pattern in text a link of builder (which holds the same text),
     * drawn with the style given.
     */
    public static void addLinks(Pattern pattern, CharacterStyle style, String text, SpannableStringBuilder builder) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            builder.setSpan(new JzbUrlJump(matcher.group()), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style != null) {
                builder.setSpan(CharacterStyle.wrap(style), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
