/*
 * Three-level region tree read from short JSON keys. The city key holds provinces, and at each
 * level n is the name and s is the child list, going from province to city to district.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityAddressModel {
    @SerializedName("city")
    public List<Province> provinceList;

    public static class City {
        @SerializedName("n")
        public String city;
        @SerializedName("s")
        public List<District> districtList;
    }

    public static class District {
        @SerializedName("n")
        public String district;
    }

    public static class Province {
        @SerializedName("n")
        public String province;
        @SerializedName("s")
        public List<City> cityList;
    }
}
