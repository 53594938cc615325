/*
 * Gson model whose "res" object holds two bang lists, keyed mylist and reclist, each with a total
 * and its items, plus an orgforum string.
 */
package com.weltario.bang.bbs.model;

import com.weltario.bang.model.Bang;
import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BBSBangResult extends Result{

    @SerializedName("res")
    public BBSBangResJSONObject bangResObject;

    public static class BBSBangResJSONObject{

        @SerializedName("mylist")
        public BBSBangListJSONObject myBangObject;

        @SerializedName("reclist")
        public BBSBangListJSONObject recommendBangObject;

        public String orgforum;
    }

    public static class BBSBangListJSONObject{
        public int total;
        public List<Bang> list;
    }
}
