/*
 * ButterKnife binder for PdfViewerView. The constructor finds the PDF widget, the WebView and the
 * page indicator views by id and stores them in the view's fields, and unbind sets them back to
 * null. The binder holds its target only until unbind, so each binder can be unbound once.
 */
package com.zentania.android.component.pdfviewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PdfViewerView_ViewBinding<T extends PdfViewerView> implements Unbinder {

    protected T target;

    @UiThread
    public PdfViewerView_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or, for the typed lookups, if the view has a
        // different type.
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.pageIndicator = Utils.findRequiredView(source, R.id.pageIndicator, "field 'pageIndicator'");
        target.currentNum = Utils.findRequiredViewAsType(source, R.id.currentNum, "field 'currentNum'", TextView.class);
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.totalNum, "field 'totalNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pdfView = null;
        target.webView = null;
        target.pageIndicator = null;
        target.currentNum = null;
        target.totalNum = null;

        this.target = null;
    }
}
