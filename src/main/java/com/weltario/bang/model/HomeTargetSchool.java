/*
 * Gson model of a paged response: meta with limit, offset and is_target_user, and a list of
 * ScholItem entries, each with id, logo, name and count.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeTargetSchool {

    @SerializedName("meta")
    public Mete mete;

    public List<ScholItem> objects = new ArrayList<>();

    public static class Mete {

        public int limit;

        public int offset;

        public boolean is_target_user;
    }

    public static class ScholItem {

        public long id;

        public String logo;

        public String name;

        public int count;
    }

}
