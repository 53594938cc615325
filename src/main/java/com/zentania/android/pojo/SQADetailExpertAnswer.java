/*
 * Gson model of one expert answer with like, listen and reward data; its transient fields are
 * skipped by Gson and hold playback and display state.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SQADetailExpertAnswer
{
    @SerializedName("answer_id")
    public String answerId;
    @SerializedName("expert_name")
    public String name;
    @SerializedName("expert_id")
    public int expertId;
    @SerializedName("expert_eduu_id")
    public long expertUserId;
    @SerializedName("expert_position")
    public String expertPosition;
    @SerializedName("like_count")
    public int likeCount;
    @SerializedName("unlike_count")
    public int unlikeCount;
    @SerializedName("listen_count")
    public int listenCount;
    @SerializedName("like_status")
    public int likeStatus;
    @SerializedName("unlike_status")
    public int unlikeStatus;
    public transient boolean isPlayingVoice;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("create_time_ts")
    public long createTimeStamp;
    @SerializedName("voice_len")
    public String durationText;
    public transient String voiceUrl;
    public transient boolean isShowPrice;
    @SerializedName("ds_count")
    public int rewardCount;
    @SerializedName("ds_list")
    public List<String> rewardList;
    public transient String rewardNames;

    /**
     * Joins rewardList with commas on the first call and caches the result, e.g. ["A", "B"] gives
     * "A,B"; a null or empty list gives "". Later changes to rewardList are not reflected while
     * rewardNames is non-null.
     */
    public String getRewardNames()
    {
        if (rewardNames == null)
        {
            if (rewardList == null || rewardList.size() <= 0)
            {
                rewardNames = "";
            }
            else
            {
                StringBuilder sb = new StringBuilder();
                for (String item : rewardList)
                {
                    sb.append(item).append(",");
                }
                // The loop leaves a comma after the last name; the list is non-empty on this path,
                // so there is always one to delete.
                sb.deleteCharAt(sb.length() - 1);
                rewardNames = sb.toString();
            }
        }
        return rewardNames;
    }
}
