package com.garrora.media.player.feature;

/**
 * Holds three pixel-format codes as static ints set once at class load.
 */
public class FeatureCodes {

    // FourCC pixel format codes: YV12, RV16, RV32
    public static int codeFirst, codeSecond, codeThird;

    static {
        codeFirst = 0x32315659;
        codeSecond = 0x36315652;
        codeThird = 0x32335652;
    }
}
