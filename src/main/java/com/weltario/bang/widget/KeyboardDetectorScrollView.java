/*
 * A ScrollView that infers soft keyboard changes from its height. On each measure it compares the
 * size offered by the parent with its current height and notifies every registered listener when
 * the gap exceeds 100 px. Listeners are called in registration order, and a listener added twice
 * is notified twice.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class KeyboardDetectorScrollView extends ScrollView {
    private ArrayList<KeyboardListener> listeners = new ArrayList<>();

    public interface KeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    public KeyboardDetectorScrollView(Context context) {
        super(context);
    }

    public KeyboardDetectorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addKeyboardListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeKeyboardListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // If the current height is 1800 and 1000 is offered, the gap is 800, so listeners hear
        // shown; going from 1000 back to 1800 reports hidden. Before the first layout getHeight()
        // is 0, so a first offer over 100 px reports hidden.
        int newHeight = View.MeasureSpec.getSize(heightSpec);
        int oldDiagonal = getHeight();
        if (oldDiagonal > newHeight && (oldDiagonal - newHeight) > 100) {
            notifyKeyboardShown();
        } else if (oldDiagonal < newHeight && (newHeight - oldDiagonal) > 100) {
            notifyKeyboardHidden();
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener: listeners) {
            listener.onKeyboardHidden();
        }
    }

    private void notifyKeyboardShown() {
        for (KeyboardListener listener: listeners) {
            listener.onKeyboardShown();
        }
    }
}
