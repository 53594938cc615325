/*
 * Shows a courses block with up to two course entries taken from a List<SCourseInfo> item.
 * bindItem fills the first slot from element 0 and the second from element 1, and it hides the
 * second slot and its divider when the list has fewer than two entries. Tapping the column name
 * opens the course list, and tapping an entry opens ChatActivity for that course id; each tap also
 * sends an analytics event. Listeners are set again on every bind so they capture the current
 * item's course rather than one the recycled row showed earlier.
 */
package com.zentania.android.home.main.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.course.CourseListActivity;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.pojo.SCourseInfo;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VHHomeCourse extends ItemViewHolder<HomeViewData> {

  public static final int viewType = DataAdapter.nextViewType++;

  @BindView(R.id.columnName) TextView columnName;

  @BindView(R.id.liveLayoutOne) View liveLayout1;
  @BindView(R.id.liveImageOne) ImageView liveImage1;
  @BindView(R.id.liveTitleOne) TextView liveTitle1;
  @BindView(R.id.liveSpeakerOne) TextView liveSpeaker1;
  @BindView(R.id.joinCountOne) TextView joinCount1;
  @BindView(R.id.liveLayoutDivider) View liveLayoutDivider;
  @BindView(R.id.liveLayoutTwo) View liveLayout2;
  @BindView(R.id.liveImageTwo) ImageView liveImage2;
  @BindView(R.id.liveTitleTwo) TextView liveTitle2;
  @BindView(R.id.liveSpeakerTwo) TextView liveSpeaker2;
  @BindView(R.id.joinCountTwo) TextView joinCount2;

  public VHHomeCourse(View itemView, HomeViewData presenter) {
    super(itemView, presenter);

    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bindItem(int position, ListItem item) {
    super.bindItem(position, item);

    if (item == null) {
      return;
    }

    // A payload that is not a List throws ClassCastException here.
    List<SCourseInfo> data = (List<SCourseInfo>) item.getData();

    if (data == null) {
      return;
    }

    columnName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new CourseListActivity.IntentBuilder(itemView.getContext()).start();

        AnalyticsHelper.trackEvent("01_关注", "热点栏目", "栏目_精彩课程_list");
      }
    });

    // Stays null when the presenter or its banner options holder is absent; otherwise the banner
    // image options are reused for the course images.
    DisplayImageOptions displayImageOptions = null;
    if (presenter != null && presenter.bannerOptionsHolder != null) {
      displayImageOptions = presenter.bannerOptionsHolder.imageOptions;
    }

    if (data.size() > 0) {
      final SCourseInfo course = data.get(0);

      // The URL is built from the view's measured size, which is 0 by 0 until the row has been
      // measured.
      String imageUrl = ApiUrls.resizeImageUrl(course.image, liveImage1.getMeasuredWidth(), liveImage1.getMeasuredHeight());
      ImageLoader.getInstance().displayImage(imageUrl, liveImage1, displayImageOptions);

      liveTitle1.setText(course.title);

      // Falls back to a fixed speaker label when teacherName is null or empty; otherwise the same
      // label text is put in front of the name.
      CharSequence speaker = TextUtils.isEmpty(course.teacherName) ? "主讲人：星河课堂" :
              TextUtils.concat("主讲人：", course.teacherName);
      liveSpeaker1.setText(speaker);
      // Example: numbers 35 gives the text "35人报名".
      joinCount1.setText(TextUtils.concat(String.valueOf(course.numbers), "人报名"));

      liveLayout1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new ChatActivity.ChatParams(itemView.getContext(), 2, String.valueOf(course.courseId))
                  .start();

          AnalyticsHelper.trackEvent("01_关注", "热点栏目", "栏目_精彩课程_" + course.title);
        }
      });
    }

    if (data.size() > 1) {
      // Both views are made visible again because a recycled row may have had them hidden by the
      // else branch below.
      liveLayoutDivider.setVisibility(View.VISIBLE);
      liveLayout2.setVisibility(View.VISIBLE);
      final SCourseInfo course = data.get(1);
      String imageUrl = ApiUrls.resizeImageUrl(course.image, liveImage2.getMeasuredWidth(), liveImage2.getMeasuredHeight());
      ImageLoader.getInstance().displayImage(imageUrl, liveImage2, displayImageOptions);

      liveTitle2.setText(course.title);

      CharSequence speaker = TextUtils.isEmpty(course.teacherName) ? "主讲人：星河课堂" :
              TextUtils.concat("主讲人：", course.teacherName);
      liveSpeaker2.setText(speaker);
      joinCount2.setText(TextUtils.concat(String.valueOf(course.numbers), "人报名"));

      liveLayout2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new ChatActivity.ChatParams(itemView.getContext(), 2, String.valueOf(course.courseId))
                  .start();

          AnalyticsHelper.trackEvent("01_关注", "热点栏目", "栏目_精彩课程_" + course.title);
        }
      });
    } else {
      // With one course or an empty list, the second slot and its divider disappear.
      liveLayoutDivider.setVisibility(View.GONE);
      liveLayout2.setVisibility(View.GONE);
    }
  }

  public static VHHomeCourse create(LayoutInflater inflater, ViewGroup root, HomeViewData presenter) {
    // Inflated without attaching; the list adds the view to root itself.
    View itemView = inflater.inflate(R.layout.layout_month_attention_course_live, root, false);
    return new VHHomeCourse(itemView, presenter);
  }
}
