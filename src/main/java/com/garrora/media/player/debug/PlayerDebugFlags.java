/*
 * Holds a single constant flag, set to true.
 */
package com.garrora.media.player.debug;

public class PlayerDebugFlags {
    public static final boolean enabled = true;
}
