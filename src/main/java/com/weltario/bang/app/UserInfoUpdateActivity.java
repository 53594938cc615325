/*
 * Shows and edits the signed-in user's profile: city, grade, phone, school and home address.
 * Fields start from the user stored in AppPreferences. City is chosen in a two-list panel:
 * provinces come from a fixed list, and each province's cities come from the city.json asset.
 * Grades come from a server request. Editing city or grade, binding a phone or opening the school
 * screen sets infoChanged. Leaving then prompts to save when city or grade differ from the stored
 * values, and commitInfo sends them to the server, stores the returned user and finishes.
 * Event-bus events from other screens refresh the phone and school rows.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.CityListAdapter;
import com.weltario.bang.app.myinfo.AddressActivity;
import com.weltario.bang.app.myinfo.SchoolListActivity;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.ClassItem;
import com.weltario.bang.model.UserResult;
import com.weltario.bang.mycenter.model.UserAdditionalInfoResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 完整信息
 */
public class UserInfoUpdateActivity extends SwipeBackActivity implements
		OnClickListener, ParamKeys {

	/**
	 * Passed as the source tag to UpdatePhoneActivity.start from the phone verification callbacks.
	 */
	public static final String TAG = UserInfoUpdateActivity.class
			.getSimpleName();

	/**
	 * cityText holds "province city" joined by one space; the save and picker code split it on " "
	 * and require exactly two parts.
	 */
	private TextView cityText, classText;

	private TextView phoneText;

	private TextView schoolText;

	private TextView addressText;

	/**
	 * Stays null until the grade request succeeds; until then showClassDialog does nothing.
	 */
	private String[] classNames;

	private View schoolWrapper;

	/**
	 * Province name to its cities, parsed from city.json; selectCity uses the first key as a
	 * fallback when a province name is not a key.
	 */
	private LinkedHashMap<String, List<String>> cityMap;

	/**
	 * Split on '|' to fill the left list in this order; the left list does not come from cityMap's
	 * keys.
	 */
	private static final String PROVINCE_NAMES = "北京|广东|上海|天津|重庆|辽宁|江苏|湖北|四川|陕西|河北|山西|河南|吉林|黑龙江|内蒙古|山东|安徽|浙江|福建|湖南|广西|江西|贵州|云南|西藏|海南|甘肃|宁夏|青海|新疆|香港|澳门|台湾";

	private CityPickerViews cityViews;
	private CityListAdapter provinceAdapter, cityAdapter;

	/**
	 * Track the picker's current choice; the confirm button reads the adapters' selections instead
	 * of these fields.
	 */
	private String selectedProvince, selectedCity;

	/**
	 * Static reference to the last created instance, used as the dialog context. It is cleared
	 * when that instance is destroyed and is replaced by every new one.
	 */
	private static Context sActivityContext;

	/**
	 * Read from the "from" extra: 0 selects the complete-info title, and a value above 0 selects
	 * the update title and makes saving open BangActivity when none exists.
	 */
	private int fromSource = 0;

	/**
	 * Also set by binding a phone and by opening the school screen; the back key and both title
	 * buttons check it before prompting or committing.
	 */
	private boolean infoChanged = false;// 用于标示是否改变了地址或者届数，为更新操作提供相应的操作

	/**
	 * Receives messages through CommonUiUtil.fetchTypedClass. When what is 1 or more it sets
	 * phoneVerifyStarted and shows the verification dialog for the saved mobile, otherwise it
	 * calls validateCode. In both cases the done callback opens UpdatePhoneActivity.
	 */
	private Handler verifyHandler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what >= 1) {
				phoneVerifyStarted = true;
				new CommonUiUtil().showVerificationDialog(sActivityContext,
						new CommonUiUtil.VoidCallback() {
							@Override
							public void onDone() {
								UpdatePhoneActivity.start(sActivityContext,
										TAG, false);
							}
						}, getSavedMobile(), 30);
			} else {
				new CommonUiUtil().validateCode(sActivityContext,
						new CommonUiUtil.VoidCallback() {
							@Override
							public void onDone() {
								UpdatePhoneActivity.start(sActivityContext,
										TAG, false);
							}
						}, getSavedMobile(), 30, null);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_update);
		// Set before any dialog can open, because every dialog in this class uses this static
		// context.
		sActivityContext = this;

		Bundle b = getIntent().getExtras();
		if (b != null) {
			fromSource = b.getInt("from", 0);
		}
		initCityPicker();
		loadClassList();

		initTitle();

		// Balanced by the unregister call in onDestroy.
		EventBusHelper.register(this);

		trackScreen("个人中心_我的资料");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns null once the last instance has been destroyed.
	 */
	public static Context getActivityContext() {
		return sActivityContext;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.warn("onResume !!!!!");

		MobclickAgent.onResume(this);

	}

	/**
	 * Seeds the picker when the panel opens. If cityText is not two words, the province comes from
	 * the current user's subcity via findProvinceOf, and the city from the second word of the
	 * user's address. For example, "广东 深圳" in cityText calls selectCity("广东", "深圳") directly.
	 */
	private void prepareCitySelection() {
		if (TextUtils.isEmpty(cityText.getText().toString())
				|| cityText.getText().toString().split(" ").length != 2) {
			selectedProvince = findProvinceOf(BangApplication.getInstance()
					.getCurrentUser().subcity);
			String[] address = null;
			if (!TextUtils.isEmpty(BangApplication.getInstance().getCurrentUser().address)) {
				address = BangApplication.getInstance().getCurrentUser().address.split(" ");
			}
			// An address that is not exactly two words leaves selectedCity at its previous value.
			if (address != null && address.length == 2) {
				selectedCity = address[1];
			}
			// When findProvinceOf finds nothing it returns "", and selectCity then falls back to
			// the first province key.
			selectCity(selectedProvince, selectedCity);
		} else {
			selectCity(cityText.getText().toString().split(" ")[0], cityText
					.getText().toString().split(" ")[1]);
			selectedProvince = cityText.getText().toString().split(" ")[0];
			selectedCity = cityText.getText().toString().split(" ")[1];
		}
	}

	/**
	 * Keeps the last matching index; -1 means the province is not listed and the list is left
	 * unscrolled.
	 */
	private void selectProvince(String province) {
		int index = -1;
		if (provinceAdapter != null) {
			for (int i = 0; i < provinceAdapter.getCount(); i++) {
				if (provinceAdapter.getItem(i).toString().equals(province))
					index = i;
			}
		}

		if (index >= 0 && cityViews != null && cityViews.leftList != null) {
			cityViews.leftList.setSelection(index);
		}
	}

	/**
	 * Index 0 covers both "not found" and "first item", and neither case scrolls.
	 */
	private void scrollToCity(String cityName) {

		int index = 0;
		if (cityAdapter != null) {
			for (int i = 0; i < cityAdapter.getCount(); i++) {
				if (cityAdapter.getItem(i).toString().equals(cityName))
					index = i;
			}
		}

		if (index > 0 && cityViews != null && cityViews.rightList != null) {
			cityViews.rightList.getFirstVisiblePosition();
			// getChildAt counts only the laid-out children, so top is the offset of whichever
			// child sits at that child index, or 0 when there is none.
			View wantedView = cityViews.rightList.getChildAt(index);
			int top = 0;
			if (wantedView != null) {
				top = wantedView.getTop();
			}

			cityViews.rightList.setSelectionFromTop(index, top);

		}
	}

	/**
	 * Builds the panel views, turns off overscroll on both lists and wires the buttons. bindViews
	 * runs last so the text fields exist before any picker callback can touch them.
	 */
	private void initCityPicker() {

		cityViews = new CityPickerViews();
		CommonUiUtil.setOverScrollModeCompat(cityViews.leftList,
				View.OVER_SCROLL_NEVER);
		CommonUiUtil.setOverScrollModeCompat(cityViews.rightList,
				View.OVER_SCROLL_NEVER);

		cityViews.cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUiUtil.slideOutView(UserInfoUpdateActivity.this,
						cityViews.cityPanel, false);
			}
		});

		cityViews.sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming requires both a province and a city to be selected. It writes them
				// space-joined, which is the two-word format that onClick and prepareCitySelection
				// expect.
				if (provinceAdapter != null
						&& cityAdapter != null
						&& !TextUtils.isEmpty(provinceAdapter.getSelected())
						&& !TextUtils.isEmpty(cityAdapter.getSelected())) {
					cityText.setText(provinceAdapter.getSelected() + " "
							+ cityAdapter.getSelected());
					CommonUiUtil.slideOutView(UserInfoUpdateActivity.this,
							cityViews.cityPanel, false);
					infoChanged = true;
				} else {
					Toast.makeText(
							UserInfoUpdateActivity.this,
							getString(R.string.info_city_not_complete),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Tapping the area above the lists dismisses the panel the same way as cancel.
		cityViews.topWrapper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUiUtil.slideOutView(UserInfoUpdateActivity.this,
						cityViews.cityPanel, false);
			}
		});

		cityViews.leftList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a province reloads the city list and clears the city selection, so the
				// user must tap a city again before confirming.
				if (provinceAdapter != null && cityAdapter != null) {
					selectCity(provinceAdapter.getItem(position).toString(), "");

					selectedProvince = provinceAdapter.getItem(position)
							.toString();
					selectedCity = "";

					cityAdapter.setSelected("");
				}
			}
		});

		cityViews.rightList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights only the tapped city; nothing is written to cityText until confirm.
				if (cityAdapter != null) {
					selectedCity = cityAdapter.getItem(position).toString();
					cityAdapter.setSelected(cityAdapter.getItem(position).toString());
					cityAdapter.notifyDataSetChanged();
				}
			}
		});

		bindViews();
	}

	/**
	 * Fills the rows from the stored user. Phone and school are set only when non-empty, so
	 * otherwise the layout's own text stays.
	 */
	private void bindViews() {
		cityText = (TextView) findViewById(R.id.tvCity);
		classText = (TextView) findViewById(R.id.tvClass);
		phoneText = (TextView) findViewById(R.id.tvPhone);
		schoolText = (TextView) findViewById(R.id.tvSchoolTong);
		addressText = (TextView) findViewById(R.id.address);
		findViewById(R.id.tvCityWrapper).setOnClickListener(this);
		findViewById(R.id.tvClassWrapper).setOnClickListener(this);
		schoolWrapper = findViewById(R.id.tvSchoolWrapper);
		schoolWrapper.setOnClickListener(this);
		findViewById(R.id.home_addr_wrapper).setOnClickListener(this);

		findViewById(R.id.tvPhoneWrapper).setOnClickListener(this);

		cityText.setText(getSavedAddress());
		String saveGrade = getSavedGrade();
		classText.setText(saveGrade);

		if (!TextUtils.isEmpty(getSavedMobile())) {
			phoneText.setText(getSavedMobile());
		}
		if (!TextUtils.isEmpty(getSavedSchool())) {
			schoolText.setText(getSavedSchool());
		}
		updateSchoolVisibility(saveGrade);
	}

	/**
	 * 孩子未出生的时候，或者届数小班以下的时候，不显示学校
	 */
	private void updateSchoolVisibility(String schoolGrade) {
		// Only these three exact grade strings hide the school row; any other value, including an
		// empty string, shows it. The grade must not be null.
		if (schoolGrade.equals("未出生")) {
			schoolWrapper.setVisibility(View.GONE);
		} else if (schoolGrade.equals("未入园")) {
			schoolWrapper.setVisibility(View.GONE);
		} else if (schoolGrade.equals("幼儿园")) {
			schoolWrapper.setVisibility(View.GONE);
		} else {
			schoolWrapper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses city.json with the inherited gson into cityMap. If the map is empty or a list view is
	 * missing it returns before creating the adapters, so they stay null, and the click handlers
	 * and selectCity check for that.
	 */
	private void loadCityData() {
		String provinceString = PROVINCE_NAMES;
		String[] provinces = provinceString.split("\\|");
		String listCityList = CommonUtil.readAssetAsString("city.json",
				UserInfoUpdateActivity.this);
		cityMap = gson.fromJson(listCityList,
				new TypeToken<LinkedHashMap<String, List<String>>>() {
				}.getType());

		// init adapter
		if (cityMap == null || cityMap.keySet() == null
				|| cityMap.keySet().size() <= 0 || cityViews == null
				|| cityViews.leftList == null || cityViews.rightList == null) {
			return;
		}

		provinceAdapter = new CityListAdapter(this,
				R.layout.list_city_left_item);
		cityAdapter = new CityListAdapter(this, R.layout.list_city_right_item);

		cityViews.leftList.setAdapter(provinceAdapter);
		cityViews.rightList.setAdapter(cityAdapter);

		List<String> provinceList = new ArrayList<String>();
		for (int i = 0; i < provinces.length; i++) {
			provinceList.add(provinces[i]);
		}
		provinceAdapter.addItems(provinceList);

	}

	/**
	 * Returns "" when nothing matches. A province key equal to the name matches first. The second
	 * loop still runs, and its break only leaves the inner loop, so the last province whose list
	 * contains the name overrides the earlier result.
	 */
	private String findProvinceOf(String city) {
		String target = "";

		if (cityMap != null) {
			for (String province : cityMap.keySet()) {
				if (province.equals(city)) {
					target = province;
					break;
				}
			}

			for (String province : cityMap.keySet()) {
				for (String name : cityMap.get(province)) {
					if (name.equals(city)) {
						target = province;
						break;
					}
				}
			}
		}

		return target;
	}

	/**
	 * Loads the city list for a province and marks both selections.
	 */
	private void selectCity(String provinceName, String cityName) {

		// select and refresh list
		if (cityMap ==null || cityMap.keySet() == null
				|| cityMap.keySet().size() <= 0)
			return;

		// An unknown or empty province name is replaced by the first key in JSON order, so the
		// right list is never left empty while the map has data.
		if (!cityMap.keySet().contains(provinceName)) {
			provinceName = cityMap.keySet().toArray()[0].toString();
		}

		List<String> cityList = cityMap.get(provinceName);
		if (cityList != null && cityViews.rightList != null && cityAdapter != null) {
			cityAdapter.clearItems();
			cityAdapter.addItems(cityList);
		}

		if (!TextUtils.isEmpty(provinceName)) {
			provinceAdapter.setSelected(provinceName);

			provinceAdapter.notifyDataSetChanged();
			selectProvince(provinceName);
		}

		// A city is marked and scrolled to only when it appears in the loaded province's list;
		// otherwise no city is selected.
		if (!TextUtils.isEmpty(cityName) && cityList.contains(cityName)) {
			cityAdapter.setSelected(cityName);
			cityAdapter.notifyDataSetChanged();
			scrollToCity(cityName);
		}
	}

	/**
	 * 装载年级列表
	 */
	private void loadClassList() {
		// The city data loads synchronously before the asynchronous grade request starts.
		loadCityData();
		ApiClient.getDirect(ApiUrls.gradeUrl(), new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				// When the response has no res, a toast shows its errmsg. Malformed JSON is only
				// printed, leaving classNames null.
				if (statusCode == 200 && !TextUtils.isEmpty(response)) {
					try {
						if (gson.fromJson(response, ClassItem.class).res != null) {
							classNames = gson.fromJson(response,
									ClassItem.class).res.list;
						} else {
							Toast.makeText(
									UserInfoUpdateActivity.this,
									String.format(
											getString(R.string.info_class_info_fail),
											gson.fromJson(response,
													ClassItem.class).errmsg),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				Toast.makeText(UserInfoUpdateActivity.this, "网络异常，请检查",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 选择年级对话框
	 */
	private void showClassDialog() {
		// Preselects the entry equal to the current grade text, or none (-1) when there is no
		// match.
		if (classNames != null && classNames.length > 0) {
			int checked = -1;
			for (int i = 0; i < classNames.length; i++) {
				if (classText.getText().equals(classNames[i])) {
					checked = i;
				}
			}

			DialogUtils.showSingleChoiceDialog(sActivityContext, null,
					classNames, checked, new MaterialDialog.ListCallbackSingleChoice() {
						@Override
						public boolean onSelection(MaterialDialog dialog,
								View itemView, int which, CharSequence text) {

							// A choice updates the row, marks the change, and shows or hides the
							// school row for the new grade.
							if (which > -1) {
								classText.setText(classNames[which]);
								infoChanged = true;
								updateSchoolVisibility(classNames[which]);
							}

							return true;
						}
					});
		}
	}

	@Override
	public void initTitle() {
		// In guest mode the title shows the logo variant. Otherwise fromSource picks between
		// complete-info and update-info.
		super.initTitle();

		if (BangApplication.isGuestMode) {
			appTitle.setLogoAndTitle(R.string.title_complete_info, 0);
		} else {
			if (fromSource == 0) {
				appTitle.setTitleAndIcon(R.string.title_complete_info, 0);
			} else {
				appTitle.setTitleAndIcon(R.string.title_update_info, 0);
			}
		}
		appTitle.setRightText("保存");
		appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
		appTitle.setRightButtonTextColor(
				getResources().getColor(R.color.app_frame_button_text_color));
		
		appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {

			@Override
			public void onLeftClick(View view) {
				// The left button commits straight away when something changed, without the prompt
				// the right button and the back key show.
				if (infoChanged) {
					commitInfo();
				} else {
					finish();
				}
			}
		});

		appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {

			@Override
			public void onClick(View view) {

				// In guest mode the right button does nothing.
				if (!BangApplication.isGuestMode) {
					// Reopens BangActivity when this screen was entered with a non-zero source and
					// no BangActivity instance exists.
					if (BangActivity.getInstance() == null && fromSource > 0) {
						Intent i = new Intent(UserInfoUpdateActivity.this,
								BangActivity.class);
						startActivity(i);
					}

					if (infoChanged) {
						final String address = cityText.getText().toString()
								.trim();
						final String grade = classText.getText().toString()
								.trim();

						// Trimmed texts equal to the stored values mean nothing needs sending,
						// even when infoChanged is set.
						if (getSavedAddress().equals(address)
								&& getSavedGrade().equals(grade)) {
							finish();
						} else {
							DialogUtils.showTwoButtonDialog(
									sActivityContext,
									"提示",
									"资料尚未保存，是否保存?",
									"保存",
									"离开",
									new MaterialDialog.SingleButtonCallback() {

										@Override
										public void onClick(
												@NonNull MaterialDialog dialog,
												@NonNull DialogAction which) {
											if (which == DialogAction.POSITIVE) {
												commitInfo();
											} else {
												finish();

											}
										}
									});
						}
					} else {
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Uses the same unsaved-changes check and prompt as the title's right button.
		if (infoChanged) {
			final String address = cityText.getText().toString().trim();
			final String grade = classText.getText().toString().trim();

			if (getSavedAddress().equals(address)
					&& getSavedGrade().equals(grade)) {
				finish();
			} else {
				DialogUtils.showTwoButtonDialog(
						sActivityContext,
						"提示",
						"资料尚未保存，是否保存?",
						"保存",
						"离开",
						new MaterialDialog.SingleButtonCallback() {

							@Override
							public void onClick(@NonNull MaterialDialog dialog,
									@NonNull DialogAction which) {
								if (which == DialogAction.POSITIVE) {
									commitInfo();
								} else {
									finish();

								}
							}
						});
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap is refused while offline, including rows that need no network.
		if (!DensityUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络异常，请检查", Toast.LENGTH_LONG).show();
			return;
		}

		if (v.getId() == R.id.tvClassWrapper) {
			showClassDialog();
		} else if (v.getId() == R.id.tvCityWrapper) {

			// The panel slides in first, then prepareCitySelection fills and scrolls its lists.
			if (cityViews != null && cityViews.cityPanel != null)
				CommonUiUtil.slideInView(this, cityViews.cityPanel, false, 0);

			prepareCitySelection();

		} else if (v.getId() == R.id.tvPhoneWrapper) {

			// With no phone shown, the user is asked to bind one. Otherwise the bind dialog's
			// callback starts the request whose result reaches verifyHandler.
			if (TextUtils.isEmpty(phoneText.getText())) {
				DialogUtils.showConfirmDialog(sActivityContext, getString(R.string.bind_phone_text), new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (which == DialogAction.POSITIVE) {
							BangApplication.getInstance().openActivity(UserInfoUpdateActivity.this, BoundPhoneActivity.class);
							infoChanged = true;
						}
					}
				});
			} else {
				DialogUtils.showPhoneBindDialog(sActivityContext,
						new CommonUiUtil.VoidCallback() {

							@Override
							public void onDone() {
								CommonUiUtil.fetchTypedClass(verifyHandler);
							}
						});
			}

		} else if (v.getId() == R.id.tvSchoolWrapper) {
			// infoChanged is set as soon as the school screen opens; the chosen school comes back
			// through USER_SCHOOL_CHANGE_EVENT.
			startActivity(new Intent(this, SchoolListActivity.class));
			infoChanged = true;
		} else if (v.getId() == R.id.home_addr_wrapper) {
			// Request code 10001; onActivityResult only delegates to super.
			startActivityForResult(new Intent(sActivityContext, AddressActivity.class),
					10001);
		} else if (TextUtils.isEmpty(cityText.getText().toString())
				|| TextUtils.isEmpty(classText.getText().toString())) {
			Toast.makeText(UserInfoUpdateActivity.this,
					getString(R.string.address_info_is_empty),
					Toast.LENGTH_SHORT).show();

		} else if (cityText.getText().toString().split(" ").length != 2) {
			Toast.makeText(UserInfoUpdateActivity.this,
					getString(R.string.info_city_not_complete),
					Toast.LENGTH_SHORT).show();

		} else {

			commitInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交用户信息
	 */
	private void commitInfo() {

		// Only subcity and grade are sent. subcity is the whole "province city" text, for example
		// "广东 深圳".
		RequestParams params = new RequestParams();
		params.put("subcity", cityText.getText().toString());
		params.put("grade", classText.getText().toString());

		// The loading indicator is hidden in both the success and the failure callback.
		getPresenter().showLoading();

		ApiClient.get(ApiUrls.infoEditUrl(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						getPresenter().hideLoading();

						if (statusCode == 200
								&& !TextUtils.isEmpty(response.toString())) {

							try {
								UserResult user = gson.fromJson(
										response.toString(), UserResult.class);
								// A non-positive state or a missing user shows a failure toast and
								// keeps the screen open.
								if (user == null || user.state <= 0
										|| user.user == null) {
									Toast.makeText(
											getBaseContext(),
											getString(R.string.info_complete_info_fail),
											Toast.LENGTH_LONG).show();
								} else {
									// Stores the returned user first, so getSavedAddress and
									// getSavedGrade reflect the saved values, then starts the user
									// info sync and additional-info load.
									AppPreferences
											.getInstance(getBaseContext())
											.setUser(user.user);

									BangActions.asyncUserInfo();
									BangActions.loadUserAdditionalInfo(UserInfoUpdateActivity.this, user.user.uid, null);

									if (BangApplication.isGuestMode) {
										EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT));
									}
									//同步完成用户信息后，刷新用户状态
									BangApplication.refreshUserData();

									// Posted on a plain Handler one second later, so it runs after
									// finish(). It broadcasts CITY_CHANGE_EVENT and clears the
									// class flags for GroupActivity and LabelSubscribeActivity.
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											Logger.warn(
													"wiki",
													"------>年级－－－－－－》"
															+ BangApplication
																	.getInstance()
																	.getCurrentUser()
																	.grade);
											EventBus.getDefault().post(
													new PushEvent(PushEvent.EventType.CITY_CHANGE_EVENT));
											BangApplication
													.getInstance()
													.getActivityRecords()
													.setClassFlag(
															GroupActivity.class,
															false);
											BangApplication
													.getInstance()
													.getActivityRecords()
													.setClassFlag(
															LabelSubscribeActivity.class,
															false);
										}
									}, 1000);

									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								AnalyticsHelper.logEvent(
										UserInfoUpdateActivity.this,
										"commitInfo", response.toString());
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						getPresenter().hideLoading();
						AnalyticsHelper.logEvent(
								UserInfoUpdateActivity.this,
								"commitInfo", responseString);
					}
				});

	}

	/**
	 * Opens the recommendation screen with is_first_recmd set and closes this one.
	 */
	protected void goRecommend() {
		Intent intent = new Intent(this, RecommendBangActivity.class);
		intent.putExtra("is_first_recmd", true);
		startActivity(intent);
		finish();
	}

	public String getSavedAddress() {
		// Reads the stored user, which commitInfo replaces after a successful save.
		return AppPreferences.getInstance(getApplicationContext()).getUser().address;
	}

	public String getSavedMobile() {
		return AppPreferences.getInstance(getApplicationContext()).getUser().mobile;
	}

	public String getSavedGrade() {
		return AppPreferences.getInstance(getApplicationContext()).getUser().grade;
	}

	public String getSavedSchool() {
		// Prefers target_school_name and falls back to custom_school when it is empty.
		UserAdditionalInfoResult.UserAdditionalInfo info = AppPreferences
				.getInstance(UserInfoUpdateActivity.this)
				.getUserAdditionalInfo();
		return TextUtils.isEmpty(info.target_school_name) ? info.custom_school
				: info.target_school_name;
	}

	/**
	 * Holds the city panel's views. It uses the outer activity's findViewById, so it must be built
	 * after setContentView.
	 */
	public class CityPickerViews {
		public View cityPanel;
		public ListView leftList, rightList;
		public TextView cancelButton, sureButton;
		public TextView locationTitle;// view for locate
		public View topWrapper;

		public CityPickerViews() {
			cityPanel = findViewById(R.id.myCitySelectWrapper);
			leftList = (ListView) cityPanel.findViewById(R.id.myLeftListView);
			rightList = (ListView) cityPanel.findViewById(R.id.myRightListView);
			cancelButton = (TextView) cityPanel.findViewById(R.id.myCancel);
			sureButton = (TextView) cityPanel.findViewById(R.id.mySure);
			locationTitle = (TextView) cityPanel
					.findViewById(R.id.myLocationTitle);
			topWrapper = cityPanel.findViewById(R.id.myTopWrapper);
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		// With the city panel visible, back acts as cancel and the key is consumed. In guest mode
		// back is also consumed without effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cityViews.cityPanel.getVisibility() == View.VISIBLE) {
				cityViews.cancelButton.performClick();

			} else {
				if (!BangApplication.isGuestMode) {
					ret = super.onKeyUp(keyCode, event);
				}
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}

	/**
	 * Set to true by verifyHandler when it receives what of 1 or more.
	 */
	public boolean phoneVerifyStarted;

	@Override
	protected void onDestroy() {
		EventBusHelper.unregister(this);
		// Cleared only if it still points to this instance, so a newer instance's reference
		// survives this one being destroyed.
		if (sActivityContext == this) {
			sActivityContext = null;
		}
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(PushEvent event) {
		// Refreshes the school or phone row from preferences when another screen changes them; an
		// empty stored value leaves the row as it is, and other event types are ignored.
		switch (event.getType()) {

		case USER_SCHOOL_CHANGE_EVENT:
			if (!TextUtils.isEmpty(getSavedSchool())) {
				schoolText.setText(getSavedSchool());
			}
			break;

		case USER_MOBILE_CHANGE_EVENT:
			if (!TextUtils.isEmpty(getSavedMobile())) {
				phoneText.setText(getSavedMobile());
			}
			break;
		}
	}

}
