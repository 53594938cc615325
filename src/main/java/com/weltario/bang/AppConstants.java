package com.weltario.bang;

/**
 * 应用级常量
 */
public class AppConstants {

    /** 聊天（XMPP）日志的前缀，便于在日志中过滤 */
    public static final String XMPP_LOG_PREFIX = "[XMPP] ";
}
