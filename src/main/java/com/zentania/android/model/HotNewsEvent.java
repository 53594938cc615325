package com.zentania.android.model;

import android.os.Bundle;

/**
 * An EventBus event for the news list of one label group: its header shown or hidden, its
 * order changed, or its thread count.
 */
public class HotNewsEvent {

    public enum Type {
        VISIBLE,
        UPDATE_HEADER_ORDER,
        ORDER,
        THREAD_NUMBER
    }

    public final int labelGroupId;
    public final Type type;
    public final Bundle data;
    /** The screen the event is meant for, when only one should take it. */
    public String className;

    public HotNewsEvent(int labelGroupId, Type type, Bundle data) {
        this.labelGroupId = labelGroupId;
        this.type = type;
        this.data = data != null ? data : new Bundle();
    }

    public Type getType() {
        return type;
    }
}
