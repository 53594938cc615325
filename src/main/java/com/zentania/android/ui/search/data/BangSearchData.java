/*
 * Search item that carries a Bang, created empty and returned by getSearchBangData.
 */
package com.zentania.android.ui.search.data;

import com.weltario.bang.model.Bang;

public class BangSearchData extends EmptySearchData{

    public Bang bangData;

    public BangSearchData(){
        bangData = new Bang();
    }

    @Override
    public Bang getSearchBangData() {
        return bangData;
    }
}
