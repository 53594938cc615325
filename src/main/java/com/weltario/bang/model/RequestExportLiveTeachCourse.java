/*
 * Request body of a title plus post ids, sent under the JSON key muc_ids.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestExportLiveTeachCourse {

    public String title;

    @SerializedName("muc_ids")
    public List<String> postIds;
}
