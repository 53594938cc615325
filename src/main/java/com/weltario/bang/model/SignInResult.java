/*
 * Serializable sign-in result: res maps to a SignIn with state and vipscore; fields inherited from
 * Result are not serialized because Result is not Serializable.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInResult extends Result implements Serializable {
    public static final String NAME = "SignInResult";
    private static final long serialVersionUID = 99329320323L;
    @SerializedName("res")
    public SignIn result;

    public static class SignIn implements Serializable {
        public static final String NAME = "SignIn";
        private static final long serialVersionUID = 28288393121312L;
        public int state;
        @SerializedName("vipscore")
        public int vipScore;
    }
}
