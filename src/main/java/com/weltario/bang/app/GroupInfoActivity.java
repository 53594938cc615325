/*
 * Shows a group's profile card and its single action button, and drives the join, chat, share and
 * creator-edit flows from it. onCreate reads a ParamGroupInfo from the launching intent;
 * loadGroupInfo then fetches the room's properties as JSON. bindGroupInfo writes that data into
 * the views held by GroupInfoViews and sets the shared state (userRole, actionMode, hasVacancy,
 * remainingJoinSlots) that the click handlers read later. Paid joins go through GroupPayInteractor
 * and then reload the card. Creator edits return through onActivityResult, and EventBus push
 * events trigger reloads. Most handlers dereference groupInfo or userRole, so they depend on a
 * load having finished first.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.GroupMembersActivity;
import com.weltario.bang.chat.GroupNoticeActivity;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.GroupPayInteractor;
import com.weltario.bang.model.GroupPayItem;
import com.weltario.bang.model.GroupUserInfoItem;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppGroupInfoItem;
import com.weltario.bang.model.XmppUserChatRooms.RoomType;
import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.weltario.bang.model.XmppUserChatRooms.UserRoomRole;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.pay.GroupPayHelper;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.MoneyFormatter;
import com.weltario.bang.util.ViewBadgeHelper;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.chat.component.groupinfo.GroupInfoView;
import com.zentania.android.chat.component.groupinfo.GroupInfoViewContract;
import com.zentania.android.chat.component.groupinfo.ParamGroupInfo;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.interactor.GroupInteractor;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.zentania.android.util.JzbUrlJump;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.BaseActivity.IntentLauncher;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import com.evnera.develop.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two click paths exist: this class's own onClick handles the creator edit targets and the notice
 * row, while the clickListener field handles navigation targets such as members, owner, QR code
 * and albums.
 */
public class GroupInfoActivity extends SwipeBackActivity<GroupInfoViewContract>
		implements OnClickListener , ParamKeys{

	public static final String TAG = GroupInfoActivity.class.getSimpleName();
	public static String BUTTON_TYPE_KEY = "button_type";

	/**
	 * Request codes for the name and description editors. onActivityResult reloads the card only
	 * when one of them returns RESULT_OK.
	 */
	private static final int REQUEST_EDIT_DESC = 10001;
	private static final int REQUEST_EDIT_NAME = 10002;
	private static final String SHARE_GROUP_PREFIX = "share-群组－";

	/**
	 * Holds this activity so anonymous HTTP, Retrofit and dialog callbacks can use it as a Context
	 * without qualifying GroupInfoActivity.this.
	 */
	private Activity activity;
	
	/**
	 * Compared against params.params.nickname in updateActionButton. For members, both outcomes of
	 * that comparison currently set chat mode.
	 */
	public static final String FROM_SEARCH = "from_search";
	
	/**
	 * True only when parseRoomIntent succeeded and the EventBus registration in onCreate ran, so
	 * onDestroy unregisters only in that case.
	 */
	private boolean registered;
	
	private GroupInfoViews views;

	/**
	 * Shared by the ingot and third-party join flows. Both call autoJoinGroup first to learn
	 * whether the group was already bought.
	 */
	private GroupPayInteractor.GroupPayApi payInteractor;
	/**
	 * Null until the first successful load. updateActionButton sets it from groupInfo, and a
	 * successful auto-join sets NORMAL_MEMBER locally without waiting for a reload.
	 */
	private UserRoomRole userRole;
	/**
	 * Replaced on every successful loadGroupInfo. Click handlers read it directly and assume it is
	 * non-null.
	 */
	private XmppGroupInfoItem groupInfo;
	// The group last bound on a card; GroupSettingActivity opens on it.
	private static XmppGroupInfoItem lastGroupInfo;
	/**
	 * Taken from params.params.username. The pay, active-value and packet calls pass it through
	 * Integer.parseInt, so a non-numeric value throws there.
	 */
	private String roomId;
	/**
	 * Written only by bindGroupInfo. openGroupMembers does nothing while this is empty, which
	 * blocks that screen until a load has completed.
	 */
	private String roomName;
	private String ownerName;
	/**
	 * Holds modeJoin, modeShare or modeChat. It starts at 0, and onActionButtonClick treats 0 the
	 * same as modeShare, opening the invite screen.
	 */
	private int actionMode;
	/**
	 * True while max_users exceeds current_users. For example, 50 and 50 gives false, and a join
	 * attempt only shows a full-group toast.
	 */
	private boolean hasVacancy;
	/**
	 * Local file path returned by PhotoEditActivity in the "url" extra. uploadGroupIcon both
	 * uploads it and later displays it.
	 */
	private String photoUrl;
	/**
	 * can_join_number minus joined_number. For example, 3 and 3 gives 0, which routes the join
	 * button to the buy dialog.
	 */
	private int remainingJoinSlots;
	/**
	 * Thumbnail URL computed in showGroupIcons and passed as the "icon" extra to the QR code
	 * screen.
	 */
	private String groupIcon;
	
	/**
	 * Keeps trackGroupState to one screen event per activity instance, even though the card
	 * reloads many times.
	 */
	private boolean noticeTracked;
	private int iconSize;
	private GroupUserInfoItem userInfo;
	private GroupInteractor.GroupSource groupInteractor;
	/**
	 * Inflated from the stub once and then reused. A ViewStub can only be inflated a single time.
	 */
	private View teacherView;
	/**
	 * Built lazily on the first showTeachers call and kept for later reloads.
	 */
	private DisplayImageOptions.Builder avatarOptionsBuilder;
	private DisplayImageOptions teacherAvatarOptions;
    private DisplayImageOptions.Builder iconOptionsBuilder;
    private DisplayImageOptions iconOptions;
	private DisplayImageOptions ownerIconOptions;
	/**
	 * Values for actionMode. These constants are what onActionButtonClick compares against.
	 */
	private final int modeJoin = 1;
	private final int modeShare = 2;
	private final int modeChat = 3;



	/**
	 * The order in onCreate matters: the intent is parsed first, and if it fails, nothing else is
	 * set up, leaving only the bare layout. initViews must run before loadGroupInfo because the
	 * load callbacks write into views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_card);
		activity=this;
		registered=false;
		payInteractor=new GroupPayInteractor.GroupPayImpl();
		if (parseRoomIntent()) {
			registered=true;
			initTitle();
			initViews();
			checkSourceOrExit();
			loadGroupInfo(roomId);
			initContext();
			EventBusHelper.register(this);
		}
	}

	/**
	 * Attaches the MVP view to the window's decor view and hands it the intent parameters. The
	 * load callback later passes groupInfo to the same presenter.
	 */
	@Override
	protected void initContext(){
		super.initContext();
		presenter = new GroupInfoView(mvpContext,getWindow().getDecorView());
		presenter.getPresenter().setActivity(params);

	}

	@Override
	protected void onDestroy() {
		if (registered) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	protected IntentBuilder params;
	/**
	 * Returns true only when the "data" parcelable exists and has a non-empty username. That
	 * username serves as the numeric room id here and as the room JID in the chat and database
	 * calls.
	 */
	private boolean parseRoomIntent() {
		boolean result = false;
		params = IntentBuilder.fromIntent(this, getIntent());
		if (params != null && params.params!= null && !TextUtils.isEmpty(params.params.username)) {
			roomId = params.params.getUsername();
			result = true;
		}
		return result;
	}

	/**
	 * Pairs with MobclickAgent.onResume in onResume, so analytics sessions track visibility.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The title's left button calls the same exit hook and finish as the back key in onKeyDown.
	 */
	@Override
	public void initTitle() {
		super.initTitle();
		appTitle.setTitleAndIcon(R.string.group_info, 0);
		appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
		appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
			@Override
			public void onLeftClick(View v) {

                BangApplication.onActivityExit();
				finish();
			}
		});
	}

	/**
	 * An empty nickname extra only calls the application's exit hook. The activity is not finished
	 * and the card still loads.
	 */
	private void checkSourceOrExit() {
		if (TextUtils.isEmpty(params.params.nickname)) {
            BangApplication.onActivityExit();
		}
	}

	/**
	 * Binds the lookups in GroupInfoViews to listeners and builds the group icon options. iconSize
	 * must be read first because the options are sized by it.
	 */
	private void initViews() {
		iconSize = (int) getResources().getDimension(R.dimen.group_icon_size);
		views = new GroupInfoViews(findViewById(R.id.wraper));
		views.bindPacketClick(this);
		views.membersLayout.setOnClickListener(clickListener);
		views.activeDayView.setOnClickListener(clickListener);
		views.userIconView.setOnClickListener(clickListener);
		views.actionButton.setOnClickListener(clickListener);
		views.qrCodeLayout.setOnClickListener(clickListener);
		// This call replaces the listener that bindPacketClick set above, so packet clicks reach
		// clickListener rather than this activity's onClick.
		views.packetLayout.setOnClickListener(clickListener);
		views.audioAlbumsLayout .setOnClickListener(clickListener);
		views.videoAlbumsLayout.setOnClickListener(clickListener);
		views.baseInfoLayout.setOnClickListener(this);
		views.descLayout.setOnClickListener(this);
		views.locationLayout.setOnClickListener(this);
		views.iconView.setOnClickListener(this);
		views.noticeLayout.setOnClickListener(this);
		views.operateNoticeView.setOnClickListener(this);

		// Group icon display options, without memory or disk cache.
        iconOptionsBuilder = buildRoundedDisplayOptions(R.drawable.bang_icon_bang_default,
        		R.drawable.bang_icon_bang_default2, iconSize, iconSize);
        iconOptions = iconOptionsBuilder.cacheInMemory(false)
				.cacheOnDisk(false)
				.build();
	}

	/**
	 * The roomName guard also ensures that userRole and groupInfo were set by an earlier bind,
	 * since both are dereferenced here.
	 */
	private void openGroupMembers() {
		if(!TextUtils.isEmpty(roomName)){
			Logger.verbose("mRoomId--->"+roomId+"___mRoomName--->"+roomName+"___mOwnerName--->"+ownerName);
			GroupMembersActivity.start(activity,roomId,roomName,ownerName, userRole.getRoleValue(), groupInfo.isShowLevel);
		}

	}

	/**
	 * Opens the group's activity page in the in-app browser, with a share label built from the
	 * room id. Integer.parseInt throws if roomId is not numeric.
	 */
	private void openActiveValue() {
		trackActiveValue();
		String url = ApiUrls.groupActiveByIdUrl(Integer.parseInt(roomId));
		String label = "share-群活跃-" + roomId;
		new BrowserActivity.BrowserIntentBuilder(activity, url).setTitle(activity.getString(R.string.group_vitility))
				.setGaShareLabel(label)
				.start();
	}

	/**
	 * Skipped during monkey test runs, as reported by ActivityManager.isUserAMonkey, and while no
	 * group or owner name is loaded. The owner home is opened by name with a null user id.
	 */
	private void openOwnerHome() {
		if (!ActivityManager.isUserAMonkey()
                && groupInfo != null
                && groupInfo.owner_name != null){
			trackOwnerView();
			PersonalHomeActivity.start(activity, null, groupInfo.owner_name);
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgUserIcon:
				openOwnerHome();
				break;
			case R.id.button_action:
				onActionButtonClick();
				break;
			case R.id.tv_active_day:
				openActiveValue();
				break;
			case R.id.group_members_layout:
				openGroupMembers();
				break;
			case R.id.rl_grouo_2code://群二维码
				openGroupQrCode();
				break;
			// Creators get the award-score page and everyone else the award record page.
			case R.id.group_packet:
				String url;
				if(userRole == UserRoomRole.CREATOR) {
					url = ApiUrls.awardScoreUrl(roomId);
				} else {
					url = ApiUrls.awardScoreRecordUrl(roomId);
				}
                Intent intent = new BrowserActivity.BrowserIntentBuilder(activity, url)
                        .setTitle(getString(R.string.group_packet)).setGaShareLabel(null).createIntent();
                // Started for result with 2017. onActivityResult finishes this card when the
                // browser comes back with result code 2017.
                startActivityForResult(intent, 2017);
                break;
            // Both album rows open the same history list, with from type 1 for the audio row and 0
            // for the video row.
            case R.id.group_audio_albums:
                new LiveHistoryListActivity.IntentBuilder(activity, roomId)
                        .setFromType(1)
                        .start();
                break;
            case R.id.group_video_albums:
                new LiveHistoryListActivity.IntentBuilder(activity, roomId)
                        .setFromType(0)
                        .start();
                break;
            default:
				break;
			}
		}
	};

	/**
	 * Guest users, as reported by isYoukeUser, only get a login prompt. Otherwise the action
	 * depends on the actionMode that updateActionButton chose during the last bind.
	 */
	private void onActionButtonClick() {
		if (AppPreferences.getInstance(activity).isYoukeUser()) {
			DialogUtils.showNoLoginDialog(activity,
					getString(R.string.loginDialog_join_group));
			return;
		}
		if (actionMode == modeJoin) {
			handleActionByPayMode();
		} else if (actionMode == modeChat){
			// A stranger in a knowledge room joins through the auto-join request instead of
			// chatting directly. Every other chat case opens the chat for the room JID.
			if (groupInfo.getRoomType() == RoomType.KNOWLEDGE && userRole==UserRoomRole.STRANGER) {
				trackEvent("群组", "群组-每日芝士", "群组-"+roomId);
				joinGroupRequest();
			} else {
				new ChatActivity.ChatParams(activity, params.params.username).start();
			}
		} else {
			// Reached in share mode and before any load. The invite screen receives the displayed
			// group name and the room id.
			Intent intent = new Intent(this, InviteFriendActivity.class);
			intent.putExtra("roomname",views.naturalNameView.getText().toString());
			intent.putExtra("room_id", roomId);
			startActivity(intent);
		}
	}

	/**
	 * Auto-joins the current user through the loopj client, sending the room name and, when the
	 * avatar extra is set, knowledge_unique. A null response does nothing. Each recognized errcode
	 * shows its own toast, and code 100013 opens the buy dialog instead. Code 0 means success: the
	 * role becomes member, the local room row is shown or inserted, sync starts, the chat opens
	 * and a group-status event is posted.
	 */
	private void joinGroupRequest() {

		RequestParams params = new RequestParams();
		params.put("name", roomId);
		if(!TextUtils.isEmpty(this.params.params.avatar)) {
			params.put("knowledge_unique", this.params.params.avatar);
		}
		ApiClient.get(ApiUrls.groupAutoJoinUrl(), params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int code, Header[] headers, JSONObject response) {
				super.onSuccess(code, headers, response);
				// Starts at 100010 so that a response without a readable errcode falls into that
				// branch and shows the generic error toast.
				int error = 100010;
				if (response != null) {
					try {
						error = response.getInt("errcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					switch (error) {
						case 100006:
							Toast.makeText(activity, "已经加入群组", Toast.LENGTH_LONG).show();
							break;
						case 100029:
							Toast.makeText(activity, "不可以自动加入", Toast.LENGTH_LONG).show();
							break;
						case 100016:
							Toast.makeText(activity, "群已满", Toast.LENGTH_LONG).show();
							break;
						case 0:
							userRole = UserRoomRole.NORMAL_MEMBER;
							UserChatRoom xmppGroup = groupInfo;
							UserItem user = BangApplication.getInstance().getCurrentUser();
							String roomJid = GroupInfoActivity.this.params.params.username;
							// If the room row already exists locally it is only made visible
							// again; otherwise a row built from groupInfo for this user is
							// inserted. This avoids duplicate rows for a room the user once left.
							if(ChatDbHelper.RoomHelper.getUserRoomsByJid(activity, gson, user.uid, roomJid).size()>0) {
								ChatDbHelper.RoomHelper.showRoom(activity, user.uid, roomJid);
							} else {
								ChatDbHelper.RoomHelper.insertRoom(activity, xmppGroup.getXmppRoom(user.uid,user.uname,gson));
							}
							ChatServiceLauncher.startRoomSync(activity);
							new ChatActivity.ChatParams(activity, roomJid).start();
							// Lets other screens listening on EventBus refresh their group state
							// after the join.
							EventBus.getDefault().post(new PushEvent(PushEvent.EventType.GROUP_STATUS_CHANGE_EVENT));
							break;
						case 100013:
							showBuyDialog();
							break;
						case 100010:
							Toast.makeText(activity, "系统错误", Toast.LENGTH_LONG).show();
							break;

						default:
							break;
					}
				}
			}
		});


	}

	/**
	 * Passes the displayed name, room id and icon URL to the QR code screen.
	 */
	private void openGroupQrCode() {
		Intent intent = new Intent(this, BangCodeActivity.class);
		intent.putExtra("name", views.naturalNameView.getText().toString());
		intent.putExtra("id", roomId);
		intent.putExtra("icon", groupIcon);
		startActivity(intent);
	}

	/**
	 * The checks run in order: a full group is rejected first, then exhausted join slots open the
	 * buy dialog even for paid groups, and only then does payment_mode pick the flow. For example,
	 * with max 100 and current 99 the group has room, but with can_join 5 and joined 5 the
	 * remaining slots are 0, so the buy dialog opens.
	 */
	private void handleActionByPayMode() {
		if (hasVacancy) {
			if (remainingJoinSlots <= 0) {
				showBuyDialog();
			} else if(groupInfo.payment_mode.equals("gold") ){
				checkIngotPurchase();
				trackEvent("群组", "加群（元宝）", "");
			} else if (groupInfo.payment_mode.equals("third")) {
				checkRmbPurchase();
				trackEvent("群组", "加群（人民币）", "");
			} else {
				// Any payment_mode other than gold or third uses the plain apply screen. This
				// activity is registered with BangApplication before that screen starts.
				BangApplication.addActivity(this);
				Intent intent = new Intent(this, JoinGroupActivity.class);
				intent.putExtra("room_id", roomId);
				startActivity(intent);
			}
		} else {
			Toast.makeText(getApplicationContext(), "群组人数已满", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Third-party payment path. If autoJoinGroup reports buy as true, the group is already paid
	 * for and the card only reloads and syncs. Otherwise an order is created: status below 1 opens
	 * the payment browser for the order id, status 2 shows a verification toast, and status 1
	 * shows nothing. A missing order id shows the server's errorMsg, or a generic failure when
	 * there is no body.
	 */
	private void checkRmbPurchase() {
        payInteractor.autoJoinGroup(new Callback<UserChatRoom>() {
            @Override
            public void onResponse(Call<UserChatRoom> call, Response<UserChatRoom> response) {
                if (response.body() == null) {
                    showToast(getString(R.string.get_order_fail), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().buy) {
                    loadGroupInfo(roomId);
                    ChatServiceLauncher.startRoomSync(activity);
                } else {
                    payInteractor.payByThird(new Callback<GroupPayItem>() {
                        @Override
                        public void onResponse(Call<GroupPayItem> call, Response<GroupPayItem> response) {
                            if (response.body() != null && !TextUtils.isEmpty(response.body().orderId)) {
                                if (response.body().status < 1) {
                                    GroupPayHelper.openGroupPayBrowser(activity, response.body().orderId, roomId, 1);
                                } else if (response.body().status == 2) {
                                    showToast(getString(R.string.toast_pay_verify_2), Toast.LENGTH_SHORT);
                                }
                            } else {
                                showToast(response.body() != null ? response.body().errorMsg
                                        : getString(R.string.get_order_fail), Toast.LENGTH_SHORT);
                            }

                        }

                        @Override
                        public void onFailure(Call<GroupPayItem> call, Throwable t) {
                            showToast(getString(R.string.get_order_fail), Toast.LENGTH_SHORT);
                        }
                    }, Integer.parseInt(roomId));
                }
            }

            @Override
            public void onFailure(Call<UserChatRoom> call, Throwable t) {
                showToast(getString(R.string.tips_no_network), Toast.LENGTH_LONG);
            }
        }, Integer.parseInt(roomId));
	}

    /**
     * Ingot payment path. The first step matches checkRmbPurchase, but a null body or network
     * failure here is silent. Otherwise the user confirms the price, and the local ingot balance
     * (vipscore) is checked before any payment request is sent.
     */
    private void checkIngotPurchase() {
        payInteractor.autoJoinGroup(new Callback<UserChatRoom>() {
            @Override
            public void onResponse(Call<UserChatRoom> call, Response<UserChatRoom> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().buy) {
                    loadGroupInfo(roomId);
                    ChatServiceLauncher.startRoomSync(activity);
                } else {
                    DialogUtils.showConfirmDialog(activity, getString(R.string.pay_ingot_confirm,
                                    groupInfo.price),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction index) {

                                    if (index == DialogAction.POSITIVE) {
                                        // A local pre-check only. For example, a balance of 40
                                        // against a price of 50 shows the not-enough toast, and
                                        // the server is never called.
                                        if (BangApplication.getInstance().getCurrentUser().vipscore < groupInfo.price) {
                                            showToast(getString(R.string.ingot_not_enough), Toast.LENGTH_SHORT);
                                        } else {

                                            payInteractor.payByGold(new Callback<GroupPayItem>() {
                                                @Override
                                                public void onResponse(Call<GroupPayItem> call, Response<GroupPayItem> response) {
                                                    if (response.body() != null && response.body().status == 1) {
                                                        loadGroupInfo(roomId);
                                                        UserItem user = BangApplication.getInstance().getCurrentUser();
                                                        // Deducts the price locally and saves the user so
                                                        // the balance stays current without a refetch. For
                                                        // example, 120 minus 50 leaves 70, and the posted
                                                        // event carries -50.
                                                        user.vipscore -= groupInfo.price;
                                                        AppPreferences.getInstance(activity).setUser(user);
                                                        ChatServiceLauncher.startRoomSync(activity);
                                                        EventBus.getDefault().post(
                                                                new PushEvent(PushEvent.EventType.USER_INGOT_CHANGE_EVENT, -groupInfo.price));
                                                    } else {
                                                        Toast.makeText(activity,
                                                                R.string.join_group_pay_fail,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<GroupPayItem> call, Throwable t) {
                                                    Toast.makeText(activity,
                                                            R.string.join_group_pay_fail,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            },Integer.parseInt(roomId));

                                        }
                                    }

                                }
                            });
                }
            }
            @Override
            public void onFailure(Call<UserChatRoom> call, Throwable t) {
            }
        }, Integer.parseInt(roomId));

	}

	/**
	 * Fetches the user's group-purchase info and offers to buy more join slots. Progress is shown
	 * before the request and dismissed in onFinish, which runs after both success and failure. A
	 * failure is only logged.
	 */
	private void showBuyDialog() {
		getPresenter().showProgress();
		ApiClient.getDirect(ApiUrls.groupUserInfoUrl(),
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String responseString, Throwable throwable) {
						Logger.warn(responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
							handleUserInfo(responseString);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						getPresenter().dismissProgress();
					}

					private void handleUserInfo(String responseString) {
						userInfo = gson.fromJson(responseString,
								GroupUserInfoItem.class);
						// The title shows the saved ingot balance, and the description shows the
						// ingots needed and the number of joins they buy. Both come from the
						// response parsed above.
						String title = getString(R.string.yuanbao_text, AppPreferences.getInstance(activity).getUser().vipscore);
						String description = getString(R.string.join_group_desc, userInfo.res.buy_join_need_score, userInfo.res.buy_join_num);
						String[] items = new String[] { "立刻购买", "赚元宝" };
						String negative = getString(R.string.cancel);
						DialogUtils.showHtmlListDialog(activity, description, title, items, negative, new MaterialDialog.ListCallback() {

							@Override
							public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
								// Item 0 buys join slots with ingots, and item 1 opens a fixed
								// thread.
								switch (which) {
									case 0:
										buyWithIngot();
										break;
									case 1:
										new ThreadActivity.ThreadIntentBuilder(activity, 3062956L).start();
										break;
									default:
										break;
								}

							}
						}, null);
					}
				});

	}

	/**
	 * Buys join slots with buy_type 2. errorCode 100022 shows an insufficient-ingots toast. State
	 * 1 refreshes the user info and reloads the card, which recomputes remainingJoinSlots.
	 */
	private void buyWithIngot() {
		getPresenter().showProgress();
		String url = ApiUrls.groupBuyUrl();
		RequestParams params = new RequestParams();
		params.put("buy_type", "2");
		ApiClient.getWithCallback(url, params, new ResponseCallback<Result>() {
			@Override
			public void onSuccess(int code, Result result) {
				getPresenter().dismissProgress();
				if (result.errorCode == 100022) {
					showToast("元宝数目不足", Toast.LENGTH_LONG);
				} else if (result.state == 1) {
					showToast("购买成功", Toast.LENGTH_LONG);
					BangActions.asyncUserInfo();
					loadGroupInfo(roomId);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				getPresenter().dismissProgress();
				super.onFailure(error, content);
			}
		});

	}

	/**
	 * Back runs the application's exit hook and finishes, and the key is still passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            BangApplication.onActivityExit();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Room sync and room join are restarted on every resume, not only on the first one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ChatServiceLauncher.startRoomSync(activity);
		ChatServiceLauncher.joinRoom(activity);
	}

	/**
	 * Returns early with a toast when offline, before any progress is shown. On success the JSON
	 * becomes groupInfo, is bound and tracked, and is passed to the presenter with the options
	 * menu enabled. HTTP failure disables the action button, because the group is treated as not
	 * existing. Progress is dismissed both in the callbacks and in onFinish.
	 */
	private void loadGroupInfo(String roomId) {

		if (!DensityUtil.isNetworkConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					R.string.tips_no_network, Toast.LENGTH_LONG).show();
			return;
		}
		getPresenter().showProgress();
		ApiClient.getDirect(ApiUrls.chatRoomPropUrl(roomId), new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				getPresenter().dismissProgress();
				Toast.makeText(GroupInfoActivity.this, R.string.tips_group_not_exist, Toast.LENGTH_SHORT)
						.show();
				if (views.actionButton != null) {
					views.actionButton.setEnabled(false);
				}
				Logger.warn(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				getPresenter().dismissProgress();
				if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {


					Logger.warn(responseString);
					if (!TextUtils.isEmpty(responseString)) {
						try {
							groupInfo = gson.fromJson(responseString,
									XmppGroupInfoItem.class);
							Logger.warn("\t\t\t");
							Logger.warn("is_allow_recmd"+groupInfo.is_allow_recmd);
							Logger.warn("is_show"+groupInfo.is_show);
							if (groupInfo != null) {
								bindGroupInfo(groupInfo);
								trackGroupState();

							}
							presenter.getPresenter().setGroupInfo(groupInfo);
							presenter.getPresenter().setHasOptionsMenu(true);

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							getPresenter().dismissProgress();
							Toast.makeText(GroupInfoActivity.this,
									R.string.tips_get_server_data_failed, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}

			}

			@Override
			public void onFinish() {
				getPresenter().dismissProgress();
			}

		});
	}

	/**
	 * updateActionButton must run first because it sets userRole, and showNotice, the manager-name
	 * check and later handlers all read it. The static copy lets other screens read the group
	 * without a new fetch.
	 */
	private void bindGroupInfo(XmppGroupInfoItem groupInfo) {
		lastGroupInfo = groupInfo;
		updateActionButton(groupInfo);
		showNotice(groupInfo);
		views.showNoticeEditState(groupInfo.role, GroupInfoActivity.this);
		views.naturalNameView.setText(groupInfo.naturalName);
		roomName = groupInfo.naturalName;
		views.idView.setText("" + groupInfo.name);
		// Only non-strangers see the owner's in-group nickname. Strangers, and any case with an
		// empty nickname, see the owner's account name.
		if (!TextUtils.isEmpty(groupInfo.owner_nickname) && userRole != UserRoomRole.STRANGER) {
			views.managerView.setText(groupInfo.owner_nickname);
		} else {
			views.managerView.setText(groupInfo.owner_name);
		}
		ownerName = groupInfo.owner_name;
		// Derived counters that the join flow checks. Neither is stored by the server.
		hasVacancy = groupInfo.max_users - groupInfo.current_users > 0;
		remainingJoinSlots = groupInfo.can_join_number - groupInfo.joined_number;
		// Shows current over max members. For example, with 12 of 50 members the counter reads
		// (12/50).
		views.memberCountView.setText("群成员(" + groupInfo.current_users + "/"
				+ groupInfo.max_users + ")");
		views.addressView.setText(groupInfo.address);
		views.descView.setText(groupInfo.descr);
		views.activeDayView.setVisibility(View.VISIBLE);
		views.activeDayView
				.setText(getString(R.string.chat_room_level, groupInfo.chat_room_level));
		showGroupIcons(groupInfo);
		showTeachers(groupInfo);
		// ownerCentRole is used as an ordinal into UserIdentity.values(), so it must lie between 0
		// and that enum's size minus one, or an ArrayIndexOutOfBoundsException is thrown.
		ViewBadgeHelper.setIdentityBadge(views.ownerRoleView, UserItem.UserIdentity.values()[groupInfo.ownerCentRole]);
	}

	/**
	 * Shows at most three teachers, each as an avatar followed by a name, and both open that
	 * teacher's profile. The display options are built once and reused on reloads.
	 */
	private void showTeachers(XmppGroupInfoItem groupInfo) {
		if(avatarOptionsBuilder==null){
			int iconSize = (int) getResources().getDimension(R.dimen.thread_floor_avatar);
			avatarOptionsBuilder = buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
					R.drawable.icon_avatar_default_circle, iconSize, iconSize);
			teacherAvatarOptions  = avatarOptionsBuilder.cacheInMemory(false)
					.cacheOnDisk(false)
					.build();
		}
		// With no teachers, the stub is never inflated and nothing is added.
		if(groupInfo.teacherList==null || groupInfo.teacherList.size()==0){return;}
		ViewStub stub = (ViewStub) findViewById(R.id.stub_teacher);
		if (teacherView == null) {
			teacherView = stub.inflate();
		}
		LinearLayout content = (LinearLayout) teacherView.findViewById(R.id.wrap_teacher);
		// Clears the rows from the previous bind so that reloads do not stack duplicate teacher
		// rows.
		content.removeAllViews();
		for (int i = 0; i < groupInfo.teacherList.size()&&i<3; i++) {
			ImageView icon = new ImageView(activity);

			int avatarSize = (int) getResources().getDimension(R.dimen.thread_floor_avatar);
			int corner = (int) getResources().getDimension(R.dimen.background_rounded_corner_radius);
			int margin = (int) getResources().getDimension(R.dimen.activity_thread_padding);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize,avatarSize);
			params.leftMargin = margin;
			icon.setLayoutParams(params);

			ImageCacheLoader.display(CommonUiUtil.getAvatarUrl(groupInfo.teacherList.get(i).id), icon, teacherAvatarOptions);
			content.addView(icon);
			icon.setOnClickListener(new UserClickListener(groupInfo.teacherList.get(i).id));

			TextView textView = new TextView(activity);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.leftMargin = corner;
			textParams.gravity = Gravity.CENTER;
			textView.setLayoutParams(textParams);
			// Only an exactly empty nickName falls back to userName.
			if(!"".equals(groupInfo.teacherList.get(i).nickName)){
				textView.setText(groupInfo.teacherList.get(i).nickName);
			}else{
				textView.setText(groupInfo.teacherList.get(i).userName);
			}
			textView.setOnClickListener(new UserClickListener(groupInfo.teacherList.get(i).id));

			content.addView(textView);

		}
	}

	/**
	 * Six member avatar slots, filled in order by showGroupIcons.
	 */
	private int[] avatarViewIds = new int[] { R.id.imgUserIcon1,
			R.id.imgUserIcon2, R.id.imgUserIcon3, R.id.imgUserIcon4,
			R.id.imgUserIcon5, R.id.imgUserIcon6 };
	/**
	 * Shows the group icon and the owner's avatar, then fills the member strip. All six slots are
	 * hidden first. Up to six members get a slot each, and if fewer than six are listed, the next
	 * free slot shows the owner. For example, 4 members fill slots 0 to 3, slot 4 shows the owner
	 * and slot 5 stays hidden. With no members, slot 0 shows the owner.
	 */
	private void showGroupIcons(XmppGroupInfoItem groupInfo) {
		groupIcon = groupInfo.getThumbIcon(iconSize);
		ImageLoader.getInstance().displayImage(groupIcon, (ImageView) findViewById(R.id.iv_group_icon), iconOptions);

		int avatarSize = (int) getResources().getDimension(R.dimen.avatar_size);
		String ownerAvatar = com.weltario.bang.util.AvatarUtils.formatSizeWithUnit(groupInfo.owner_icon, avatarSize);

		// Rebuilt on every bind with caching off, and shared by the owner avatar and all member
		// avatars.
		ownerIconOptions = buildAvatarDisplayOptions(
				R.drawable.icon_avatar_default_circle,
				R.drawable.icon_avatar_default_circle,
				avatarSize,avatarSize)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.build();
		if (ownerAvatar != null) {
			ImageCacheLoader.display(ownerAvatar,
					(ImageView) findViewById(R.id.imgUserIcon),
					ownerIconOptions);
		}

		for (int i = 0; i < 6; i++) {
			((ImageView) findViewById(avatarViewIds[i])).setVisibility(View.INVISIBLE);
		}
		if (groupInfo.memberList != null && groupInfo.memberList.size() > 0) {
			for (int i = 0; i < groupInfo.memberList.size() && i < avatarViewIds.length; i++) {
				ImageView view = (ImageView) findViewById(avatarViewIds[i]);
				view.setVisibility(View.VISIBLE);
				ImageCacheLoader.display(CommonUiUtil.getAvatarUrl(groupInfo.memberList.get(i).id), view, ownerIconOptions);
			}
			// This runs only when the list is shorter than six, so memberList.size() is a valid
			// index into avatarViewIds.
			if (groupInfo.memberList.size() < 6) {
				ImageView view = (ImageView) findViewById(avatarViewIds[groupInfo.memberList.size()]);
				view.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ownerAvatar, view, ownerIconOptions);
			}
		} else {
			ImageView view = (ImageView) findViewById(avatarViewIds[0]);
			view.setVisibility(View.VISIBLE);
			ImageCacheLoader.display(ownerAvatar, view, ownerIconOptions);
		}

	}

	/**
	 * Decides the notice row from the title, the enabled flag and the role. An empty title shows
	 * creators a centered hint with an icon and hides the row from everyone else. A title on an
	 * enabled notice is shown decoded to everyone. A disabled notice shows creators a prompt to
	 * enable it and hides the row from everyone else.
	 */
	private void showNotice(XmppGroupInfoItem groupInfo) {
		if (TextUtils.isEmpty(groupInfo.notice_title)) {
			if (userRole == UserRoomRole.CREATOR) {
				views.noticeLayout.setVisibility(View.VISIBLE);
				views.noticeView.setHint(getString(R.string.group_notice_empty_hint));
				Drawable drawable = getResources().getDrawable(
						R.drawable.bang_icon_group_info_empty_notice);
				// setCompoundDrawables uses the drawable's existing bounds, so they must be set or
				// the icon would not show.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				views.noticeView.setCompoundDrawables(drawable, null, null,
						null);
				views.noticeWrapper.setGravity(Gravity.CENTER);
			} else {
				views.noticeLayout.setVisibility(View.GONE);
			}
		} else {
			views.noticeView.setCompoundDrawables(null, null, null, null);
			views.noticeWrapper.setGravity(Gravity.NO_GRAVITY);
			if (groupInfo.enable_notice) {
				views.noticeLayout.setVisibility(View.VISIBLE);
				// Uri.decode turns percent-escapes in the stored title into characters.
				views.noticeView.setText(Uri.decode(groupInfo.notice_title.toString()));
			} else {
				if (userRole == UserRoomRole.CREATOR) {
					views.noticeWrapper.setGravity(Gravity.CENTER);
					views.noticeLayout.setVisibility(View.VISIBLE);
					views.noticeView.setText("群公告暂未开启，点击开启");
				} else {
					views.noticeLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * There are three top-level cases. Non-blacklisted users in knowledge rooms always get chat.
	 * Rooms with status true choose by role. Rooms with status false show the join button to role
	 * -1 and, to members, a share button showing how many users are still needed. Blacklisted
	 * users in knowledge rooms fall through to the status checks.
	 */
	private void updateActionButton(XmppGroupInfoItem groupInfo) {

		userRole = groupInfo.getUserRole();
		if (groupInfo.getRoomType() == RoomType.KNOWLEDGE && userRole != UserRoomRole.BLACK_LIST) {
			views.actionButton.setText(getString(R.string.start_chat));
			actionMode = modeChat;
			if(userRole!=UserRoomRole.STRANGER){
				showNickname(groupInfo);
			}

		} else if (groupInfo.status) {
			int paymentMode = -1;
			switch (userRole) {
				case STRANGER:
					actionMode = modeJoin;
					// Maps "gold" to 0 and "third" to 1. The "third" case falls into default,
					// which only breaks, so the 1 is kept. Any other mode stays -1 and shows the
					// plain apply label.
					switch (groupInfo.payment_mode) {
						case "gold":
							paymentMode = 0;
							break;
						case "third":
							paymentMode = 1;
						default:
							break;
					}

					switch (paymentMode) {
						case 0:
							views.actionButton.setText(String.format(getString(R.string.join_group_pay_ingot), groupInfo.price));
							break;
						case 1:
							// The price passes through MoneyFormatter before it goes into the RMB
							// label, while the ingot label uses the raw price.
							String rmb = MoneyFormatter.formatPrice(groupInfo.price);
							views.actionButton.setText(String.format(getString(R.string.join_group_pay_rmb), rmb));
							break;
						default:
							views.actionButton.setText(getString(R.string.apply_to_join));
							break;
					}
					break;
				case CREATOR:
				case NORMAL_MEMBER:
				case TEACHER:
					// showLevel is set to true by the ASYNUSER_EVENT handler, which turns members'
					// buttons into share buttons on the following reload.
					if (params.params.showLevel) {
						actionMode = modeShare;
						views.actionButton.setText(getString(R.string.share_to_friend));
					} else {
						if (FROM_SEARCH.equals(params.params.nickname)) {
							actionMode = modeChat;
							views.actionButton.setText(getString(R.string.start_chat));
						} else {
							actionMode = modeChat;
							views.actionButton.setText(getString(R.string.start_chat));
						}
					}
					// Members also get the bottom section, the packet row and the nickname row.
					// The case then falls into default, which only breaks.
					findViewById(R.id.bottom_item_open_status).setVisibility(View.VISIBLE);
					views.packetLayout.setVisibility(View.VISIBLE);
					showNickname(groupInfo);
				default:
					break;
			}
			// Album rows appear only when groupInfo.role is at least 0, roomType is at most 7, and
			// the matching album or video count is non-zero.
			if(groupInfo.role>=0&&groupInfo.roomType<=7){
				if(groupInfo.albumSize>0){
					findViewById(R.id.bottom_item_open_status).setVisibility(View.VISIBLE);
					views.audioAlbumsLayout.setVisibility(View.VISIBLE);
				}
				if(groupInfo.videoSize>0){
					findViewById(R.id.bottom_item_open_status).setVisibility(View.VISIBLE);
					views.videoAlbumsLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// This branch tests groupInfo.role, not userRole. Both are set from the same
			// groupInfo.
			if (groupInfo.role == -1) {
				actionMode = modeJoin;

				int paymentMode = -1;
				switch (groupInfo.payment_mode) {
					case "gold":
						paymentMode = 0;
						break;
					case "third":
						paymentMode = 1;
					default:
						break;
				}

				switch (paymentMode) {
					case 0:
						views.actionButton.setText(String.format(getString(R.string.join_group_pay_ingot), groupInfo.price));
						break;
					case 1:
						String rmb = MoneyFormatter.formatPrice(groupInfo.price);
						views.actionButton.setText(String.format(getString(R.string.join_group_pay_rmb), rmb));
						break;
					default:
						views.actionButton.setText(getString(R.string.apply_to_join));
						break;
				}
			} else if (userRole == UserRoomRole.CREATOR
					|| userRole == UserRoomRole.NORMAL_MEMBER
					|| userRole == UserRoomRole.TEACHER) {
				actionMode = modeShare;
				showNickname(groupInfo);
				// Fills in how many more users are needed. For example, with current_users at 1
				// the string receives 2. Html.fromHtml is used because the resource carries
				// markup.
				String celsius_f = getString(R.string.invite_friend_make_group_available, (3 - groupInfo.current_users));
				views.actionButton.setText(Html.fromHtml(celsius_f));
				views.actionButton.setBackgroundResource(R.drawable.bang_btn_add_bang);
			}
		}
	}

	/**
	 * Makes the nickname row visible and editable through a dialog, and only a non-empty trimmed
	 * name is submitted. The creator's own nickname comes from owner_nickname. Other users'
	 * nicknames are looked up by the current uid, which must parse as a long. The level label
	 * shows only when isShowLevel is set.
	 */
	private void showNickname(XmppGroupInfoItem groupInfo) {
		View nicknameContainer = findViewById(R.id.rl_nickname);
		nicknameContainer.setVisibility(View.VISIBLE);
		nicknameContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showNicknameDialog(activity, new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
                                  @NonNull DialogAction which) {
						View view=dialog.getCustomView();
						EditText editText= (EditText) view.findViewById(R.id.name);
						String nickname=editText.getText().toString().trim();
						if(!TextUtils.isEmpty(nickname)){
							new NicknameEditor(roomId,nickname).submit();
						}
					}
				});
			}
		});

		String nickname;
		if(groupInfo.getUserRole() == UserRoomRole.CREATOR) {
			nickname = groupInfo.owner_nickname;
		} else {
			nickname = groupInfo.getNickName(Long.parseLong(BangApplication.getInstance().getCurrentUser().uid));
		}
		if(TextUtils.isEmpty(nickname)) {
			nickname = getString(R.string.group_nickname_empty);
		}
		views.nicknameView.setText(nickname);
		if(groupInfo.isShowLevel) {
			views.ownerLevelView.setVisibility(View.VISIBLE);
			views.ownerLevelView.setText(groupInfo.level);
		} else {
			views.ownerLevelView.setVisibility(View.GONE);
		}
	}



	/**
	 * The edit targets respond only to creators, and every other role ignores them. The notice row
	 * is then handled for every role, including creators.
	 */
	@Override
	public void onClick(View view) {
		if(this.userRole==UserRoomRole.CREATOR){
			Intent intent = new Intent();
			intent.putExtra("room_id", roomId);
			switch (view.getId()) {
				case R.id.rl_group_base_info:
					intent.setClass(this, UpdateGroupNameActivity.class);
					intent.putExtra("group_name",views.naturalNameView.getText().toString());
					startActivityForResult(intent, REQUEST_EDIT_NAME);
					break;
				case R.id.iv_group_icon:
					showPhotoChooser();
					break;
				case R.id.tv_operate_notice:
					// An existing title opens the editor with the notice's current state, while a
					// null or empty title opens the create screen with only the group name.
					if (groupInfo.notice_title != null && !"".equals(groupInfo.notice_title)) {
						openNoticeEditor();

					} else {
						new GroupNoticeActivity.GroupNoticeIntentBuilder(this, groupInfo.name).start();
					}
					break;
				case R.id.rl_update_location:
					intent.setClass(this, CreateGroupActivity.class);
					intent.putExtra("group_address", views.addressView.getText().toString());
					startActivity(intent);
					break;
				case R.id.ll_group_desc:
					intent.setClass(this, UpdateGroupDescActivity.class);
					intent.putExtra("group_desc", views.descView.getText().toString());
					startActivityForResult(intent, REQUEST_EDIT_DESC);
					break;
				default:
					break;
			}
		}
		switch(view.getId()){
			case R.id.group_notice:
				onNoticeClick();
				break;
			default:
				break;
		}
	}

	private void openNoticeEditor() {
		new GroupNoticeActivity.GroupNoticeIntentBuilder(this, groupInfo.notice_title,
          groupInfo.notice_url, groupInfo.enable_notice, groupInfo.name)
          .start();
	}

  /**
   * A non-empty title on a disabled notice opens the editor. An enabled notice with a URL is
   * tracked and then followed through JzbUrlJump. An empty or null title opens the create screen.
   * An enabled notice without a URL does nothing.
   */
  private void onNoticeClick() {
    if (!"".equals(groupInfo.notice_title) && groupInfo.notice_title != null) {
      if (groupInfo.notice_title != null && !groupInfo.enable_notice) {
        openNoticeEditor();
      } else if (groupInfo.notice_url != null && !"".equals(groupInfo.notice_url)) {
        trackNoticeClick(groupInfo.notice_url);
        new JzbUrlJump(groupInfo.notice_url);
        JzbUrlJump.jump(activity, groupInfo.notice_url);
      }
    } else {
      new GroupNoticeActivity.GroupNoticeIntentBuilder(this, groupInfo.name).start();
    }
  }

	/**
	 * The same codes, 2007 for camera and 2008 for gallery, go both to PhotoEditActivity and to
	 * startActivityForResult. onActivityResult then matches them as result codes.
	 */
	private void showPhotoChooser() {
		String[] items = new String[] { "相机拍摄", "手机相册" };
		DialogUtils.showListDialog(activity, items, new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View itemView,
					int which, CharSequence text) {
				switch (which) {
				// upload from camera
				case 0:
					Intent intentCamera = PhotoEditActivity.createIntent(activity, 2007, true);
					startActivityForResult(intentCamera, 2007);
					break;
				// upload from gallery
				case 1:
					Intent intentGallery = PhotoEditActivity.createIntent(activity, 2008, true);
					startActivityForResult(intentGallery, 2008);
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * The photo branches check resultCode, not requestCode, for 2007 and 2008 and read the path
	 * from the "url" extra. A 2017 result closes the card. Name and description edits reload only
	 * on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2007) {
			photoUrl = data.getStringExtra("url");
			Logger.error("CAMERA URL:" + photoUrl);
			uploadGroupIcon();
		}
		if (resultCode == 2008) {
			photoUrl = data.getStringExtra("url");
			Logger.error("GALLERY URL:" + photoUrl);
			uploadGroupIcon();
		}
		
		if(resultCode == 2017){
			finish();
		}
		
		if ((requestCode == REQUEST_EDIT_DESC || requestCode == REQUEST_EDIT_NAME)
				&& resultCode == RESULT_OK) {
			loadGroupInfo(roomId);
		}
	}

	/**
	 * Posts the room name and the image file as a multipart upload to the group edit endpoint. If
	 * the file is missing, the exception is only printed and the request is still sent without the
	 * image part. Progress is dismissed on both the success and failure paths.
	 */
	private void uploadGroupIcon() {
		getPresenter().showProgress();
		RequestParams params = new RequestParams();
		try {
			params.put("name", roomId);
			params.put("image", new File(photoUrl));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		ApiClient.post(ApiUrls.groupEditUrl(), params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						BangActions.showToast(getApplicationContext(), R.string.upload_pic_fail);
						getPresenter().dismissProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							Result result = gson.fromJson(responseString,
									Result.class);

							if (result.state == 1) {
								onUploadSuccess();
							} else {
								BangActions.showToast(getApplicationContext(),
										R.string.upload_pic_fail);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						getPresenter().dismissProgress();
					}

					// Shows the new icon straight from the local file and clears the image
					// loader's cache, so the old icon URL is not served from cache.
					protected void onUploadSuccess() {
						views.iconView.setImageDrawable(Drawable
								.createFromPath(photoUrl));
						getImageLoader(0).clearCache();
					}
				}, this);
	}

	// ------------ eventbus subscribe ----------------

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PushEvent event) {
		// Most events just re-run loadGroupInfo. A member-quit event closes the card unless it is
		// already finishing. Address changes update only the text. The order-verify events drive
		// the progress indicator, and a successful verify reloads the card to pick up the paid
		// membership.
		switch (event.getType()) {
		case ASYNUSER_EVENT:// 用户信息更新同步
			params.params.showLevel = true;
			loadGroupInfo(roomId);
			break;
		case ROOMMEMBER_QUITE_EVENT:// 如果群成员被踢被退群，关闭详情界面
			if (!isFinishing()) {
				finish();
			}
			break;
		case GROUP_NOTICE_UPDATE:
			loadGroupInfo(roomId);
			break;
		case GROUP_ADDRESS_CHANGE:
			views.addressView.setText(event.getText());
			break;
		case ORDER_VERIFY_START:
			getPresenter().showProgress();
			break;
		case ORDER_VERIFY_END:
			getPresenter().dismissProgress();
			break;
		case ORDER_VERIFY_SUCCESS:
			getPresenter().dismissProgress();
			loadGroupInfo(roomId);
			break;
		default:
			break;
		}

	}

	// -------------- track ----------------

    public static class IntentBuilder extends IntentLauncher {

        public ParamGroupInfo params;

        public IntentBuilder(Context ctx, String jid) {
            super(ctx);
            params = new ParamGroupInfo(jid);
        }

		public IntentBuilder(Context ctx,ParamGroupInfo paramGroupInfo){
			super(ctx);
			params=paramGroupInfo;
		}


        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, GroupInfoActivity.class);
            if (params != null) {
                intent.putExtra("data", params);
            }
            return intent;
        }

        public static IntentBuilder fromIntent(Context ctx, Intent intent) {
            IntentBuilder builder = null;
            if (intent != null) {
                ParamGroupInfo params = intent.getParcelableExtra("data");
                builder = new IntentBuilder(ctx,params);
            }
            return builder;
        }
    }

	/**
	 * Block and unblock are recorded as one event action, told apart by the label.
	 */
	public void blockGroupMessage() {
		trackEvent("群组", "屏蔽群消息", "屏蔽");

	}

	public void unblockGroupMessage() {
		trackEvent("群组", "屏蔽群消息", "解除屏蔽");
	}

	public void trackActiveValue() {
		trackEvent("群组", "活跃值", "");
	}

	public void trackOwnerView() {
		trackEvent("群组", "查看群主", "");
	}

	/**
	 * Sends one screen event, chosen in priority order. A set avatar extra wins first, then a
	 * status of false, then a role other than -1, and everything else falls to the last name.
	 */
	private void trackGroupState() {
		if (!noticeTracked && groupInfo != null) {
			noticeTracked = true;
			if (!TextUtils.isEmpty(params.params.avatar)) {
				trackScreen("群组_每日芝士[资料]");
			} else if (!groupInfo.status) {
				trackScreen("群组_资料");
			} else if (groupInfo.role != -1) {
				trackScreen("群组_聊天");
			} else {
				trackScreen("群组_申请");
			}
		}
	}

	public void trackNoticeClick(String url) {
		trackEvent("群组", "点击公告", url);
	}

	/**
	 * Package-level access to the last group bound on any card. It stays null until the first
	 * successful bind.
	 */
	static XmppGroupInfoItem getGroupInfo() {
		return lastGroupInfo;
	}

	/**
	 * The fields hold the views of the activity that built this instance.
	 */
	static class EditIcons {
		ImageView cameraIcon;
		ImageView updateLocationIcon;
		ImageView updateDescIcon;
		public EditIcons(GroupInfoActivity activity) {
			cameraIcon = (ImageView)activity.findViewById(R.id.img_camera);
			updateLocationIcon = (ImageView)activity.findViewById(R.id.img_update_location);
			updateDescIcon = (ImageView)activity.findViewById(R.id.img_update_desc);

		}

		/**
		 * The three edit icons always share one visibility, VISIBLE or GONE.
		 */
		public void setEditIconsVisible(boolean isVisible) {
			cameraIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			updateLocationIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			updateDescIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Looks up every card view once from the wrapper and keeps the references for the binding
	 * code.
	 */
	static class GroupInfoViews {

		private TextView naturalNameView;
		private TextView idView, managerView, ownerRoleView;
		private TextView memberCountView;
		private TextView addressView;
		private TextView descView;
		private LinearLayout membersLayout;
		private ImageView userIconView;
		private RelativeLayout baseInfoLayout;
		private RelativeLayout descLayout;
		private RelativeLayout locationLayout;
		private ImageView iconView;
		private RelativeLayout qrCodeLayout;
		private Button actionButton;
		private TextView nicknameView;
		private TextView activeDayView;
		private RelativeLayout tagLayout;
		private Drawable updateDrawable;
		private RelativeLayout packetLayout;
		private TextView ownerLevelView;
        private RelativeLayout audioAlbumsLayout;
        private RelativeLayout videoAlbumsLayout;
		private LinearLayout noticeLayout;
		private TextView noticeView;
		private TextView operateNoticeView;
		private LinearLayout noticeWrapper;

		public GroupInfoViews(View wraper) {

			naturalNameView = (TextView) wraper.findViewById(R.id.tv_group_natural_name);
			idView = (TextView) wraper.findViewById(R.id.tv_group_id);
			managerView = (TextView) wraper.findViewById(R.id.tv_group_manager);
			ownerRoleView = (TextView) wraper.findViewById(R.id.owner_role);
			memberCountView = (TextView) wraper.findViewById(R.id.tv_group_member);
			addressView = (TextView) wraper.findViewById(R.id.tv_group_addr);
			descView = (TextView) wraper.findViewById(R.id.tv_descrition);
			membersLayout = (LinearLayout) wraper.findViewById(R.id.group_members_layout);
			userIconView = (ImageView) wraper.findViewById(R.id.imgUserIcon);
			qrCodeLayout=(RelativeLayout)wraper.findViewById(R.id.rl_grouo_2code);
			baseInfoLayout = (RelativeLayout) wraper.findViewById(R.id.rl_group_base_info);
			descLayout = (RelativeLayout) wraper.findViewById(R.id.ll_group_desc);
			locationLayout = (RelativeLayout) wraper.findViewById(R.id.rl_update_location);
			iconView = (ImageView) wraper.findViewById(R.id.iv_group_icon);
			actionButton = (Button) wraper.findViewById(R.id.button_action);
			nicknameView = (TextView) wraper.findViewById(R.id.nickname);
			activeDayView = (TextView) wraper.findViewById(R.id.tv_active_day);
			tagLayout = (RelativeLayout) wraper.findViewById(R.id.group_tag);
			packetLayout = (RelativeLayout) wraper.findViewById(R.id.group_packet);
			audioAlbumsLayout = (RelativeLayout) wraper.findViewById(R.id.group_audio_albums);
            videoAlbumsLayout = (RelativeLayout) wraper.findViewById(R.id.group_video_albums);
			ownerLevelView = (TextView) wraper.findViewById(R.id.group_owner_level);
			noticeLayout = (LinearLayout) wraper.findViewById(R.id.group_notice);
			noticeView = (TextView) wraper.findViewById(R.id.tv_group_notice);
			operateNoticeView = (TextView) wraper.findViewById(R.id.tv_operate_notice);
			noticeWrapper = (LinearLayout) wraper.findViewById(R.id.wraper1);
			updateDrawable = wraper.getContext().getResources().
          getDrawable(R.drawable.bang_icon_groupinfo_update);
			// The bounds must be set because setCompoundDrawables draws with the drawable's
			// existing bounds.
			updateDrawable.setBounds(0, 0, updateDrawable.getMinimumWidth(), updateDrawable.getMinimumHeight());
		}

		public void bindPacketClick (GroupInfoActivity listener) {
			packetLayout.setOnClickListener(listener);
		}
		/**
		 * Role 0 shows the name's edit marker, the notice operate view and the edit icons. Any
		 * other role only removes the marker and leaves the operate view and icons as they were.
		 */
		public void showNoticeEditState(int role, Activity activity) {
			if (role == 0) {
				naturalNameView.setCompoundDrawables(null, null, updateDrawable, null);
				operateNoticeView.setVisibility(View.VISIBLE);
				new EditIcons((GroupInfoActivity)activity).setEditIconsVisible(true);
			} else {
				naturalNameView.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// -------------- nickname ---------------

	class NicknameEditor {
        String roomId;
        String nickname;

		public NicknameEditor(String roomId, String nickname) {
            this.roomId = roomId;
            this.nickname = nickname;
        }

		/**
		 * Sends the room name and new nickname. State 1 updates the label and the local room row,
		 * then posts a BangChatServiceEvent with code 10098 carrying the roomJId and nickname in a
		 * bundle. errorCode 100021 shows a name-in-use toast.
		 */
		public void submit() {
            RequestParams params = new RequestParams();
            params.put("name", this.roomId);
            params.put("nickname", this.nickname);

            ApiClient.getWithCallback(ApiUrls.nicknameUpdateUrl(), params, new ResponseCallback<Result>() {
                @Override
                public void onSuccess(int statusCode, Result result) {
                    if (result.state == 1) {
                        showToast(getString(R.string.group_nickUpdate_text), Toast.LENGTH_LONG);
                        views.nicknameView.setText(nickname);

						String uid = BangApplication.getInstance().getCurrentUser().uid;
						String roomJid = GroupInfoActivity.this.params.params.username;
						boolean updateResult =ChatDbHelper.RoomHelper.updateUserNickname(activity, gson, uid, roomJid, nickname);
						Logger.verbose(TAG,"\t\t\tupdateResult\t\t\t"+updateResult);
						Bundle bundle = new Bundle();
						bundle.putString("roomJId",roomJid);
						bundle.putString("nickname", nickname);
						BangChatServiceEvent event = new BangChatServiceEvent(10098, bundle);
						EventBus.getDefault().post(event);
                    }
					if (result.errorCode == 100021) {
						showToast(getString(R.string.group_nickname_is_used), Toast.LENGTH_SHORT);
					}
                }
            });

        }

    }

    /**
     * Opens the profile by user id with an empty name, unlike openOwnerHome, which opens by name
     * with a null id.
     */
    final class UserClickListener implements OnClickListener {
        private long userId;

        public UserClickListener(long userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            PersonalHomeActivity.start(activity, "" + userId, "");
        }
    }
}
