/*
 * What the PDF presenter asks of its view: load the document in a given mode, or load a url.
 */
package com.zentania.android.component.pdfviewer;

import com.zentania.android.mvp.MvpView;

public interface PdfViewerViewContract extends MvpView<PdfViewerPresenterContract> {

    void loadDocument(int flgMode);

    void loadWebUrl(String string);

}
