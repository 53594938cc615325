package com.github.barteksc.pdfviewer.listener;

/** Stand-in for android-pdf-viewer (not served): told the shown page (0-based) and the page count. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
