/*
 * Gson model for an entry's counters and extra fields; the titlepic key is read into iconUri, and
 * every other key by its field name.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class LabelContentCount {

    public int likes;
    public int replies;
    public String hits;
    public int onpic;
    public int up;
    public String linkurl;

    @SerializedName("titlepic")
    public String iconUri;
    
}
