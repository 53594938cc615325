package com.zentania.android.mvp.contract.view;

/**
 * Extends message states with a title, loading and progress indicators.
 */
public interface ProgressView extends MessageView {

    void setTitle(String title);

    void showLoading(boolean refresh);

    void showProgress(boolean visible);


    /**
     * Shows or hides the share action.
     */
    void setShareEnabled(boolean enabled);
}
