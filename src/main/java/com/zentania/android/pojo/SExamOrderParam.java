/*
 * Order request parameters for buying exam content. They are parsed from the server's pay response
 * and turned back into a request map.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class SExamOrderParam {

    public static final int PAY_TYPE_DAY = 0;
    public static final int PAY_TYPE_MONTH = 1;

    public static final String PAY_TYPE_DAY_TEXT = "day";
    public static final String PAY_TYPE_MONTH_TEXT = "month";

    public String grade;

    public String subject;

    public String type;

    @SerializedName("show_day")
    public String showDay;

    @SerializedName("stype")
    public String payType;


    /**
     * Map keys repeat the JSON names, so a parsed object round-trips into request parameters. Null
     * fields go in as null values, which `HashMap` allows.
     */
    public Map<String, String> getParamMap() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("grade", grade);
        paramMap.put("subject", subject);
        paramMap.put("type", type);
        paramMap.put("show_day", showDay);
        paramMap.put("stype", payType);

        return paramMap;
    }
}
