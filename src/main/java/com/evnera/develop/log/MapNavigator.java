/*
 * Opens a location for a free-text address in the first available map app: the AutoNavi package is
 * tried first, then the Baidu Map package, and otherwise a Baidu web geocoder page opens in
 * whatever app handles the https link. Each path builds a VIEW intent from the address and starts
 * it with FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can be passed in.
 */
package com.evnera.develop.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * 高德地图和百度地图导航
 */
public class MapNavigator {

    /**
     * 按地址打开地图，未安装地图应用时打开网页版百度地图
     */
    public static void navigateTo(Context appContext, String address) {
        DebugLog.d("bug --->  地图 : " + address);
        // The order of these checks sets the preference: when both apps are installed, AutoNavi
        // wins and Baidu Map is never tried.
        if (AppChecker.isInstalled("com.autonavi.minimap")) {
            navigateWithAutoNavi(appContext, address);
        } else if (AppChecker.isInstalled("com.baidu.BaiduMap")) {
            navigateWithBaiduMap(appContext, address);
        } else {
            // The web fallback has no package set, so the system picks whichever app handles the
            // https link, usually a browser.
            Uri uri = Uri.parse("https://api.map.baidu.com/geocoder?address=" + address + "&output=html&src=com.example.app");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * 用高德地图按地址查看地点
     */
    public static void navigateWithAutoNavi(Context appContext, String address) {
        Uri uri = Uri.parse("androidamap://viewGeo?sourceApplication=com.example.app&addr="
                + address + "");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Binding the intent to the AutoNavi package stops other apps that handle the androidamap
        // scheme from answering it.
        intent.setPackage("com.autonavi.minimap");
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * 用百度地图按地址查看地点
     */
    public static void navigateWithBaiduMap(Context appContext, String address) {
        try {
            // Intent.parseUri with flags 0 reads the scheme and target package from the
            // "#Intent;...;end" suffix, so the intent goes to the bdapp scheme in the Baidu Map
            // package.
            Intent i = Intent.parseUri(
                    "intent://map/geocoder?" +
                            "address="+address + "&src=com.example.app#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(i);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

}
