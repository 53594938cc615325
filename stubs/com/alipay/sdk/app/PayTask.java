package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (vendor only, not served). A billing service answers
 * unpaid: pay returns resultStatus 6001 (cancelled) unless a test has set another status with
 * setResultStatusForTest.
 */
public class PayTask {
    private static volatile String resultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus the next payments answer ("9000" = paid). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public String getVersion() {
        return "15.0.0";
    }

    /** Answers in the SDK's form: resultStatus={..};memo={..};result={..}. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        String memo = "9000".equals(status) ? "" : "用户中途取消";
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
