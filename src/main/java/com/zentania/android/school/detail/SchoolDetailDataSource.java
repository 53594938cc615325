/*
 * Builds the flat row list for a school detail screen from the data loaded into this source and
 * the inherited school, evaluation and comment data. buildItems rebuilds the shared items list in
 * a fixed order: school rows, the first news item, admission and matched-school rows, evaluation
 * rows, then comment rows. A plain spacer follows each of the first two groups.
 */
package com.zentania.android.school.detail;

import android.content.Context;

import com.weltario.bang.model.SchoolNewListMeta;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SSchoolDetail;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.List;

public class SchoolDetailDataSource extends SchoolDetailDataBase{

    public SSchoolDetail schoolDetail;
    public SchoolNewListMeta schoolNews;

    @Override
    public List<ListItem> buildItems(Context context) {
        // Clearing first lets buildItems run again after new data arrives without appending
        // duplicate rows. The list returned is this same instance each time.
        items.clear();
        // One spacer instance is created per build and may be added up to twice.
        DefaultListItem space = DividerHolder.createPlainSpace(context.getResources());
        if(school != null) {
            items.addAll(school.getDetailItems(context));
            items.add(space);
        }

        // Only the first news entry becomes a row. A null or empty list adds neither the news row
        // nor its spacer.
        if (schoolNews != null && schoolNews.objects != null && schoolNews.objects.size() >= 1) {
            items.add(DefaultListItem.ofTypeAndData(VHSchoolDetailNews.viewType, schoolNews.objects.get(0)));
            items.add(space);
        }

        if (school != null) {
            items.addAll(schoolDetail.getRecyclerViewDataListAdmission(context));
            items.addAll(schoolDetail.getRecyclerViewDataListSchoolMatched(context));
        }

        if (evaluation != null) {
            items.addAll(evaluation.getRecyclerViewData(context));
        }

        items.addAll(buildCommentItems(context));



        return items;
    }



}
