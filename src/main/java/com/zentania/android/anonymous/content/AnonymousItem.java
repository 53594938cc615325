/*
 * Common flags and a background color for anonymous list items. The setters return this, cast to
 * the caller's type, so calls can be chained.
 */
package com.zentania.android.anonymous.content;

public abstract class AnonymousItem {
    public boolean noLinks;
    public boolean hidden;

    public int backgroundColor;

    public <VT extends AnonymousItem> VT setHidden(boolean hidden) {
        this.hidden = hidden;
        return (VT) this;
    }

    public <VT extends AnonymousItem> VT setNoLinks(boolean noLinks) {
        this.noLinks = noLinks;
        return (VT) this;
    }
}
