/*
 * Holds one guide entry's title, subtitle, image URL and sort order; toViewItem wraps it as list
 * data of type ViewHolderGuide.TYPE_GUIDE.
 */
package com.zentania.android.home.main.guide;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.home.main.viewholder.ViewHolderGuide;

public class GuideItem {
    public String title;
    public String subtitle;
    public String imageUrl;

    public int sortOrder;
    public DefaultListItem toViewItem() {
        return DefaultListItem.ofTypeAndData(ViewHolderGuide.TYPE_GUIDE, this);
    }
}
