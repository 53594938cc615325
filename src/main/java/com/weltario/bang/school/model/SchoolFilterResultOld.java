/*
 * Older filter response shape, marked deprecated: meta carries paging totals, area zones read from
 * the "areas" key and entrance labels, while each school carries its rating, votes, entrances and
 * follow state.
 */
package com.weltario.bang.school.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class SchoolFilterResultOld {
    public Metadata meta;
    public List<SchoolDetail> objects;

    public static class Metadata {
        public int total;
        public int offset;
        public int limit;
        @SerializedName("areas")
        public List<ZoneInfo> zoneInfos;
        public List<String> entrances;
    }

    public static class SchoolDetail {
        public int id;
        public String name;
        public String logo_url;
        public float float_level;
        public int level;
        public int votes;
        public List<String> entrances;
        public boolean followed;
    }

    /**
     * Id and name pair for one area, which can also be built by hand through its constructor.
     */
    public static class ZoneInfo {
        public int id;
        public String name;

        public ZoneInfo(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

}
