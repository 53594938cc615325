/*
 * Response wrapper whose res holds one count value.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class AddressBookRecmdCountResult extends Result {
    @SerializedName("res")
    public CountResult result;

    public static class CountResult {
        public int count;
    }
}
