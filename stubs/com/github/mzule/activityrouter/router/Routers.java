/*
 * The route table is read from the manifest once, on first use, and then cached. resolve matches
 * the url's host and path segments one for one against each route, in manifest order, and the
 * first full match wins.
 */
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ActivityRouter's Routers (not served): opens the Activity whose @Router route matches
 * a url such as "jzb://course_detail/12?from=home". The route table is read from the @Router
 * annotations of the Activities the manifest declares; ":name" segments and query parameters
 * become extras of the type the annotation gives (string when it names none), and the url itself
 * goes in as KEY_RAW_URL.
 */
public class Routers {
    public static final String KEY_RAW_URL = "com.github.mzule.activityrouter.router.KeyRawUrl";

    private static List<Object[]> routes;

    private Routers() {
    }

    public static boolean open(Context context, String url) {
        return url != null && open(context, Uri.parse(url));
    }

    public static boolean open(Context context, Uri uri) {
        Intent intent = resolve(context, uri);
        if (intent == null) return false;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The Intent that opens uri, or null when no route matches it. */
    public static Intent resolve(Context context, Uri uri) {
        List<String> segments = new ArrayList<String>();
        if (uri.getHost() != null) segments.add(uri.getHost());
        segments.addAll(uri.getPathSegments());
        for (Object[] route : routes(context)) {
            String[] pattern = ((String) route[0]).split("/");
            if (pattern.length != segments.size()) continue;
            Bundle extras = new Bundle();
            Router router = (Router) route[2];
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith(":")) {
                    put(extras, router, pattern[i].substring(1), segments.get(i));
                } else {
                    match = pattern[i].equals(segments.get(i));
                }
            }
            if (!match) continue;
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    put(extras, router, name, uri.getQueryParameter(name));
                }
            }
            Intent intent = new Intent(context, (Class<?>) route[1]);
            intent.putExtras(extras);
            intent.putExtra(KEY_RAW_URL, uri.toString());
            return intent;
        }
        return null;
    }

    private static void put(Bundle extras, Router router, String name, String value) {
        try {
            if (Arrays.asList(router.intParams()).contains(name)) extras.putInt(name, Integer.parseInt(value));
            else if (Arrays.asList(router.longParams()).contains(name)) extras.putLong(name, Long.parseLong(value));
            else if (Arrays.asList(router.booleanParams()).contains(name)) extras.putBoolean(name, Boolean.parseBoolean(value));
            else if (Arrays.asList(router.shortParams()).contains(name)) extras.putShort(name, Short.parseShort(value));
            else if (Arrays.asList(router.floatParams()).contains(name)) extras.putFloat(name, Float.parseFloat(value));
            else if (Arrays.asList(router.doubleParams()).contains(name)) extras.putDouble(name, Double.parseDouble(value));
            else if (Arrays.asList(router.byteParams()).contains(name)) extras.putByte(name, Byte.parseByte(value));
            else if (Arrays.asList(router.charParams()).contains(name) && value.length() > 0) extras.putChar(name, value.charAt(0));
            else extras.putString(name, value);
        } catch (NumberFormatException e) {
            extras.putString(name, value);
        }
    }

    private static synchronized List<Object[]> routes(Context context) {
        if (routes != null) return routes;
        List<Object[]> table = new ArrayList<Object[]>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    Class<?> type;
                    try {
                        type = Class.forName(activity.name);
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    Router router = type.getAnnotation(Router.class);
                    if (router == null) continue;
                    for (String path : router.value()) table.add(new Object[]{path, type, router});
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        routes = table;
        return routes;
    }
}
