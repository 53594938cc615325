/*
 * Callbacks through which a bottom sheet reports a chosen row and its dismissal.
 */
package com.zentania.android.widget.bottomsheet;

import android.content.DialogInterface;

public interface BottomSheetListener {
    void onItemSelected(BottomSheetItem item);
    void onDismiss(DialogInterface dialog);
}
