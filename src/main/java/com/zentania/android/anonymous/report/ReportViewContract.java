/*
 * The one call the report presenter makes back into its view, to turn the submit button on or off.
 */
package com.zentania.android.anonymous.report;

import com.zentania.android.mvp.MvpView;

public interface ReportViewContract extends MvpView<ReportPresenter>{
    void setSubmitEnabled(boolean enabled);
}
