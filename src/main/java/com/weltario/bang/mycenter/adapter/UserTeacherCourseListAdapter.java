/*
 * Fills a `RecyclerView` with course cards from the items held by `BaseListAdapter`, read through
 * `get(position)`. Each card shows the image, title, teacher, enrollment count, a status and time
 * pair for statuses 1 and 2, and a price for positive amounts. Tapping a card looks up the item at
 * the row's current position and opens that course's detail through `CourseDetailRouter`.
 */
package com.weltario.bang.mycenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.adapter.BaseListAdapter;
import com.weltario.bang.mycenter.model.UserTeacherCourseResult;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.CourseDetailRouter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.date.TimeFormatUtil;

import java.text.ParseException;

public class UserTeacherCourseListAdapter extends BaseListAdapter<UserTeacherCourseResult.CourseItem, UserTeacherCourseListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private BaseActivity activity;
    private DisplayImageOptions imageOptions;

    public UserTeacherCourseListAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        // The same placeholder drawable is passed for all three arguments of the display options.
        imageOptions = activity.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against `parent` with `false` gives the row the parent's layout params while
        // leaving attachment to the `RecyclerView`.
        return new ViewHolder(inflater.inflate(R.layout.layout_item_course, parent, false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        UserTeacherCourseResult.CourseItem course = (UserTeacherCourseResult.CourseItem) get(position);
        ImageLoader.getInstance().displayImage(course.image, holder.courseIcon, imageOptions);
        holder.courseName.setText(course.title);
        // A null teacher name falls back to fixed team text after the "主讲：" prefix.
        holder.courseTeacher.setText(TextUtils.concat("主讲：", course.teacherName == null ? "示例团队" : course.teacherName));
        // For example, `numbers` = 30 shows "30人报名".
        holder.courseJoinCount.setText(TextUtils.concat(String.valueOf(course.numbers), "人报名"));
        // Status 1 shows the fixed "进行中" text. Status 2 shows the formatted start time. Every
        // other status hides both the status and time views, which also clears them on recycled
        // rows.
        if (course.status == 1 || course.status == 2) {
            holder.courseStatus.setVisibility(View.VISIBLE);
            holder.courseTime.setVisibility(View.VISIBLE);
            String timeText = "进行中";
            if (course.status != 1) {
                try {
                    // `startTimeTs` is scaled to milliseconds, and the `1000L` literal keeps the
                    // multiplication in long arithmetic.
                    timeText = TimeFormatUtil.formatBlankDate(course.startTimeTs * 1000L);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A parse failure shows an error label in place of the time rather than
                    // leaving the previous row's text.
                    timeText = "时间转换错误";
                }
            }
            holder.courseTime.setText(timeText);
        } else {
            holder.courseStatus.setVisibility(View.GONE);
            holder.courseTime.setVisibility(View.GONE);
        }
        // A price of zero or below hides the price view entirely.
        if (course.price > 0) {
            holder.coursePrice.setVisibility(View.VISIBLE);
            // A null payment is treated like any value other than "third".
            // "third" shows a yuan-formatted amount; anything else shows the raw number with the
            // ingot unit.
            if ("third".equals(course.payment)) {
                holder.coursePrice.setText(TextUtils.concat("￥", MoneyFormatter.formatPrice(course.price)));
            } else {
                holder.coursePrice.setText(TextUtils.concat(String.valueOf(course.price), "元宝"));
            }
        } else {
            holder.coursePrice.setVisibility(View.GONE);
        }
    }

    /**
     * This is an inner, non-static class so the click listener can reach the enclosing adapter's
     * `get`.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.course_icon) ImageView courseIcon;
        @BindView(R.id.course_name) TextView courseName;
        @BindView(R.id.course_teacher) TextView courseTeacher;
        @BindView(R.id.course_join_count) TextView courseJoinCount;
        @BindView(R.id.course_status) TextView courseStatus;
        @BindView(R.id.course_time) TextView courseTime;
        @BindView(R.id.course_price) TextView coursePrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // `getLayoutPosition()` is read at click time, so the course opened matches
                    // the row's current position rather than the one it was bound at.
                    UserTeacherCourseResult.CourseItem course = (UserTeacherCourseResult.CourseItem) UserTeacherCourseListAdapter.this.get(getLayoutPosition());
                    CourseDetailRouter.openCourseDetail(v.getContext(), course.courseId);
                }
            });
        }
    }
}
