/*
 * Shows one forum thread as a paged, pull-to-refresh list of posts, or leaves an activity-type
 * thread to a separate activity view helper. onCreate reads the launch intent into fields and a
 * ThreadUrlBuilder; for every type but ACTIVITY_COMMENT it first builds the helper, and
 * onThreadType, part of the ActivityThreadCallback this class implements, either sets up the
 * activity title bar or swaps in the thread layout and runs initThreadPage. requestPosts fetches
 * one page on an IO thread, and handlePostResult with applyPostResultData feeds the adapter,
 * header, pager, pull labels, advert slot and share menu from each result. pageOffset, lastSkip
 * and isLoading tie the paging calls together, while collecting, reminders, replies, image saving
 * and event-bus refreshes act on the same shared fields.
 */
package com.weltario.bang.thread;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.weltario.bang.BangApplication;
import com.weltario.bang.LabelGroupManager;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.bbs.ThreadHistoryStore;
import com.weltario.bang.bbs.model.BBSThreadHistoryList;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.bbs.model.ForumThreadHit;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.cards.ThreadAdvertSection;
import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.model.ArrayResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.ShareScoreResult;
import com.weltario.bang.model.Thread.ThreadType;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.thread.activity.ActivityThreadContracts;
import com.weltario.bang.thread.adapter.ThreadPostAdapter;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.thread.bean.ThreadPostResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.GuideHelper;
import com.evnera.develop.net.PlayerControl;
import com.weltario.bang.util.TextLinkifier;
import com.weltario.bang.util.ThreadPublisher;
import com.weltario.bang.util.TimeUtils;
import com.weltario.bang.util.ViewBadgeHelper;
import com.weltario.bang.widget.PatchedTextView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.interactor.UserPreferencesInteractor;
import com.zentania.android.thread.pojo.ResultSchoolCard;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.zentania.android.util.permission.PermissionUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.BaseActivity.IntentLauncher;
import com.daldaza.presenter.ActivityPresenter;
import com.daldaza.widget.AppTitle;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evnera.develop.storage.FileUtil;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.log.Logger;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Two route patterns carry the thread id as a path segment; page is declared as an int parameter
 * and tid and pid as longs, which matches how parseIntent reads the "page", "tid" and "pid" extras
 * with getIntExtra and getLongExtra.
 */
@com.github.mzule.activityrouter.annotation.Router(value = { "thread_activity/:tid", "thread_detail/:tid" },
    intParams = "page",
    longParams = { "tid", "pid" })
public class ThreadActivity extends SwipeBackActivity implements ParamKeys,
    ThreadAdvertSection.AdvertCallback, ActivityThreadContracts.ActivityThreadCallback {

  // Step for every paging move: pageOffset changes in multiples of 20, and an intent page number n
  // becomes offset n * 20 in parseIntent.
  public static final int PAGE_SIZE = 20;
  public static final String CONTENT_KEY = "content";
  public static final String APP_LINK = "appLink";
  public static final int REQUEST_CODE_ACTIVITY = 10088;
  // Sort mode sent with every request: applySortOption sets 1 for all posts, 2 for the author-only
  // view and 3 for descending order.
  public int sortType = 1;
  // Static, so it is shared by all instances; initThreadPage sets it and onDestroy clears it only
  // for non-ACTIVITY threads.
  public static boolean isShowing = false;
  private boolean isReplyMode;
  private static final int headerLayoutRes = R.layout.header_thread_activity;
  private boolean isLink = false;
  private int floorStartNum;
  private long forumId;
  private DisplayImageOptions avatarOptions;
  private int avatarSize;
  // These same list objects are handed to each new replyDraft, so images added through the draft
  // end up in these fields as well.
  private List<Long> imageIds = new ArrayList<>();
  private List<String> imageUrls = new ArrayList<>();
  private ThreadPostResult.ThreadInfo forumThreadInfo;
  private ThreadPostAdapter postAdapter;
  private PullToRefreshListView listView;
  // Post to scroll to, taken from the intent; restoreScrollPosition always resets it to 0 after
  // one attempt, so later page loads do not jump back to it.
  private long postId = 0;
  // Last result given to updatePullLabels; loadNextPage reads its totalSize and loadLastPage its
  // totalSize and pageSize to bound the offset.
  protected ArrayResult pageResult = new ArrayResult();
  // Set only when the user pulls up, so showLastPageToast reports the last page only for a pull-up
  // that could not advance.
  private boolean pullUpPending = false;
  private boolean sortMenuShown = false;

  private UserPreferencesInteractor.UserPreferencesApi remindInteractor;

  // Set by a refresh event for a reply in normal order; the next successful result moves the list
  // to its last item and clears the flag.
  private boolean scrollToEndPending = false;
  private boolean statRecorded = false;
  // Set when descending order is chosen; the next result scrolls to the first FOOTER item and
  // clears it.
  private boolean scrollToFooter = false;

  public ThreadPostResult postResult;
  private ThreadInteractor.ThreadUrlBuilder requestParams;
  public boolean showRelated = false;
  private ThreadActivity activity;

  // Both static: a label-change event that arrives while no instance is resumed is recorded in
  // labelDataPending and replayed in onResume.
  private static boolean isResumed = false;
  private static boolean labelDataPending = false;

  ActivityThreadContracts.ActivityThreadView activityHelper;

  private SortMenuHolder sortMenu;
  private View imageWrapper;
  private SubsamplingScaleImageView expandedImage;
  private ProgressBar loadIndicator;
  private TextView saveButton;
  private boolean collected;
  protected ThreadDraft replyDraft; // for reply
  private BBSThreadHistoryList.BBSThreadHistory bbsHistory;
  private BangHistoryList.BangHistory bangHistory;
  private LabelGroupManager labelHelper;
  // Obtained in initViews; requestPosts shows its loading state and finishRefresh hides it, so
  // requestPosts needs initViews to have run first.
  private ActivityPresenter loadingHelper;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activity_thread);

    // The fields below are set before parseIntent so that the title listeners and any later
    // callbacks find them ready.
    activity = this;
    advertLoader = new ThreadAdvertSection.ThreadAdvertPresenterImpl(activity);
    threadInteractor = BangApplication.getInstance().getInteractors().threadApi;
    remindInteractor = new UserPreferencesInteractor.UserPreferencesInteractorImpl();

    initTitle();

    // parseIntent finishes the activity and returns false when the intent has no positive tid, in
    // which case nothing below runs.
    if (parseIntent()) {
      EventBusHelper.register(this);
      initShareMenu();
      // Any type other than ACTIVITY_COMMENT is first treated as ACTIVITY: the helper is built
      // over the decor view with the request parameters and receives this activity as its
      // callback. It is made user-visible only when the ActivityThreadActivity class flag in the
      // activity records is not set.
      if (threadType != ThreadType.ACTIVITY_COMMENT.ordinal()) {
        activityHelper = new ActivityThreadContracts.ActivityThreadViewImpl(this, getWindow().getDecorView(),
            requestParams);
        threadType = ThreadType.ACTIVITY.ordinal();
        labelHelper = BangApplication.getInstance().getLabelGroupManager();
        labelHelper.refreshData(true);

        activityHelper.getPresenter().setCallback(this);
        activityHelper.getPresenter()
            .setUserVisible(!BangApplication.getInstance()
                .getActivityRecords()
                .isClassFlagged(ActivityThreadActivity.class));
      } else {
        // Comment threads skip the helper and go straight to onThreadType, which takes the default
        // branch and inflates the ordinary thread layout.
        labelHelper = BangApplication.getInstance().getLabelGroupManager();
        onThreadType(ThreadType.ACTIVITY_COMMENT);
      }
    }
  }

  // Runs in onCreate and again from initThreadPage after the content view has been replaced, so
  // the AppTitle is looked up afresh and every listener is bound to the view currently on screen.
  @Override public void initTitle() {
    super.initTitle();
    appTitle = (AppTitle) findViewById(R.id.appTitle);
    appTitle.setBackgroundResource(R.color.app_frame_color);
    appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
      @Override public void onBackClick(View v) {
        onBackPressed();
      }
    });
    appTitle.setRightMenuListener(new AppTitle.OnRightMenuClickListener() {
      @Override public void onRightMenuClick() {
        // Users for whom isYoukeUser is true get the no-login dialog instead of a collect request.
        if (AppPreferences.getInstance(activity).isYoukeUser()) {
          DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
        } else {
          toggleCollect();
        }
      }
    });
    appTitle.setTitleRes(R.string.thread_detail);
    appTitle.setMenuListener(new AppTitle.OnMenuClickListener() {

      @Override public void onMenuClick() {
        toggleSortMenu();
      }

    });
    appTitle.setMenuItemListener(new AppTitle.OnMenuItemClickListener() {

      @Override public void onMenuItemClick(View menu, AppTitle.MenuItem anchor) {
        toggleSortMenu();
      }
    });
    appTitle.setRightIconRes(R.drawable.ic_share);
    appTitle.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {

      @Override public void onRightButtonClick(View v) {
        actionMenu.show();
      }

    });
    // The share button stays disabled until updateCollectState enables it, which first happens
    // once thread info has reached onThreadInfo or initTitleBarForActivity has run.
    appTitle.setRightButtonEnabled(false);
  }

  // Title bar for the ACTIVITY type: it reuses the AppTitle already found by initTitle, hides the
  // right side and ends with updateCollectState, which enables the share button and picks the
  // collect icon from the current collectId.
  private void initTitleBarForActivity() {
    super.initTitle();
    appTitle.setBackgroundResource(R.color.app_frame_color);
    appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    appTitle.setTitleAndIcon(R.string.activity_text, 0);
    appTitle.setRightVisible(false);
    appTitle.setRightMenuListener(new AppTitle.OnRightMenuClickListener() {

      @Override public void onRightMenuClick() {
        if (AppPreferences.getInstance(activity).isYoukeUser()) {
          DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
        } else {
          toggleCollect();
        }
      }

    });
    appTitle.setRightIconRes(R.drawable.ic_share);
    appTitle.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {

      @Override public void onRightButtonClick(View v) {
        actionMenu.show();
      }
    });
    appTitle.setRightButtonEnabled(false);

    updateCollectState();
  }

  // The order matters: initViews creates listView, headerView and loadingHelper that initAdapter
  // uses, initAdapter sends the first request, and setListeners needs the views and headerHolder
  // from initViews.
  void initThreadPage() {
    initTitle();
    initViews();
    initAdapter();
    setListeners();
    isShowing = true;
    showLoginPromptIfGuest();
  }

  private void showLoginPromptIfGuest() {
    // A uid of "0" marks a user who is not logged in. The thread id is kept in
    // BangApplication.pendingThreadId before login is offered, and either button closes this
    // screen.
    if ("0".equals(BangApplication.getInstance().getCurrentUser().uid)) {
      if (threadId > 0) {
        BangApplication.pendingThreadId = threadId;
      }
      DialogUtils.showTwoButtonDialog(activity, null,
          getString(R.string.browser_no_login), getString(R.string.login),
          getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              switch (which) {
                // The negative button clears the pending thread, URL and tag before closing. The
                // positive button opens login instead.
                case NEGATIVE:
                  BangApplication.pendingThreadId = 0;
                  BangApplication.pendingUrl = "";
                  BangApplication.pendingData = "";
                  finish();

                  break;
                case POSITIVE:
                  LoginActivity.createParamLogin().with(activity).start();
                  finish();
                  break;
                default:
                  break;
              }
            }
          });
    }
  }

  private boolean parseIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      // Defaults for missing extras: sort 1, type ORDINARY, tid 0, which makes the activity finish
      // at once.
      sortType = intent.getIntExtra("sort_type", 1);
      threadType = intent.getIntExtra("type", ThreadType.ORDINARY.ordinal());
      threadId = intent.getLongExtra("tid", 0);
      if (threadId <= 0) {
        finish();
        return false;
      }
      floorStartNum = intent.getIntExtra("floor_start_num", 0);
      isFromNotification = intent.getBooleanExtra("is_from_notification", false);
      taskId = intent.getIntExtra("task_id", 0);
      isLink = intent.getBooleanExtra("is_link", false);
      fromSource = intent.getStringExtra("from");
      postId = intent.getLongExtra("pid", 0);
      pageOffset = intent.getIntExtra("skip", 0);
      pageNumber = intent.getIntExtra("page", 0);

      // An explicit page overrides skip: page 3 gives pageOffset 3 * 20 = 60.
      if (pageNumber > 0) {
        pageOffset = pageNumber * PAGE_SIZE;
      }
      showRelated = intent.getBooleanExtra("is_show_related_thread", false);
      isReplyMode = intent.getBooleanExtra("is_reply_mode", false);
      // Comment threads hide floor 1, because buildPostItems drops every post whose floor is below
      // floorStartNum.
      if (threadType == ThreadType.ACTIVITY_COMMENT.ordinal()) {
        floorStartNum = 2;
      }
    }

    // The builder mirrors the parsed fields and is handed to the activity helper in onCreate;
    // requestPosts passes its own arguments to the interactor instead of this builder.
    requestParams = new ThreadInteractor.ThreadUrlBuilder(threadId);
    requestParams.skip = pageOffset;
    requestParams.recmd = showRelated;
    requestParams.type = sortType;
    requestParams.pid = postId;
    requestParams.taskId = taskId;
    requestParams.from = fromSource;

    DisplayMetrics metric = getResources().getDisplayMetrics();
    // For example, a 1080-pixel-wide screen gives a width of 540.
    requestParams.width = metric.widthPixels / 2;// 半屏

    return true;
  }

  // Lets reply mode open the reply panel only after the first successful result, not after every
  // page load.
  private boolean firstLoad = true;
  private ThreadReplyBar pagingHelper;
  protected String statTitle;

  private View headerView;
  private ThreadHeaderHolder headerHolder;
  protected ThreadPost firstPost;
  private boolean isFromNotification;
  private int taskId;
  private int threadType;
  private String fromSource;
  // lastSkip holds the offset from before the latest paging move; handlePostResult scrolls to the
  // top only when pageOffset differs from it, and showLastPageToast fires only when they are
  // equal.
  private int lastSkip;
  private int pageOffset;
  private int pageNumber;
  // Set in requestPosts and cleared through finishRefresh; the pull listeners and
  // onRefreshRequested do nothing while it is true, so requests do not overlap.
  private boolean isLoading;

  private void initAdapter() {
    // Every placeholder of the post image options uses the same default activity image.
    postAdapter = new ThreadPostAdapter(this,
        buildDisplayOptions(R.drawable.default_image_activity, R.drawable.default_image_activity,
            R.drawable.default_image_activity).build());

    listView.setAdapter(postAdapter);
    // Paging and replying run through ThreadReplyBar; replies stay disabled until handlePostResult
    // sees a valid page.
    pagingHelper = new ThreadReplyBar(activity, listView, postAdapter, PAGE_SIZE);
    pagingHelper.initViews();
    pagingHelper.bindListeners();
    pagingHelper.setReplyEnabled(false);

    avatarSize = getResources().getDimensionPixelSize(R.dimen.thread_avatar);
    avatarOptions = buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
        R.drawable.icon_avatar_default_circle, avatarSize, avatarSize).build();

    // Fresh history records are filled by applyPostResultData and written in onDestroy only if
    // their id has become positive.
    bbsHistory = new BBSThreadHistoryList.BBSThreadHistory();

    bangHistory = new BangHistoryList.BangHistory();

    // Hidden until applyPostResultData has a first post to show, so an empty header never appears.
    headerView.setVisibility(View.GONE);

    // This call must stay last, since requestPosts needs the adapter and loadingHelper to exist.
    requestPosts();
  }

  public void replyToPost(long postId, int floor) {
    // Replying needs a forum id and thread info, both set only by a successful
    // applyPostResultData. Calls with postId 0 and floor 0, as from onReplyClicked and reply mode,
    // target the thread itself.
    if (forumId > 0 && forumThreadInfo != null) {
      replyDraft = new ThreadDraft();
      // The current uid must parse as a long; a non-numeric uid would throw here.
      replyDraft.userId = Long.parseLong(BangApplication.getInstance().getCurrentUser().uid);
      replyDraft.type = 2;
      replyDraft.forumId = forumId;
      replyDraft.threadId = threadId;
      replyDraft.postId = postId;
      replyDraft.floor = floor;
      replyDraft.title = forumThreadInfo.subject;
      replyDraft.content = null;
      replyDraft.forumName = forumThreadInfo.forumName;
      // The draft shares these list objects with the activity, and onActivityResult uses the size
      // of replyDraft.imageUrlList as the index for the next thumbnail.
      replyDraft.imageIdList = imageIds;
      replyDraft.imageUrlList = imageUrls;
      pagingHelper.enterReplyMode();
    } else {
      pagingHelper.setReplyEnabled(false);
      Toast.makeText(activity, R.string.info_thread_activity_reply_fail, Toast.LENGTH_SHORT).show();
    }
  }

  private void setListeners() {

    expandedImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        setImageViewerVisible(false);
      }
    });

    saveButton.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(final View v) {
        // The image URL comes from the save button's tag; with no tag the click does nothing.
        final String url = (String) v.getTag();
        if (url != null) {
          // WRITE_EXTERNAL_STORAGE is requested through Dexter; a grant saves the image, a denial
          // shows a dialog naming the storage permission, and the rationale case simply continues
          // the request.
          Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
            @Override public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse permissionGrantedResponse) {
              saveImageToAlbum(url);
            }

            @Override public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResponse) {
              List<String> denyTips = new ArrayList<>();
              denyTips.add("存储");
              PermissionUtils.showDeniedDialog(activity, denyTips);
            }

            @Override public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permissionRequest,
                PermissionToken permissionToken) {
              permissionToken.continuePermissionRequest();
            }
          }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
      }
    });

    headerHolder.commentCountText.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        onReplyClicked();
      }
    });

    // Opens the source forum only once a result has supplied forumId and thread info.
    headerHolder.fromText.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        if (forumId > 0 && forumThreadInfo != null) {
          new ForumActivity.IntentBuilder(activity, forumId).launch();
          AnalyticsHelper.trackEvent("content", "来源版块", forumThreadInfo.forumName);
        }
      }
    });

    headerHolder.avatarView.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        if (firstPost != null) {
          BangActions.openPersonalHome(activity, firstPost.authorId);
        }
      }
    });

    headerHolder.authorNameText.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        if (firstPost != null) {
          BangActions.openPersonalHome(activity, firstPost.authorId);
        }
      }
    });

    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      // Pulling down loads the previous page and pulling up the next one; the isLoading check
      // drops pulls made while a request is running.
      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
          loadPreviousPage();
        }
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
          loadNextPage();
          pullUpPending = true;
        }
      }
    });

    // Estimates scroll speed in list items per second from the time between changes of the first
    // visible item: a change 10 ms after the last gives 1 / 10 * 1000 = 100, which is over 80 and
    // counts as a fast scroll for onScrollBoundary(true).
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      private int lastFirstVisible = 0;
      private long lastTime = 0;
      private double speed = 0;

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        if (lastFirstVisible != firstVisibleItem) {
          long curTime = System.currentTimeMillis();
          speed = 1 / (double) (curTime - lastTime) * 1000;
          lastFirstVisible = firstVisibleItem;
          lastTime = curTime;
          if (speed > 80) {
            onScrollBoundary(true);
          }
          Logger.error("Speed: " + speed + " elements/second");
        }
      }
    });

    listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            try {
              // Subtracts 2 to map the list position to an adapter index past the rows ahead of
              // the adapter's items; any exception is caught and printed. Only QUOTE and TEXT
              // items are highlighted and get the menu, and the event is always consumed.
              ThreadPost.BasePostItem item = postAdapter.getPostItem(position - 2);
              if (item != null && (item.type == ThreadPost.PostItemType.QUOTE
                  || item.type == ThreadPost.PostItemType.TEXT)) {
                setItemHighlight(item, true);
                showPostItemMenu(item);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            return true;
          }
        });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onScrollBoundary(false);
          }
        });

    listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
          @Override public void onLastItemVisible() {
            // onScrollBoundary(false) is called 500 ms after the last item becomes visible rather
            // than at once.
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                onScrollBoundary(false);
              }
            }, 500);
          }
        });

    activity.getSwipeBackLayout()
        .addSwipeListener(new SwipeBackLayout.SwipeListener() {

          @Override public void onScrollStateChange(int state, float scrollPercent) {

          }

          @Override public void onEdgeTouch(int edgeFlag) {
            // Edge flag 1 is SwipeBackLayout's left edge; the keyboard is hidden as a back swipe
            // starts from it.
            if (edgeFlag == 1) {
              KeyboardUtil.hideKeyboard(activity);
            }
          }

          @Override public void onScrollOverThreshold() {

          }
        });
  }

  //保存图片到本地
  private void saveImageToAlbum(String url) {
    // The image is copied from Universal Image Loader's disk cache into the public Pictures folder
    // under the last path segment of the URL, so ".../a/b.jpg" becomes "b.jpg". An IOException
    // shows the failure toast instead of the success one.
    File dirFile = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES);

    File file = ImageLoader.getInstance().getDiskCache().get(url);
    int index = url.lastIndexOf("/") + 1;
    String filename = url.substring(index);
    File targetFile = new File(dirFile, filename);
    try {
      FileUtil.copyFile(file.getAbsolutePath(), targetFile.getAbsolutePath());
      Toast.makeText(activity, R.string.save_to_album_success, Toast.LENGTH_SHORT)
          .show();
    } catch (IOException e) {
      e.printStackTrace();
      Toast.makeText(activity, R.string.save_to_album_fail, Toast.LENGTH_SHORT)
          .show();
    }
  }

  private void setItemHighlight(ThreadPost.BasePostItem item, Boolean isHighlight) {
    try {
      // Every item with the same floor as the pressed item is marked, so a post that spans several
      // list items is highlighted as a whole; the type test checks the pressed item, not each list
      // item.
      for (ThreadPost.BasePostItem listItem : postAdapter.getPostItems()) {
        if (listItem.post.floor == item.post.floor && (item.type == ThreadPost.PostItemType.QUOTE
            || item.type == ThreadPost.PostItemType.TEXT)) {
          listItem.isHightLight = isHighlight;
        }
      }
      postAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void clearHighlights() {
    try {
      // A first pass checks whether anything is highlighted, so notifyDataSetChanged runs only
      // when a flag actually changes.
      Boolean isExistHighlight = false;

      if (postAdapter != null) {
        for (ThreadPost.BasePostItem item : postAdapter.getPostItems()) {
          if (item.isHightLight) {
            isExistHighlight = true;
            break;
          }
        }
      }

      if (isExistHighlight) {
        for (ThreadPost.BasePostItem item : postAdapter.getPostItems()) {
          if (item.isHightLight) {
            item.isHightLight = false;
          }
        }
        postAdapter.notifyDataSetChanged();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void showPostItemMenu(final ThreadPost.BasePostItem item) {
    // Index 0 copies text and index 1 replies; the cancel button and dismissing the dialog both
    // clear the highlights.
    DialogUtils.showListDialogWithCancel(activity, new String[] { "复制文字", "回复帖子" },
        new MaterialDialog.ListCallback() {
          @Override
          public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            switch (which) {
              case 0:
                String content = "";
                try {
                  // HTML tags are stripped before copying; an empty result becomes "", and if
                  // stripping throws, the raw item content is copied instead.
                  content = TextLinkifier.stripTags(item.getContent()).result;
                  if (TextUtils.isEmpty(content)) {
                    content = "";
                  }
                } catch (Exception e) {
                  content = item.getContent();
                }
                copyToClipboard(content);
                setItemHighlight(item, false);
                break;
              case 1:
                if (AppPreferences.getInstance(activity).isYoukeUser()) {
                  DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
                } else {
                  // Replying to a single post requires the post's ifreply to be 0 and a user for
                  // whom isYoukeUser is false.
                  if (item.post.ifreply == 0) {
                    replyToPost(item.post.postId, item.post.floor);
                  } else {
                    Toast.makeText(activity, R.string.post_thread_ban,
                        Toast.LENGTH_SHORT).show();
                  }
                }
                setItemHighlight(item, false);
                break;
              default:
                break;
            }
          }
        }, new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            clearHighlights();
          }
        }, new DialogInterface.OnCancelListener() {
          @Override public void onCancel(DialogInterface dialog) {
            clearHighlights();
          }
        });
  }

  @TargetApi(11)
  protected void copyToClipboard(String content) {
    // Below API 11 only the older text ClipboardManager exists; newer versions receive a
    // plain-text ClipData.
    if (Build.VERSION.SDK_INT < 11) {
      android.text.ClipboardManager clipboard =
          (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      clipboard.setText(content);
    } else {
      android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText("家长帮帖子内容", content);
      clipboard.setPrimaryClip(clip);
    }
  }

  public void setImageViewerVisible(boolean visible) {
    // Closing recycles the large image's bitmap and hides the save button before the wrapper
    // disappears.
    if (!visible) { // close
      expandedImage.recycle();
      expandedImage.invalidate();
      saveButton.setVisibility(View.GONE);
    }
    imageWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setLoadingVisible(boolean visible) {
    loadIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void showSaveButton() {
    saveButton.setVisibility(View.VISIBLE);
  }

  public SubsamplingScaleImageView getExpandedImage() {
    return expandedImage;
  }

  public TextView getSaveButton() {
    return saveButton;
  }

  protected void loadNextPage() {
    // For example, with 45 posts: offset 20 becomes 40; offset 40 becomes 60, which is over 45, so
    // it drops back to 40 and the same page reloads, with lastSkip equal to pageOffset for the
    // last-page toast.
    lastSkip = pageOffset;
    pageOffset += PAGE_SIZE;
    if (pageOffset > pageResult.totalSize) {
      pageOffset -= PAGE_SIZE;
    }
    requestPosts();
  }

  public void loadPreviousPage() {
    lastSkip = pageOffset;
    // Clamped at 0, so pulling down on the first page reloads page one.
    pageOffset -= PAGE_SIZE;
    if (pageOffset < 0) {
      pageOffset = 0;
    }
    requestPosts();
  }

  protected void loadFirstPage() {
    lastSkip = pageOffset;
    pageOffset = 0;
    requestPosts();
  }

  protected void loadLastPage() {
    if (pageResult != null) {
      int total = pageResult.totalSize;
      int size = pageResult.pageSize;
      lastSkip = pageOffset;
      // Offset of the last page: 45 posts at 20 per page give (2 + 1 - 1) * 20 = 40, and exactly
      // 40 posts give (2 + 0 - 1) * 20 = 20. A pageSize of 0 would throw here.
      pageOffset = ((total / size) + (total % size == 0 ? 0 : 1) - 1) * size;
      requestPosts();
    }
  }

  protected void onScrollBoundary(boolean isFast) {

  }

  private ThreadPostResult.ThreadInfo threadInfo;
  private long collectId;
  private ThreadAdvertDao.AdvertItem advertItem;
  private ThreadAdvertSection.ThreadAdvertPresenterImpl advertLoader;
  private ThreadPostResult.ThreadPostResData postData;

  private ThreadInteractor.ThreadApi threadInteractor;
  private long threadId;
  protected ShareHelper.SharePresenter actionMenu;

  private void initShareMenu() {
    // Share and collect stay disabled until onThreadInfo has built the share data; the remind
    // button on the share view routes to updateRemind.
    actionMenu = new ShareHelper.SharePresenterImpl(activity);
    actionMenu.setShareEnabled(false);
    actionMenu.setCollectEnabled(false);
    actionMenu.setSelfReply(false);

    remindCallback = new ShareHelper.ThreadSharePresenter(activity, actionMenu) {

      @Override public void onRemindClick() {
        updateRemind();
      }
    };
    actionMenu.setShareView(remindCallback);
  }

  // Needs threadInfo from onThreadInfo. It sends -1 to switch reminders off when postremind is
  // positive and 1 otherwise, runs on an IO thread and handles the result on the main thread.
  private void updateRemind() {
    if (firstPost != null) {
      AnalyticsHelper.trackEvent("content", "更新提醒",
          threadInfo.postremind > 0 ? firstPost.subject : "开启提醒");
    }

    remindInteractor.changeThreadNotify2(threadId, threadInfo.postremind > 0 ? -1 : 1)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .subscribe(new Subscriber() {
          @Override public void onNext(Object o) {
            onResult((Result) o);
          }

          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          public void onResult(Result remindResult) {
            if (remindResult != null) {
              // The toast text is chosen from the old state before postremind is replaced; the new
              // state is 1 only when the server returns state 1.
              Toast.makeText(activity,
                  threadInfo.postremind > 0 ? "消息提醒已关闭" : "消息提醒已开启",
                      Toast.LENGTH_SHORT)
                  .show();
              threadInfo.postremind = remindResult.state == 1 ? 1 : 0;
              actionMenu.setRemindEnabled(threadInfo.postremind > 0);
            }
          }
        });
  }

  // A positive collectId means the thread is collected; it picks the pressed or normal collect
  // icon and tints it with the frame icon color.
  private void updateCollectState() {
    appTitle.setRightButtonEnabled(true);
    actionMenu.setCollected(collectId > 0);
    appTitle.setRightMenuVisible(true);
    appTitle.setMenuIcon(BitmapCreator.tint(
        getResources().getDrawable(collectId > 0 ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal),
        ColorStateList.valueOf(getResources().getColor(R.color.app_frame_icon_color))));
  }

  public void requestPosts() {
    // isLoading is set before the request so the pull listeners stay idle until finishRefresh
    // runs.
    isLoading = true;
    loadingHelper.showLoading();
    // taskId is sent only when positive, and the related-thread flag goes out as 1 or 0; the width
    // comes from the adapter rather than requestParams.
    String taskIdText = taskId > 0 ? String.valueOf(taskId) : null;
    int isRelatedThread = showRelated ? 1 : 0;
    threadInteractor.getThreadPost2(threadId, sortType, pageOffset,
        postAdapter.getHalfScreenWidth(), postId, isRelatedThread, taskIdText, fromSource)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber() {
          @Override public void onNext(Object o) {
            onResult((ThreadPostResult) o);
          }

          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
            onLoadFailed();
          }

          public void onResult(ThreadPostResult result) {
            handlePostResult(result);
            // In reply mode the reply panel opens once, 500 ms after the first result, aimed at
            // the thread itself.
            if (isReplyMode && firstLoad) {
              firstLoad = false;
              listView.postDelayed(new Runnable() {
                @Override public void run() {
                  replyToPost(0, 0);
                }
              }, 500);
            }
          }
        });
  }

  private void onLoadFailed() {
    // The missing-thread toast is shown only when the network is up; the refresh always ends so
    // the list is usable again.
    if (PlayerControl.isNetworkAvailable(activity)) {
      Toast.makeText(activity, R.string.info_tid_noexit,
          Toast.LENGTH_LONG).show();
    }
    finishRefresh(false);
  }

  private void handlePostResult(ThreadPostResult result) {
    postResult = result;
    // A page counts as valid only when errorCode is 0 and the post list is non-empty; any other
    // result takes the else branch.
    if (postResult != null && postResult.errorCode == 0 && postResult.result != null
        && postResult.result.list != null && postResult.result.list.size() != 0) {
      // The reminder guide is shown when the thread reports a positive selfreply; otherwise the
      // share guide is shown.
      if (postResult.result.thread.selfreply > 0) {
        GuideHelper.showGuideIfNew(activity, R.drawable.guide_thread_notify_1,
            findViewById(R.id.image), getClass().getName());
      } else {
        CommonUiUtil.showShareGuide(this);
      }

      if (!ActivityManager.isUserAMonkey()) {
        pagingHelper.setReplyEnabled(true);
      }

      // Reaching the first page sets the ThreadActivity class flag in the activity records; the
      // author and source rows of the header are shown only on that page.
      if (pageOffset == 0) {
        BangApplication.getInstance()
            .getActivityRecords()
            .setClassFlag(ThreadActivity.class, true);
      }
      if (threadType != ThreadType.ACTIVITY_COMMENT.ordinal()) {
        headerHolder.showAuthorLayout(pageOffset == 0);
      }
      buildStatTitle(postResult.result);

      // A notification's page number replaces the offset: page 3 gives (3 - 1) * 20 = 40.
      if (isFromNotification && postResult.result.page > 0) {
        pageOffset = (postResult.result.page - 1) * PAGE_SIZE;
      }

      if (postResult.result.auths != null) {
        if (postAdapter != null) {
          postAdapter.setAuths(postResult.result.auths);
        }
        // A negative ifread in the permissions shows a toast and disables replying.
        if (postResult.result.auths.ifread < 0) {
          Toast.makeText(activity, getString(R.string.info_thread_no_read),
              Toast.LENGTH_SHORT).show();
          pagingHelper.setReplyEnabled(false);
        }
      }

      // On a false return the method leaves before the header, pager and finishRefresh are
      // updated.
      if (!applyPostResultData(result)) return;

      if (threadType != ThreadType.ACTIVITY_COMMENT.ordinal()) {
        headerHolder.bindHeader(forumThreadInfo, firstPost);
      }
      // When the offset moved, the list returns to the top after 200 ms, giving the new items time
      // to lay out.
      if (pageOffset != lastSkip) {
        new Handler().postDelayed(new Runnable() {

              @Override public void run() {
                listView.getRefreshableView().setSelection(0);
                listView.getRefreshableView().setSelectionAfterHeaderView();
              }
            }
            , 200);
      }

      if (scrollToEndPending) {
        listView.getRefreshableView()
            .setSelection(postAdapter.getCount() - 1);
        scrollToEndPending = false;
      }

      // Page numbers for the pager: 45 posts at 20 per page give 2 + 1 = 3 pages, and offset 40
      // gives page 40 / 20 + 1 = 3; an offset equal to totalSize adds no extra 1.
      int newMax = postData.totalSize / postData.pageSize
          + (postData.totalSize % postData.pageSize == 0 ? 0 : 1);
      int newValue = pageOffset / postData.pageSize + (postData.totalSize == pageOffset ? 0 : 1);

      pagingHelper.updatePages(newValue, newMax);
      updatePullLabels(postData);
      // Adverts appear only on the first page: one is requested when none is cached, otherwise the
      // cached one is placed now.
      if (pageOffset == 0) {
        if (advertItem == null) {
          advertLoader.loadAdvert(forumId, "in", this);
        } else {
          insertAdvert(postData);
        }
      }
      if (scrollToFooter) {
        scrollToFooter = false;
        // After a switch to descending order the list jumps to the row after the first FOOTER item
        // (i + 1 counts the header row), shifted up by the combined height of the header's source
        // and author rows.
        for (int i = 0; i < postAdapter.getCount(); i++) {
          ThreadPost.BasePostItem item = postAdapter.getPostItem(i);
          if (item.type == ThreadPost.PostItemType.FOOTER) {
            int t = headerHolder.fromLayout.getHeight();
            int h = t + headerHolder.authorLayout.getHeight();
            listView.getRefreshableView()
                .setSelectionFromTop(i + 1, -h);
            break;
          }
        }
      }

      // The view is recorded per user in preferences on every valid page.
      recordThreadHit();
    } else {
      // An empty list on a later page only means there is nothing further; any other failure
      // treats the thread as missing and disables replying.
      if (postResult != null && postResult.result != null && postResult.result.list != null
          && postResult.result.list.size() == 0 && pageOffset != 0) {
        Toast.makeText(activity, R.string.has_no_more_threads,
            Toast.LENGTH_LONG).show();
      } else {
        pagingHelper.setReplyEnabled(false);
        Toast.makeText(activity, R.string.info_tid_noexit,
            Toast.LENGTH_LONG).show();
      }
    }
    finishRefresh(false);
  }

  private boolean applyPostResultData(ThreadPostResult postResult) {
    // Without thread info the result is reported as a data error and false is returned.
    postData = postResult.result;
    forumThreadInfo = postData.thread;
    postAdapter.validateThreadInfo(forumThreadInfo);
    if (forumThreadInfo != null) {
      // The adapter's setPageNumber receives the thread's specialType.
      postAdapter.setPageNumber(forumThreadInfo.specialType);
      onThreadInfo(threadId, forumThreadInfo);
      // The adapter is cleared for each loaded page, so the list holds one page at a time. The
      // caller has already checked that the list is non-empty, so get(0) is in range.
      if (postData.list.size() > 0 || pageOffset == 0) {
        if (threadType != ThreadType.ACTIVITY_COMMENT.ordinal()) {
          headerView.setVisibility(View.VISIBLE);
        }
        postAdapter.clearPostItemsAndRefresh();
        firstPost = postData.list.get(0);
        if (firstPost != null) {
          // The first post fills forumId and both history records that onDestroy writes out.
          forumId = firstPost.forumId;
          bbsHistory.id = firstPost.threadId;
          bbsHistory.title = firstPost.subject;
          bbsHistory.author = firstPost.author;
          bbsHistory.authorId = firstPost.authorId;

          bangHistory.id = forumId;
        } else {
          pagingHelper.setReplyEnabled(false);
          Toast.makeText(activity, R.string.info_json_error, Toast.LENGTH_SHORT)
              .show();
          return false;
        }
      }
      postAdapter.addPostItems(toPostItems(postData));
      // A school card, when the page has one with a non-empty param id, is fetched separately and
      // added to the adapter when it arrives; a failure is only printed. Every path here returns
      // true.
      if (postData.hasSchoolCard()) {
        String paramId = postData.getSchoolCardParamId();
        if (!TextUtils.isEmpty(paramId)) {
          threadInteractor.getSchoolCard2(String.valueOf(threadId), paramId)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .unsubscribeOn(Schedulers.io())
              .subscribe(new Subscriber() {
                @Override public void onNext(Object o) {
                  onResult((ResultSchoolCard) o);
                }

                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {
                  e.printStackTrace();
                }

                public void onResult(ResultSchoolCard object) {
                  postAdapter.setSchoolCard(object);
                }
              });
          return true;
        } else {
          return true;
        }
      }
      return true;
    } else {
      Toast.makeText(activity, R.string.info_json_error, Toast.LENGTH_SHORT)
          .show();
      return false;
    }
  }

  private void insertAdvert(ThreadPostResult.ThreadPostResData data) {
    // Only pages with more than four posts get the advert; the adapter is rebuilt with it and
    // advertItem is cleared, so the next first-page load asks for a new one.
    if (data.list.size() > 4) {
      postAdapter.clearPostItems();
      postAdapter.addPostItems(buildPostItems(data, true));
      // reset
      advertItem = null;
    }
  }

  public void finishRefresh(boolean dataLoaded) {
    // Callers here pass false, which frees the pull listeners; restoreScrollPosition runs at the
    // end of every refresh.
    listView.onRefreshComplete();
    isLoading = dataLoaded;

    loadingHelper.hideLoading();

    restoreScrollPosition();
  }

  // scrolls to the post given by the intent, once it is in the list
  void restoreScrollPosition() {
    // Searches the adapter for the item whose post id matches postId; a match at index 0 is
    // treated the same as no match.
    try {
      int position = 0;
      if (threadId > 0 && postId > 0 && listView != null && postAdapter != null
          && postAdapter.getCount() > 0) {
        for (int i = 0; i < postAdapter.getCount(); i++) {
          ThreadPost.BasePostItem item = postAdapter.getPostItem(i);
          if (item.post.postId == postId) {
            position = i;
            break;
          }
        }
      }
      if (position > 0) {
        try {
          int t = headerHolder.fromLayout.getHeight();
          int h = t + headerHolder.authorLayout.getHeight();
          // The header row heights are used as a negative top offset, as in the footer scroll in
          // handlePostResult.
          listView.getRefreshableView()
              .setSelectionFromTop(position, -h);

          int newMax = postResult.result.totalSize / postResult.result.pageSize
              + (postResult.result.totalSize % postResult.result.pageSize == 0 ? 0 : 1);
          int newValue = postResult.result.page;

          pagingHelper.updatePages(newValue, newMax);

          // The pager and offset follow the page the server placed the post on: page 2 gives
          // offset 20.
          pageOffset = (postResult.result.page - 1) * PAGE_SIZE;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      postId = 0;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void updatePullLabels(ArrayResult result) {
    // Same page math as handlePostResult, with three label sets: first page, last page and any
    // page between. A single page matches the first case and also gets the last-page labels for
    // pulling up.
    int max = result.totalSize / result.pageSize + (result.totalSize % result.pageSize == 0 ? 0 : 1);
    int current = pageOffset / result.pageSize + (result.totalSize == pageOffset ? 0 : 1);
    String indicatorText = String.format("%1$d/%2$d", current, max);
    if (current == 1) {
      listView.setPullLabel("已到达第一页", Mode.PULL_FROM_START);
      listView.setRefreshingLabel("正在刷新...", Mode.PULL_FROM_START);
      if (current == max) {
        listView.setPullLabel("已到达最末页", Mode.PULL_FROM_END);
        listView.setRefreshingLabel("正在刷新...", Mode.PULL_FROM_END);
        showLastPageToast();
      } else {
        listView.setPullLabel(String.format("上拉加载第%1$d页", current + 1), Mode.PULL_FROM_END);
        listView.setRefreshingLabel(String.format("加载第%1$d页...", current + 1), Mode.PULL_FROM_END);
      }
    } else if (current == max) {
      listView.setPullLabel(String.format("下拉加载第%1$d页", current - 1), Mode.PULL_FROM_START);
      listView.setPullLabel("已到达最末页", Mode.PULL_FROM_END);
      listView.setRefreshingLabel(String.format("加载第%1$d页...", current - 1), Mode.PULL_FROM_START);
      listView.setRefreshingLabel("正在刷新...", Mode.PULL_FROM_END);
      showLastPageToast();
    } else {
      listView.setPullLabel(String.format("下拉加载第%1$d页", current - 1), Mode.PULL_FROM_START);
      listView.setPullLabel(String.format("上拉加载第%1$d页", current + 1), Mode.PULL_FROM_END);
      listView.setRefreshingLabel(String.format("加载第%1$d页...", current - 1),
          Mode.PULL_FROM_START);
      listView.setRefreshingLabel(String.format("加载第%1$d页...", current + 1), Mode.PULL_FROM_END);
    }
    // Saved so loadNextPage and loadLastPage can bound the offset against this result's totals.
    pageResult = result;
  }

  private void showLastPageToast() {
    // Fires only after a user pull-up that could not advance the offset, then clears the flag so
    // it shows once.
    if (pullUpPending && pageOffset == lastSkip) {
      Toast.makeText(activity, R.string.already_the_last_page, Toast.LENGTH_SHORT).show();
      pullUpPending = false;
    }
  }

  private List<ThreadPost.BasePostItem> toPostItems(ThreadPostResult.ThreadPostResData data) {
    return buildPostItems(data, false);
  }

  // Each post at or above floorStartNum expands into several items through parseToPostItems. When
  // asked, the advert goes before the post at index 4, only if that post passes the floor filter.
  private List<ThreadPost.BasePostItem> buildPostItems(ThreadPostResult.ThreadPostResData data,
      boolean withAdvert) {
    List<ThreadPost.BasePostItem> list = new ArrayList<>();
    for (int i = 0, l = data.list.size(); i < l; i++) {
      ThreadPost item = data.list.get(i);
      if (item.floor >= floorStartNum) {
        if (withAdvert && i == 4) {
          ThreadAdvertDao.AdvertItemInside ad =
              new ThreadAdvertDao.AdvertItemInside(null, ThreadPost.PostItemType.AD);
          // Copies the cached advertItem into an AD row item with no post attached.
          ad.convertFromAdvertItem(advertItem);
          list.add(ad);
        }
        list.addAll(item.parseToPostItems(data));
      }
    }
    return list;
  }

  private void initSortMenu() {
    // All posts is checked by default; any change of the checked button closes the menu and
    // applies the new option.
    sortMenu = new SortMenuHolder(findViewById(R.id.flMenuWrapper));
    sortMenu.allPostsButton.setText("帖子全文");
    sortMenu.allPostsButton.setCompoundDrawablesWithIntrinsicBounds(0,
        R.drawable.bang_menu_item_thread_detail, 0, 0);
    sortMenu.lzButton.setText("只看楼主");
    sortMenu.lzButton.setCompoundDrawablesWithIntrinsicBounds(0,
        R.drawable.bang_menu_item_thread_lz, 0, 0);
    sortMenu.descButton.setText("倒序查看");
    sortMenu.descButton.setCompoundDrawablesWithIntrinsicBounds(0,
        R.drawable.bang_menu_item_thread_desc, 0, 0);
    sortMenu.allPostsButton.setChecked(true);

    sortMenu.menuBackground.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toggleSortMenu();
      }
    });
    sortMenu.menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        toggleSortMenu();
        applySortOption(checkedId);
      }
    });
  }

  // Every option restarts at offset 0; descending order also sets scrollToFooter for the next
  // result. Each choice triggers a new request and an analytics event named after the sort type.
  private void applySortOption(int checkedId) {
    if (sortMenu != null) {
      if (sortMenu.allPostsButton.getId() == checkedId) {
        appTitle.setTitleRes(R.string.thread_detail);
        sortType = 1;
        pageOffset = 0;
      } else if (sortMenu.lzButton.getId() == checkedId) {
        appTitle.setTitleRes(R.string.only_author);
        sortType = 2;
        pageOffset = 0;
      } else if (sortMenu.descButton.getId() == checkedId) {
        appTitle.setTitleRes(R.string.thread_desc);
        sortType = 3;
        pageOffset = 0;
        scrollToFooter = true;
      }
      getPresenter().showLoading();
      requestPosts();
      switch (sortType) {
        case 1:
          trackEvent("Read", "sort", "allThread");
          break;
        case 2:
          trackEvent("Read", "sort", "LZ");
          break;
        case 3:
          trackEvent("Read", "sort", "desc");
          break;
        default:
          break;
      }
    }
  }

  public void onReplyClicked() {
    if (AppPreferences.getInstance(activity).isYoukeUser()) {
      DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
    } else {
      // Replying needs loaded permissions with ifsaid and ifread both at least 0, and the first
      // post's ifreply at 0. The share button is disabled for 500 ms around the attempt.
      if (postAdapter != null && postAdapter.getAuths() != null) {
        if (postAdapter.getAuths().ifsaid >= 0 && postAdapter.getAuths().ifread >= 0) {
          appTitle.setRightButtonEnabled(false);
          if (firstPost.ifreply == 0) {
            replyToPost(0, 0);
          } else {
            Toast.makeText(activity, R.string.post_thread_ban, Toast.LENGTH_SHORT)
                .show();
          }
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              appTitle.setRightButtonEnabled(true);
            }
          }, 500);
        } else {
          Toast.makeText(activity, getString(R.string.info_thread_no_said),
              Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  protected ShareHelper.ShareView remindCallback;

  public void shareThread(SHARE_MEDIA platform) {
    // Reports a share of this thread to the server; a positive addscore shows the points earned
    // and refreshes the user's info.
    if (threadId > 0) {
      RequestParams params = new RequestParams();
      params.put("tid", "" + threadId);
      params.put("platform", ShareHelper.platformName(platform));
      ApiClient.getWithCallback(ApiUrls.topicShareUrl(), params,
          new ResponseCallback<ShareScoreResult>() {
            @Override
            public void onSuccess(int errorCode, ShareScoreResult scoreResult) {
              if (scoreResult != null && scoreResult.res.addscore > 0) {
                String msg =
                    getResources().getString(R.string.info_share_thread_score, scoreResult.res.addscore);
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                BangActions.asyncUserInfo();
              }
            }

            @Override
            public void onFailure(Throwable error, String content) {
              super.onFailure(error, content);
            }
          });
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For ACTIVITY threads only a RESULT_OK from REQUEST_CODE_ACTIVITY matters, and it makes the
    // activity presenter visible to the user.
    if (threadType == ThreadType.ACTIVITY.ordinal()) {
      if (requestCode == REQUEST_CODE_ACTIVITY && resultCode == Activity.RESULT_OK) {
        activityHelper.getPresenter().setUserVisible(true);
      }
    } else if (requestCode == REQUEST_CODE_ACTIVITY) {
      if (resultCode == Activity.RESULT_OK) {
        loadPreviousPage();
      }
    } else {
      // All other results go to the share manager first. Result codes 2007 and 2008 carry a "url"
      // extra that becomes a reply thumbnail at the next image index, skipped for monkey test
      // runs.
      actionMenu.getShareManager().onActivityResult(requestCode, resultCode, data);
      if (resultCode == 2007) {
        if (ActivityManager.isUserAMonkey()) {
          return;
        }
        String imagePath = data.getStringExtra("url");
        pagingHelper.addPhotoThumbnail(imagePath, replyDraft.imageUrlList.size(),
            true);
      }
      if (resultCode == 2008) {
        if (ActivityManager.isUserAMonkey()) {
          return;
        }
        String url = data.getStringExtra("url");
        pagingHelper.addPhotoThumbnail(url, replyDraft.imageUrlList.size(),
            true);
      }
      // A result code of 0 (Activity.RESULT_CANCELED) redraws the posts and reapplies the title
      // text size from preferences.
      if (resultCode == 0) {
        Logger.warn("thread notifyDataSetChanged");
        postAdapter.notifyDataSetChanged();
        if (headerHolder != null) {
          headerHolder.titleText.setTextSize(AppPreferences.getInstance(activity).getTextSize().threadTitleTextSize);
        }
      }
    }
  }

  @Subscribe public void onEvent(ThreadPublisher.RefreshThreadPostEvent event) {
    Logger.warn("RefreshThreadPostEvent");
    // Ignored for ACTIVITY threads. A new thread with this id loads the last page; a different id
    // switches this screen to that thread at the current offset. A reply to this thread loads the
    // first page in descending order and otherwise the last page, then scrolls to its end.
    if (threadType != ThreadType.ACTIVITY.ordinal()) {
      if (event.isNewThread) {
        if (event.threadId == threadId) {
          loadLastPage();
        } else {
          threadId = event.threadId;
          requestPosts();
        }
      } else if (event.threadId == threadId) {
        if (sortType == 3) {
          loadFirstPage();
        } else {
          scrollToEndPending = true;
          loadLastPage();
        }
      }
    }
  }

  protected void refreshContent() {
    // ACTIVITY threads refresh by making the presenter user-visible instead of loading posts.
    if (threadType != ThreadType.ACTIVITY.ordinal()) {
      requestPosts();
    } else {
      activityHelper.getPresenter().setUserVisible(true);
    }
  }

  public void toggleCollect() {
    final UserItem userItem = BangApplication.getInstance().getCurrentUser();
    // A positive collectId means the thread is collected, so the click cancels; otherwise it
    // collects. Both requests run on an IO thread and report on the main thread.
    if (collectId > 0) {
      threadInteractor.cancelCollect2(collectId)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(new Subscriber() {
            @Override public void onNext(Object o) {
              onResult((Result) o);
            }

            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
              Toast.makeText(activity, R.string.tips_failed_cancel_collect_thread,
                  Toast.LENGTH_LONG).show();
            }

            public void onResult(Result result) {
              onCancelCollectResult(result, userItem);
            }
          });

      AnalyticsHelper.trackEvent("content", "收藏", "取消收藏");
    } else {
      threadInteractor.collect2(threadId)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(new Subscriber() {
            @Override public void onNext(Object o) {
              onResult((Result) o);
            }

            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
              Toast.makeText(activity, R.string.tips_failed_collect_thread,
                  Toast.LENGTH_LONG).show();
            }

            public void onResult(Result result) {
              // A collect succeeds only when state is above 1, and that state becomes the new
              // collectId. The user's collect count is raised and saved, and a CenterHomeEvent
              // asks for the count to be synced.
              if (result != null && result.state > 1) {
                collected = !collected;
                collectId = result.state;
                updateCollectState();

                userItem.collnum++;

                AppPreferences.getInstance(activity).setUser(userItem);
                EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT));
                trackEvent("Collection", "p_yes", "p_" + threadId);
                Toast.makeText(activity, R.string.tips_success_collect_thread,
                    Toast.LENGTH_LONG).show();
              } else {
                Toast.makeText(activity, R.string.tips_failed_collect_thread,
                    Toast.LENGTH_LONG).show();
              }
            }
          });

      AnalyticsHelper.trackEvent("content", "收藏", remindCallback.getShareData().title);
    }
  }

  private void onCancelCollectResult(Result result, UserItem userItem) {
    // A cancel succeeds only when state is exactly 1; collectId returns to 0 and the saved collect
    // count drops by one.
    if (result != null && result.state == 1) {
      collected = !collected;
      collectId = 0;
      updateCollectState();
      userItem.collnum--;
      AppPreferences.getInstance(activity).setUser(userItem);

      EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT));
      trackEvent("Collection", "p_no", "p_" + threadId);
      Toast.makeText(activity, R.string.tips_success_cancel_collect_thread,
          Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(activity, R.string.tips_failed_cancel_collect_thread,
          Toast.LENGTH_LONG).show();
    }
  }

  public void sendPraiseEvent(ThreadPost.BasePostItem item) {
    // The thread info and the post go in under their class simple names; postResult must hold a
    // loaded result.
    Bundle bundle = new Bundle();
    bundle.putSerializable(ThreadPostResult.ThreadInfo.class.getSimpleName(), postResult.result.thread);
    bundle.putSerializable(ThreadPost.class.getSimpleName(), item.post);
    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PRAISE_EVENT, bundle));
  }

  public void onRefreshRequested() {
    if (!isLoading) loadPreviousPage();
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    // For non-ACTIVITY threads, back first closes the image viewer, then an animated panel, then
    // the photo panel; each consumes the key.
    if (keyCode == KeyEvent.KEYCODE_BACK && threadType != ThreadType.ACTIVITY.ordinal()) {
      if (imageWrapper.getVisibility() == View.VISIBLE) {
        setImageViewerVisible(false);
        return true;
      }
      if (pagingHelper.dismissAnimPanel()) {
        return true;
      }
      if (pagingHelper.photoPanelOpen) {
        pagingHelper.closeReplyPanel();
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override public void onResume() {
    super.onResume();
    // Replays a label refresh that arrived while no instance was resumed.
    isResumed = true;
    if (labelDataPending) {
      labelHelper.refreshData(true);
      labelDataPending = false;
    }
  }

  @Override public void onPause() {
    super.onPause();
    isResumed = false;
  }

  @Override public void onBackPressed() {
    KeyboardUtil.hideKeyboard(activity);
    // Screens opened through an app link just finish; others go through exitActivity.
    if (APP_LINK.equals(fromSource)) {
      finish();
    } else {
      exitActivity();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    // Leaving a screen on which a collect state changed clears the ThreadActivity class flag.
    if (collected) {
      BangApplication.getInstance()
          .getActivityRecords()
          .setClassFlag(ThreadActivity.class, false);
    }
  }

  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    // For non-ACTIVITY threads the histories are saved only when a page supplied their ids, and a
    // started reply draft is saved through the paging helper.
    if (threadType != ThreadType.ACTIVITY.ordinal()) {
      isShowing = false;
      if (bbsHistory != null && bbsHistory.id > 0) {
        ThreadHistoryStore.recordHistory(app, bbsHistory, BangApplication.getInstance().getGson());
      }

      if (bangHistory != null && bangHistory.id > 0) {
        BangHistoryStore.recordHistory(app, bangHistory, gson);
      }

      if (replyDraft != null) {
        pagingHelper.saveDraft();
      }
    } else if (activityHelper != null) {
      activityHelper.getPresenter().onRelease();
    }
    super.onDestroy();
  }

  // Decides what to open before finishing: login when the saved user's uid is "0"; for a
  // notification with no BangActivity instance, BangActivity if the user has a name and subcity,
  // otherwise login; and BangActivity in a new task when none is running. If something was
  // started, finishing waits 500 ms with loading shown.
  private void exitActivity() {
    boolean showLoading = false;
    getPresenter().showLoading();
    //判断用户是否登陆
    if (AppPreferences.getInstance(this).getUser().uid.equals("0")) {
      Logger.warn("fuck this !!!!");
      LoginActivity.createParamLogin().with(this).start();
      showLoading = true;
    } else if (isFromNotification && BangActivity.getInstance() == null) {
      if (BangApplication.getInstance().getCurrentUser() != null
               && !TextUtils.isEmpty(BangApplication.getInstance().getCurrentUser().uname)
               && !TextUtils.isEmpty(BangApplication.getInstance().getCurrentUser().subcity)) {
        startActivity(new Intent(activity, BangActivity.class));
        showLoading = true;
      } else {
        LoginActivity.createParamLogin().with(this).start();
        showLoading = true;
      }
    }

    if (!showLoading && BangActivity.getInstance() == null) {
      Intent bbsIntent = new Intent(this, BangActivity.class);
      bbsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(bbsIntent);
      showLoading = true;
    }

    if (showLoading) {
      new Handler().postDelayed(new Runnable() {

        @Override public void run() {
          getPresenter().hideLoading();
          finish();
        }
      }, 500);
    } else {
      getPresenter().hideLoading();
      finish();
    }
  }

  // These two setters let another object reset the offsets compared in handlePostResult and
  // showLastPageToast.
  public void setPageOffset(int pageOffset) {
    this.pageOffset = pageOffset;
  }

  public void setLastSkip(int lastSkip) {
    this.lastSkip = lastSkip;
  }

  public void buildStatTitle(ThreadPostResult.ThreadPostResData result) {
    // build statistics label
    if (!statRecorded) {
      // Runs once per screen. The label is built as city_, when present, then
      // forum_subject_thread_, followed by the activity type for specialType 4 or the poll label
      // for specialType 1; with no city it starts with the forum name.
      statRecorded = true;
      ThreadPostResult.ThreadInfo thread = result.thread;
      StringBuffer sb = new StringBuffer();
      if (!TextUtils.isEmpty(thread.city)) {
        sb.append(thread.city);
        sb.append("_");
      }
      sb.append(thread.forumName);
      sb.append("_");
      sb.append(thread.subject);
      sb.append("_thread_");
      if (thread.specialType == 4 && result.threadActivityData != null) {
        switch (ThreadPostResult.ThreadActivityType.getType(result.threadActivityData.type)) {
          case GROUP_CHAT:
            sb.append("群聊活动");
            break;
          case POST_THREAD:
            sb.append("发帖活动");
            break;
          case SING_UP:
            sb.append("报名活动");
            break;
          case REPLAY_THREAD:
            sb.append("回复活动");
            break;
          default:
            break;
        }
      }
      if (thread.specialType == 1 && result.threadPollData != null) {
        sb.append("投票帖");
      }
      statTitle = sb.toString();
      trackScreen(statTitle);
    }
  }

  private void initViews() {
    // The sort menu is set up first. The list pulls in both directions for previous and next
    // pages, and the thread header is added only for non-comment threads.
    initSortMenu();

    imageWrapper = findViewById(R.id.wrapper);
    expandedImage = (SubsamplingScaleImageView) findViewById(R.id.expandedImage);
    loadIndicator = (ProgressBar) findViewById(R.id.loadIndicator);
    saveButton = (TextView) findViewById(R.id.save);

    listView = (PullToRefreshListView) findViewById(android.R.id.list);

    CommonUiUtil.setOverScrollModeCompat(listView.getRefreshableView(), View.OVER_SCROLL_NEVER);
    listView.setShowIndicator(false);

    listView.setMode(Mode.BOTH);

    // Inflated with a null parent, so it gets no parent layout parameters until the list adopts
    // it.
    headerView = LayoutInflater.from(this).inflate(headerLayoutRes, null);
    headerHolder = new ThreadHeaderHolder(activity, headerView);

    if (threadType != ThreadType.ACTIVITY_COMMENT.ordinal()) {
      listView.getRefreshableView()
          .addHeaderView(headerView, null, false);
    }
    loadingHelper = getPresenter();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(PushEvent event) {
    // Handled on the main thread. A login event reloads posts for non-ACTIVITY threads, and a
    // text-size change either refreshes the activity presenter or reloads the adapter's sizes.
    switch (event.getType()) {
      case WEB_ACTIVITY_CALLBACK:
        refreshContent();
        break;
      case NEWLOGIN_FOR_SEEUSER_EVENT:
        if (threadType != ThreadType.ACTIVITY.ordinal()) {
          requestPosts();
        }
        break;
      case LABEL_DATA_CHANGE_EVENT:
        // A label change is applied at once while resumed; otherwise it is deferred to onResume.
        if (isResumed) {
          labelDataPending = false;
          labelHelper.refreshData(true);
        } else {
          labelDataPending = true;
        }
        break;
      case THREAD_TEXT_SIZE_CHANGE:
        if (threadType == ThreadType.ACTIVITY.ordinal()) {
          activityHelper.getPresenter().refresh();
        } else {
          if (postAdapter != null) {
            postAdapter.reloadTextSize();
            postAdapter.notifyDataSetChanged();
          }
        }
        break;
      default:
        break;
    }
  }

  // Builds the extras that parseIntent reads, under the same keys. createIntent returns null and
  // shows a toast when threadId is not positive. showRelated defaults to true here, while
  // parseIntent defaults to false when the extra is missing.
  public static final class ThreadIntentBuilder extends IntentLauncher {

    private int sortType = 1;
    private long threadId;
    public int floorStartNum;
    private long postId = 0;
    private boolean isFromNotification = false;
    private int taskId = 0;
    private boolean isLink = false;
    private int skip = 0;
    private int page;
    public String from;
    public boolean showRelated = true;
    public boolean replyMode;
    public ThreadType threadType = ThreadType.ORDINARY;

    public ThreadIntentBuilder(Context context, long threadId) {
      super(context);
      this.threadId = threadId;
    }

    @Override public Intent createIntent() {
      Intent result = null;
      if (threadId > 0) {
        result = new Intent(context, ThreadActivity.class);
        result.putExtra("tid", threadId);
        result.putExtra("type", threadType.ordinal());
        result.putExtra("floor_start_num", floorStartNum);
        result.putExtra("sort_type", sortType);
        result.putExtra("pid", postId);
        result.putExtra("is_from_notification", isFromNotification);
        result.putExtra("task_id", taskId);
        result.putExtra("is_link", isLink);
        result.putExtra("skip", skip);
        result.putExtra("page", page);

        result.putExtra("from", from);
        result.putExtra("is_show_related_thread", showRelated);
        result.putExtra("is_reply_mode", replyMode);
      } else {
        Toast.makeText(context, "帖子不存在", Toast.LENGTH_LONG).show();
      }
      return result;
    }

    public ThreadIntentBuilder setPostId(long postId) {
      this.postId = postId;
      return this;
    }

    public ThreadIntentBuilder setLink(boolean isLink) {
      this.isLink = isLink;
      return this;
    }

    public ThreadIntentBuilder setFromNotification(boolean isFromNotification) {
      this.isFromNotification = isFromNotification;
      return this;
    }

    public ThreadIntentBuilder setSortType(int sortType) {
      this.sortType = sortType;
      return this;
    }

    public ThreadIntentBuilder setTaskId(int taskId) {
      this.taskId = taskId;
      return this;
    }

    public ThreadIntentBuilder setSkip(int skip) {
      this.skip = skip;
      return this;
    }

    public ThreadIntentBuilder setPage(int page) {
      this.page = page;
      return this;
    }
  }

  // Holds the thread header views. bindHeader reads avatarSize and avatarOptions from the
  // activity, so initAdapter must have run first.
  static class ThreadHeaderHolder {

    private ThreadActivity activity;
    public TextView fromText, commentCountText;
    public ImageView avatarView;
    public TextView authorNameText, userRoleText;
    public TextView creatorBadgeText, floorText;
    public PatchedTextView titleText;
    public TextView timeText;
    public View shortDivider;
    public View authorLayout, fromLayout;

    @SuppressLint("WrongViewCast") public ThreadHeaderHolder(ThreadActivity activity, View root) {
      this.activity = activity;
      fromText = (TextView) root.findViewById(R.id.thread_from);
      commentCountText = (TextView) root.findViewById(R.id.thread_comment_count);
      avatarView = (ImageView) root.findViewById(R.id.avatar);
      authorNameText = (TextView) root.findViewById(R.id.name);
      userRoleText = (TextView) root.findViewById(R.id.userRole);
      titleText = (PatchedTextView) root.findViewById(R.id.title);
      authorLayout = root.findViewById(R.id.header_author_layout);
      fromLayout = root.findViewById(R.id.header_from_layout);

      floorText = (TextView) root.findViewById(R.id.floor);
      creatorBadgeText = (TextView) root.findViewById(R.id.creatorBadge);
      shortDivider = root.findViewById(R.id.short_divider);
      shortDivider.setVisibility(View.GONE);
      timeText = (TextView) root.findViewById(R.id.time);
    }

    /**
     * handlePostResult passes true only on the first page, so the author and source rows hide on
     * later pages.
     */
    public void showAuthorLayout(boolean isAuthor) {
      authorLayout.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
      fromLayout.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
    }

    public void bindHeader(ThreadPostResult.ThreadInfo forumThreadInfo, ThreadPost firstPost) {
      // The header always shows floor 1 with the thread-starter badge.
      floorText.setText(floorText.getResources()
          .getString(R.string.pattern_floor_num, 1));
      creatorBadgeText.setVisibility(View.VISIBLE);
      creatorBadgeText.setText(R.string.thread_starter);

      fromText.setText(
          fromText.getResources().getString(R.string.thread_activity_thread_from, forumThreadInfo.forumName));
      commentCountText.setText(String.valueOf(forumThreadInfo.replyNumber));

      ImageCacheLoader.display(ApiUrls.avatarUrlByUid(String.valueOf(firstPost.authorId), activity.avatarSize), avatarView,
          activity.avatarOptions);
      authorNameText.setText(firstPost.author);
      // A non-empty vtype must parse to an int that indexes UserItem.UserIdentity values; the
      // identity badge is set only then.
      if (!TextUtils.isEmpty(firstPost.verify.vtype)) {
        ViewBadgeHelper.setIdentityBadge(userRoleText,
            UserItem.UserIdentity.values()[Integer.parseInt(firstPost.verify.vtype)]);
      }

      titleText.setText(firstPost.subject);
      titleText.setTextSize(AppPreferences.getInstance(activity)
          .getTextSize().threadTitleTextSize);

      timeText.setText(TimeUtils.formatForumTime(firstPost.dateline));
    }
  }

  // Finds the previous and next buttons, page indicator and progress bar under one root view.
  static class PageNavHolder {

    public View prevButton, nextButton;
    public TextView pageIndicator;
    public SeekBar progressBar;
    public View root;

    public PageNavHolder(View root) {
      this.root = root;
      progressBar = (SeekBar) root.findViewById(R.id.progress);
      pageIndicator = (TextView) root.findViewById(R.id.pageWraper);
      prevButton = root.findViewById(R.id.prev);
      nextButton = root.findViewById(R.id.next);
    }
  }

  // Holds the sort menu's background, radio group and its three option buttons.
  static class SortMenuHolder {

    public View root, menuBackground;
    public RadioGroup menuGroup;
    public RadioButton allPostsButton, lzButton, descButton;

    public SortMenuHolder(View root) {
      this.root = root;
      menuBackground = root.findViewById(R.id.llMenuBgWrapper);
      menuGroup = (RadioGroup) root.findViewById(R.id.rgMenuWrapper);
      allPostsButton = (RadioButton) root.findViewById(R.id.rbMenu1);
      lzButton = (RadioButton) root.findViewById(R.id.rbMenu2);
      descButton = (RadioButton) root.findViewById(R.id.rbMenu3);
    }
  }

  private void toggleSortMenu() {
    // Flips the shown flag and animates the menu in or out; it does nothing before initSortMenu
    // has run.
    if (sortMenu != null) {
      sortMenuShown = !sortMenuShown;
      CommonUiUtil.animateMenus(this, sortMenuShown, sortMenu.root,
          sortMenu.menuBackground, sortMenu.menuGroup);
    }
  }

  public void setListLocked(boolean locked) {
    // Locking resets the reply state and allows replies in the adapter; unlocking closes the reply
    // panel.
    if (locked) {
      pagingHelper.resetReplyState();
      postAdapter.setCanReply(true);
    } else {
      pagingHelper.closeReplyPanel();
    }
  }

  @Override public void onThreadType(ThreadType threadType) {
    // Comment threads start at floor 2. ACTIVITY gets the activity title bar and a view record;
    // every other type replaces the whole content view with the thread layout and builds the
    // thread page from scratch.
    this.threadType = threadType.ordinal();
    if (this.threadType == ThreadType.ACTIVITY_COMMENT.ordinal()) {
      floorStartNum = 2;
    }
    switch (ThreadType.values()[this.threadType]) {
      case ACTIVITY:
        initTitleBarForActivity();
        recordThreadHit();
        break;
      default:
        ViewGroup group = ((ViewGroup) findViewById(android.R.id.content));
        group.removeAllViews();
        group.addView(View.inflate(this, R.layout.activity_thread, null));
        initThreadPage();
        break;
    }
  }

  private void recordThreadHit() {
    // Preferences hold a JSON list with one ForumThreadHit per uid. This thread id is added to the
    // current user's list if missing, or a new entry is created for that uid;
    // THREAD_HIT_RECORD_EVENT is posted only when the stored list changes.
    String json = AppPreferences.getInstance(activity).getForumThreadHit();
    UserItem user = AppPreferences.getInstance(activity).getUser();

    if (!TextUtils.isEmpty(json)) {
      List<ForumThreadHit> hits = activity.gson.fromJson(json, new TypeToken<List<ForumThreadHit>>() {
      }.getType());
      boolean isAdd = true;
      for (int i = 0; i < hits.size(); i++) {
        if (hits.get(i).uid.equals(user.uid)) {
          if (!hits.get(i).list.contains(threadId)) {
            hits.get(i).addHit(threadId);
            AppPreferences.getInstance(activity).setForumThreadHit(activity.gson.toJson(hits));
            EventBus.getDefault()
                .post(new PushEvent(PushEvent.EventType.THREAD_HIT_RECORD_EVENT));
          }
          isAdd = false;
          break;
        }
      }
      if (isAdd) {
        ForumThreadHit hit = new ForumThreadHit();
        hit.uid = user.uid;
        hit.list.add(threadId);
        hits.add(hit);
        AppPreferences.getInstance(activity).setForumThreadHit(activity.gson.toJson(hits));
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.THREAD_HIT_RECORD_EVENT));
      }
    } else {
      List<ForumThreadHit> hits = new ArrayList<>();
      ForumThreadHit hit = new ForumThreadHit();
      hit.uid = user.uid;
      hit.list.add(threadId);
      hits.add(hit);
      AppPreferences.getInstance(activity).setForumThreadHit(activity.gson.toJson(hits));
      EventBus.getDefault().post(new PushEvent(PushEvent.EventType.THREAD_HIT_RECORD_EVENT));
    }
  }

  // Keeps the thread info for reminders, sets the collect state from collectId, and builds the
  // share data before enabling sharing.
  @Override public void onThreadInfo(long id, ThreadPostResult.ThreadInfo threadInfo) {
    this.threadInfo = threadInfo;
    collectId = threadInfo.collectId;
    updateCollectState();
    actionMenu.setSelfReply(threadInfo.selfreply > 0);
    actionMenu.setRemindEnabled(threadInfo.postremind > 0);
    actionMenu.getShareManager().getShareData().build(activity, threadId, threadInfo);
    actionMenu.setShareEnabled(true);
  }

  @Override public void onAdvertChecked(boolean contentLoaded, ThreadAdvertDao.AdvertItem data) {
    // A loaded advert is cached and placed into the current page's data through insertAdvert.
    if (contentLoaded) {
      advertItem = data;
      insertAdvert(postData);
    }
  }

  public interface ThreadActionListener {

    public void onPrimaryAction();

    public void onItemSelected(long id);
  }
}
