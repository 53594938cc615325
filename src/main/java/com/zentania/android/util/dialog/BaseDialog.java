/*
 * A MaterialDialog that listens on the app event bus while it is showing and closes itself when a
 * BIND_TAL_USER event arrives. show() registers it and dismiss() unregisters it, so it only gets
 * events between the two calls. A mode flag set on the builder is copied into the dialog at
 * construction, and dismissByFlags uses it to decide whether the event closes the dialog.
 */
package com.zentania.android.util.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseDialog extends MaterialDialog {

    public static final int MODE_ONCE = 0x1;
    public static final int MODE_REPEAT = 0x2;
    public static final int MODE_PERSIST = 0x4;

    protected int flags;

    protected BaseDialog(BaseDialogBuilder builder) {
        super(builder);
        flags = builder.flags;
    }

    public static class BaseDialogBuilder extends MaterialDialog.Builder {
        protected int flags;

        public BaseDialogBuilder(@NonNull Context context) {
            super(context);
        }

        /**
         * Routes the builder's show() through build() here, so the dialog that appears is a
         * BaseDialog with its bus registration.
         */
        @UiThread
        @Override
        public MaterialDialog show() {
            return buildAndShow();
        }

        /**
         * Call this before build(), because the constructor copies the value only once.
         */
        public BaseDialogBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        @UiThread
        public BaseDialog build() {
            return new BaseDialog(this);
        }

        @UiThread
        public BaseDialog buildAndShow() {
            BaseDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    @Override
    public void show() {
        EventBusHelper.register(this);
        super.show();
    }

    @Override
    public void dismiss() {
        EventBusHelper.unregister(this);
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainEvent event) {

        if (event == null) {
            return;
        }
        switch (event.type) {
            case BIND_TAL_USER:
                dismissByFlags();
                break;
        }
    }

    /**
     * Each of the three modes dismisses. Any other value, such as 0 or MODE_ONCE | MODE_REPEAT =
     * 3, matches no case, and the dialog stays open.
     */
    protected void dismissByFlags() {
        switch (flags) {
            case MODE_PERSIST:
                dismiss();
                break;
            case MODE_ONCE:
                dismiss();
                break;
            case MODE_REPEAT:
                dismiss();
                break;

        }
    }
}
