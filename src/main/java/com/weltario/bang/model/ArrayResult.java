/*
 * Paging base class for list payloads: Gson maps skip, psize and total onto clearer field names
 * and adds a same-school user count. Subclasses add the list itself.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class ArrayResult {
    /**
     * 当前页签.
     */
    @SerializedName("skip")
    public int skipSize;

    /**
     * 每页条目数.
     */
    @SerializedName("psize")
    public int pageSize;

    /**
     * 总条目数.
     */
    @SerializedName("total")
    public int totalSize;

    /**
     * 用户同校人数
     */
    @SerializedName("eduu_user_num")
    public int eduuUserNum;

}
