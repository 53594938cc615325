/*
 * Shows a popup next to a grid cell that plays an animated GIF preview. loadGif must come before
 * showAtAnchor: it swaps in a stopped drawable, and showAtAnchor places the window from screen and
 * anchor geometry and then starts it. onDismiss stops playback.
 */
package com.weltario.bang.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.weltario.bang.R;
import com.evnera.develop.popup.BasePopupWindow;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EmojiBigPopup extends BasePopupWindow implements PopupWindow.OnDismissListener {

    private GifImageView gifView;
    private GifDrawable gifDrawable;
    private LayoutInflater inflater;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * 0 means not measured yet. The width is measured on the first show and reused after that.
     */
    private int cachedWidth = 0;
    private boolean dismissed;


    public EmojiBigPopup(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatePopupLayout(R.layout.emoji_big_window);
    }

    /**
     * Inflate the contents of the popup window.
     */
    public void inflatePopupLayout(int resId) {
        rootView = (ViewGroup) inflater.inflate(resId, null);
        gifView = (GifImageView) rootView.findViewById(R.id.emoji_big_gif);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(rootView);
    }

    public void showAtAnchor(View view) {
        preShow();
        dismissed = false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + view.getWidth(), location[1] + view.getHeight());

        this.rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootHeight = this.rootView.getMeasuredHeight();
        // Only the first measured width is kept, so later GIFs of a different size are still
        // placed using the first width.
        if (this.cachedWidth == 0)
            this.cachedWidth = this.rootView.getMeasuredWidth();

        int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        int screenHeight = this.windowManager.getDefaultDisplay().getHeight();

        int xPos, yPos, arrowPosX;


        // If the popup would run past the right edge, its right edge is aligned with the anchor's
        // right edge, and x is clamped at 0. For example, with screen 1080, anchor left 900 and
        // width 120, and popup 300, x = 900 - 180 = 720.
        if (anchorRect.left + this.cachedWidth > screenWidth) {
            xPos = anchorRect.left - (this.cachedWidth - view.getWidth());
            xPos = xPos < 0 ? 0 : xPos;
            arrowPosX = anchorRect.centerX() - xPos;
        } else {
            // Otherwise the popup is centred on the anchor. For example, with anchor left 100 and
            // width 120, and popup 300, x = 100 - 90 = 10.
            if (view.getWidth() > this.cachedWidth) {
                xPos = anchorRect.centerX() - this.cachedWidth / 2;
            } else {
                xPos = anchorRect.left
                        - (this.cachedWidth - view.getWidth()) / 2;
            }
            arrowPosX = anchorRect.centerX() - xPos;
        }
        // The popup goes on whichever side of the anchor has more room. Above, it sits just over
        // the anchor top, or at y = 15 when it is taller than the space above.
        boolean isOnTop = anchorRect.top > screenHeight - anchorRect.bottom;
        if (isOnTop) {
            if (rootHeight > anchorRect.top) {
                yPos = 15;
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            yPos = anchorRect.bottom;
        }

        this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xPos, yPos);
        // Playback starts only once the window is shown, because loadGif leaves the drawable
        // stopped.
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    public void loadGif(String filePath) {
        try {
            gifDrawable = new GifDrawable(filePath);
        } catch (IOException e) {
            gifDrawable = null;
            e.printStackTrace();
        }
        gifView.setImageDrawable(gifDrawable);
        if (gifDrawable != null) {
            // The drawable stays stopped until showAtAnchor starts it. On a load failure the view
            // is cleared to null instead.
            gifDrawable.stop();
        }
    }

    @Override
    public void onDismiss() {
        // The drawable is stopped on dismiss so the GIF does not keep animating while hidden.
        if (gifDrawable != null){
            gifDrawable.stop();
        }

        if (!dismissed && dismissListener != null){
            dismissListener.onDismiss();
        }
    }
}
