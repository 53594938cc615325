/*
 * The "res" node of the second response shape. It is converted into a fresh `SExamDataResBase`
 * with intro and menus carried over.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SExamDataV2Res extends SExamDataResBase {

    @SerializedName("data")
    public SExamDataV2Array data;

    public SExamDataResBase toSExamDataResBase() {
        SExamDataV2Res examDataRes = new SExamDataV2Res();
        // Requires a non-null `data` node. The converted list may be null.
        examDataRes.dataList = data.toExamData();
        examDataRes.intro = this.intro;
        examDataRes.menuList = this.menuList;
        return examDataRes;
    }
}
