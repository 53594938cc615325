/*
 * Reply to a put or post call; error starts as an empty string, not null.
 */
package com.weltario.bang.model;

public class RestPutPostResult {
    public String error = "";
    public String error_message;
}
