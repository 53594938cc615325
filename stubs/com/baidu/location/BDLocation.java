package com.baidu.location;

/** Stand-in for the Baidu location SDK (vendor only, not served): one location fix. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long time;

    public BDLocation(int locType, double latitude, double longitude, float radius, long time) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.time = time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Gives the epoch milliseconds as decimal digits, unlike the Baidu SDK, whose time is a
     * formatted date-time string.
     */
    public String getTime() {
        return String.valueOf(time);
    }

    /** No reverse geocoding here: the address parts are unknown. */
    public String getAddrStr() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }
}
