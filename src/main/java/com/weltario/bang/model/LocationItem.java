/*
 * Place search response: status, message and a list of places, each with a name, address,
 * coordinates and a selection flag.
 */
package com.weltario.bang.model;

import java.util.List;

public class LocationItem {

    public int status;
    public String message;
    public String total;
    public List<LocationInfo> results;

    public static class LocationInfo{

        public String name;
        public Latlng location;
        public String address;
        public String street_id;
        public String telephone;
        public String uid;
        public boolean isSelect = false;

    }

    public static class Latlng{

        /**
         * The coordinates are strings and must be parsed before any numeric use.
         */
        public String lat;
        public String lng;

    }

}
