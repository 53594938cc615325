/*
 * Listener that ignores both callbacks, for use where a listener is required but no reaction is
 * wanted.
 */
package com.zentania.android.widget.bottomsheet;

import android.content.DialogInterface;

public class NoOpBottomSheetListener implements BottomSheetListener {
    @Override
    public void onItemSelected(BottomSheetItem item) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
