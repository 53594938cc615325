/*
 * The "res" node of one response shape. It is turned into a fresh `SExamDataResBase` whose
 * transient `dataList` holds the converted items.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SExamDataAoShuRes extends SExamDataResBase {

    @SerializedName("data")
    public SExamDataAoShuArray data;

    public SExamDataResBase toSExamDataResBase() {
        SExamDataAoShuRes examDataAoShuRes = new SExamDataAoShuRes();
        // `data` must be non-null here. `dataList` may still end up null if the list was empty.
        examDataAoShuRes.dataList = this.data.toExamData();
        examDataAoShuRes.intro = this.intro;
        examDataAoShuRes.menuList = this.menuList;
        return examDataAoShuRes;
    }
}
