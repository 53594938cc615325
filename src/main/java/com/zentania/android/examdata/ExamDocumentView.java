package com.zentania.android.examdata;

import android.support.design.widget.CoordinatorLayout;

import com.zentania.android.mvp.MvpView;

import java.io.File;

/**
 * View of an exam paper: the PDF, its download state, the mail/print actions and the rating row.
 */
public interface ExamDocumentView extends MvpView<ExamDocumentPresenterContract> {

    void setupListeners();

    /**
     * Shows the paper's title; the text is also the document name.
     */
    void showMessage(String message);

    void showPdf(File pdfFile);

    /**
     * Loads the shown document in the viewer with this mode, after 500 ms when postDelay is set.
     */
    void showDownloadState(int mode, boolean postDelay);

    void setLoading(boolean loading);

    /**
     * Download progress in percent; a negative value means the size is unknown.
     */
    void setProgress(int progress);

    CoordinatorLayout getSnackbarParent();

    void setPrintEnabled(boolean enabled);
}
