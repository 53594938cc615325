/*
 * Result whose objects payload Gson parses into one SQAVoice.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class SQAVoiceResult extends Result
{
    /** objects */
    @SerializedName("objects")
    public SQAVoice voice;
}
