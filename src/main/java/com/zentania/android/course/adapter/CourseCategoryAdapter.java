/*
 * Renders course list rows for a RecyclerView and records which courses each user has opened.
 * Binding fills image, title, teacher, sign-up count, status or time, and price from a CourseItem.
 * It greys the title when the stored per-user hit record lists the course. A row click opens the
 * course detail and adds the course id to the current user's entry in that record, creating the
 * record or entry if missing. It then saves the record back to AppPreferences as JSON and logs an
 * analytics event. The record is parsed from the preference string on every bind and every click.
 */
package com.zentania.android.course.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.BaseListAdapter;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.CourseDetailRouter;
import com.zentania.android.course.pojo.CourseCategoryHit;
import com.zentania.android.course.pojo.CourseResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.date.TimeFormatUtil;

import java.text.ParseException;
import java.util.ArrayList;

public class CourseCategoryAdapter  extends BaseListAdapter<CourseResult.CourseItem,com.zentania.android.course.adapter.CourseCategoryAdapter.ViewHolder> implements ParamKeys {


    /**
     * Built once in the constructor with the same drawable passed for all three image
     * placeholders.
     */
    private DisplayImageOptions imageOptions;


    private BaseActivity activity;

    private LayoutInflater inflater;

    public CourseCategoryAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        imageOptions = activity.buildDisplayOptions(R.drawable.img_classroom_loading2,R.drawable.img_classroom_loading2,R.drawable.img_classroom_loading2).build();
    }

    @Override
    public com.zentania.android.course.adapter.CourseCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.layout_item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(com.zentania.android.course.adapter.CourseCategoryAdapter.ViewHolder holder, int position) {
        CourseResult.CourseItem item = get(position);

        ImageLoader.getInstance().displayImage(item.image,holder.courseIcon,imageOptions);

        holder.courseName.setText(item.title);
        // The colour is reset on every bind because holders are recycled; otherwise a greyed title
        // would carry over to an unopened course.
        holder.courseName.setTextColor(Color.parseColor("#333333"));
        // courses the current user has already opened are shown greyed out
        String hit = AppPreferences.getInstance(activity).getCourseCategoryHit();
        if (!TextUtils.isEmpty(hit)) {
            // The JSON is parsed again for each bound row. Only an entry whose uid matches the
            // logged-in user and whose list contains this course greys the title.
            CourseCategoryHit h = activity.gson.fromJson(hit, CourseCategoryHit.class);
            for (CourseCategoryHit.HitOfUser ho : h.hits) {
                if (ho.uid.equals(AppPreferences.getInstance(activity).getUser().uid) && ho.list.contains(item.courseId)) {
                    holder.courseName.setTextColor(Color.parseColor("#999999"));
                    break;
                }
            }
        }
        // A null teacher name falls back to a fixed label.
        holder.courseTeacher.setText(TextUtils.concat("主讲：", (item.teacherName == null) ? "家长帮" : item.teacherName));
        holder.courseJoinCount.setText(TextUtils.concat(String.valueOf(item.numbers), "人报名"));

        // Status 1 shows an in-progress label and status 2 shows the formatted start time. Any
        // other status hides both the status and time views.
        if(item.status == 1
                || item.status == 2) {
            holder.courseStatus.setVisibility(View.VISIBLE);
            holder.courseTime.setVisibility(View.VISIBLE);

            String courseTime = null;
            if(item.status == 1){
                courseTime = "进行中";
            } else {
                try {
                    // startTimeTs is multiplied by 1000, treating the stored timestamp as seconds
                    // and passing milliseconds to the formatter.
                    courseTime = TimeFormatUtil.formatBlankDate(item.startTimeTs*1000);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A parse failure shows an error text in place of the time rather than leaving
                    // the view blank.
                    courseTime = "时间转换错误";
                }
            }

            holder.courseTime.setText(courseTime);

        } else {
            holder.courseStatus.setVisibility(View.GONE);
            holder.courseTime.setVisibility(View.GONE);
        }

        holder.coursePrice.setVisibility(View.VISIBLE);
        // Payment "third" shows a currency-formatted price and "gold" shows the raw price with a
        // unit suffix; anything else hides the price. item.payment must be non-null because equals
        // is called on it.
        if(item.payment.equals("third")) {
            holder.coursePrice.setText(TextUtils.concat("￥", MoneyFormatter.formatPrice(item.price)));
        } else if (item.payment.equals("gold")) {
            holder.coursePrice.setText(TextUtils.concat(String.valueOf(item.price), "元宝"));
        } else {
            holder.coursePrice.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static so the click listener can call the adapter's get and reach activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.course_icon)
        ImageView courseIcon;

        @BindView(R.id.course_name)
        TextView courseName;

        @BindView(R.id.course_teacher)
        TextView courseTeacher;

        @BindView(R.id.course_join_count)
        TextView courseJoinCount;

        @BindView(R.id.course_status)
        TextView courseStatus;

        @BindView(R.id.course_time)
        TextView courseTime;

        @BindView(R.id.course_price)
        TextView coursePrice;



        public ViewHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields through the generated binding class, which must run
            // before any field is used.
            ButterKnife.bind(this,itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it matches the row's current place in
                    // the list.
                    CourseResult.CourseItem item = get(getAdapterPosition());

                    CourseDetailRouter.openCourseDetail(v.getContext(),item.courseId);

                    String hit = AppPreferences.getInstance(activity).getCourseCategoryHit();
                    String userId = AppPreferences.getInstance(activity).getUser().uid;
                    // With a stored record, the user's entry is found by uid. If the entry exists
                    // and the course is new, the id is appended and the title greyed. If no entry
                    // exists, isNwUserHit stays true and a new entry holding this course is added.
                    if (!TextUtils.isEmpty(hit)) {
                        boolean isNwUserHit = true;
                        CourseCategoryHit h = activity.gson.fromJson(hit, CourseCategoryHit.class);
                        for (int i = 0; i < h.hits.size(); i++) {
                            if (h.hits.get(i).uid.equals(userId)) {
                                isNwUserHit = false;
                                if (!h.hits.get(i).list.contains(item.courseId)) {
                                    h.hits.get(i).addHitId(item.courseId);
                                    courseName.setTextColor(Color.parseColor("#999999"));
                                }
                                break;
                            }
                        }
                        if (isNwUserHit) {
                            CourseCategoryHit.HitOfUser ho = new CourseCategoryHit.HitOfUser();
                            ho.uid = userId;
                            ho.list.add(item.courseId);
                            h.hits.add(ho);
                            courseName.setTextColor(Color.parseColor("#999999"));
                        }
                        // The whole record is serialised and saved again, even when the course was
                        // already listed and nothing changed.
                        AppPreferences.getInstance(activity).setCourseCategoryHit(activity.gson.toJson(h));

                    } else {
                        // With no stored record yet, a fresh record is created with a single entry
                        // for this user and course.
                        CourseCategoryHit h = new CourseCategoryHit();
                        h.hits = new ArrayList<>();
                        CourseCategoryHit.HitOfUser ho = new CourseCategoryHit.HitOfUser();
                        ho.uid = userId;
                        ho.list.add(item.courseId);
                        h.hits.add(ho);
                        AppPreferences.getInstance(activity).setCourseCategoryHit(activity.gson.toJson(h));
                        courseName.setTextColor(Color.parseColor("#999999"));

                    }

                    // Uses the same category string as CourseFragment.ANALYTICS_CATEGORY, written
                    // out literally here.
                    AnalyticsHelper.trackEvent("03_学堂", "课程列表", "打开课程");
                }
            });
        }
    }
}
