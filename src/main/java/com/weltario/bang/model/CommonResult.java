/*
 * Bare envelope of error code, message, state and version, all strings.
 */
package com.weltario.bang.model;

public class CommonResult {
    public String errcode;
    public String errmsg;
    public String state;
    public String version;
}
