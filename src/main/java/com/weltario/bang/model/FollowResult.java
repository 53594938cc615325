/*
 * Follow response envelope; skip, psize and total appear both here and inside res.
 */
package com.weltario.bang.model;

public class FollowResult {
    public int        errcode;
    public String     errmsg;
    public FollowArray res;
    public String     skip;
    public String     psize;
    public String     total;
    private int version;
}
