/*
 * Settings reply: res carries two switches, commflag and remindflag, mapped to booleans.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class SetResult {

    @SerializedName("res")
    public SetFlag setFlag;

    public static class SetFlag {
        @SerializedName("commflag")
        public boolean isReceiveThreadReply;

        @SerializedName("remindflag")
        public boolean isReceiveSystemNotification;
    }
}
