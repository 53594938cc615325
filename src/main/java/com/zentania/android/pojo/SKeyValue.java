/*
 * A plain key and value string pair with no behaviour.
 */
package com.zentania.android.pojo;

public class SKeyValue {

    public String key;
    public String value;

}
