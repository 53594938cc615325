/*
 * Wraps a paged list of class-room comments and turns it into several UI shapes.
 * toSchoolNewsDiscussResult copies meta and maps each comment. getRecyclerViewDataList builds a
 * fresh divided list on every call. getRecyclerViewData builds and caches a divided list in
 * classAudioReadingDataList, and addAll extends both commentList and that cache with a later page,
 * so it depends on the cache already existing.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;

import com.weltario.bang.R;
import com.weltario.bang.school.model.SchoolNewsDiscussResult;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.chat.component.coursecomment.CourseCommentAdapter;
import com.zentania.android.chat.component.coursecomment.CourseCommentItem;
import com.zentania.android.chat.component.coursecomment.CourseCommentItemModel;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomCommentResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<ClassRoomComment> commentList;

    public SchoolNewsDiscussResult toSchoolNewsDiscussResult() {
        SchoolNewsDiscussResult result = new SchoolNewsDiscussResult();
        result.meta = meta;
        result.discussItems = new ArrayList<>();
        if (commentList != null && commentList.size() > 0) {
            for (ClassRoomComment comment : commentList) {
                result.discussItems.add(comment.toDiscussItem());
            }
        }
        return result;
    }

    /**
     * Puts a divider after each comment and then drops the last item, so dividers only sit between
     * comments. For example 3 comments give 6 items, then 5. An empty or null list gives an empty
     * result, so nothing is removed.
     */
    public List<CourseCommentItemModel> getRecyclerViewDataList() {
        List<CourseCommentItemModel> data = new ArrayList<>();
        if (commentList != null && commentList.size() > 0) {
            for (ClassRoomComment comment : commentList) {
                data.add(comment.getRecyclerViewData());
                data.add(new CourseCommentItem(CourseCommentAdapter.TYPE_INDENTED_DIVIDER));
            }
            data.remove(data.size() - 1);
        }
        return data;
    }

    /**
     * Transient so Gson skips it. It is built once by getRecyclerViewData and then reused and
     * extended by addAll.
     */
    public transient List<ListItem> classAudioReadingDataList;

    public List<ListItem> getRecyclerViewData(Context context) {
        List<ListItem> data;
        // After the first call the cached list is returned as it is and context is not used again.
        if (classAudioReadingDataList != null) {
            data = classAudioReadingDataList;
        } else {
            classAudioReadingDataList = new ArrayList<ListItem>();
            Resources resources = context.getResources();
            if (commentList != null && commentList.size() > 0) {
                // One divider instance is added between every pair of comments, and the last one
                // is removed after the loop.
                DefaultListItem thickDivider = DividerHolder.createThickDivider(resources, R.dimen.divider_margin_left_course_comment);
                for (ClassRoomComment comment : commentList) {
                    classAudioReadingDataList.add(comment.getDataRecyclerView());
                    classAudioReadingDataList.add(thickDivider);
                }
                classAudioReadingDataList.remove(classAudioReadingDataList.size() - 1);
            } else {
                // With no comments, the list holds only one sized space divider.
                classAudioReadingDataList.add(DividerHolder.createSizedSpaceDivider(resources, R.dimen.activity_padding));
            }
            data = classAudioReadingDataList;
        }
        return data;
    }

    /**
     * Ignores a null context, a null page or an empty page. Otherwise commentList and
     * classAudioReadingDataList must already be non-null, so getRecyclerViewData must have run
     * first.
     */
    public void addAll(Context context, ClassRoomCommentResult data) {
        if (context != null && data != null && data.commentList != null && data.commentList.size() > 0) {
            commentList.addAll(data.commentList);
            // This divider separates the last cached comment from the new page, whose own list
            // ends without a trailing divider.
            classAudioReadingDataList.add(DividerHolder.createThickDivider(context.getResources(), R.dimen.divider_margin_left_course_comment));
            classAudioReadingDataList.addAll(data.getRecyclerViewData(context));
        }
    }

}
