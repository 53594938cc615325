/*
 * Immutable pair of state and height, so EventBus subscribers receive one consistent snapshot per
 * change.
 */
package com.evnera.develop.view.improve.keyboard;

/**
 * 软键盘显示/隐藏事件，由KeyboardHelper在状态变化时发到EventBus
 */
public class KeyboardEvent {

    public final boolean shown;
    /** 键盘高度（像素），隐藏时为0 */
    public final int height;

    public KeyboardEvent(boolean shown, int height) {
        this.shown = shown;
        this.height = height;
    }
}
