/*
 * Declares a styled recycler item for the forum list that can hand back a thread and an advert
 * item.
 */
package com.weltario.bang.bbs.forummvp;

import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.StyledItem;

public interface ForumModel extends StyledItem<ItemStyle>{
    com.weltario.bang.model.Thread getThread();
    ThreadAdvertDao.AdvertItem getAdvert();
}
