/*
 * Response for adding a school: a Result whose res says whether the entry can be reviewed
 * automatically and carries a yuanbao amount.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class AddSchoolResult extends Result {
    public ResultInfo res;

    public class ResultInfo {
        /**
         * 是否可以自动审核
         */
        @SerializedName("is_reviewed")
        public boolean isReviewed;

        /**
         * 院宝
         */
        @SerializedName("yuanbao")
        public int yuanBao;
    }
}
