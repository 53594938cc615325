/*
 * Shows the conditions for creating a group as checkboxes, and enables the create button only when
 * the server confirms quota for an eligible user. Each onResume runs updateViews: it reads the
 * isYoukeUser and mobile-bound flags from preferences, sets the first boxes and their links, then
 * loads group info from the server. parseUserInfo relies on the mobileBound value set earlier in
 * that same pass to compute the remaining quota and wire the button. The "more groups" link offers
 * buying extra quota, and a successful purchase reruns updateViews. The create button opens the
 * location picker.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.service.ChatFloatViewService;
import com.weltario.bang.model.GroupUserInfoItem;
import com.weltario.bang.model.Result;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

/**
 * @desc 创建群须知页
 */

public class CreateGroupAgreeActivity extends SwipeBackActivity {

	private Button createButton;
	private CheckBox loginCheck;
	private TextView loginLink;
	private CheckBox mobileCheck;
	private TextView bindMobileLink;
	private CheckBox canCreateCheck;
	private GroupUserInfoItem userInfo;
	private TextView numberText;
	private Context context;
	/**
	 * Holds isYoukeUser(); true keeps the create button disabled. It is a boxed Boolean, unboxed
	 * in updateViews and parseUserInfo after updateViews assigns it.
	 */
	private Boolean isLogin;
	/**
	 * Assigned only when isYoukeUser() is false; otherwise it keeps its previous value, which
	 * starts as false.
	 */
	private boolean mobileBound;
	private TextView moreGroupText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group_agree);
		context = this;
		bindViews();
		initTitle();
		trackScreen("群组_建群");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		appTitle.setTitleTextAndIcon("创建群组", 0);
		appTitle.setTitleColor(getResources().getColor(
				R.color.app_frame_text_color));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rerun on every resume, so coming back from login, phone binding or a purchase refreshes
		// the boxes and quota.
		updateViews();

	}

	@Override
	protected void activateSession() {
		// Hides the floating chat view while this screen is active.
		ChatFloatViewService.setVisibility(this, false);

	}

	@Override
	protected void deactivateSession() {

	}

	private void bindViews() {
		createButton = (Button) findViewById(R.id.btn_create_group);
		loginCheck = (CheckBox) findViewById(R.id.cb_login);
		loginLink = (TextView) findViewById(R.id.tv_toLogin);
		mobileCheck = (CheckBox) findViewById(R.id.cb_isbind_mobile);
		bindMobileLink = (TextView) findViewById(R.id.tv_toBind_mobile);
		numberText = (TextView) findViewById(R.id.create_group_num);
		moreGroupText = (TextView) findViewById(R.id.more_group);

		moreGroupText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showBuyDialog();
			}

		});
		canCreateCheck = (CheckBox) findViewById(R.id.cb_can_create_group);

	}

	private void showBuyDialog() {
		// Builds the dialog from the user's vipscore and from the cost and count in the last
		// parsed userInfo.
		String text = getString(R.string.yuanbao_text, AppPreferences
				.getInstance(context).getUser().vipscore);
		String prompt = getString(R.string.buy_groupNum,
				userInfo.res.buy_create_need_score,
				userInfo.res.buy_create_num);
		DialogUtils.showHtmlListDialog(context, prompt, text, new String[] {
				"立刻购买", "赚元宝" }, getString(R.string.cancel),
				new MaterialDialog.ListCallback() {

					@Override
					public void onSelection(MaterialDialog dialog, View view,
							int position, CharSequence text) {

						// Position 0 buys quota; position 1 opens a thread screen with a fixed id.
						switch (position) {
						case 0:
							buyGroupQuota();

							break;
						case 1:
							new ThreadActivity.ThreadIntentBuilder(context,
									3062956L).start();
							break;

						}

					}
				}, null);
	}

	private void updateViews() {

		isLogin = AppPreferences.getInstance(getApplicationContext())
				.isYoukeUser();
		if (isLogin) {
			createButton.setEnabled(false);
			loginLink
			.setTextColor(getResources().getColor(R.color.textview_blue_creategroup));
			loginLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					DialogUtils.showNoLoginDialog(CreateGroupAgreeActivity.this,
							getString(R.string.loginDialog_create_group));

				}

			});
		} else {
			loginCheck.setChecked(true);
			loginLink.setVisibility(View.GONE);
			mobileBound = BangApplication.getInstance().getPreferences().isMobUser();
			if (mobileBound) {
				mobileCheck.setChecked(true);
				bindMobileLink.setVisibility(View.GONE);
				// Bound users still start disabled here; parseUserInfo enables the button once the
				// quota check passes.
				createButton.setEnabled(false);

			} else {
				bindMobileLink.setTextColor(getResources().getColor(R.color.textview_blue_creategroup));
				bindMobileLink.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.showConfirmDialog(
								context,
								getString(R.string.bind_mobile_to_create_grouop),
								new MaterialDialog.SingleButtonCallback() {

									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull
											DialogAction which) {

										if (which == DialogAction.POSITIVE) {
											Intent intent = new Intent(context,
													BoundPhoneActivity.class);
											startActivity(intent);
										}
									}
								});
					}
				});

				// Not bound yet, so this box is cleared. parseUserInfo only changes it when
				// mobileBound is true.
				canCreateCheck.setChecked(false);
			}
		}
		// Runs in both branches, but parseUserInfo only acts when mobileBound is true.
		loadUserInfo();
	}

	private void loadUserInfo() {
		getPresenter().showLoading();
		ApiClient.getDirect(ApiUrls.groupUserInfoUrl(),
				new TextHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				getPresenter().hideLoading();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
					Logger.warn(responseString);

					if (!TextUtils.isEmpty(responseString)) {

						parseUserInfo(responseString);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Logger.warn(responseString);
			}
		});
	}

	private void parseUserInfo(String json) {

		try {
			userInfo = gson.fromJson(json, GroupUserInfoItem.class);

			if (userInfo != null && (userInfo.errorCode == 0)) {
				if (mobileBound) {
					// Remaining quota, for example can_create_number 5 minus created_number 3
					// gives 2: the box is checked and the button enabled. A result of 0 unchecks
					// the box and disables the button.
					int canCreate = userInfo.res.can_create_number
							- userInfo.res.created_number;
					// The count sentence is only rewritten once at least one group exists.
					if (userInfo.res.created_number != 0) {
						// The count's digits in the formatted sentence are swapped for this red
						// markup before Html.fromHtml renders it.
						String text = "<html><body><font color=\"#ff0000\">"
								+ canCreate + "</body></html>";
						String showText = String.format(
								getString(R.string.can_create_group_num),
								canCreate);

						numberText.setText(Html.fromHtml(showText.replace((""
								+ canCreate), text)));
					}
					moreGroupText.setVisibility(View.VISIBLE);
					if (canCreate == 0) {
						createButton.setEnabled(false);
						canCreateCheck.setChecked(false);

					} else {
						canCreateCheck.setChecked(true);
						// mobileBound is already true in this branch, so only isLogin decides.
						if (mobileBound && !isLogin) {
							createButton.setEnabled(true);
							createButton
							.setBackgroundResource(R.drawable.bang_btn_add_bang);
							createButton.setText("创建群组");
							createButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									openCreateGroup();

								}
							});
						} else {
							createButton.setEnabled(false);
						}

					}
				}

			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}

	private void buyGroupQuota() {
		getPresenter().showLoading();
		String url = ApiUrls.groupBuyUrl();
		RequestParams params = new RequestParams();
		// Requests the purchase with buy_type "1".
		params.put("buy_type", "1");
		ApiClient.getWithCallback(url, params, new ResponseCallback<Result>() {

			@Override
			public void onSuccess(int statusCode, Result result) {
				getPresenter().hideLoading();

				// One specific error code shows the not-enough-score toast. state 1 refreshes user
				// info and the views, and any other result shows nothing.
				if (result.errorCode == 100022) {
					showToast("元宝数目不足", Toast.LENGTH_LONG);
					return;
				} else {
					if (result.state == 1) {
						showToast("购买成功", Toast.LENGTH_LONG);
						BangActions.asyncUserInfo();
						updateViews();
						return;
					}
				}

			}

			@Override
			public void onFailure(Throwable throwable, String msg) {
				getPresenter().hideLoading();
				// Loading is hidden first, then the base callback's own failure handling runs.
				super.onFailure(throwable, msg);

			}

		});

	}

	private void openCreateGroup() {
		// Registers this screen with the application before opening the location picker.
		BangApplication.addActivity(this);
		startActivity(new Intent(CreateGroupAgreeActivity.this,
				CreateGroupActivity.class));
	}

}
