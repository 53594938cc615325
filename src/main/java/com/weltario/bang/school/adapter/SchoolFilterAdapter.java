/*
 * Fills a list of schools. Each row shows a logo, name, star rating, a vote count when it is above
 * zero, and a follow button. The button follows or unfollows the school on an io thread. On a
 * result with state 1, the item is found by id and updated, the list refreshes, followChanged is
 * set and follow-state events go to the default EventBus. Errors and other states leave the rows
 * unchanged. followChanged stays true until setFollowChanged resets it, so the host can tell
 * whether any follow state changed.
 */
package com.weltario.bang.school.adapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Result;
import com.weltario.bang.school.model.SchoolFilterResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.RatingUtils;
import com.zentania.android.interactor.SchoolInteractor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.view.RatingBarView;

import rx.Subscriber;

public class SchoolFilterAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<SchoolFilterResult.SchoolDetail> {

  private static final String TAG = SchoolFilterAdapter.class.getSimpleName();

  private Context context;
  private DisplayImageOptions options;
  private LayoutInflater inflater;

  private SchoolInteractor.SchoolApi schoolInteractor;

  private boolean followChanged = false;

  public SchoolFilterAdapter(Context context, DisplayImageOptions options,SchoolInteractor.SchoolApi schoolInteractor) {
    this.context = context;
    this.options = options;
    inflater = LayoutInflater.from(context);
    this.schoolInteractor = schoolInteractor;
  }

  @Override
  public long getItemId(int position) {
    SchoolFilterResult.SchoolDetail school = this.getItem(position);
    // The school id serves as the item id, so getItem must return a non-null school for every
    // position.
    return school.id;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      // Inflated with no parent, so the layout attributes of the XML root are not applied; the
      // ViewHolder constructor tags the view with its holder, which getTag returns on reuse.
      convertView = this.inflater.inflate(R.layout.list_item_school_info, null);
      holder = new ViewHolder(convertView);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    if (holder == null) {
      // A reused view without a holder tag is logged and returned unbound.
      Log.e(TAG, "getView holder is null");
    } else {
      final SchoolFilterResult.SchoolDetail school = getItem(position);
      ImageLoader.getInstance().displayImage(school.logo_url, holder.logo, options);
      holder.name.setText(school.name);

      // Visibility is set on every bind, with both branches covered for votes, so a reused row
      // never keeps the state of the school it showed before.
      holder.level.setVisibility(View.VISIBLE);
      holder.star.setVisibility(View.VISIBLE);
      holder.star.setRating(RatingUtils.convertFloatLevel(school.float_level));
      if (school.votes > 0) {
        holder.votes.setVisibility(View.VISIBLE);
        // The vote count fills the format argument of the string resource.
        holder.votes.setText(context.getString(R.string.target_school_school_info_vote,school.votes));
      } else {
        holder.votes.setVisibility(View.GONE);
      }

      // Label, color and background all follow school.followed; the button changes only when a
      // successful response refreshes the list, not on the click itself.
      holder.joinButton.setText(school.followed ? R.string.followed : R.string.follow);
      holder.joinButton.setTextColor(context.getResources().getColor(school.followed ? R.color.text_C7 : R.color.text_C1));
      holder.joinButton.setBackgroundResource(school.followed ? R.drawable.shape_button_followed : R.drawable.selector_button_follow);
      holder.joinButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (school.followed) {
            unfollowSchool(school.id, position);
          } else {
            followSchool(school.id, position);
            // Only the follow branch records an analytics event, and its label carries the school
            // name.
            AnalyticsHelper.trackEvent("学校_43","学校list","关注学校_"+school.name);
          }
        }
      });
    }
    return convertView;
  }

  private void followSchool(final int schoolId, final int position) {
    schoolInteractor.followSchoolObservable(schoolId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber() {
          @Override
          public void onCompleted() {

          }

          // Errors are dropped, so a failed request changes nothing on screen.
          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object object) {
            handleResult((Result)object);
          }

          public void handleResult(Result result) {
            // Only state 1 counts as success; null or any other state is ignored.
            if (result != null && result.state == 1) {
              // The item is looked up by its id at the time of the response, since the list may
              // have changed in the meantime.
              SchoolFilterResult.SchoolDetail school = findSchool(schoolId);
              if (school != null) {
                school.followed = true;
              }
              // The refresh and the events run even when the school is no longer in the list.
              notifyDataSetChanged();
              followChanged = true;
              // The follow state event carries true; after it comes a guide event naming school.
              org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE, true));
              org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.MAIN_GUIDE_ACTION_DONE, "school"));
            }
          }
        });
  }

  private void unfollowSchool(final int schoolId, final int position) {
    schoolInteractor.unfollowSchoolObservable(schoolId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object object) {
            handleResult((Result)object);
          }

          public void handleResult(Result result) {
            if (result != null && result.state == 1) {
              SchoolFilterResult.SchoolDetail school = findSchool(schoolId);
              if (school != null) {
                school.followed = false;
              }
              notifyDataSetChanged();
              followChanged = true;
              // Unfollowing posts only the state event, carrying false.
              org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE,false));
            }
          }
        });
  }

  static class ViewHolder {
    public ImageView logo;
    public TextView name;
    public RatingBarView star;
    public TextView level;
    public TextView votes;
    public TextView joinButton;

    public ViewHolder(View view) {
      logo = (ImageView) view.findViewById(R.id.school_avatar);
      name = (TextView) view.findViewById(R.id.school_name);
      level = (TextView) view.findViewById(R.id.school_level);
      star = (RatingBarView) view.findViewById(R.id.school_star);
      votes = (TextView) view.findViewById(R.id.school_vote);
      joinButton = (TextView) view.findViewById(R.id.join_btn);

      view.setTag(this);
    }
  }

  /**
   * Scans the current items in order and returns the first one with a matching id, skipping null
   * items; it returns null when none matches.
   */
  private SchoolFilterResult.SchoolDetail findSchool(int schoolId) {
    for (int i = 0; i < getCount(); i++) {
      SchoolFilterResult.SchoolDetail school = getItem(i);
      if (school != null && school.id == schoolId) {
        return school;
      }
    }
    return null;
  }

  public boolean isFollowChanged() {
    return followChanged;
  }

  public void setFollowChanged(boolean followChanged) {
    // Lets the host clear the flag once it has handled the change; until then it stays true after
    // any successful follow or unfollow.
    this.followChanged = followChanged;
  }
}
