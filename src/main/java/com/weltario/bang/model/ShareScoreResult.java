/*
 * Result whose res holds four integer counters, including its own state.
 */
package com.weltario.bang.model;

// 分享涨分的中间类
public class ShareScoreResult extends Result {
    public ShareScore res;

    public class ShareScore {
        public int state;
        public int total;
        public int addscore;
        public int usedtimes;
    }
}
