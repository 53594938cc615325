/*
 * Collects a region (province plus city) and a school grade, then sends the user on to the main
 * screen or to the screen named by the launching call. onCreate reads the intent extras, builds
 * the form, loads the city table from the city.json asset and the grade list from the server, and
 * may then ask a GPS endpoint for a starting city. The city picker is a sliding panel with two
 * lists: provinces on the left come from the keys of cityMap, and the right list shows the cities
 * of the chosen province. The pick is stored in cityView as "province city" joined by one space,
 * and later code splits that text to read it back. The go button either registers a device user
 * (the isUserSee path, which needs a uuid) or commits the stored user's info, and both paths end
 * in gotoBang.
 */
package com.weltario.bang.app;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.CityListAdapter;
import com.weltario.bang.model.CityArrayItem;
import com.weltario.bang.model.CityItem;
import com.weltario.bang.model.ClassItem;
import com.weltario.bang.model.QQItem;
import com.weltario.bang.model.SinaItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AccountHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zentania.android.home.model.CallActivity;
import com.zentania.android.home.model.CallHome;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as the click listener for the city row, the grade row and the go button; onClick checks
 * for the two row ids by name, so any other clicked view falls through to submission.
 */
public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Grade names from the server; null until the grade request succeeds, and the grade dialog
	 * does not open while this is null or empty.
	 */
	private String[] classNames;
	/**
	 * Maps each province to its cities, parsed from city.json; the LinkedHashMap keeps the file's
	 * order, so the left list and the first-province fallback in selectCity follow that order.
	 */
	private LinkedHashMap<String, List<String>> cityMap;
	/**
	 * Both adapters are created only by loadCityData when the map is non-empty; until then they
	 * stay null and the picker helpers skip their work.
	 */
	private CityListAdapter leftAdapter;
	private CityListAdapter rightAdapter;
	/**
	 * The province and city last picked, set by list clicks, chooseCity and locateCity, and reused
	 * when the picker opens again.
	 */
	private String selectedProvince;
	private String selectedCity;

	private int leftSelectedIndex = -1;
	/**
	 * Index into classNames of the chosen grade; stays -1 until a grade is chosen in the dialog.
	 */
	private int selectedClassIndex = -1;

	private TextView cityView;
	private TextView classView;
	private TextView nameView;
	private Button goButton;
	private EditText inviteCodeEdit;
	
	private TextView inviteCodeClickView;
	private View inviteCodeWrapper;

	private ImageView avatarView;
	private View completeInfoWrapper;
	private View userNameWrapper;
	private View avatarWrapper;

	private CitySelectViews citySelectViews;
	private String[] cityNames;

	/**
	 * Read from the "from" extra; 0 selects the complete-info title, GPS lookup on start and the
	 * userinfo extra, while any other value fills the picker from the current text or the stored
	 * user.
	 */
	private int fromType = 0;
	/**
	 * Read from the "isusersee" extra; when true the form shows no stored user data and submits
	 * through device registration with uuid.
	 */
	private Boolean isUserSee = false;
	/**
	 * Submission on the isUserSee path is refused with a toast while this is empty.
	 */
	private String uuid = "";

	/**
	 * Built from the launching intent; when its type is 2, gotoBang starts CallHome instead of
	 * BangActivity.
	 */
	protected CallActivity callActivity;

	/**
	 * Result of the last successful GPS lookup; while it is null, opening the picker on the
	 * non-update path runs locateCity again instead of restoring a selection.
	 */
	private CityArrayItem.Gps gps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_info);

		// Must run first: initViews branches on isUserSee, and initFormViews reads the userItem
		// set here.
		readIntentExtras();

		initViews();

		// loadClasses reads the city table synchronously before sending the grade request, so
		// cityMap and the adapters already exist when the locateCity response arrives.
		loadClasses();

		initTitle();

		adjustGuestLayout();

		// Only a first completion or the isUserSee path looks up the location; other launches keep
		// the stored address.
		if (isUserSee || fromType == 0) {
			locateCity();
		}

		setPageTitle();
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

	/**
	 * Treats the user as a guest when there is no stored user or its uid is "0", and no QQ or Sina
	 * login item is held. A guest gets no name or avatar row, and the form is moved down to a 60dp
	 * top margin.
	 */
	private void adjustGuestLayout() {
		if ((AppPreferences.getInstance(this).getUser() == null || AppPreferences
				.getInstance(this).getUser().uid.equals("0"))
				&& BangApplication.getInstance().getQQItem() == null
				&& BangApplication.getInstance().getSinaItem() == null) { // 游客登录
			userNameWrapper.setVisibility(View.GONE);
			avatarWrapper.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) completeInfoWrapper
					.getLayoutParams();
			// Only the top margin changes; the left, right and bottom margins are kept as they
			// were.
			params.setMargins(params.leftMargin, DensityUtil.dpToPxFloat(this, 60),
					params.rightMargin, params.bottomMargin);
			
		}
	}

	/**
	 * Brings the picker in line with the current value before it shows. On the update path,
	 * cityView text such as "P C" selects province P and city C; otherwise the province comes from
	 * the current user's subcity and the city from the second word of their address. On the other
	 * path, a prior GPS fix allows the same text parse or a fallback to the remembered selection,
	 * and with no fix a new lookup starts.
	 */
	private void chooseCity() {
		if (!isUserSee && fromType != 0) {
			// Only text that splits on a space into exactly two parts counts; text with no space,
			// or "A B C", falls to the stored-user branch.
			if (!TextUtils.isEmpty(cityView.getText().toString())
					&& cityView.getText().toString().split(" ").length == 2) {
				selectCity(cityView.getText().toString().split(" ")[0], cityView
                            .getText().toString().split(" ")[1]);
                selectedProvince = cityView.getText().toString().split(" ")[0];
                selectedCity = cityView.getText().toString().split(" ")[1];
            }
            else {
                // findProvinceOf returns "" when the subcity is in no list, and selectCity then
                // falls back to the first province.
                selectedProvince = findProvinceOf(BangApplication.getInstance().getCurrentUser().subcity);
                String[] array = null;
                if (!TextUtils.isEmpty(BangApplication.getInstance().getCurrentUser().address)) {
                    array = BangApplication.getInstance().getCurrentUser().address.split(" ");
                }
                if (array != null && array.length == 2) {
                    // If the address does not split into exactly two words, selectedCity keeps its
                    // previous value.
                    selectedCity = array[1];
                }
                selectCity(selectedProvince, selectedCity);
            }
		} else {
			if (gps != null) {
				if (!TextUtils.isEmpty(cityView.getText().toString())
						&& cityView.getText().toString().split(" ").length == 2) {
					selectCity(cityView.getText().toString().split(" ")[0],
							cityView.getText().toString().split(" ")[1]);
					selectedProvince = cityView.getText().toString().split(" ")[0];
					selectedCity = cityView.getText().toString().split(" ")[1];
				} else {
					selectCity(selectedProvince, selectedCity);
				}
			} else {
				locateCity();
			}
		}
	}

	private void readIntentExtras() {
		Intent parent = getIntent();
		Bundle bundle = parent.getExtras();
		if (bundle != null) {
			// Missing keys give the defaults: from 0 and isusersee false.
			fromType = bundle.getInt("from", 0);
			isUserSee = bundle.getBoolean("isusersee", false);
			if (isUserSee) {
                try {
                    uuid = bundle.getString("uuid");
                } catch (Exception e2) {e2.printStackTrace();}
			}
		}

		// The serialized userinfo extra is read only on a non-guest first completion.
		if (!isUserSee && fromType == 0) {
			if (parent.getExtras() != null) {
                userItem = (UserItem) bundle.getSerializable("userinfo");
            }
		}
		callActivity = CallActivity.from(parent, this.getClass());
        // When the extras gave no user, the parcelable data carried by callActivity is used
        // instead.
        if (userItem == null)
            userItem = (UserItem) callActivity.getParcelableData();
	}

	/**
	 * Scans the whole left list by each item's toString and has no break, so the last match wins;
	 * with no match the list is not scrolled.
	 */
	private void selectLeftCity(String name) {
		int selected = -1;
		if (leftAdapter != null) {
			for (int i = 0; i < leftAdapter.getCount(); i++) {
				if (leftAdapter.getItem(i).toString().equals(name)) {
					selected = i;
				}
			}
		}

		if (selected >= 0 && citySelectViews != null && citySelectViews.leftList != null) {
			citySelectViews.leftList.setSelection(selected);
		}
	}

	/**
	 * Scrolls the right list to the named city. Because the index starts at 0 and the scroll needs
	 * selected > 0, a match at index 0 and no match at all both leave the list as it is.
	 */
	private void scrollRightTo(String name) {
		int selected = 0;
		if (rightAdapter != null) {
			for (int i = 0; i < rightAdapter.getCount(); i++) {
				if (rightAdapter.getItem(i).toString().equals(name)) {
					selected = i;
				}
			}
		}

		if (selected > 0 && citySelectViews != null && citySelectViews.rightList != null) {
			int firstVisible = citySelectViews.rightList.getFirstVisiblePosition();
			// getChildAt counts only the visible rows, so the visible offset is target minus first
			// visible; for example, target 12 with row 10 at the top gives child 2, and its
			// current top is kept. An off-screen target gives null, and the row is placed at the
			// top.
			View v = citySelectViews.rightList.getChildAt(selected - firstVisible);
            int top = (v == null) ? 0 : v.getTop();

			citySelectViews.rightList.setSelectionFromTop(selected, (v == null ? 0 : top));
		}
	}

	private void initViews() {
		userNameWrapper = findViewById(R.id.myUserNameWrapper);
		avatarWrapper = findViewById(R.id.avatar);
		completeInfoWrapper = findViewById(R.id.myCompleteInfoWrapper);
		// The constructor looks up views, so it must run after setContentView.
		citySelectViews = new CitySelectViews();
		CommonUiUtil.setOverScrollModeCompat(citySelectViews.leftList, View.OVER_SCROLL_NEVER);
		CommonUiUtil.setOverScrollModeCompat(citySelectViews.rightList, View.OVER_SCROLL_NEVER);
		citySelectViews.cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				citySelectViews.wrapper.setVisibility(View.GONE);
				CommonUiUtil.slideOutView(CompleteInfoActivity.this, citySelectViews.wrapper,
						false);
			}
		});
		citySelectViews.sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists need a selection. The text is written as "province city" with one
				// space, the form that chooseCity and onClick split later.
				if (leftAdapter != null && rightAdapter != null
						&& !TextUtils.isEmpty(leftAdapter.getSelected())
						&& !TextUtils.isEmpty(rightAdapter.getSelected())) {
					cityView.setText(leftAdapter.getSelected() + " "
							+ rightAdapter.getSelected());
					CommonUiUtil.slideOutView(CompleteInfoActivity.this, citySelectViews.wrapper,
							false);
				} else {
					Toast.makeText(CompleteInfoActivity.this,
							R.string.info_city_not_complete, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Tapping the area above the lists closes the panel without applying the pick.
		citySelectViews.topWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUiUtil.slideOutView(CompleteInfoActivity.this, citySelectViews.wrapper, false);
			}
		});

        citySelectViews.leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a province reloads the right list with its cities and clears the city,
                // so the confirm button refuses until a city is picked.
                if (leftAdapter != null && rightAdapter != null) {
                    selectCity(leftAdapter.getItem(position).toString(), "");
                    selectedProvince = leftAdapter.getItem(position).toString();
                    selectedCity = "";
                    rightAdapter.setSelected("");
                }
            }
        });

		citySelectViews.rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (rightAdapter != null) {
                    selectedCity = rightAdapter.getItem(position).toString();
                    rightAdapter.setSelected(rightAdapter.getItem(position).toString());
                    // Redraws the right list so the new highlight shows.
                    rightAdapter.notifyDataSetChanged();
                }
			}
		});

        inviteCodeClickView = (TextView)findViewById(R.id.myInviteCodeClickTextview);
        inviteCodeWrapper = findViewById(R.id.myInviteCodeWrapper);
        // The invite code input stays hidden until this link is tapped, and the link then hides
        // itself.
        inviteCodeClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteCodeClickView.setVisibility(View.GONE);
                inviteCodeWrapper.setVisibility(View.VISIBLE);
            }
        });

		// The isUserSee path gets a fixed welcome text and no avatar; the normal path fills the
		// form from the user and loads the avatar.
		if (isUserSee) {
			initYoukeViews();
		} else {
			initFormViews();
			loadAvatar();
		}
	}

	/**
	 * When fromType is 0 and there is no QQ or Sina item, the avatar is the server image for the
	 * stored uid at size 100. If a third-party item is present, its profile image is used, with
	 * QQ's preferred over Sina's. For any other fromType the stored uid's image is always used.
	 * Inside the try, a uid that Long.parseLong rejects is caught and logged.
	 */
	private void loadAvatar() {
        ImageLoaderHelper imageLoader = getImageLoader(200);
		if (fromType == 0) {
			QQItem qqItem = ((BangApplication) app).getQQItem();
			SinaItem sinaItem = ((BangApplication) app).getSinaItem();
			try {
				if (qqItem == null && sinaItem == null) {
                    imageLoader.displayImage(ApiUrls.scaledAvatarUrl(
                            Long.parseLong(AppPreferences.getInstance(this).getUser().uid), 100),
                            avatarView, R.drawable.bang_icon_avatar_big2, R.drawable.bang_icon_avatar_big2);
				} else {
					String defaultAvatar = qqItem != null ? qqItem.profile_image_url
							: sinaItem.profile_image_url;
                    imageLoader.displayImage(defaultAvatar, avatarView,
                            R.drawable.bang_icon_avatar_big2, R.drawable.bang_icon_avatar_big2);
				}
			} catch (Exception e2) {
                e2.printStackTrace();
            }
		}
		else {
			String defaultAvatar = ApiUrls.scaledAvatarUrl(
                    Long.parseLong(AppPreferences.getInstance(this).getUser().uid), 100);
            imageLoader.displayImage(defaultAvatar, avatarView, R.drawable.bang_icon_avatar_big2,
                    R.drawable.bang_icon_avatar_big2);
		}
    }

	private void initFormViews() {
		inviteCodeEdit = (EditText) findViewById(R.id.tvInviteCode);
		cityView = (TextView) findViewById(R.id.tvCity);
		classView = (TextView) findViewById(R.id.tvClass);
		nameView = (TextView) findViewById(R.id.tvName);
		goButton = (Button) findViewById(R.id.btnGoBang);
		avatarView = (ImageView) findViewById(R.id.imgUserIcon);

		findViewById(R.id.tvCityWrapper).setOnClickListener(this);
		findViewById(R.id.tvClassWrapper).setOnClickListener(this);
		goButton.setOnClickListener(this);

		// A user passed in through the intent takes priority over the stored user for the
		// displayed name.
		if (userItem != null) {
			nameView.setText(userItem.uname);
		} else {
			nameView.setText(AppPreferences.getInstance(this).getUser().uname);
		}
		// The prefill happens before the watchers are added at the end of this method, so it does
		// not start the button animation.
		cityView.setText(getUserAddress());
		classView.setText(getUserGrade());

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                // Once both grade and city hold text, the button background animation starts 200
                // ms later; the background must be an AnimationDrawable, or the cast throws.
                if (!TextUtils.isEmpty(classView.getText()) && !TextUtils.isEmpty(cityView.getText())
						&& !animationStarted) {
					goButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							((AnimationDrawable) goButton.getBackground()).start();
						}
					}, 200);
				}
			}
		};

		classView.addTextChangedListener(textWatcher);
		cityView.addTextChangedListener(textWatcher);
	}

	/**
	 * Checked by both text watchers before they schedule the button animation.
	 */
	private Boolean animationStarted = false;

	/**
	 * Same setup as initFormViews, but with no prefilled name, city or grade from a user.
	 */
	private void initYoukeViews() {
		inviteCodeEdit = (EditText) findViewById(R.id.tvInviteCode);
		cityView = (TextView) findViewById(R.id.tvCity);
		classView = (TextView) findViewById(R.id.tvClass);
		nameView = (TextView) findViewById(R.id.tvName);
		goButton = (Button) findViewById(R.id.btnGoBang);
		avatarView = (ImageView) findViewById(R.id.imgUserIcon);

		nameView.setText("欢迎来到家长帮");

		findViewById(R.id.tvCityWrapper).setOnClickListener(this);
		findViewById(R.id.tvClassWrapper).setOnClickListener(this);
		goButton.setOnClickListener(this);

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(classView.getText()) && !TextUtils.isEmpty(cityView.getText())
						&& !animationStarted) {
					goButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							((AnimationDrawable) goButton.getBackground()).start();
						}
					}, 200);
				}
			}
		};

		classView.addTextChangedListener(textWatcher);
		cityView.addTextChangedListener(textWatcher);
	}

	/**
	 * Reads city.json and parses it with a TypeToken so the generic map type is kept. The adapters
	 * are created only when the map is non-empty and both lists exist. The province keys fill the
	 * left list in file order; the right list stays empty until a province is chosen.
	 */
	private void loadCityData() {
		String cityData = CommonUtil.readAssetAsString("city.json", this);
		cityMap = gson.fromJson(cityData,
				new TypeToken<LinkedHashMap<String, List<String>>>() {
				}.getType());

		if (cityMap != null && cityMap.keySet().size() > 0
				&& citySelectViews != null && citySelectViews.leftList != null
				&& citySelectViews.rightList != null) {
			leftAdapter = new CityListAdapter(this, R.layout.list_city_left_item);
			rightAdapter = new CityListAdapter(this, R.layout.list_city_right_item);
			citySelectViews.leftList.setAdapter(leftAdapter);
			citySelectViews.rightList.setAdapter(rightAdapter);

			List<String> leftCities = new ArrayList<String>();
			for (String key : cityMap.keySet()) {
				leftCities.add(key);
			}
			leftAdapter.addItems(leftCities);
		}
	}

	/**
	 * Resolves a name to a province in two passes. The first pass keeps a province whose key
	 * equals the name. The second pass scans every province's city list, and the inner break ends
	 * only that province's scan, so later provinces can still override. It returns "" when the
	 * name matches nothing or cityMap is null.
	 */
	private String findProvinceOf(String city) {
		if (cityMap != null) {
			Iterator<String> provinceIterator = cityMap.keySet().iterator();
			String matched = "";
			while (provinceIterator.hasNext()) {
				String province = provinceIterator.next();
				if (province.equals(city)) {
					matched = province;
					break;
				}
			}

			// the last province listing the name among its cities wins over a province of the same name
			for (String key : cityMap.keySet()) {
				Iterator<String> subcityIterator = cityMap.get(key).iterator();
				while (subcityIterator.hasNext()) {
					if (subcityIterator.next().equals(city)) {
						matched = key;
						break;
					}
				}
			}

			return matched;
		} else {
			return "";
		}
	}

	/**
	 * Returns the name itself when any province lists it as a city, stopping at the first such
	 * province. Otherwise, if the name resolves to a province, that province's first city is
	 * returned: a province P with cities [C1, C2] yields C1. Any exception is printed, and
	 * whatever was found so far ("" if nothing) is returned.
	 */
	private String findDefaultCity(String name) {
		String selected = "";
		try {
			if (cityMap != null) {
				for (String province : cityMap.keySet()) {
					Iterator<String> subcityIterator = cityMap.get(province).iterator();
					while (subcityIterator.hasNext()) {
						String city = subcityIterator.next();
						if (city.equals(name)) {
							selected = city;
							break;
						}
					}

					if (!TextUtils.isEmpty(selected)) {
						break;
					}
				}
			}

			if (TextUtils.isEmpty(selected)) {
				String province = findProvinceOf(name);
                if (!TextUtils.isEmpty(province)) {
                    selected = cityMap.get(province).get(0);
                }
            }
		} catch (Exception e2) {e2.printStackTrace();}
		return selected;
	}

	/**
	 * Shows a province and city in both lists. A province that is not a key is replaced by the
	 * first key, so selectCity("unknown", "") shows the first province's cities with no city
	 * highlighted. The right list is refilled, and the province is highlighted and scrolled to.
	 * The city is highlighted only if it belongs to that province.
	 */
	private void selectCity(String province, String city) {
        if (cityMap != null && cityMap.keySet() != null && cityMap.keySet().size() > 0) {
            if (!cityMap.keySet().contains(province)) {
                province = cityMap.keySet().toArray()[0].toString();
            }
            List<String> subCities = cityMap.get(province);
            if (subCities != null && citySelectViews.rightList != null && rightAdapter != null) {
                rightAdapter.clearItems();
                rightAdapter.addItems(subCities);
            }
            if (!TextUtils.isEmpty(province)) {
                leftAdapter.setSelected(province);
                leftAdapter.notifyDataSetChanged();
                selectLeftCity(province);
            }
            if (!TextUtils.isEmpty(city) && subCities.contains(city)) {
                rightAdapter.setSelected(city);
                rightAdapter.notifyDataSetChanged();
                scrollRightTo(city);
            }
        }
    }

	/**
	 * Asks the subcity endpoint with gps=1 for the current location. The progress indicator is
	 * dismissed in onFinish after both success and failure, and a failed request changes nothing.
	 */
	private void locateCity() {
		getPresenter().showProgress();
		ApiClient.getDirect(ApiUrls.subcityUrl() + "gps=1", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg0 == 200 && !TextUtils.isEmpty(arg2)) {
                    try {
                        CityItem cityItem = gson.fromJson(arg2, CityItem.class);
                        CityArrayItem.Gps tempGps = (cityItem == null || cityItem.res == null) ? null : cityItem.res.gps;
                        // The location is applied only when the response has a non-empty gps name
                        // that resolves to a province in cityMap.
                        if (tempGps != null && !TextUtils.isEmpty(tempGps.name)) {
                            gps = tempGps;
                            String province = findProvinceOf(gps.name);
                            if (!TextUtils.isEmpty(province)) {
                                selectedProvince = province;
                                selectedCity = findDefaultCity(gps.name);
                                selectCity(province, selectedCity);
                                // The text is rebuilt from the adapters' own selections, so it
                                // shows what selectCity actually marked.
                                cityView.setText(leftAdapter.getSelected() + " "
                                        + rightAdapter.getSelected());
                            }
                        }
                    } catch (JsonSyntaxException e2) {e2.printStackTrace();}
                }
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				getPresenter().dismissProgress();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}
		});
	}

	private void loadClasses() {
		// Runs synchronously, so the city table is ready before this method returns, while the
		// grade list arrives later.
		loadCityData();

		ApiClient.getDirect(ApiUrls.gradeUrl(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg0 == 200 && !TextUtils.isEmpty(arg2)) {
                    try {
                        // A response with no res shows its errmsg in a toast; malformed JSON is
                        // only printed.
                        if (gson.fromJson(arg2, ClassItem.class).res != null) {
                            classNames = gson.fromJson(arg2, ClassItem.class).res.list;
                        } else {
                            Toast.makeText(CompleteInfoActivity.this, getString(R.string.info_class_info_fail,
                                    gson.fromJson(arg2, ClassItem.class).errmsg), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e2) {e2.printStackTrace();}
                }
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}
		});
	}

	/**
	 * The guard checks the field, while the dialog uses the parameter; onClick passes the field,
	 * so both are the same array. Passing -1 opens the dialog with nothing preselected.
	 */
	private void showOptionDialog(final String[] classNames, final TextView textView) {
		if (this.classNames != null && this.classNames.length > 0) {
			DialogUtils.showSingleChoiceDialog(CompleteInfoActivity.this, null, classNames,
                    -1, new MaterialDialog.ListCallbackSingleChoice() {
						@Override
						public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
							if (i > -1) {
								textView.setText(classNames[i]);
								selectedClassIndex = i;
							}
							return true;
						}
					});
		}
	}

	@Override
	public void initTitle() {
		super.initTitle();
		// When completion is mandatory, the title shows the logo variant; otherwise fromType picks
		// between the complete and update titles.
		if (BangApplication.mustCompleteInfo) {
			appTitle.setLogoAndTitle(R.string.title_complete_info, 0);
		}
		else {
			if (fromType == 0) {
				appTitle.setTitleAndIcon(R.string.title_complete_info, 0);
			}
			else {
				appTitle.setTitleAndIcon(R.string.title_update_info, 0);
			}
		}

		appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
		appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
			@Override
			public void onLeftClick(View v) {
				// The left title button does nothing while completion is mandatory. Otherwise, on
				// a non-first launch with no BangActivity instance, the main screen is opened
				// before this one closes.
				if (!BangApplication.mustCompleteInfo) {
					if (BangActivity.getInstance() == null && fromType > 0) {
						gotoBang();
					}
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id; any id other than the two rows is treated as the go button.
		if (v.getId() == R.id.tvClassWrapper) {
			showOptionDialog(classNames, classView);
		}
		else if (v.getId() == R.id.tvCityWrapper) {
            // The invite code keyboard is hidden before the city panel slides in over the form.
            KeyboardUtil.setVisible(inviteCodeEdit, false, 0);
            if (citySelectViews != null && citySelectViews.wrapper != null)
                CommonUiUtil.slideInView(this, citySelectViews.wrapper, false, 0);
			chooseCity();
		}
		else if (isUserSee) {
			// The isUserSee path checks uuid first, then requires both fields, then a city text
			// that splits into exactly two parts: "P C" is submitted, while "P" shows the
			// incomplete-city toast.
			if (TextUtils.isEmpty(uuid)) {
				Toast.makeText(this, R.string.info_get_android_uuid_null, Toast.LENGTH_SHORT).show();
			}
			else if (!TextUtils.isEmpty(cityView.getText().toString())
					&& !TextUtils.isEmpty(classView.getText().toString())) {
                if (cityView.getText().toString().split(" ").length != 2) {
                    Toast.makeText(CompleteInfoActivity.this, R.string.info_city_not_complete,
                            Toast.LENGTH_SHORT).show();
                } else {
                    submitYoukeInfo(cityView.getText().toString(), classView.getText().toString(), uuid);
                }
			}
			else {
				Toast.makeText(CompleteInfoActivity.this, "地区或学段信息不能为空", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			if (!TextUtils.isEmpty(cityView.getText().toString())
					&& !TextUtils.isEmpty(classView.getText().toString())) {
                if (cityView.getText().toString().split(" ").length != 2) {
                    Toast.makeText(CompleteInfoActivity.this, R.string.info_city_not_complete,
                            Toast.LENGTH_SHORT).show();
                } else {
                    submitInfo();
                }
			}
			else {
				Toast.makeText(CompleteInfoActivity.this, "地区或学段信息不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void submitYoukeInfo(String address, String grade, String uuid) {
        // The invite code is trimmed, or sent as "" when the box is empty; the callback opens the
        // main screen and then records the login event with the raw code text.
        AccountHelper.registerDeviceUser(this, address, grade, uuid, inviteCodeEdit != null
                        && !TextUtils.isEmpty(inviteCodeEdit.getText().toString()) ? inviteCodeEdit.getText().toString().trim() : "",
                new AccountHelper.DeviceRegisterCallback() {
            @Override
            public void onSuccess() {
                gotoBang();
                if (inviteCodeEdit != null && !TextUtils.isEmpty(inviteCodeEdit.getText().toString())) {
                    trackEvent("login_suc", "youke", inviteCodeEdit.getText().toString());
                }
                else {
                    trackEvent("login_suc", "youke", "");
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

	/**
	 * Unlike the device path, the invite code is passed untrimmed. On success, the login event is
	 * labeled youke or common by isUserSee, and the screen then moves on to the main screen.
	 */
	private void submitInfo() {
        AccountHelper.commitUserInfo(this, cityView.getText().toString(),
                classView.getText().toString(), inviteCodeEdit.getText().toString(),
                new AccountHelper.CommitCallback() {
            @Override
            public void onSuccess() {
                try {
                    Logger.warn("onSuccess======>");
                    if (inviteCodeEdit != null && !TextUtils.isEmpty(inviteCodeEdit.getText().toString())) {
                        if (isUserSee)
                            trackEvent("login_suc", "youke", inviteCodeEdit.getText().toString());
                        else
                            trackEvent("login_suc", "common", inviteCodeEdit.getText().toString());
                    }
                    else {
                        if (isUserSee)
                            trackEvent("login_suc", "youke", "");
                        else
                            trackEvent("login_suc", "common", "");
                    }
                    if (fromType == 0) {
                        gotoBang();
                    } else {
                        gotoBang();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

	/**
	 * Opens CallHome when the call type is 2, and otherwise BangActivity flagged as a first
	 * recommendation. Either way, this screen finishes with a bottom-in, top-out transition.
	 */
	protected void gotoBang() {
		if (callActivity != null && callActivity.type == 2) {
            CallHome callHome = new CallHome();
            callHome.talUserCall(null).build(this).start();
		}
		else {
			Intent intent = new Intent(this, BangActivity.class);
			intent.putExtra("is_first_recmd", true);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_top_out);
	}

	/**
	 * Prefills cityView on the form path; reads the stored user's address.
	 */
	public String getUserAddress() {
		return AppPreferences.getInstance(getApplicationContext()).getUser().address;
	}

	/**
	 * Prefills classView on the form path; reads the stored user's grade.
	 */
	public String getUserGrade() {
		return AppPreferences.getInstance(getApplicationContext()).getUser().grade;
	}

    /**
     * Set from the intent in readIntentExtras; when it is null, the form shows the stored user's
     * name.
     */
    private UserItem userItem;

	@Override
	protected void onDestroy() {
		// Clears the QQ and Sina items held by the application, which adjustGuestLayout and
		// loadAvatar read; the casts select the right setThirdPartyItem overload.
		try {
			((BangApplication) app).setThirdPartyItem((QQItem) null);
			((BangApplication) app).setThirdPartyItem((SinaItem) null);
		} catch (Exception e) {e.printStackTrace();}
		super.onDestroy();
	}

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open city panel through its cancel button. When completion is
		// mandatory, back is consumed, so the screen cannot be left this way.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (citySelectViews.wrapper.getVisibility() == View.VISIBLE) {
				citySelectViews.cancelView.performClick();
				return true;
			}
			else if (BangApplication.mustCompleteInfo) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public void setPageTitle() {
		String pageName = "填写资料";
		// Reports the page name through trackScreen for analytics.
		trackScreen(pageName);
	}

    /**
     * Holds the city picker panel's views, each found inside the wrapper. As an inner class it
     * uses the activity's findViewById, so it must be built after the content view is set.
     */
    public class CitySelectViews {
        public View wrapper;
        public ListView leftList;
        public ListView rightList;
        public TextView cancelView;
        public TextView sureView;
        public TextView locationTitleView;
        public View topWrapper;

        public CitySelectViews() {
            wrapper = findViewById(R.id.myCitySelectWrapper);
            leftList = (ListView) wrapper.findViewById(R.id.myLeftListView);
            rightList = (ListView) wrapper.findViewById(R.id.myRightListView);
            cancelView = (TextView) wrapper.findViewById(R.id.myCancel);
            sureView = (TextView) wrapper.findViewById(R.id.mySure);
            locationTitleView = (TextView) wrapper.findViewById(R.id.myLocationTitle);
            topWrapper = wrapper.findViewById(R.id.myTopWrapper);
        }
    }
}
