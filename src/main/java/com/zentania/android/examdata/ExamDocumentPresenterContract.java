package com.zentania.android.examdata;

import com.zentania.android.mvp.Presenter;

/**
 * Presenter of an exam paper: downloads it, then mails, prints or rates it.
 */
public interface ExamDocumentPresenterContract extends Presenter<ExamDocumentView> {

    void setIds(long aid, long cid, long id);

    void setDocumentName(String name);

    /**
     * Shows the cached file of this url, or downloads it first.
     */
    void openDocument(String fileUrl);

    void sendToEmail(String email);

    void printDocument();

    void submitMark(int star);
}
