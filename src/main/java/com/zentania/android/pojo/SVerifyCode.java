/*
 * Request parameters for sending a verification code to a mobile number, with a signature computed
 * at construction and a Gson-based conversion into a string map.
 */
package com.zentania.android.pojo;

import com.weltario.bang.BangApplication;
import com.weltario.bang.util.CommonUiUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class SVerifyCode {

    @SerializedName("mobile")
    public String cellPhoneNumber;
    public int type;
    public String sign;
    public String version;

    /**
     * The signature is computed from the number and version only here, so changing either field
     * afterwards leaves sign out of date.
     */
    public SVerifyCode(String cellPhoneNumber) {
        this.cellPhoneNumber = cellPhoneNumber;
        this.type = 6;
        this.version = "";
        this.sign = CommonUiUtil.signRequest(this.cellPhoneNumber, this.version);
    }

    public Map<String, String> getMap() {
        Gson gson = BangApplication.getInstance().getGson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // 获取实体类对应的JSON对象，然后从JSON到Map的转换
        Map<String, String> map = gson.fromJson(gson.toJson(this), type);
        return map;
    }
}
