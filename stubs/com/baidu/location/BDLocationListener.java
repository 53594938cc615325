package com.baidu.location;

/** Stand-in for the Baidu location SDK (vendor only, not served): receives the location fixes. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
