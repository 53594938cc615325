/*
 * Event object carrying one int command code, normally one of the three constants below, plus an
 * optional jid; both are set only at construction and exposed through getters.
 */
package com.weltario.bang.model;

public class OnServiceCommandEvent {

    /**
     * 停止service
     */
    public static final int COMMAND_STOP_SERVICE = 0X000;
    /**
     * 用户退出
     */
    public static final int COMMAND_USER_EXIT = 0X001;
    /**
     * 更新当前应用正在使用的jid
     */
    public static final int COMMAND_TRANSFER_ONLINE_JID = 0X002;

    private int command;

    /**
     * 当前在线的jid
     */
    private String jid;


    public int getCommand() {
        return command;
    }

    /**
     * Leaves jid null.
     */
    public OnServiceCommandEvent(int command) {
        this.command = command;
    }

    public OnServiceCommandEvent(int command, String jid) {
        this.command = command;
        this.jid = jid;
    }

    public String getJid() {
        return jid;
    }
}
