/*
 * Edits the user's shipping address. On start it loads the saved profile into the form; the region
 * button picks province, city and possibly town; the title's right button checks the fields and
 * saves. The chosen region is kept in the activity's region array, filled either from the loaded
 * profile or from the picker, and save reads it when building the request. A save counts as done
 * only when the response JSON's code is "100"; the activity then returns result code 10001 and
 * finishes.
 */
package com.weltario.bang.app.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.model.AddressInfo;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.widget.CityPicker;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends SwipeBackActivity implements ParamKeys {
    private BaseActivity activity;
    private CityPicker cityPicker;

    private AddressFormView formView;
    /**
     * Province, city and town, in that order; fillForm writes into it, the picker replaces it with
     * an array of its own length, and save reads that length to decide whether a town is sent.
     */
    private String[] region = new String[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initTitle();
        activity = this;
        // The form finds its views in the decor view, so it is built after setContentView;
        // loadProfile then fills it when the response arrives.
        formView = new AddressFormView(getWindow().getDecorView());

        formView.loadProfile();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("添加地址", 0);
        appTitle.setRightText("确定");

        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));
        appTitle.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                formView.save();
            }
        });
    }

    /**
     * Holds the address fields and handles the region button's click and the save request.
     */
    class AddressFormView implements View.OnClickListener{
        private EditText nameEdit;
        private EditText phoneEdit;
        private Button regionButton;
        private EditText addressEdit;
        private EditText postCodeEdit;

        public AddressFormView(View rootView) {
            nameEdit = (EditText) rootView.findViewById(R.id.tvName);//name
            phoneEdit = (EditText) rootView.findViewById(R.id.tvPhone);//phone
            regionButton = (Button) rootView.findViewById(R.id.tvAddr);
            addressEdit = (EditText) rootView.findViewById(R.id.tvAddrDetail);
            postCodeEdit = (EditText) rootView.findViewById(R.id.tvPostCode);

            regionButton.setOnClickListener(this);
            phoneEdit.addTextChangedListener(new CommonUiUtil.GroupingTextWatcher(phoneEdit, new CommonUiUtil.TextChangeListener() {
                @Override
                public void onTextChange(CharSequence s, int start, int before, int count) {

                }
            }));
        }

        /**
         * Checks and sends the form. Name, address, phone and region must be non-empty, with name,
         * address and region trimmed and the phone stripped of spaces. Digits typed in groups of
         * 3, 4 and 4 with spaces between therefore still count as 11.
         */
        public void save() {
            String name = nameEdit.getText().toString().trim();
            String address = addressEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().replaceAll(" ", "");
            String city = regionButton.getText().toString().trim();

            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(city)) {
                showToast("请完善资料", 1);
                return;
            }
            // Exactly 11 characters are required; the check looks at length only.
            if (phone.length()!=11) {
                showToast(getString(R.string.toast_phone_num_error),1);
                return;
            }


            RequestParams params = new RequestParams();
            params.put("receiver", nameEdit.getText().toString().trim());
            params.put("province", region[0]);
            // A two-entry region, which the picker can return, sends only province and city; any
            // other length sends the city and town slots.
            if (region.length == 2) {
                params.put("city", region[1]);
            } else {
                params.put("city", region[1]);
                params.put("town", region[2]);
            }
            params.put("address", addressEdit.getText().toString().trim());
            params.put("mobile", phone);

            // Sends the fields through ApiClient.get. A non-200 reply or a failure ends with no
            // message, and a body without a string code throws JSONException, which is only
            // printed.
            ApiClient.get(ApiUrls.payUserInfoModUrl(), params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200 && responseString != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            String code = jsonObject.getString("code");
                            if (code.equals("100")) {
                                AddressActivity.this.setResult(10001);
                                AddressActivity.this.finish();
                            } else {
                                Logger.warn("content = " + responseString);
                                showToast("保存失败", 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        }

        /**
         * Copies a loaded profile into the form and into region, so a save without opening the
         * picker still sends the stored province and city; the town slot is only written when the
         * profile has one.
         */
        public void fillForm(AddressInfo addressInfo) {
            region[0] = addressInfo.province;
            region[1] = addressInfo.city;
            if (!TextUtils.isEmpty(addressInfo.town)) {
                region[2] = addressInfo.town;
            }
            nameEdit.setText(addressInfo.receiver);//填写名字
            phoneEdit.setText(addressInfo.mobile);//填写phone
            // The button shows the profile's own combined address text, while region holds the
            // parts that save sends.
            regionButton.setText(addressInfo.setAddDetail());//填写地址
            addressEdit.setText(addressInfo.address);
        }

        public String formatPhone(String phone) {
            if (!TextUtils.isEmpty(phone)) {
                return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 10);
            }
            return null;
        }

        // Municipalities and special regions: the district moves up into the city slot
        private boolean checkMunicipality(String city) {
            boolean municipalityParse = false;
            if (city.equals("北京")||city.equals("天津")||city.equals("重庆")||city.equals("上海")||city.equals("香港")||city.equals("澳门")) {
                municipalityParse = true;
                region[1] = region[2];
            }


            return municipalityParse;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tvAddr:
                    showRegionPicker();
                    break;
            }
        }

        /**
         * Loading is shown before the request and hidden in onFinish; a parsed profile fills the
         * form, while a failed or empty response leaves it blank.
         */
        private void loadProfile() {
            getPresenter().showLoading();
            ApiClient.getDirect(ApiUrls.payUserInfoUrl(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200 && responseString != null) {
                        AddressInfo addressInfo = gson.fromJson(responseString, AddressInfo.class);
                        if (addressInfo != null) {
                            formView.fillForm(addressInfo);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onFinish() {
                    getPresenter().hideLoading();
                }
            });
        }

        /**
         * Creates and initialises the picker once and reuses it; each call replaces its confirm
         * callback.
         */
        private void showRegionPicker() {
            if (cityPicker == null) {
                cityPicker = new CityPicker(AddressActivity.this);
                cityPicker.init();
            }

            cityPicker.setOnRegionSelected(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    // On confirm, region becomes the picker's array and the button text joins its
                    // entries with a trailing space after each, so the names A, B and C read "A B
                    // C "; save trims that text for its empty check.
                    region = cityPicker.getSelectedRegion();
                    StringBuilder builder = new StringBuilder();
                    for (int i=0;i<region.length;i++) {
                        builder.append(region[i]+" ");
                    }
                    regionButton.setText(builder.toString());
                    Logger.warn(builder.toString());
                }
            });
        }
    }

}
