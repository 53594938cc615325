/*
 * Serializable holder of four Boolean flags describing how a collected item changed; each flag
 * starts false, and EVENT_NAME holds its event name.
 */
package com.weltario.bang.event;

import java.io.Serializable;

public class CollectChangeEvent implements Serializable {
    public Boolean collected = false;
    public Boolean cancelled = false;
    public Boolean refreshed = false;
    public Boolean moved = false;

    private static final long serialVersionUID = -1332432234L;

    public static final String EVENT_NAME = "OnCollectChangeEvent";
}
