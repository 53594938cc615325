/*
 * Gson model of a zone entry, whose icon URL is built from its short name and a requested pixel
 * size.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.util.ApiUrls;

public class Zone {
    public long id;
    public String name;
    @SerializedName("prov")
    public String province;
    public String area;
    @SerializedName("cnid")
    public String shortName;
    @SerializedName("hot")
    public int hotFlag;

    public String getIconUrl(int size) {
    	return ApiUrls.atthCategoryPicUrl(shortName, size);
    }
}
