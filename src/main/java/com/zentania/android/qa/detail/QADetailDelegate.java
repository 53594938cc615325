/*
 * View-side contract of the detail screen, tied to QADetailListener callbacks and QaDetailStyles.
 */
package com.zentania.android.qa.detail;

import com.zentania.android.component.detail.DetailViewContract;

public interface QADetailDelegate extends DetailViewContract<QADetailListener, QaDetailStyles> {
}
