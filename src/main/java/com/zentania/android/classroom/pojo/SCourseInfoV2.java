/*
 * Gson model of a course detail response, turned by toCourseInfo into a CourseInfo with its
 * catalog entries and share info. Nested SCourseCatalog and SCourseShare objects convert
 * themselves, so this class maps only the top-level fields.
 */
package com.zentania.android.classroom.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.classroom.model.CourseInfo;

import java.util.ArrayList;
import java.util.List;

public class SCourseInfoV2 {

    @SerializedName("cid")
    public long cid;

    @SerializedName("name")
    public String name;

    @SerializedName("cover")
    public String cover;

    @SerializedName("chat_url")
    public String chatUrl;

    @SerializedName("order_url")
    public String orderUrl;

    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("is_comment")
    public int isComment;

    @SerializedName("now_ts")
    public long nowTs;

    @SerializedName("cur_cid")
    public long curCid;

    @SerializedName("catalog")
    public List<SCourseCatalog> catalogList;

    @SerializedName("share_info")
    protected SCourseShare shareData;

    @SerializedName("is_buy")
    public int isBuy;

    @SerializedName("ctime_ts")
    public long ctimeTs;

    @SerializedName("ctime")
    public String ctime;

    @SerializedName("is_free")
    public int isFree;

    /**
     * An integer flag becomes true only when it equals 1, so 0, 2 or a missing field all give
     * false. now_ts is scaled by 1000 like the catalog timestamps. catalogs stays null when the
     * list is absent or empty, which CourseInfo checks before using it. currentCatalog is not
     * resolved here; CourseInfo resolves it lazily from currentCatalogId.
     */
    public CourseInfo toCourseInfo() {
        CourseInfo courseInfo = new CourseInfo();
        courseInfo.name = name;
        courseInfo.coverUrl = cover;
        courseInfo.detailUrl = detailUrl;
        courseInfo.shareUrl = shareUrl;
        courseInfo.chatUrl = chatUrl;
        courseInfo.orderUrl = orderUrl;

        courseInfo.courseId = cid;
        courseInfo.commentEnabled = isComment == 1;
        courseInfo.currentCatalogId = curCid;
        courseInfo.nowTime = nowTs * 1000;
        courseInfo.bought = isBuy == 1;
        courseInfo.free = isFree == 1;
        if(shareData != null) {
            courseInfo.shareData = shareData.toBaseShareData();
        }

        if(catalogList != null && catalogList.size() > 0) {
            courseInfo.catalogs = new ArrayList<>();
            for(SCourseCatalog catalog : catalogList) {
                courseInfo.catalogs.add(catalog.toCourseCatalog());
            }
        }

        return courseInfo;
    }
}
