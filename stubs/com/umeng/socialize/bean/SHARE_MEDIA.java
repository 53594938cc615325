package com.umeng.socialize.bean;

/** Stand-in for the umeng share SDK (vendor only, not served): the share and sign-in platforms. */
public enum SHARE_MEDIA {
    GOOGLEPLUS, GENERIC, SMS, EMAIL, SINA, QZONE, QQ, RENREN, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE,
    TENCENT, DOUBAN, FACEBOOK, TWITTER
}
