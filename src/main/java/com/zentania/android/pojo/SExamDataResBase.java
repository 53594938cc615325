/*
 * Common "res" node shape: intro text, filter menus and the converted item list.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.DataExamData;

import java.util.List;

public abstract class SExamDataResBase {

    /**
     * Transient, so Gson neither reads nor writes it. Only the subclasses' conversion methods fill
     * it.
     */
    public transient List<DataExamData> dataList;

    public String intro;

    @SerializedName("screen")
    public List<SExamDataMenu> menuList;

}
