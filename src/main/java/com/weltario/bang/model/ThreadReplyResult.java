/*
 * Reply response: the Result base plus a res payload holding the new id and scroe.
 */
package com.weltario.bang.model;

/**
 * 功能：回帖返回数据格式
 */

public class ThreadReplyResult extends Result{

    public ThreadReplyItem res;

    public static class ThreadReplyItem{
        public long id;
        public int scroe;
    }

}
