/*
 * Gson model holding a voice file URL read from the voice_file key.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SQAVoice
{
    @SerializedName("voice_file")
    public String url;
}
