/*
 * An EditText that offers BACK key releases to a listener before the input method sees them. If
 * the listener returns true the key is consumed; otherwise the default handling, such as closing
 * the soft keyboard, goes on.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class KeyBackObserverEditText extends AppCompatEditText {

    public interface KeyBackListener {
        /**
         * 返回处理。
         * @return 是否被处理，如果未处理，则交由默认处理。
         */
        boolean onKeyBack();
    }

    private KeyBackListener keyBackListener;

    public KeyBackObserverEditText(Context context) {
        super(context);
    }

    public KeyBackObserverEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBackObserverEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置BACK键监听器。
     * @param listener 监听器。
     */
    public void setKeyBackListener(KeyBackListener listener) {
        keyBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is offered to the listener, so the matching ACTION_DOWN always goes to
        // the default handling. With no listener set, every key passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP &&
                keyBackListener != null &&
                keyBackListener.onKeyBack()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

}
