/*
 * Shows a dismissible announcement bar and drives it from loaded announcements. AnnouncementBar is
 * the view side. On refresh it inflates its stub and shows or hides itself from a title. It
 * forwards close and open clicks to the AnnouncementPresenter it creates. The presenter loads
 * announcements for its channel when setUserVisible is called, receives them in onResult and shows
 * the first one the prefs accept, keeping it in a shared field. onClose and onOpen act only on
 * that remembered item, so a click before any item is shown does nothing beyond hiding the bar.
 */
package com.weltario.bang.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.chat.bean.AnnouncementResult;
import com.weltario.bang.chat.service.AnnouncementPrefs;
import com.weltario.bang.interactor.AnnouncementInteractor;
import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.CommonUiUtil;
import com.zentania.android.util.JzbUrlJump;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

public class AnnouncementComponents {
  public final static String TAG = AnnouncementComponents.class.getSimpleName();

  public static class AnnouncementBar extends PresenterComponents.ViewPresenter<AnnouncementView> implements View.OnClickListener, AnnouncementBarContract {
    public ImageView closeButton;
    public TextView titleView;
    private AnnouncementView announcementPresenter;

    public AnnouncementBar(BaseActivity activity, ViewStub viewStub) {
      super(activity, viewStub);
      announcementPresenter = new AnnouncementPresenter(activity, this);
    }

    @Override
    public void refresh() {
      // Views are looked up only after inflateStub, so titleView and closeButton stay null until
      // refresh has run, and showTitle depends on them.
      inflateStub();
      titleView = findView(R.id.announcement);
      closeButton = findView(R.id.close_announcement);
      closeButton.setOnClickListener(this);
      // The root view shares this listener; onClick opens the announcement only when the clicked
      // view's id is announcement_layout.
      rootView.setOnClickListener(this);
    }

    public AnnouncementView getAnnouncementPresenter() {
      return announcementPresenter;
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.close_announcement:
          // Closing hides the bar first, then lets the presenter record the shown item through the
          // prefs.
          setRecordingVisible(false);
          announcementPresenter.onClose();
          break;
        case R.id.announcement_layout:
          announcementPresenter.onOpen();
          break;
      }
    }

    @Override
    public void showTitle(String content) {
      // TextUtils.isEmpty covers both null and "", so either hides the bar instead of showing a
      // blank one.
      if (TextUtils.isEmpty(content)) {
        setRecordingVisible(false);
      } else {
        setRecordingVisible(true);
        titleView.setText(content);
      }
    }

    @Override
    public AnnouncementView getPresenter() {
      return getAnnouncementPresenter();
    }
  }

  public interface AnnouncementBarContract extends PresenterComponents.ComponentView<AnnouncementView> {
    public void showTitle(String content);
  }

  public interface AnnouncementView extends PresenterComponents.PresenterViewContract<AnnouncementBarContract> {
    void onOpen();

    void onClose();

    void setChannel(String channel);

    void setVisible(boolean visible);
  }

  public static class AnnouncementPresenter extends PresenterComponents.BasePresenter<AnnouncementBarContract> implements AnnouncementView, BaseInteractor.ResultCallback<AnnouncementResult> {

    public AnnouncementPrefs prefs;
    /**
     * The announcement currently on screen: set by showAnnouncement, read by onClose and onOpen,
     * and null until one is shown.
     */
    public volatile AnnouncementResult.Announcement announcement;
    AnnouncementInteractor.AnnouncementRequest interactor = new AnnouncementInteractor.AnnouncementRequestImpl();
    private String channel;

    public AnnouncementPresenter(BaseActivity activity, AnnouncementBarContract view) {
      super(activity, view);
      prefs = new AnnouncementPrefs(activity);
    }

    @Override
    public void setUserVisible(boolean visible) {
      // Each call starts a load for the channel last given to setChannel, so setChannel must come
      // first; the result arrives in onResult or onError.
      interactor.loadAnnouncement(activity, channel, true, this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(int requestId, AnnouncementResult result) {
      // Items are tried in list order and the loop stops at the first one showAnnouncement
      // accepts. An empty list hides the bar, but if no item is accepted the bar keeps its current
      // visibility.
      if (result.list.size() > 0) {
        for (AnnouncementResult.Announcement item : result.list) {
          if (showAnnouncement(item))
            break;
        }
      } else {
        view.setRecordingVisible(false);
      }
    }

    public void onStop() {

    }

    @Override
    public void onError(Throwable e, String msg) {

    }

    @Override
    public void onClose() {
      Logger.error(TAG,"markAnnouncementClose announcement --- 0");
      if (announcement != null) {
        Logger.error(TAG,"markAnnouncementClose announcement");
        // The id goes in as a string together with update_time, the same pair showAnnouncement
        // passes to shouldShowAnnouncement.
        prefs.markAnnouncementRead(String.valueOf(announcement.id), announcement.update_time);
      }
    }

    @Override
    public void onOpen() {
      if (announcement != null) {
        Logger.warn("mAnnouncement.type = " + announcement.type);
        // The type is used as an ordinal into AnnouncementType, so a value outside that enum's
        // range is ignored.
        if (announcement.type < 0 || announcement.type >= AnnouncementResult.AnnouncementType.values().length)
          return;
        // The bounds check above guarantees a valid ordinal here, with type 0 picking the first
        // declared constant, 1 the second, and so on.
        switch (AnnouncementResult.AnnouncementType.values()[announcement.type]) {
          case THREAD:
            // Only an all-digit target is parsed as a thread id, so "123" opens thread 123; an
            // empty or non-numeric target such as "12a" opens the builder with id 0.
            if (!TextUtils.isEmpty(announcement.target) && announcement.target.matches("\\d+"))
              new ThreadActivity.ThreadIntentBuilder(activity, Long.parseLong(announcement.target)).start();
            else
              new ThreadActivity.ThreadIntentBuilder(activity, 0L).start();
            break;

          case URL:
            new JzbUrlJump(announcement.target);
            JzbUrlJump.jump(activity, announcement.target);
            break;

          case KNOWLEDGE:
            new BrowserKnowledgeActivity.KnowledgeIntentBuilder(activity, announcement.target).start();
            break;

          case WEB_APP:
            CommonUiUtil.openLink(activity, announcement.target);
            break;
        }
      }
    }

    @Override
    public void setChannel(String channel) {
      this.channel = channel;
    }

    @Override
    public void setVisible(boolean visible) {
      // Visibility is pushed to the view only while it is attached; otherwise the call does
      // nothing.
      if (visible && viewAttached) {
        view.setRecordingVisible(visible);
      } else if (!visible && viewAttached) {
        view.setRecordingVisible(visible);
      }
    }

    /**
     * The field is set only when the item is shown, so onClose marks the shown item as read.
     */
    public boolean showAnnouncement(AnnouncementResult.Announcement item) {
      Logger.error(TAG,"show announcement ----0 ");
      Logger.error(TAG,"announcement.update_time ----0 " + item.update_time);
      // A null item or one the prefs reject leaves the current announcement unchanged and returns
      // false, so onResult moves on to the next item.
      if (item != null && prefs.shouldShowAnnouncement(String.valueOf(item.id), item.update_time)) {
        Logger.error(TAG,"show announcement");
        announcement = item;
        bindView();
        view.showTitle(item.title);
        return true;
      }
      return false;
    }
  }


}
