/*
 * Lets the view set and read back the PDF source, either as a url string parsed to a Uri or as a
 * File.
 */
package com.zentania.android.component.pdfviewer;

import android.net.Uri;

import com.zentania.android.mvp.Presenter;

import java.io.File;

public interface PdfViewerPresenterContract extends Presenter<PdfViewerViewContract> {

    void setUrl(String url);

    public Uri getUri();

    void setFile(File file);

    public File getFile();

}
