/*
 * Contract for a key/value pair, both returned as strings.
 */
package com.garrora.media.player.feature;

public interface Feature {
    public String getKey();
    public String getValue();
}
