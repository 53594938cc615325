/*
 * Server exam item with article, series and hit-count fields. On conversion it overrides the
 * shared mapping with these ids and a hit-count title.
 */
package com.zentania.android.pojo;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.DataExamData;

public class SExamData extends SExamDataBase {

    @SerializedName("aid")
    public long aId;

    @SerializedName("cid")
    public long cId;

    @SerializedName("hits")
    public int hitCount;

    @Override
    public DataExamData toExamData() {
        DataExamData data = super.toExamData();
        data.seriesId = cId;
        data.id = aId;
        // `title` becomes the localized download-count text formatted with `hitCount`, replacing
        // the `title` set by the base conversion.
        data.title = BangApplication.getInstance().getResources().getString(R.string.download_count_pattern, hitCount);
        return data;
    }
}
