/*
 * Holds base URLs of the app's service hosts, one per JSON key, filled by Gson.
 * createDefaultDomain provides a fixed set of hosts for use when none has been loaded.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SDomainInfo {
    @SerializedName("pay")
    public String pay;
    @SerializedName("mhd")
    public String mhd;
    @SerializedName("m")
    public String m;
    @SerializedName("jzb")
    public String jzb;
    @SerializedName("api")
    public String api;
    /**
     * Named staticX because static is a Java keyword; the annotation maps the JSON key "static"
     * onto it.
     */
    @SerializedName("static")
    public String staticX;
    @SerializedName("mp")
    public String mp;
    @SerializedName("app")
    public String app;
    @SerializedName("secret")
    public String secret;
    @SerializedName("notice")
    public String notice;
    /**
     * No annotation, so Gson matches it by the field name avatar.
     */
    public String avatar;
    @SerializedName("wechat")
    public String weChat;

    /**
     * Returns a new instance on each call, so a caller can change its copy without affecting
     * others.
     */
    public static SDomainInfo createDefaultDomain() {
        SDomainInfo domainInfo = new SDomainInfo();
        domainInfo.pay = "https://pay.portal.example";
        domainInfo.mhd = "https://mhd.portal.example";
        domainInfo.m = "https://m.portal.example";
        domainInfo.jzb = "http://portal.example";
        domainInfo.api = "https://api.portal.example";
        domainInfo.staticX = "https://static-dev.portal.example";
        domainInfo.mp = "https://mp.portal.example";
        domainInfo.app = "https://wenda.portal.example/";
        domainInfo.secret = "https://whisper.portal.example";
        domainInfo.notice = "https://notice.portal.example";
        domainInfo.avatar = "https://atths.portal.example";
        domainInfo.weChat = "https://wechat.portal.example";
        return domainInfo;
    }
}
