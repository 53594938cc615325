package com.weltario.bang.util;

/**
 * Star values of school ratings.
 */
public class RatingUtils {
    public static final float MAX_STARS = 5f;

    /**
     * A school's float_level (0 to 5) as stars in half steps: 4.3 gives 4.5, 4.2 gives 4.0.
     * Values outside 0..5 are clamped.
     */
    public static float convertFloatLevel(float level) {
        float stars = Math.round(level * 2) / 2f;
        return Math.max(0f, Math.min(MAX_STARS, stars));
    }
}
