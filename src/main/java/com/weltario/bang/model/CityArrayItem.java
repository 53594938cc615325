/*
 * City list payload plus one Gps entry holding codes, a name, area and province fields, a hot
 * value and an id.
 */
package com.weltario.bang.model;

import java.util.List;

public class CityArrayItem {
    public List<CitySubItem> list;
    public Gps  gps;

    public static class Gps {
        public String     cnid;
        public int hot;
        public String     name;
        public String     area;
        public String     prov;
        public int id;
    }

}
