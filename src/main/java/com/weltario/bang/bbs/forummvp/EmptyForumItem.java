/*
 * A list row that carries only its view type: it reports no thread and no advert, so the thread,
 * top and advert holders, which each check for null, bind nothing from it.
 */
package com.weltario.bang.bbs.forummvp;

import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.weltario.bang.model.Thread;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.TypedItem;

public class EmptyForumItem extends TypedItem<ItemStyle> implements ForumModel {

    public EmptyForumItem(int type) {
        super(type);
    }

    @Override
    public Thread getThread() {
        return null;
    }

    @Override
    public ThreadAdvertDao.AdvertItem getAdvert() {
        return null;
    }
}
