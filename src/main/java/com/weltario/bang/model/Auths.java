package com.weltario.bang.model;

/**
 * Read and post permissions, using the codes listed below.
 */
public class Auths {
    /**
     *  是否可阅读:
     *       1 可阅读;
     *       0 不可阅读;
     */
    public int ifread;

    /**
     *  0 不存在;(不存在则必须是回复，需要验证)
     *  1 精华;
     *  2 置顶;
     *  3 提问;
     *  4 分享;
     *  5 悬赏;
     */
    public int ifsaid;
}
