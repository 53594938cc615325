/*
 * Static network helpers: connectivity and network kind come from the ConnectivityManager's active
 * network, the device address from walking every network interface, and permission checks from the
 * context. Nothing is cached, so each call reads the current system state.
 */
package com.evnera.develop.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state for the players and uploads: whether a network is up, its kind, the device's
 * address, and whether the app may use the network.
 */
public final class PlayerControl {

    private PlayerControl() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network counts only when it is active and connected; one that is still connecting
        // gives false.
        return info != null && info.isConnected();
    }

    /** "WIFI", "4G", "3G", "2G", or "" without a network. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is decided by the network type before the subtype switch, so a Wi-Fi network never
        // reaches it.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Only LTE maps to "4G" and the listed UMTS, HSPA, EVDO and EHRPD subtypes to "3G"; any
        // other subtype value, unknown ones included, falls through to "2G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            default:
                return "2G";
        }
    }

    /** The first non-loopback address of the device (IPv4 when asked), or "" when none. */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are scanned in enumeration order and the first
            // non-loopback address of the requested family wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    // With useIPv4 false only IPv6 addresses match, not any non-IPv4 address in
                    // general.
                    if (useIPv4 == isIPv4) {
                        String text = address.getHostAddress();
                        // IPv6 host text can carry a zone after '%', so "fe80::1%wlan0" becomes
                        // "fe80::1"; IPv4 text has no '%', indexOf gives -1 and the text is
                        // returned whole.
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // Collections.list throws NullPointerException on a null enumeration, so that and
            // socket errors both end here and give "" just like finding no match.
            return "";
        }
        return "";
    }

    /** Whether the app holds the permissions it needs to use the network. */
    public static boolean hasPermission(Context context) {
        // Both INTERNET and ACCESS_NETWORK_STATE must be granted; the second check is skipped when
        // the first fails.
        return granted(context, Manifest.permission.INTERNET)
                && granted(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so callers get
        // false or "".
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
