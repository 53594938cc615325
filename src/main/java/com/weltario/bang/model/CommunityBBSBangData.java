/*
 * BangTabs item that carries a Bang and returns itself from getMyFollowBang.
 */
package com.weltario.bang.model;

import com.zentania.android.home.bbs.BangTabs;

public class CommunityBBSBangData extends BangTabs.BangItem {

    public Bang bbsBang;

    /**
     * type is handed straight to the BangItem constructor.
     */
    public CommunityBBSBangData(int type) {
        super(type);

    }

    @Override
    public CommunityBBSBangData getMyFollowBang(){
        return this;
    }
}
