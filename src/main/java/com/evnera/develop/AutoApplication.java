/*
 * Sets up app-wide state at process start: one Gson that writes null fields, then Reservoir
 * initialised with it and a size of 2048; getGson shares that same instance.
 */
package com.evnera.develop;

import android.app.Application;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AutoApplication extends Application {

    private Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();

        gson = new GsonBuilder().serializeNulls().create();

        initImageCache();
    }

    private void initImageCache() {
        try {
            // Failures are only printed, so startup continues even if initialisation throws.
            Reservoir.init(this, 1024 * 2L, gson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Gson getGson() {
        return gson;
    }

}
