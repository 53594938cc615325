/*
 * Result wrapper whose res is a single Forum.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class ForumResult extends Result {
    @SerializedName("res")
    public Forum result;
}
