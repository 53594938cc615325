package com.weltario.bang.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Location listener registered on a LocationClient: each usable fix (GPS, cached or network) is
 * handed to the address listener with its coordinates and address text. Failed fixes are dropped.
 */
public class LocationReceiver implements BDLocationListener {

    public interface AddressListener {
        void onAddressResolved(double latitude, double longitude, String address);
    }

    private final Context context;
    private AddressListener addressListener;

    public LocationReceiver(Context context) {
        this.context = context;
    }

    public void setAddressListener(AddressListener listener) {
        addressListener = listener;
    }

    public void clearAddressListener() {
        addressListener = null;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || addressListener == null) {
            return;
        }
        int type = location.getLocType();
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeCacheLocation
                && type != BDLocation.TypeNetWorkLocation) {
            return;
        }
        addressListener.onAddressResolved(location.getLatitude(), location.getLongitude(), location.getAddrStr());
    }
}
