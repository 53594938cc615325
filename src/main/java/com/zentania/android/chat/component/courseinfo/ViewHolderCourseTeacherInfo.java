/*
 * Row holder that shows a course's teacher name, a popularity line and an avatar, all read from
 * the CourseInfo carried by the bound ListItem. Views are bound by ButterKnife in the constructor,
 * and two click listeners are set there: the question area opens a browser page, and the avatar
 * opens the teacher's personal home. The avatar listener reads the item field at click time, so it
 * uses whichever row bindItem last set.
 */
package com.zentania.android.chat.component.courseinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.model.CourseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolderCourseTeacherInfo extends ItemViewHolder<CourseInfoConfig> {
  /**
   * Takes the next number from a shared counter when the class loads. The value therefore depends
   * on the order in which classes load and is not a fixed constant.
   */
  public static final int VIEW_TYPE = DataAdapter.nextViewType++;

  @BindView(R.id.avatar) ImageView avatar;
  @BindView(R.id.name) TextView name;
  @BindView(R.id.popularity) TextView popularity;
  @BindView(R.id.question) ImageView question;
  @BindView(R.id.courseQuestion) TextView courseQuestion;
  @BindView(R.id.questionLayout) LinearLayout questionLayout;

  public ViewHolderCourseTeacherInfo(View itemView, CourseInfoConfig presenter) {
    super(itemView, presenter);
    ButterKnife.bind(this, itemView);

    questionLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens a fixed external form page in the in-app browser.
        new BrowserActivity.BrowserIntentBuilder(v.getContext(), "https://jinshuju.net/f/8juUiO").start();
      }
    });

    avatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Ignores clicks before any item is bound, when the data is null, or when the teacher id
        // is 0 or negative.
        if (item != null) {
          CourseInfo courseInfo = (CourseInfo) item.getData();
          if(courseInfo != null && courseInfo.teacherId > 0) {
            PersonalHomeActivity.start(v.getContext(), String.valueOf(courseInfo.teacherId), courseInfo.teacherName);
          }
        }
      }
    });
  }

  @Override public void bindItem(int position, ListItem item) {
    super.bindItem(position, item);

    if (item != null) {
      CourseInfo courseInfo = (CourseInfo) item.getData();

      if (courseInfo != null) {
        name.setText(courseInfo.teacherName);
        // Popularity is formatted through a string pattern resource.
        popularity.setText(itemView.getResources().getString(R.string.pattern_teacher_popularity, courseInfo.popularity));
        // Uses the presenter's displayOptions, which are null when the presenter's context was not
        // a BaseActivity.
        ImageLoader.getInstance().displayImage(courseInfo.teacherAvatarUrl, avatar, presenter.displayOptions);
      }
    }

  }

  public static ViewHolderCourseTeacherInfo create(LayoutInflater inflater, ViewGroup parent, CourseInfoConfig presenter) {
    // Inflates with attachToRoot false so that the RecyclerView attaches the row itself.
    View view = inflater.inflate(R.layout.item_course_teacher_info, parent, false);
    return new ViewHolderCourseTeacherInfo(view, presenter);
  }
}
