/*
 * Loads a province, city and district tree from a JSON asset into maps and shows it as three
 * linked NumberPicker wheels in a MaterialDialog. Each wheel keeps its list of names in its tag,
 * and selected maps the wheel's index back to a name. Moving the province wheel refills the city
 * and district wheels, and moving the city wheel refills the district wheel. Each refilled wheel
 * goes back to its first entry. init runs once, lazily from setOnRegionSelected if not called
 * before. Later dialogs reuse the same wheels, so a second dialog opens on the last choice.
 */
package com.weltario.bang.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Region picker of the address form: province, city and district wheels in a dialog. The regions
 * come from assets/regions.json ({province: {city: [district, ...]}}). setOnRegionSelected shows
 * the dialog; its confirm button calls the listener's onPositive, after which getSelectedRegion
 * gives {province, city, district} (or {province, city} when the city has no districts).
 */
public class CityPicker {
    public static final String REGIONS_ASSET = "regions.json";

    private final Activity activity;
    /**
     * LinkedHashMap keeps the order in which the keys are read, which is the order the wheels
     * show.
     */
    private final Map<String, Map<String, List<String>>> regions = new LinkedHashMap<>();
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;
    private LinearLayout wheels;

    public CityPicker(Activity activity) {
        this.activity = activity;
    }

    /** Reads the regions and builds the three wheels. */
    public void init() {
        regions.clear();
        try {
            InputStream in = activity.getAssets().open(REGIONS_ASSET);
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            in.close();
            // read returns -1 on an empty stream, and Math.max then keeps the string length at 0.
            JSONObject root = new JSONObject(new String(data, 0, Math.max(read, 0), "UTF-8"));
            for (Iterator<String> p = root.keys(); p.hasNext(); ) {
                String province = p.next();
                JSONObject cities = root.getJSONObject(province);
                Map<String, List<String>> cityMap = new LinkedHashMap<>();
                for (Iterator<String> c = cities.keys(); c.hasNext(); ) {
                    String city = c.next();
                    JSONArray districts = cities.getJSONArray(city);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < districts.length(); i++) {
                        list.add(districts.getString(i));
                    }
                    cityMap.put(city, list);
                }
                regions.put(province, cityMap);
            }
        } catch (Exception e) {
            // Any read or parse error is printed and swallowed. The wheels are still built from
            // whatever provinces were added before it, possibly none.
            e.printStackTrace();
        }
        provincePicker = new NumberPicker(activity);
        cityPicker = new NumberPicker(activity);
        districtPicker = new NumberPicker(activity);
        wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 splits the row into three equal columns; each wheel gets its own
        // copy of the params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(provincePicker, params);
        wheels.addView(cityPicker, new LinearLayout.LayoutParams(params));
        wheels.addView(districtPicker, new LinearLayout.LayoutParams(params));
        setValues(provincePicker, new ArrayList<>(regions.keySet()));
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts();
            }
        });
        // Fills the city and district wheels for the first province.
        updateCities();
    }

    /** Shows the picker; its confirm button calls listener.onPositive. */
    public void setOnRegionSelected(MaterialDialog.ButtonCallback listener) {
        if (wheels == null) {
            init();
        }
        // A view can have only one parent, and the wheels still sit in the previous dialog's
        // layout, so adding them again would throw.
        if (wheels.getParent() != null) {
            ((ViewGroup) wheels.getParent()).removeView(wheels);
        }
        new MaterialDialog.Builder(activity)
                .customView(wheels, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .callback(listener)
                .show();
    }

    /** The region on the wheels: {province, city[, district]}. */
    public String[] getSelectedRegion() {
        String province = selected(provincePicker);
        String city = selected(cityPicker);
        String district = selected(districtPicker);
        // A city with no districts leaves the district wheel's list empty, so the result has two
        // entries; with no regions at all the province and city are null too.
        if (district == null) {
            return new String[]{province, city};
        }
        return new String[]{province, city, district};
    }

    private void updateCities() {
        Map<String, List<String>> cities = regions.get(selected(provincePicker));
        setValues(cityPicker, cities == null ? new ArrayList<String>() : new ArrayList<>(cities.keySet()));
        // setValue does not fire the change listener, so the district wheel is refilled here
        // explicitly, after the city wheel is reset to index 0.
        updateDistricts();
    }

    private void updateDistricts() {
        Map<String, List<String>> cities = regions.get(selected(provincePicker));
        List<String> districts = cities == null ? null : cities.get(selected(cityPicker));
        setValues(districtPicker, districts == null ? new ArrayList<String>() : districts);
    }

    private static void setValues(NumberPicker picker, List<String> values) {
        // Clearing the old names first lets the range change without a name array of the old
        // length still attached.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Two names give the range 0..1. An empty list still gets 0..0 with no names, and its
        // empty tag makes selected return null.
        picker.setMaxValue(Math.max(0, values.size() - 1));
        if (!values.isEmpty()) {
            picker.setDisplayedValues(values.toArray(new String[values.size()]));
        }
        picker.setValue(0);
        picker.setTag(values);
    }

    @SuppressWarnings("unchecked")
    private static String selected(NumberPicker picker) {
        List<String> values = (List<String>) picker.getTag();
        if (values == null || values.isEmpty()) {
            return null;
        }
        // The value is the index into the tagged list, because the range always starts at 0.
        return values.get(picker.getValue());
    }
}
