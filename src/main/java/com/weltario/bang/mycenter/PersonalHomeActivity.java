/*
 * Shows one user's profile page, found by uid or by name from the launching Intent. The viewer can
 * follow, unfollow, invite or message the user, or change avatar and background on their own page.
 * onCreate calls loadUserInfo. Once the profile arrives, loadUserData starts parallel requests for
 * additional info, joined groups, posted threads and praised threads, plus an embedded web page
 * when the user has a positive selfindex. Each request sets shared done, failed and empty flags,
 * which hideLoadingIfDone and showPlaceholder read to end the loading state or show an overlay.
 * Event-bus events change the background, queue reloads for onResume, or hide the action buttons.
 */
package com.weltario.bang.mycenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.WebViewController;
import com.weltario.bang.app.PhotoEditActivity;
import com.weltario.bang.app.PrivateMessageActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.RegisterItem;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.adapter.PersonalJoinGroupAdapter;
import com.weltario.bang.mycenter.adapter.PersonalThreadAdapter;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.mycenter.model.UserAdditionalInfoResult;
import com.weltario.bang.mycenter.model.UserJoinedGroupchatListResult;
import com.weltario.bang.mycenter.model.UserTeacherCourseResult;
import com.weltario.bang.mycenter.model.UserThreadListResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.LoadingOverlay;
import com.weltario.bang.util.MoneyFormatter;
import com.weltario.bang.util.JsonUtils;
import com.weltario.bang.util.ViewBadgeHelper;
import com.weltario.bang.widget.BangListView;
import com.zentania.android.CourseDetailRouter;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.interactor.PersonalInteractor;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.zentania.android.webview.EmptyWebViewCallback;
import com.zentania.android.webview.WebViewCallback;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.date.TimeFormatUtil;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHomeActivity extends SwipeBackActivity {
	/**
	 * Screen name passed to the analytics screen tracking, and the category of every trackEvent
	 * call made from the click handlers in setupListeners.
	 */
	private static final String PAGE_TITLE = "个人主页";

	/**
	 * View references, bound once in onCreate right after setContentView; every UI update in this
	 * class goes through this holder.
	 */
	private HomeViews views;
	/**
	 * Always this activity, kept as a field so anonymous listeners and callbacks can pass it as a
	 * Context or call its base-class helpers such as buildAvatarDisplayOptions.
	 */
	private BaseActivity hostActivity;

	/**
	 * Source of the additional-info and teacher-course observables; it is created in onCreate
	 * before loadUserInfo, whose callbacks end up using it.
	 */
	private PersonalInteractor.PersonalApi personalInteractor;

	/**
	 * Created lazily by the first showPlaceholder call and anchored to the joined-group layout.
	 * The same overlay is reused for both the empty text and the failure text.
	 */
	private LoadingOverlay placeholderView;
	private WebView webView;
	/**
	 * Drives the self-index web page. It stays null unless initWebView ran, so every lifecycle
	 * forward checks it first.
	 */
	private WebViewController selfPageLoader;

	/**
	 * Profile parsed by loadUserData; null until that request succeeds. Most click handlers and
	 * both push paths do nothing while it is null.
	 */
	private UserItem user;
	/**
	 * Follow counts, follow state, background type and teacher data, set by showAdditionalInfo.
	 * The follow button ignores taps until this is non-null.
	 */
	private UserAdditionalInfoResult additionalInfo;
	/**
	 * Each of these results is non-null only after its section's request returned a list. The
	 * matching section click opens the full-list screen only when it is set.
	 */
	private UserJoinedGroupchatListResult groupListResult;
	private UserThreadListResult threadListResult;
	private UserThreadListResult praisedListResult;
	private PersonalJoinGroupAdapter groupAdapter;
	private PersonalThreadAdapter threadAdapter;
	private PersonalThreadAdapter praisedAdapter;

	/**
	 * Starts as the uid extra, which may be empty. Once the profile loads it is replaced by the
	 * server's uid, so avatar and course requests have a uid even when the page was opened by
	 * name.
	 */
	private String userId;
	private String uploadedPicPath;
	/**
	 * Relationship to the viewed user. Values 1 and 2 both count as following: the followed icon
	 * is shown and the next tap unfollows. Any other value means not following. followUser sets 1
	 * and unfollowUser sets 0.
	 */
	private int followState;
	/**
	 * Set only after a follow or unfollow request returns state 1. onDestroy then posts a
	 * friend-count event so other screens can resync.
	 */
	private boolean followChanged = false;

	/**
	 * Display modes handed to the group and thread adapters; what each value renders is decided by
	 * the adapters.
	 */
	private int groupLayoutType = 2;
	private int threadLayoutType = 3;
	/**
	 * Per-source failure flags read by showPlaceholder. A native section counts as failed on a
	 * non-200 status, a null body or a transport failure. The web flag is set by the page's error
	 * callback.
	 */
	private boolean groupLoadFailed = false;
	private boolean threadLoadFailed = false;
	private boolean praisedLoadFailed = false;
	private boolean webLoadFailed = false;

	/**
	 * Set when a section has nothing to show: a total of zero, a missing list, or, for groups, a
	 * user with isjzb 0. showPlaceholder treats empty like failed when deciding whether the page
	 * has any content left.
	 */
	private boolean groupEmpty = false;
	private boolean threadEmpty = false;
	private boolean praisedEmpty = false;
	/**
	 * Once true, hideLoadingIfDone hides the indicator at once, because no section requests were
	 * started.
	 */
	private boolean userLoadFailed = false;

	/**
	 * Completion flags for the four native sections. Each is set in its request's finish or error
	 * path whatever the outcome, so together they tell hideLoadingIfDone that nothing is still
	 * pending.
	 */
	private boolean teacherLoadDone = false;
	private boolean groupLoadDone = false;
	private boolean threadLoadDone = false;
	private boolean praisedLoadDone = false;
	/**
	 * Set when the self-index page reports its URL loaded; on its own it is enough to hide the
	 * loading indicator.
	 */
	private boolean webLoadDone = false;

	/**
	 * Raised by push events while the viewer is on their own page. onResume consumes each flag
	 * once, reloading either the web page or the matching native section.
	 */
	private boolean refreshPraisedOnResume = false;
	private boolean refreshGroupOnResume = false;

	/**
	 * Launches the profile screen. uname matters only when uid is null or empty, because
	 * loadUserInfo prefers the uid.
	 */
	public static void start(Context context, String uid, String uname) {
		Intent intent = createIntent(context, uid, uname);
		if (intent != null)
			context.startActivity(intent);
	}

	/**
	 * Builds the launch Intent carrying the "uid" and "uname" extras that loadUserInfo reads back.
	 */
	public static Intent createIntent(Context context, String uid, String uname) {
		Intent intent = new Intent(context, PersonalHomeActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("uname", uname);
		return intent;
	}

	/**
	 * The layout must be set before HomeViews looks up views, and the interactor must exist before
	 * loadUserInfo's callbacks reach loadTeacherInfo. Listeners are attached right after the
	 * request starts, so they rely on their null checks until data arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		setContentView(R.layout.activity_personal_home);
		views = new HomeViews(hostActivity);

		personalInteractor = new PersonalInteractor.PersonalApiImpl();

		loadUserInfo();
		setupListeners();

		EventBusHelper.register(this);
		trackScreen(PAGE_TITLE);
	}

	/**
	 * Applies reloads requested by push events while the page was hidden. A self-index user gets a
	 * web reload and anyone else gets the native section reload. Resume is then forwarded to
	 * analytics and the web controller.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(hostActivity);

		if (refreshPraisedOnResume) {
			// if Personal page type is user_selfindex, reload webview data
			if (user != null && user.selfindex > 0)
				webView.reload();
			else
				loadPraisedThreads();
			// Each flag is cleared after one reload, so the same push does not trigger another
			// reload on the next resume.
			refreshPraisedOnResume = false;
		}

		if (refreshGroupOnResume) {
			// if Personal page type is user_selfindex, reload webview data
			if (user != null && user.selfindex > 0)
				webView.reload();
			else
				loadGroups();
			refreshGroupOnResume = false;
		}

		if (selfPageLoader != null)
			selfPageLoader.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(hostActivity);

		if (selfPageLoader != null)
			selfPageLoader.onPause();
	}

	/**
	 * Posts the friend-count event only when a follow change succeeded here. It then unregisters
	 * from the bus and releases the web controller before the framework teardown.
	 */
	@Override
	protected void onDestroy() {
		if (followChanged)
			EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_FRIEND_COUNT));

		EventBus.getDefault().unregister(this);

		if (selfPageLoader != null)
			selfPageLoader.onDestroy();

		super.onDestroy();
	}

	/**
	 * Both avatar sources return here. Each is recognized by a resultCode equal to the 2007 or
	 * 2008 code handed to PhotoEditActivity in showAvatarPicker. Either way the returned "url"
	 * extra becomes the upload path and the upload starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 2007){
			uploadedPicPath = data.getStringExtra("url");
			uploadAvatar();
		}
		if(resultCode == 2008){
			uploadedPicPath = data.getStringExtra("url");
			uploadAvatar();
		}
	}

	/**
	 * Every handler checks the loaded state it needs (user, additionalInfo or a section result).
	 * Taps made before the requests finish therefore do nothing.
	 */
	private void setupListeners() {

		views.exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		views.personalDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Background changes are allowed only on the viewer's own profile, found by
				// comparing the profile uid with the current user's uid.
				if (user != null && user.uid.equals(BangApplication.getInstance().getCurrentUser().uid)) {
					views.personalDataLayout.setClickable(false);
					DefaultBgPicActivity.start(hostActivity);
					trackEvent(PAGE_TITLE, "背景图", "");

					// Re-enables the layout after 1000 ms, so repeated taps within that second
					// cannot open the background picker more than once.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable(){
						public void run() {
							views.personalDataLayout.setClickable(true);
						}
					}, 1000);
				}
			}
		});

		views.friendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user != null) {
					// The fans handler below opens the same screen with 1 instead of 0, both for
					// the viewed user's uid.
					MyFriendShipActivity.start(hostActivity, 0, user.uid);
					trackEvent(PAGE_TITLE, "关注", "");
				}
			}
		});

		views.fansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user != null) {
					MyFriendShipActivity.start(hostActivity, 1, user.uid);
					trackEvent(PAGE_TITLE, "粉丝", "");
				}
			}
		});

		views.avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the owner of the profile may replace the avatar; on other profiles
				// loadUserData also hides the camera icon.
				if (user != null && user.uid.equals(BangApplication.getInstance().getCurrentUser().uid)) {
					showAvatarPicker();
				}
			}
		});

		views.messageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user != null) {
					// Guest accounts get the login prompt instead of the private message screen.
					if (AppPreferences.getInstance(hostActivity).isYoukeUser()) {
						DialogUtils.showNoLoginDialog(hostActivity, getString(R.string.info_see_user_no_login));
					} else {
						new PrivateMessageActivity.PrivateMessageParams(hostActivity, user.uid, user.uname).launch();
					}
				}
			}
		});

		views.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user != null) {
					// Users with isjzb 0 cannot be followed. The button instead asks for
					// confirmation and then sends an invite keyed by the user's name. The early
					// return skips the follow logic and the refresh-friend flag.
					if (user.isjzb == 0) {
						if (AppPreferences.getInstance(hostActivity).isYoukeUser()) {
							DialogUtils.showNoLoginDialog(hostActivity, getString(R.string.loginDialog_add_friend));
						} else {
							List<String> friendsList = new ArrayList<String>();
							friendsList.add(user.uname);
							// The single name is serialized as a one-element JSON array string,
							// the same list format the follow and unfollow parameters use.
							final String friendsArray = gson.toJson(friendsList);
							final RequestParams params = new RequestParams();
							DialogUtils.showConfirmDialog(hostActivity, "该用户不是学友圈用户，是否发送邀请？",
									new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
											if (which == DialogAction.POSITIVE) {
												params.put("invite_eduuid_list", friendsArray);
												inviteUser(params);
											}
										}
									});
						}
						return;
					}

					// Without additional info the follow state is unknown, so the tap does
					// nothing.
					if (additionalInfo != null) {
						//非好友-> 关注
						if (followState != 1 && followState != 2) {
							if (AppPreferences.getInstance(hostActivity).isYoukeUser()) {
								DialogUtils.showNoLoginDialog(hostActivity, getString(R.string.loginDialog_add_friend));
							} else {
								List<String> friendsList = new ArrayList<String>();
								friendsList.add(user.uname);
								String friendsArray = gson.toJson(friendsList);
								RequestParams params = new RequestParams();
								params.put("follow_user_list", friendsArray);
								// followState is switched once the request succeeds.
								followUser(params);
							}
						}
						//如果关注状态是好友或者已关注->取消关注
						else {
							if (AppPreferences.getInstance(hostActivity).isYoukeUser()) {
								DialogUtils.showNoLoginDialog(hostActivity, getString(R.string.loginDialog_add_friend));
							} else {
								List<String> friendsList = new ArrayList<String>();
								friendsList.add(user.uname);
								String friendsArray = gson.toJson(friendsList);
								RequestParams params = new RequestParams();
								params.put("unfollow_user_list", friendsArray);
								unfollowUser(params);
							}
						}

						// Set for every tap that reaches this point, including the guest branch,
						// before any request result is known.
						AppPreferences.getInstance(hostActivity).setRefreshFriend(true);
					}
				}
			}
		});

		views.groupJoinedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (groupListResult != null && user != null) {
					PersonalGroupActivity.start(hostActivity, user.uid);
					trackEvent(PAGE_TITLE, "群组", "");
				}
			}
		});

		views.threadPostLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (threadListResult != null && user != null) {
					PersonalThreadActivity.start(hostActivity, user.uid);
					trackEvent(PAGE_TITLE, "帖子", "");
				}
			}
		});

		views.threadPraisedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (praisedListResult != null && user != null) {
					PersonalPraiseActivity.start(hostActivity, user.uid);
				}
			}
		});
	}

	/**
	 * On state 1 this decrements the current user's stored follow count, records the change and
	 * restores the follow icon. It also lowers the displayed fan count by one, e.g. "10" becomes
	 * "9". The fan text must hold a plain integer, since Integer.parseInt throws
	 * NumberFormatException otherwise. Any other state leaves everything unchanged.
	 */
	private void unfollowUser(RequestParams params) {
		trackEvent("content", "u_no", "u_" + user.uid);
		ApiClient.get(ApiUrls.eduuUnfollowUrl(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("state") == 1) {
						UserAdditionalInfoResult.UserAdditionalInfo userAdditionalInfo = AppPreferences.getInstance(hostActivity).getUserAdditionalInfo();
						userAdditionalInfo.follow_num--;
						AppPreferences.getInstance(hostActivity).setUserAdditionalInfo(userAdditionalInfo);

						followChanged = true;
						followState = 0;
						views.followButton.setImageResource(R.drawable.bang_btn_follow);
						int fansCountStr = Integer.parseInt(views.fansCountText.getText().toString()) - 1;
						views.fansCountText.setText(String.valueOf(fansCountStr));
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Mirror of unfollowUser. It adds send_invite=0 to the request, and on state 1 increments the
	 * stored follow count, sets followState to 1 and shows the followed icon. The displayed fan
	 * count goes up by one, e.g. "9" becomes "10".
	 */
	private void followUser(RequestParams params) {
		trackEvent("content", "u_yes", "u_" + user.uid);
		params.put("send_invite", "0");
		ApiClient.get(ApiUrls.eduuFollowUrl(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				//表示用户更换了关注列表
				try {
					if (response.getInt("state") == 1) {
						UserAdditionalInfoResult.UserAdditionalInfo userAdditionalInfo = AppPreferences.getInstance(hostActivity).getUserAdditionalInfo();
						userAdditionalInfo.follow_num++;
						AppPreferences.getInstance(hostActivity).setUserAdditionalInfo(userAdditionalInfo);

						followChanged = true;
						followState = 1;
						views.followButton.setImageResource(R.drawable.menu_followed);
						int fansCountStr = Integer.parseInt(views.fansCountText.getText().toString()) + 1;
						views.fansCountText.setText(String.valueOf(fansCountStr));
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A success toast appears only for a non-null result with state 1. Any other successful
	 * response is silent, and a transport failure shows the failure toast. The superclass
	 * callbacks still run in both paths.
	 */
	private void inviteUser(RequestParams params) {
		ApiClient.getWithCallback(ApiUrls.eduuInviteUrl(), params, new ResponseCallback<Result>() {
			@Override
			public void onSuccess(int statusCode, Result result) {
				if (result != null && result.state == 1) {
					showToast("邀请成功", Toast.LENGTH_LONG);
				}
				super.onSuccess(statusCode, result);
			}

			@Override
			public void onFailure(Throwable error, String str) {
				showToast("邀请失败", Toast.LENGTH_LONG);
				super.onFailure(error, str);
			}
		});
	}

	/**
	 * Applies the chosen background immediately, then drops the data-manager entry keyed by the
	 * profile URL plus "?uid=" and this uid. A later lookup under that key therefore does not find
	 * the earlier entry.
	 */
	private void setBackground(int type) {
		String url = ApiUrls.accountProfileUrl();
		String params = "?uid=" + user.uid;

		BangActions.setImageBackground(views.personalDataLayout, type);

		BangApplication.getInstance().getDataManager().remove(url + params);
	}

	/**
	 * List index 0 is the camera option and 1 the album option. Each passes its code both to
	 * PhotoEditActivity.createIntent and as the request code, and onActivityResult matches the
	 * same value.
	 */
	private void showAvatarPicker() {
		DialogUtils.showListDialog(hostActivity, new String[]{"相机拍摄", "手机相册"}, new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
				switch (i) {
					case 0: {
						Intent intent = PhotoEditActivity.createIntent(hostActivity, 2007, true);
						startActivityForResult(intent, 2007);
						break;
					}
					case 1: {
						Intent intent = PhotoEditActivity.createIntent(hostActivity, 2008, true);
						startActivityForResult(intent, 2008);
						break;
					}
				}
			}
		});
	}

	/**
	 * Uploads uploadedPicPath through the user service. The work is subscribed on an io thread and
	 * results are observed on the main thread, so UI calls in the subscriber are allowed. Success
	 * needs a non-null result with errorCode 0 and a positive state. The loading indicator is
	 * hidden on completion or on error.
	 */
	private void uploadAvatar() {
		UserInteractor.UserService userService = BangApplication.getInstance().getInteractors().userService;
		getPresenter().showLoading();
		userService.updateAvatar(uploadedPicPath)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.subscribe(new rx.Subscriber() {
					@Override
					public void onNext(Object o) {
						onResult((Result) o);
					}

					@Override
					public void onCompleted() {
						getPresenter().hideLoading();
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						getPresenter().hideLoading();
						BangActions.showToast(hostActivity.getApplicationContext(), R.string.upload_pic_fail);
					}

					public void onResult(Result result) {
						if (result != null && result.errorCode == 0 && result.state > 0) {
							BangActions.showToast(hostActivity.getApplicationContext(), R.string.upload_pic_success);
							refreshAvatar();
						} else {
							BangActions.showToast(hostActivity.getApplicationContext(), R.string.upload_pic_fail);
						}
					}
				});
	}

	/**
	 * Shows the just-uploaded local file instead of fetching the server avatar, with memory and
	 * disk caching turned off. It then posts a replace-icon event carrying the path so other
	 * screens can update their copy.
	 */
	private void refreshAvatar() {
		int size = getResources().getDimensionPixelSize(R.dimen.personal_user_avatar_size);

		hostActivity.setBorderWidth(DensityUtil.dpToPxFloat(hostActivity, 3));
		DisplayImageOptions mUserAvatarDisplayOptions = hostActivity.buildAvatarDisplayOptions(
				R.drawable.icon_avatar_default_circle,
				R.drawable.icon_avatar_default_circle,
				size, size).cacheInMemory(false).cacheOnDisk(false).build();
		ImageLoader.getInstance().displayImage("file://" + uploadedPicPath, views.avatarImage, mUserAvatarDisplayOptions);

		Bundle bundle = new Bundle();
		bundle.putString("url", uploadedPicPath);
		EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_REPLACE_USER_ICON, bundle));
	}

	/**
	 * Builds the profile request. With a uid extra it queries by uid; otherwise it uses the
	 * URL-encoded uname extra. follow=1 is appended in both cases.
	 */
	private void loadUserInfo() {

		StringBuilder stringBuilder = new StringBuilder();

		userId = getIntent().getStringExtra("uid");

		if (TextUtils.isEmpty(userId)) {
			String uname = URLEncoder.encode(getIntent().getExtras().getString("uname"));
			loadUserData(stringBuilder.append(ApiUrls.userInfoUrl()).append("&uname=" + uname).append("&follow=1"));
		} else {
			loadUserData(stringBuilder.append(ApiUrls.userInfoUrl()).append("&uid=" + userId).append("&follow=1"));
		}

	}

	/**
	 * Fetches the raw profile text and, on success, starts every dependent load. The three failure
	 * paths all set userLoadFailed, so hideLoadingIfDone hides the indicator immediately, then try
	 * the failure overlay. onFinish is overridden empty, so no completion work happens there.
	 */
	private void loadUserData(StringBuilder url) {
		getPresenter().showLoading();
		ApiClient.getDirect(url.toString(), new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();
				userLoadFailed = true;
				hideLoadingIfDone();
				showPlaceholder("fail");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A response is accepted only with status 200, a non-empty body and text that
				// parses as JSON. The profile is the res field of a RegisterItem.
				if (statusCode == 200 && !TextUtils.isEmpty(responseString) && JsonUtils.isJson(responseString)) {
					user = gson.fromJson(responseString, RegisterItem.class).res;
					if (user != null) {

						userId = user.uid;

						// On the viewer's own page the message and follow actions are hidden; on
						// someone else's page the avatar camera badge is hidden.
						if (userId.equals(BangApplication.getInstance().getCurrentUser().uid)) {
							views.actionLayout.setVisibility(View.GONE);
						} else {
							views.avatarCameraIcon.setVisibility(View.GONE);
						}

						// The avatar, teacher info, groups, threads and praised threads all start
						// here without waiting on each other; each reports back through its own
						// done flag.
						loadAvatar();
						showUserInfo();
						loadTeacherInfo(user.uid, true);
						loadGroups();
						loadThreads();
						loadPraisedThreads();

						// Only users with a positive selfindex get the embedded web page; for them
						// onResume reloads that page instead of the native sections.
						if (user.selfindex > 0)
							initWebView();

						trackScreen("[" + PAGE_TITLE + "]");
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();
						userLoadFailed = true;
						hideLoadingIfDone();
						showPlaceholder("fail");
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();
					userLoadFailed = true;
					hideLoadingIfDone();
					showPlaceholder("fail");
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Connects the self-index page to the shared loading state. A loaded URL sets webLoadDone and
	 * may hide the indicator, while a load error sets webLoadFailed and shows the failure overlay.
	 */
	private WebViewCallback webCallback = new EmptyWebViewCallback() {
		@Override
		public void onUrlLoaded(WebView webView, String url) {
			webLoadDone = true;
			hideLoadingIfDone();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			webLoadFailed = true;
			showPlaceholder("fail");
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onUrlChanged(String url) {

		}

		@Override
		public void onScriptLoaded(String functionName) {

		}
	};

	/**
	 * The page URL is the current domain's mp base followed by the selfindex path for this uid.
	 * The callback is attached before setupWebView and start, so events from the first load reach
	 * it.
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.selfCustom);
		assert webView != null;
		webView.setVisibility(View.VISIBLE);

		String personalUrl = ApiUrls.currentDomainInfo().mp;
		String phtUserSelfData = "/user/info/selfindex?uid=" + user.uid;

		selfPageLoader = new WebViewController(hostActivity, webView, personalUrl + phtUserSelfData);
		selfPageLoader.webCallback = webCallback;
		selfPageLoader.setupWebView();
		selfPageLoader.setupPullToRefresh();
		selfPageLoader.start();
	}

	/**
	 * An empty uid skips the request and reports failure directly. Otherwise the teacher-flavoured
	 * info is fetched on an io thread and handed to showAdditionalInfo on the main thread.
	 * Completion and error both set teacherLoadDone so the loading state can settle.
	 */
	private void loadTeacherInfo(String uid, boolean isFriendShip) {

		if (TextUtils.isEmpty(uid)) {
			Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();
			teacherLoadDone = true;
			hideLoadingIfDone();
			showPlaceholder("fail");
		} else {
			personalInteractor.getUserInfo(uid, "teacher")
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.subscribe(new rx.Subscriber() {
						@Override
						public void onNext(Object o) {
							onResult((UserAdditionalInfoResult) o);
						}

						@Override
						public void onCompleted() {
							teacherLoadDone = true;
							hideLoadingIfDone();
						}

						@Override
						public void onError(Throwable e) {
							Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();
							teacherLoadDone = true;
							hideLoadingIfDone();
							showPlaceholder("fail");
						}

						public void onResult(UserAdditionalInfoResult result) {
							showAdditionalInfo(result);
						}
					});
		}
	}

	/**
	 * Fetches courses for userId. Errors and completion are ignored, so on failure the course
	 * block stays uninflated, and the loading indicator never waits on this request.
	 */
	private void loadTeacherCourses() {
		personalInteractor.getTeacherCourses(userId, 0, 2).observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.subscribe(new rx.Subscriber() {
					@Override
					public void onNext(Object u) {
						onResult((UserTeacherCourseResult) u);
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					public void onResult(UserTeacherCourseResult u) {
						showTeacherCourses(u);
					}
				});
	}

	/**
	 * A null result or a missing userAdditionalInfo is treated as a load failure. Otherwise the
	 * info is stored and the follow state, background, counts and optional teacher block are
	 * applied. The follow icon changes only for states 1 and 2, so any other state keeps the
	 * layout's default icon.
	 */
	private void showAdditionalInfo(UserAdditionalInfoResult result) {
		if (result != null && result.userAdditionalInfo != null) {
			additionalInfo = result;
			followState = additionalInfo.userAdditionalInfo.app_follow_state;

			// A background_type of zero or less keeps the layout's default background.
			if (additionalInfo.userAdditionalInfo.background_type > 0) {
				BangActions.setImageBackground(views.personalDataLayout, additionalInfo.userAdditionalInfo.background_type);
			}

			if (followState == 1 || followState == 2)
				views.followButton.setImageResource(R.drawable.menu_followed);

			views.friendCountText.setText(String.valueOf(additionalInfo.userAdditionalInfo.follow_num));
			views.fansCountText.setText(String.valueOf(additionalInfo.userAdditionalInfo.fans_num));

			// Only teacher profiles get the intro block and the follow-up course request.
			if (result.userAdditionalInfo.teacherInfo != null) {
				showTeacherInfo(result.userAdditionalInfo.teacherInfo);

				// 获取老师的课程信息
				loadTeacherCourses();
			}

		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();

			teacherLoadDone = true;
			hideLoadingIfDone();
			showPlaceholder("fail");
		}
	}

	/**
	 * Inflates the intro stub and fills its header, intro, motto and impression. A ViewStub can be
	 * inflated only once, so this must run at most once per activity; that holds because
	 * loadTeacherInfo is called once per profile load.
	 */
	private void showTeacherInfo(UserAdditionalInfoResult.TeacherInfo info) {

		View teacherIntroduceLayout = views.teacherIntroStub.inflate();
		View teacherIntroduceTitle = teacherIntroduceLayout.findViewById(R.id.teacher_introduce_title);
		teacherIntroduceTitle.setClickable(false);
		teacherIntroduceTitle.findViewById(R.id.headerTopLine).setVisibility(View.GONE);
		((TextView) teacherIntroduceTitle.findViewById(R.id.headerTitle)).setText("讲师介绍");
		teacherIntroduceTitle.findViewById(R.id.headerMoreButton).setVisibility(View.GONE);
		teacherIntroduceTitle.findViewById(R.id.headerMoreIcon).setVisibility(View.GONE);

		((TextView) teacherIntroduceLayout.findViewById(R.id.teacher_intro)).setText(info.intro);

		TextView motto_tag = (TextView) teacherIntroduceLayout.findViewById(R.id.teacher_motto_tag);
		TextView motto = (TextView) teacherIntroduceLayout.findViewById(R.id.teacher_motto);

		// An empty or null motto hides both its label and its text; the impression below follows
		// the same rule.
		if (TextUtils.isEmpty(info.motto)) {
			motto_tag.setVisibility(View.GONE);
			motto.setVisibility(View.GONE);
		} else {
			motto.setText(info.motto);
		}

		TextView assess_tag = (TextView) teacherIntroduceLayout.findViewById(R.id.teacher_impression_tag);
		TextView assess = (TextView) teacherIntroduceLayout.findViewById(R.id.teacher_impression);

		if (TextUtils.isEmpty(info.assess)) {
			assess_tag.setVisibility(View.GONE);
			assess.setVisibility(View.GONE);
		} else {
			assess.setText(info.assess);
		}
	}

	/**
	 * Fills at most two course slots from the first two items. With a null result or no items the
	 * stub stays uninflated and the block never appears. Like the intro stub, it can be inflated
	 * only once.
	 */
	private void showTeacherCourses(UserTeacherCourseResult result) {
		if (result == null || result.courseItems == null || result.courseItems.size() == 0) {
			return;
		}

		View courseLayout = views.teacherCourseStub.inflate();
		View courseLayoutTitle = courseLayout.findViewById(R.id.teacher_course_title);
		courseLayoutTitle.setClickable(false);
		courseLayoutTitle.findViewById(R.id.headerTopLine).setVisibility(View.GONE);
		((TextView) courseLayoutTitle.findViewById(R.id.headerTitle)).setText("老师课程");

		final TextView courseMoreButton = (TextView) courseLayoutTitle.findViewById(R.id.headerMoreButton);
		ImageView moreButtonIcon = (ImageView) courseLayoutTitle.findViewById(R.id.headerMoreIcon);
		// mutate() gives this icon its own drawable state, so the tint does not spread to other
		// views that share the same drawable.
		moreButtonIcon.setImageDrawable(
				BitmapCreator.tint(moreButtonIcon.getDrawable().mutate(), ColorStateList.valueOf(Color.parseColor("#889AAC"))));
		courseMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UserTeacherCourseActivity.TeacherCourseLauncher(v.getContext(), userId).launch();
			}
		});

		View courseItem1 = courseLayout.findViewById(R.id.teacher_course_item1);

		ImageView course_icon1 = (ImageView) courseItem1.findViewById(R.id.course_icon);
		TextView course_name1 = (TextView) courseItem1.findViewById(R.id.course_name);
		TextView course_teacher1 = (TextView) courseItem1.findViewById(R.id.course_teacher);
		TextView course_join_count1 = (TextView) courseItem1.findViewById(R.id.course_join_count);
		TextView course_status1 = (TextView) courseItem1.findViewById(R.id.course_status);
		TextView course_time1 = (TextView) courseItem1.findViewById(R.id.course_time);
		TextView course_price1 = (TextView) courseItem1.findViewById(R.id.course_price);
		View courseItemDivider = courseLayout.findViewById(R.id.course_item_divider);

		View courseItem2 = courseLayout.findViewById(R.id.teacher_course_item2);

		ImageView course_icon2 = (ImageView) courseItem2.findViewById(R.id.course_icon);
		TextView course_name2 = (TextView) courseItem2.findViewById(R.id.course_name);
		TextView course_teacher2 = (TextView) courseItem2.findViewById(R.id.course_teacher);
		TextView course_join_count2 = (TextView) courseItem2.findViewById(R.id.course_join_count);
		TextView course_status2 = (TextView) courseItem2.findViewById(R.id.course_status);
		TextView course_time2 = (TextView) courseItem2.findViewById(R.id.course_time);
		TextView course_price2 = (TextView) courseItem2.findViewById(R.id.course_price);

		DisplayImageOptions classroomPicDisplayOptions = hostActivity
				.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2)
				.build();

		final UserTeacherCourseResult.CourseItem courseItem = result.courseItems.get(0);

		ImageLoader.getInstance().displayImage(courseItem.image, course_icon1, classroomPicDisplayOptions);
		course_name1.setText(courseItem.title);
		// A null teacher name falls back to a fixed label.
		course_teacher1.setText(TextUtils.concat("主讲：", courseItem.teacherName == null ? "学友圈" : courseItem.teacherName));
		course_join_count1.setText(TextUtils.concat(String.valueOf(courseItem.numbers), "人报名"));

		// Status 1 shows an in-progress label and status 2 shows the formatted start time. Any
		// other status hides both the status and time views.
		if (courseItem.status == 1 || courseItem.status == 2) {
			course_status1.setVisibility(View.VISIBLE);
			course_time1.setVisibility(View.VISIBLE);

			String scheduleTime = null;

			if (courseItem.status == 1) {
				scheduleTime = "进行中";
			} else {
				try {
					// startTimeTs holds seconds and is scaled to milliseconds, e.g. 1500 becomes
					// 1500000. A ParseException shows a fixed error label instead of a time.
					scheduleTime = TimeFormatUtil.formatBlankDate(courseItem.startTimeTs * 1000L);
				} catch (ParseException e) {
					e.printStackTrace();
					scheduleTime = "时间转换错误";
				}
			}

			course_time1.setText(scheduleTime);

		} else {
			course_status1.setVisibility(View.GONE);
			course_time1.setVisibility(View.GONE);
		}

		// Prices of zero or less leave the price view with its layout text. A "third" payment
		// shows a currency sign with the formatted price; other payments show the raw number
		// followed by a unit suffix.
		if (courseItem.price > 0) {
			if ("third".equals(courseItem.payment)) {
				course_price1.setText(TextUtils.concat("￥", MoneyFormatter.formatPrice(courseItem.price)));
			} else {
				course_price1.setText(TextUtils.concat(String.valueOf(courseItem.price), "元宝"));
			}
		}

		courseItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CourseDetailRouter.openCourseDetail(v.getContext(), courseItem.courseId);
			}
		});

		// A single course hides the second slot and its divider; with three or more courses only
		// the first two are shown.
		if (result.courseItems.size() > 1) {
			final UserTeacherCourseResult.CourseItem courseItem22 = result.courseItems.get(1);

			ImageLoader.getInstance().displayImage(courseItem22.image, course_icon2, classroomPicDisplayOptions);
			course_name2.setText(courseItem22.title);
			course_teacher2.setText(TextUtils.concat("主讲：", courseItem22.teacherName == null ? "学友圈" : courseItem22.teacherName));
			course_join_count2.setText(TextUtils.concat(String.valueOf(courseItem22.numbers), "人报名"));

			if (courseItem22.status == 1 || courseItem22.status == 2) {
				course_status2.setVisibility(View.VISIBLE);
				course_time2.setVisibility(View.VISIBLE);

				String scheduleTime = null;

				if (courseItem22.status == 1) {
					scheduleTime = "进行中";
				} else {
					try {
						scheduleTime = TimeFormatUtil.formatBlankDate(courseItem22.startTimeTs * 1000L);
					} catch (ParseException e) {
						e.printStackTrace();
						scheduleTime = "时间转换错误";
					}
				}

				course_time2.setText(scheduleTime);

			} else {
				course_status2.setVisibility(View.GONE);
				course_time2.setVisibility(View.GONE);
			}

			if (courseItem22.price > 0) {
				if ("third".equals(courseItem22.payment)) {
					course_price2.setText(TextUtils.concat("￥", MoneyFormatter.formatPrice(courseItem22.price)));
				} else {
					course_price2.setText(TextUtils.concat(String.valueOf(courseItem22.price), "元宝"));
				}
			}

			courseItem2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CourseDetailRouter.openCourseDetail(v.getContext(), courseItem22.courseId);
				}
			});
		} else {
			courseItem2.setVisibility(View.GONE);
			courseItemDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the loading indicator when the profile failed, when all four native sections have
	 * finished, or when the web page reports loaded. Example: with teacher, group and thread done
	 * but praised still pending, the indicator stays unless the web page has loaded.
	 */
	public void hideLoadingIfDone() {
		if (userLoadFailed || (teacherLoadDone && groupLoadDone && threadLoadDone && praisedLoadDone) || webLoadDone) {
			getPresenter().hideLoading();
		}
	}

	/**
	 * "empty" shows the no-data text only when all three sections are empty. "fail" hides all
	 * three sections and shows the failure text only when each one either failed or is empty. For
	 * example, groups failed with threads and praised empty qualifies, but groups failed with
	 * threads still holding items does not. A web failure alone also shows the failure text.
	 */
	public void showPlaceholder(String type) {
		if (placeholderView == null) {
			placeholderView = new LoadingOverlay(hostActivity, views.groupJoinedLayout, true, null);
		}

		if (type.equals("empty") && groupEmpty && threadEmpty && praisedEmpty) {
			placeholderView.showText(getResources().getString(R.string.empty), R.drawable.pic_nodata, 0);
		}
		if (type.equals("fail") &&
				((groupLoadFailed || groupEmpty) &&
				(threadLoadFailed || threadEmpty) &&
				(praisedLoadFailed || praisedEmpty))) {

			views.groupJoinedLayout.setVisibility(View.GONE);
			views.threadPostLayout.setVisibility(View.GONE);
			views.threadPraisedLayout.setVisibility(View.GONE);

			placeholderView.showText(getResources().getString(R.string.load_failure), R.drawable.pic_nodata, 0);
		}

		if ((type.equals("fail") && webLoadFailed)) {
			placeholderView.showText(getResources().getString(R.string.load_failure), R.drawable.pic_nodata, 0);
		}
	}

	/**
	 * Requests the avatar for userId at the layout's avatar size, with caching off so a changed
	 * avatar is fetched again. A NumberFormatException from building the URL is printed and the
	 * default avatar stays.
	 */
	private void loadAvatar() {
		try {
			int size = getResources().getDimensionPixelSize(R.dimen.personal_user_avatar_size);
			String pictureUrl = ApiUrls.avatarUrlByUid(userId, size);

			setBorderWidth(DensityUtil.dpToPxFloat(PersonalHomeActivity.this, 3));
			DisplayImageOptions mUserAvatarDisplayOptions = buildAvatarDisplayOptions(
					R.drawable.icon_avatar_default_circle,
					R.drawable.icon_avatar_default_circle,
					size, size).cacheInMemory(false).cacheOnDisk(false).build();
			ImageCacheLoader.display(pictureUrl, views.avatarImage, mUserAvatarDisplayOptions);

		} catch (NumberFormatException exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Fills the header from user. Guests (isyouke 1) show a fixed guest name instead of uname.
	 */
	private void showUserInfo() {
		if (user.isyouke == 1) {
			views.nameText.setText("游客");
		} else {
			views.nameText.setText(user.uname);
		}
		BangActions.setVipLevelIcon(views.vipLevelIcon, user.vipgrade);
		// vtype is used as an ordinal of UserItem.UserIdentity, so it must be within 0 to the
		// enum's size minus one; values() indexing throws otherwise.
		ViewBadgeHelper.setIdentityBadge(views.certRoleText, UserItem.UserIdentity.values()[user.vtype]);
		// Cities shorter than 7 characters are shown whole. Longer ones keep 5 characters plus
		// "...", so an 8-character city becomes its first 5 characters and "...". A null or empty
		// city is set as is.
		if (!TextUtils.isEmpty(user.subcity)) {
			if (user.subcity.length() < 7) {
				views.cityText.setText(user.subcity);
			} else {
				views.cityText.setText(user.subcity.substring(0, 5) + "...");
			}

		} else {
			views.cityText.setText(user.subcity);
		}
		views.classText.setText(CommonUtil.getRelationLabel(hostActivity, user.grade));
		views.yuanBaoText.setText("" + user.vipscore);

		// A non-empty sub_role overrides the grade label set just above. The certification text is
		// set whenever vintro exists.
		if (user.vintro != null) {
			if (!TextUtils.isEmpty(user.vintro.sub_role)) {
				views.classText.setText(user.vintro.sub_role);
			}
			views.certContentText.setText("认证：" + user.vintro.intro);
		}

		// Users with isjzb 0 have no follow data, so both counts are forced to "0" and a notice
		// toast is shown.
		if (user.isjzb == 0) {
			views.friendCountText.setText("0");
			views.fansCountText.setText("0");

			Toast.makeText(hostActivity, R.string.not_jzb_user, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * For isjzb 0 users no request is made: the section is hidden and marked empty and done at
	 * once. Otherwise the joined groups are fetched by uid, and onFinish marks the section done on
	 * every outcome.
	 */
	private void loadGroups() {
		if (user.isjzb == 0) {
			views.groupJoinedLayout.setVisibility(View.GONE);
			groupEmpty = true;

			groupLoadDone = true;
			hideLoadingIfDone();
		} else {
			String requestPath = ApiUrls.groupJoinListUrl();
			String requestParam = "?uid=" + user.uid;

			RestClient.getRestful(requestPath + requestParam, new ResponseCallback<UserJoinedGroupchatListResult>() {
				@Override
				public void onSuccess(int statusCode, UserJoinedGroupchatListResult result) {
					if (statusCode == 200 && result != null) {
						if (result.joinGroupList != null && result.joinGroupList.list != null) {
							groupListResult = result;

							// A zero total hides the section but still sets the count and adapter,
							// so the full-list click can still open the group screen.
							if (groupListResult.joinGroupList.total == 0) {
								views.groupJoinedLayout.setVisibility(View.GONE);
								groupEmpty = true;

								showPlaceholder("empty");
							}

							views.groupJoinedCountText.setText(String.valueOf(groupListResult.joinGroupList.total));

							DisplayImageOptions circlePicOptions = buildRoundedDisplayOptions(
									R.drawable.bang_icon_bang_default,
									R.drawable.bang_icon_bang_default,
									36, 36).cacheInMemory(false).cacheOnDisk(false).build();
							groupAdapter = new PersonalJoinGroupAdapter(hostActivity, circlePicOptions, groupLayoutType);
							groupAdapter.addAll(groupListResult.joinGroupList.list);
							views.groupJoinedList.setAdapter(groupAdapter);
						} else {
							views.groupJoinedLayout.setVisibility(View.GONE);
							groupEmpty = true;

							showPlaceholder("empty");
						}
					} else {
						groupLoadFailed = true;
						Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();

						showPlaceholder("fail");
					}
				}

				@Override
				public void onFailure(Throwable error, String s) {
					groupLoadFailed = true;
					Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();

					showPlaceholder("fail");
				}

				@Override
				public void onFinish() {
					groupLoadDone = true;
					hideLoadingIfDone();
				}
			}, true, hostActivity);
		}

	}

	private void loadThreads() {
		// user.uid must be a decimal number that fits in a long, since Long.parseLong throws
		// NumberFormatException otherwise.
		RestClient.getRestful(ApiUrls.userThreadsUrl(Long.parseLong(user.uid), 0),
				new ResponseCallback<UserThreadListResult>() {
					@Override
					public void onSuccess(int statusCode, UserThreadListResult result) {
						if (statusCode == 200 && result != null) {
							if (result.pThreadList != null && result.pThreadList.list != null) {
								threadListResult = result;

								// total is a String, compared as text with "0" and shown as is in
								// the count label.
								if (threadListResult.pThreadList.total.equals("0")) {
									views.threadPostLayout.setVisibility(View.GONE);
									threadEmpty = true;

									showPlaceholder("empty");
								}

								views.threadPostCountText.setText(threadListResult.pThreadList.total);

								threadAdapter = new PersonalThreadAdapter(hostActivity, threadLayoutType);
								threadAdapter.addAll(threadListResult.pThreadList.list);
								views.threadPostList.setAdapter(threadAdapter);

							} else {
								views.threadPostLayout.setVisibility(View.GONE);
								threadEmpty = true;

								showPlaceholder("empty");
							}
						} else {
							threadLoadFailed = true;
							Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();

							showPlaceholder("fail");
						}
					}

					@Override
					public void onFailure(Throwable error, String s) {
						threadLoadFailed = true;
						Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();

						showPlaceholder("fail");
					}

					// Runs after success or failure alike, so threadLoadDone only means the
					// request is no longer pending.
					@Override
					public void onFinish() {
						threadLoadDone = true;
						hideLoadingIfDone();
					}
				}, true, hostActivity);
	}

	private void loadPraisedThreads() {
		// Same flow as loadThreads for the praised list. The numeric arguments pass straight
		// through to the URL builder.
		RestClient.getRestful(ApiUrls.praisedThreadsUrl(Long.parseLong(user.uid), 0, 0, 3),
				new ResponseCallback<UserThreadListResult>() {
					@Override
					public void onSuccess(int statusCode, UserThreadListResult result) {
						if (statusCode == 200 && result != null) {
							if (result.pThreadList != null && result.pThreadList.list != null) {
								praisedListResult = result;

								if (praisedListResult.pThreadList.total.equals("0")) {
									views.threadPraisedLayout.setVisibility(View.GONE);
									praisedEmpty = true;

									showPlaceholder("empty");
								}

								views.threadPraisedCountText.setText(praisedListResult.pThreadList.total);

								praisedAdapter = new PersonalThreadAdapter(hostActivity, threadLayoutType);

								// 将标题中的附件标签替换为[附件]
								for (int i = 0; i < praisedListResult.pThreadList.list.size(); i++) {
									String temp = praisedListResult.pThreadList.list.get(i).subject;
									if (!TextUtils.isEmpty(temp)) {
										// Each [attach]…[/attach] tag whose body is only word
										// characters is replaced by a fixed attachment label, e.g.
										// "Notes [attach]123[/attach]" becomes "Notes" followed by
										// that label. Tags with other characters inside are left
										// untouched.
										temp = temp.replaceAll("\\[attach\\]\\w*\\[/attach\\]", "[附件]");
										praisedListResult.pThreadList.list.get(i).subject = temp;
									}
								}

								praisedAdapter.addAll(praisedListResult.pThreadList.list);
								views.threadPraisedList.setAdapter(praisedAdapter);

							} else {
								views.threadPraisedLayout.setVisibility(View.GONE);
								praisedEmpty = true;

								showPlaceholder("empty");
							}
						} else {
							praisedLoadFailed = true;
							Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();

							showPlaceholder("fail");
						}
					}

					@Override
					public void onFailure(Throwable error, String s) {
						praisedLoadFailed = true;
						Toast.makeText(getApplicationContext(), getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT).show();

						showPlaceholder("fail");
					}

					@Override
					public void onFinish() {
						praisedLoadDone = true;
						hideLoadingIfDone();
					}
				}, true, hostActivity);
	}

	/**
	 * Only the default-background replacement is handled. Its "index" extra, defaulting to 0 when
	 * absent, selects the background passed to setBackground.
	 */
	@Subscribe
	public void onEvent(CenterHomeEvent event) {
		Bundle bundle = event.getBundle();
		switch (event.getType()) {
			case CenterHomeEvent.TYPE_REPLACE_BG_DEFAULT: {
				int typeIndex = bundle.getInt("index", 0);
				setBackground(typeIndex);

				break;
			}
		}
	}

	/**
	 * Every push case acts only when the viewed profile is the viewer's own. Praise and room-quit
	 * pushes queue a reload for onResume, and a new-login push hides the message and follow
	 * actions.
	 */
	@Subscribe
	public void onEvent(PushEvent event) {
		if (user == null)
			return;
		switch (event.getType()) {
			case PRAISE_EVENT:
				// These push handlers need user to be loaded. An event that arrives before
				// loadUserData succeeds is ignored.
				if (user.uid.equals(BangApplication.getInstance().getCurrentUser().uid))
					refreshPraisedOnResume = true;
				break;
			case ROOMMEMBER_QUITE_EVENT:
				if (user.uid.equals(BangApplication.getInstance().getCurrentUser().uid))
					refreshGroupOnResume = true;
				break;
			case NEWLOGIN_FOR_SEEUSER_EVENT:
				if (user.uid.equals(BangApplication.getInstance().getCurrentUser().uid))
					views.actionLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Holds the profile screen's views so lookups happen once instead of in every callback.
	 */
	public static class HomeViews {
		public RelativeLayout personalDataLayout;

		// header
		public ImageView exitButton;

		// userinfo
		public RelativeLayout friendLayout;
		public RelativeLayout fansLayout;
		public TextView friendCountText;
		public TextView fansCountText;
		public ImageView avatarImage;
		public ImageView avatarCameraIcon;
		public TextView nameText;
		public ImageView vipLevelIcon;
		public TextView certRoleText;
		public TextView cityText;
		public TextView classText;
		public TextView yuanBaoText;
		public TextView certContentText;
		public RelativeLayout actionLayout;
		public ImageView messageButton;
		public ImageView followButton;

		// content
		public RelativeLayout groupJoinedLayout;
		public RelativeLayout threadPostLayout;
		public RelativeLayout threadPraisedLayout;
		public TextView groupJoinedCountText;
		public TextView threadPostCountText;
		public TextView threadPraisedCountText;
		public BangListView groupJoinedList;
		public BangListView threadPostList;
		public BangListView threadPraisedList;

		public ViewStub teacherIntroStub;
		public ViewStub teacherCourseStub;

		/**
		 * Must be called after setContentView; any id missing from the layout leaves its field
		 * null.
		 */
		public HomeViews(Activity rootView) {
			personalDataLayout = (RelativeLayout) rootView.findViewById(R.id.personalDataLayout);
			exitButton = (ImageView) rootView.findViewById(R.id.exitPersonal);
			friendLayout = (RelativeLayout) rootView.findViewById(R.id.friend_layout);
			fansLayout = (RelativeLayout) rootView.findViewById(R.id.fans_layout);
			friendCountText = (TextView) rootView.findViewById(R.id.friend_count);
			fansCountText = (TextView) rootView.findViewById(R.id.fans_count);
			avatarImage = (ImageView) rootView.findViewById(R.id.imgUserIcon);
			avatarCameraIcon = (ImageView) rootView.findViewById(R.id.userIconCamera);
			nameText = (TextView) rootView.findViewById(R.id.tvName);
			vipLevelIcon = (ImageView) rootView.findViewById(R.id.vipLevel);
			certRoleText = (TextView) rootView.findViewById(R.id.cert_role);
			cityText = (TextView) rootView.findViewById(R.id.tvCity);
			classText = (TextView) rootView.findViewById(R.id.tvClass);
			yuanBaoText = (TextView) rootView.findViewById(R.id.yuanBao);
			certContentText = (TextView) rootView.findViewById(R.id.cert_content);
			actionLayout = (RelativeLayout) rootView.findViewById(R.id.personal_action);
			messageButton = (ImageView) rootView.findViewById(R.id.btn_message);
			followButton = (ImageView) rootView.findViewById(R.id.btn_follow);
			groupJoinedLayout = (RelativeLayout) rootView.findViewById(R.id.group_joined_layout);
			threadPostLayout = (RelativeLayout) rootView.findViewById(R.id.thread_post_layout);
			threadPraisedLayout = (RelativeLayout) rootView.findViewById(R.id.thread_praised_layout);
			groupJoinedCountText = (TextView) rootView.findViewById(R.id.group_joined_count);
			threadPostCountText = (TextView) rootView.findViewById(R.id.thread_post_count);
			threadPraisedCountText = (TextView) rootView.findViewById(R.id.thread_praised_count);
			groupJoinedList = (BangListView) rootView.findViewById(R.id.group_joined_list);
			threadPostList = (BangListView) rootView.findViewById(R.id.thread_post_list);
			threadPraisedList = (BangListView) rootView.findViewById(R.id.thread_praised_list);
			teacherIntroStub = (ViewStub) rootView.findViewById(R.id.teacher_introduce_viewStub);
			teacherCourseStub = (ViewStub) rootView.findViewById(R.id.teacher_course_viewStub);
		}
	}
}
