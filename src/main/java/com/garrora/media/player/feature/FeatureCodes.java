package com.garrora.media.player.feature;

/**
 * Holds three pixel-format codes as static ints set once at class load.
 */
public class FeatureCodes {

    // FourCC pixel format codes: YV12, RV16, RV32
    public static int fourccYv12, fourccRv16, fourccRv32;

    static {
        fourccYv12 = 0x32315659;
        fourccRv16 = 0x36315652;
        fourccRv32 = 0x32335652;
    }
}
