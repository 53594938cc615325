/*
 * Gson model for a paged list of invite codes: the objects array becomes InviteCodeInfo entries,
 * each with an id, the code text and a used flag.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteCodeListResult extends BaseMetaResult {

    @SerializedName("objects")
    public List<InviteCodeInfo> inviteCodeInfoList;

    public static class InviteCodeInfo {

        @SerializedName("id")
        public int id;
        @SerializedName("code")
        public String code;
        @SerializedName("is_used")
        public boolean isUsed;
    }

}
