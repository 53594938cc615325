/*
 * Load opens and renders the document at once on the calling thread. The library decodes in the
 * background and reports failures to an onError listener. Here a failure only leaves the view
 * empty, with no callback.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

/**
 * Stand-in for android-pdf-viewer's PDFView (not served; the real one renders with native pdfium):
 * hands the rendering to the platform's PdfRenderer, shows one page at a time fitted to the
 * view's width, and turns pages with a horizontal fling when swiping is enabled.
 */
public class PDFView extends ImageView {
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private OnPageChangeListener pageChangeListener;
    private boolean swipeEnabled = true;
    private int currentPage;
    private final GestureDetector flinger;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_START);
        setAdjustViewBounds(true);
        flinger = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Only horizontal flings turn pages, one page at a time. The library by default
                // scrolls vertically through all pages.
                if (!swipeEnabled || Math.abs(vx) < Math.abs(vy)) return false;
                jumpTo(currentPage + (vx < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(Uri.fromFile(file));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        if (renderer == null || page < 0 || page >= renderer.getPageCount()) return;
        currentPage = page;
        PdfRenderer.Page p = renderer.openPage(page);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = Math.max(1, width * p.getHeight() / Math.max(1, p.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        p.close();
        setImageBitmap(bitmap);
        if (pageChangeListener != null) pageChangeListener.onPageChanged(page, renderer.getPageCount());
    }

    public void recycle() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception ignored) {
            // already closed
        }
        renderer = null;
        descriptor = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return flinger.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Settings of one document load. */
    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private boolean enableSwipe = true;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            enableSwipe = enable;
            return this;
        }

        public void load() {
            recycle();
            pageChangeListener = onPageChange;
            swipeEnabled = enableSwipe;
            try {
                descriptor = getContext().getContentResolver().openFileDescriptor(uri, "r");
                renderer = new PdfRenderer(descriptor);
            } catch (Exception | LinkageError e) {
                recycle();
                return;
            }
            jumpTo(defaultPage);
        }
    }
}
