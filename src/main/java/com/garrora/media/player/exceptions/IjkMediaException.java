/*
 * Checked exception type with no state beyond what Exception provides.
 */
package com.garrora.media.player.exceptions;

public class IjkMediaException extends Exception {
    private static final long serialVersionUID = 7234796519009099506L;
}
