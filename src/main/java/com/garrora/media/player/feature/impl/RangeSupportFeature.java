/*
 * Feature whose key is always http-detect-range-support, with the value fixed at construction; the
 * shared ENABLED and DISABLED instances carry "1" and "0".
 */
package com.garrora.media.player.feature.impl;

import com.garrora.media.player.feature.Feature;

public final class RangeSupportFeature implements Feature {
    public static RangeSupportFeature ENABLED = new RangeSupportFeature("1");
    public static RangeSupportFeature DISABLED = new RangeSupportFeature("0");

    private final String value;

    public RangeSupportFeature(String value) {
        this.value = value;
    }

    @Override
    public String getKey() {
        return "http-detect-range-support";
    }

    @Override
    public String getValue() {
        return value;
    }

}
