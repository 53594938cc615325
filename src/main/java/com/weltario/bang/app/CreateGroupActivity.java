/*
 * Lets the user pick a place for a new group, or change an existing group's address. The flow
 * starts once location and storage permissions are granted: a location client reports the current
 * position, and each keyword is then searched nearby. The hits pile up in the adapter and in two
 * parallel lists, names and results, whose indexes must stay aligned because the text watcher maps
 * a matching name back to its place by index. Tapping a place stores it in the static
 * SelectedLocation and turns filtering off. The title's right button then either opens the
 * group-info screen or sends an address edit request.
 */
package com.weltario.bang.app;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.LocationAdapter;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.GroupInfoItem;
import com.weltario.bang.model.LocationItem;
import com.weltario.bang.model.LocationItem.LocationInfo;
import com.weltario.bang.util.LocationReceiver;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 选择建群位置：定位后按关键词搜索附近地点，供用户选择
 */

public class CreateGroupActivity extends SwipeBackActivity {

	/**
	 * Each keyword is searched over pages 0 to 3 in the address listener below, so the order here
	 * is also the order the requests go out.
	 */
	private static final String[] searchKeywords = new String[] { "小学", "中学",
			"小区", "办公楼" };
	private View emptyView;
	private PullToRefreshListView listView;
	private LocationAdapter adapter;
	private EditText locationEdit;
	private TextWatcher textWatcher;

	private LocationClient locationClient = null;
	public LocationReceiver locationHelper = null;
	private String groupAddress;
	/**
	 * Stays -1 until the first tap, and selectItem only clears old isSelect flags once it has
	 * moved off -1.
	 */
	private int selectedPosition = -1;
	private String roomId;
	/**
	 * Gates the right title button. It is set by selectItem and cleared when the edit box is
	 * emptied while filtering is on.
	 */
	private boolean hasSelection = false;
	private LocationInfo selectedInfo;
	// 百度地图位置
	private double latitude = 0.0;
	private double longitude = 0.0;
	private int unusedCount = 2;
	private boolean searching;
	/**
	 * Grows in step with results (see collectNames and searchNearby), so index i names
	 * results.get(i).
	 */
	private List<String> names = new ArrayList<>();
	private List<LocationInfo> results = new ArrayList<>();
	private List<LocationInfo> filteredResults = new ArrayList<>();
	/**
	 * When false, typing does not filter the list. selectItem turns it off, and so does initTitle
	 * when an existing address is being edited; touching the edit box turns it back on.
	 */
	private boolean filterEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_location);
		// Order matters here: initTitle reads groupAddress before readIntent writes it into the
		// edit box, and initViews creates locationHelper before initLocation attaches its address
		// listener.
		initTitle();
		initViews();
		initLocation();
		readIntent();
		trackScreen("群组_建群_选择位置");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		textWatcher = createTextWatcher();

		emptyView = findViewById(R.id.empty);
		locationEdit = (EditText) findViewById(R.id.tv_myLocation);
		KeyboardUtil.setVisible(locationEdit, false, 200);
		locationEdit.addTextChangedListener(textWatcher);
		locationEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Re-enables filtering and clears the text, which sends the watcher down its
				// empty-text branch: it drops the selection and shows the full results list.
				// Returning false leaves the touch unconsumed, so the EditText still handles it.
				filterEnabled = true;
				locationEdit.setText("");
				return false;
			}
		});

		locationHelper = new LocationReceiver(getApplicationContext());
		listView = (PullToRefreshListView) findViewById(android.R.id.list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new LocationAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectItem(parent, position);
			}

		});

	}

	public TextWatcher createTextWatcher() {

		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters by substring over names and picks the place at the same index in
				// results. For example, with names ["A小学", "B中学"] and input "中", filteredResults
				// holds only results.get(1).
				if (filterEnabled) {
					filteredResults.clear();
					if (s.length() == 0) {
						hasSelection = false;
						if (selectedInfo != null) {
							selectedInfo.isSelect = false;
						}

						emptyView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.setLocations(results);
					} else {
						String str = s.toString();
						for (int i = 0; i < names.size(); i++) {
							if (names.get(i).contains(str)) {
								LocationInfo info = results.get(i);
								filteredResults.add(info);
							}
						}
						// With no match the list is hidden and the empty view shown. The adapter
						// is left unchanged, because it is only updated when something matched.
						if (filteredResults.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
						if (filteredResults.size() != 0) {
							adapter.setLocations(filteredResults);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

	}

	private void initLocation() {

		Dexter.checkPermissions(new MultiplePermissionsListener() {

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
					PermissionToken token) {
				// Continues the request without showing any rationale of its own.
				token.continuePermissionRequest();
			}

			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				// check if all permissions are granted
				if (report.areAllPermissionsGranted()) {
					// The loading indicator shown here is hidden by the first search request that
					// finishes.
					getPresenter().showLoading();
					searching = true;
					locationClient = new LocationClient(
							getApplicationContext());
					// 定位设置项
					LocationClientOption locOption = new LocationClientOption();
					// 高精度模式
					locOption
							.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
					// 设定百度地图坐标系
					locOption.setCoorType("bd09ll");
					// 设定定位间隔
					locOption.setScanSpan(5000);
					locOption.setIsNeedAddress(true);
					locationClient.setLocOption(locOption);
					startLocation();
					locationClient.registerLocationListener(locationHelper);
				} else {
					showToast("没有权限无法完成操作", Toast.LENGTH_SHORT);
				}

			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION);

		locationHelper.setAddressListener(new LocationReceiver.AddressListener() {

			@Override
			public void onAddressResolved(double latitude, double longitude,
					String address) {
				CreateGroupActivity.this.latitude = latitude;
				CreateGroupActivity.this.longitude = longitude;
				// Writing the text runs the watcher. While filtering is on, an empty value
				// restores the full list; a passed-in address (filtering off) is simply shown.
				if (TextUtils.isEmpty(groupAddress)) {
					locationEdit.setText("");
				} else {
					locationEdit.setText(groupAddress);
				}
				stopLocation();

				// The outer index j is the page number and the inner i picks the keyword. That
				// gives 4 keywords × pages 0 to 3 with page size 5, so up to 16 requests and 80
				// places. For example, j=2 and i=3 searches "小区" on page 2.
				for (int j = 0; j < searchKeywords.length; j++) {
					for (int i = 1; i < 5; i++) {
						searchNearby(searchKeywords[i - 1], latitude, longitude,
								5, j);
					}
				}

			}
		});

	}

	private void readIntent() {

		roomId = getIntent().getStringExtra("room_id");

		// Holds the value initTitle read, or null for a new group.
		locationEdit.setText(groupAddress);

	}

	private void selectItem(AdapterView<?> parent, int position) {

		hasSelection = true;
		// Clears the flag on every item of the adapter's current list, so only the newly tapped
		// place ends up marked.
		if (selectedPosition != -1) {
			List<LocationInfo> originLocations = adapter.getLocations();
			for (LocationInfo info : originLocations) {
				info.isSelect = false;
			}
		}
		// Read through the parent's adapter, so after filtering this is the entry from the
		// filtered list.
		selectedInfo = (LocationInfo) parent.getAdapter().getItem(position);
		selectedInfo.isSelect = true;

		// Kept statically for the right button, which builds the next screen's extras from these
		// fields.
		SelectedLocation.set(selectedInfo.name, selectedInfo.location.lat,
				selectedInfo.location.lng);
		locationEdit.setText(selectedInfo.name);
		selectedPosition = position;
		// The setText above still ran the filter, using the chosen name. Filtering is then
		// switched off, and the adapter is reset to the full results list until the edit box is
		// touched again.
		filterEnabled = false;
		adapter.setLocations(results);
		adapter.notifyDataSetChanged();

	}

	private void startLocation() {
		if (locationClient != null) {
			locationClient.start();
		}
	}

	private void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/**
	 * Stops the client, then detaches the helper from the client and the address listener from the
	 * helper. It runs from onDestroy before super.
	 */
	private void releaseLocation() {
		stopLocation();
		if (locationClient != null && locationHelper != null) {
			locationClient.unRegisterLocationListener(locationHelper);
			locationHelper.clearAddressListener();
		}
	}

	@Override
	public void initTitle() {
		super.initTitle();

		// A non-empty group_address extra means an existing group's address is being changed. The
		// button then reads "确认", and filtering starts off so the shown address is not filtered.
		groupAddress = getIntent().getStringExtra("group_address");
		if (TextUtils.isEmpty(groupAddress)) {
			appTitle.setTitleTextAndIcon("建群", 0);
			appTitle.setRightText("下一步");
		} else {
			appTitle.setTitleTextAndIcon("修改群地点", 0);
			filterEnabled = false;
			appTitle.setRightText("确认");
		}
		appTitle.setTitleColor(getResources().getColor(
				R.color.app_frame_text_color));
		appTitle.setRightButtonTextColor(getResources().getColor(
				R.color.app_frame_button_text_color));
		appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {

			@Override
			public void onClick(View v) {
				Logger.error("mChecked " + hasSelection);
				// Does nothing until a place has been tapped.
				if (hasSelection) {
					if (!TextUtils.isEmpty(groupAddress)) {
						// If the text still equals the original address, the screen just closes
						// with no request.
						if (locationEdit.getText().toString()
								.equals(groupAddress)) {
							CreateGroupActivity.this.finish();
						} else {
							releaseAndEdit();
						}
					} else {
						Intent intent = new Intent(CreateGroupActivity.this,
								CreateGroupInfoActivity.class);
						// Name, latitude and longitude go over as strings; "" + null gives "null".
						intent.putExtra("locInfo", new String[] {
								"" + SelectedLocation.name,
								"" + SelectedLocation.latitude,
								"" + SelectedLocation.longitude });
						startActivity(intent);
					}
				}
			}
		});

	}

	private void releaseAndEdit() {
		getPresenter().showLoading();
		RequestParams params = new RequestParams();
		// The room id is sent under the "name" key.
		params.put("name", roomId);
		params.put("address", locationEdit.getText().toString());

		ApiClient.get(ApiUrls.groupEditUrl(), params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only state 1 counts as success. It posts the new address returned by the server
				// as a GROUP_ADDRESS_CHANGE event and closes the screen. A non-200 or empty body
				// shows nothing; only the loading indicator is hidden.
				if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {

					try {
						GroupInfoItem groupInfoItem = CreateGroupActivity.this.gson
								.fromJson(responseString, GroupInfoItem.class);
						if (groupInfoItem.state == 1) {
							showToast("修改成功", Toast.LENGTH_LONG);
							EventBus.getDefault().post(
									new PushEvent(
											PushEvent.EventType.GROUP_ADDRESS_CHANGE,
											groupInfoItem.res.address));
							CreateGroupActivity.this.finish();
						} else {
							showToast("修改失败", Toast.LENGTH_LONG);
						}

					} catch (Exception e) {
						e.printStackTrace();
						showToast("修改失败", Toast.LENGTH_LONG);
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Logger.warn(responseString);
			}

			@Override
			public void onFinish() {
				getPresenter().hideLoading();
			}

		});
	}

	/**
	 * Builds a place search URL. The host comes from the default shared preference
	 * "baidu_place_api", falling back to the public API host. The search is centred on the given
	 * point with radius 10 * 1000 = 10000.
	 */
	private void searchNearby(String query, double latitude,
			final double longitude, int pageSize, int pageNum) {
		searching = true;
		String url = PreferenceManager.getDefaultSharedPreferences(this).getString("baidu_place_api", "https://api.map.baidu.com")
				+ "/place/v2/search?ak=YOUR_BAIDU_MAP_AK&output=json&query="
				+ URLEncoder.encode(query)
				+ "&page_size="
				+ pageSize
				+ "&page_num="
				+ pageNum
				+ "&scope=1&location="
				+ latitude
				+ ","
				+ longitude
				+ "&radius="
				+ 10 * 1000;
		Logger.warn(url);
		ApiClient.getDirect(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
					Logger.warn(responseString);
					if (!TextUtils.isEmpty(responseString)) {

						try {
							BangApplication.addActivity(CreateGroupActivity.this);
							LocationItem locationItem = CreateGroupActivity.this.gson
									.fromJson(responseString, LocationItem.class);
							// Only status 0 with message "ok" is accepted. The adapter, names and
							// results are then appended in the same order, which keeps the
							// watcher's index mapping valid. Responses can arrive in any order.
							if (locationItem != null
									&& locationItem.status == 0
									&& locationItem.message.equals("ok")) {
								BangApplication.addActivity(CreateGroupActivity.this);
								adapter.addLocations(locationItem.results);
								collectNames(locationItem);
								for (int i = 0; i < locationItem.results.size(); i++) {
									results.add(locationItem.results.get(i));
								}
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Each failed request shows its own toast, so one outage can show several.
				Toast.makeText(CreateGroupActivity.this,
						CreateGroupActivity.this
						.getString(R.string.has_no_network),
						Toast.LENGTH_SHORT).show();

				Logger.warn(responseString);
			}

			@Override
			public void onFinish() {
				// Runs after each request, success or failure, so the first finished search
				// already hides the loading indicator.
				getPresenter().hideLoading();
				searching = false;
				listView.onRefreshComplete();
			}

		});

	}

	/**
	 * Must run only alongside the matching results append, or the name indexes drift away from
	 * results.
	 */
	public void collectNames(LocationItem locationItem) {
		for (int i = 0; i < locationItem.results.size(); i++) {
			names.add(locationItem.results.get(i).name);
		}
	}

	@Override
	protected void onDestroy() {

		// Detaches the location listeners before the activity is torn down.
		releaseLocation();
		super.onDestroy();
	}

	/**
	 * Static, so the last pick is shared by all instances and outlives this activity.
	 */
	static class SelectedLocation {
		public static String name;
		public static String latitude;
		public static String longitude;

		public static void set(String name, String latitude, String longitude) {
			SelectedLocation.name = name;
			SelectedLocation.latitude = latitude;
			SelectedLocation.longitude = longitude;
		}
	}
}
