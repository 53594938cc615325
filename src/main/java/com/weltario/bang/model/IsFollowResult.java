/*
 * Result wrapper whose "res" object carries a single integer follow_state.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class IsFollowResult extends Result {

    @SerializedName("res")
    public IsFollow result;

    public static class IsFollow {
        public int follow_state;
    }
}
