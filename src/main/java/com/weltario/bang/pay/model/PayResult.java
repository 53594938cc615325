/*
 * Parses the raw string once in the constructor; the getters return the pieces and toString
 * rebuilds the same layout.
 */
package com.weltario.bang.pay.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果：PayTask.pay返回的字符串形如
 * resultStatus={9000};memo={...};result={...}，按字段拆开
 */
public class PayResult {

    private String resultStatus = "";
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // An empty or null string leaves resultStatus as empty text and both result and memo as
        // null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus has to be tested before result, because "resultStatus=..." also starts
            // with "result".
            if (part.startsWith("resultStatus")) {
                String status = valueOf(part, "resultStatus");
                // A part without "={" yields null here, which becomes empty text, so
                // getResultStatus never returns null.
                resultStatus = status != null ? status : "";
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /** The text between the braces after key=, e.g. "resultStatus={9000}" gives "9000". */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix)) {
            return null;
        }
        // lastIndexOf takes the final brace, so braces inside the value are kept. A part with no
        // closing brace keeps everything after the prefix.
        int end = part.lastIndexOf('}');
        return end >= prefix.length() ? part.substring(prefix.length(), end) : part.substring(prefix.length());
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
