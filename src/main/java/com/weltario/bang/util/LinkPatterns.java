package com.weltario.bang.util;

import com.zentania.android.util.JzbUrlJump;

import java.util.regex.Pattern;

/**
 * Patterns of the links that chat text turns into JzbUrlJump spans.
 */
public class LinkPatterns {
    private static final Pattern JUMP_PATTERN =
            Pattern.compile(Pattern.quote(JzbUrlJump.ROUTER_SCHEME) + "[\\w\\-./?=&%#:]+");

    /** The app's "jzb://" route links, up to the first character that can't be part of one. */
    public static Pattern getJumpPattern() {
        return JUMP_PATTERN;
    }
}
