/*
 * Keeps the keyboard's action key, such as Done or Send, in place of a newline key in this edit
 * text, by clearing one IME flag after the standard input setup.
 */
package com.zentania.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class MultilineEnterActionEditText extends AppCompatEditText {

    public MultilineEnterActionEditText(Context context) {
        super(context);
    }

    public MultilineEnterActionEditText(Context context,
                                        AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineEnterActionEditText(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The superclass fills outAttrs first and adds the no-enter-action flag for multiline
        // text, so the flag is cleared only after this call.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        //屏蔽IME_FLAG_NO_ENTER_ACTION
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
