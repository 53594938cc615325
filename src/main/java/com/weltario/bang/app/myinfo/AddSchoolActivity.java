/*
 * Lets the user add a school of the kind given by the caller's "from" extra. Typing in the school
 * field runs a remote search, and its hits appear in a popup list; the year button opens the same
 * popup with a list of entrance years, and the title's right button submits. SchoolFormView owns
 * the form state: the typed name, the picked id, the adapters and the one shared popup. It also
 * uses the activity-level isCustomSchool flag, which the search's empty view sets and a picked
 * suggestion clears. On success the activity returns result code 200, with review, reward and
 * school id extras only for a picked, non-custom school of non-zero type.
 */
package com.weltario.bang.app.myinfo;

import com.weltario.bang.interactor.BaseInteractor;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.interactor.AddSchoolInteractions.AddSchoolRequestImpl;
import com.weltario.bang.interactor.BaseInteractor.ResultCallback;
import com.weltario.bang.model.AddSchoolResult;
import com.weltario.bang.model.SchoolListItem;
import com.weltario.bang.model.SearchSchoolItem;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddSchoolActivity extends BaseActivity implements ParamKeys {
    /**
     * Zero-based school type read from the "from" extra, defaulting to 0; requests send it plus
     * one, and a value of 0 makes success return no extras.
     */
    private int fromType;
    private SchoolFormView formView;
    /**
     * Alias of this activity, used by the inner listeners to build the year adapter and show
     * toasts.
     */
    private BaseActivity baseActivity;
    /**
     * True once the user taps the no-results view; it makes submit send the typed name and makes
     * success return code 200 without extras. Picking a suggestion sets it back to false.
     */
    public boolean isCustomSchool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_school);
        baseActivity = this;
        initTitle();

        fromType = getIntent().getIntExtra("from", 0);
        // The form finds its views in the decor view, so it must be built after setContentView;
        // setupViews then wires the text watcher and the year button.
        formView = new SchoolFormView(getWindow().getDecorView());
        formView.setupViews();
        trackScreen("添加学校");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("添加学校", 0);
        appTitle.setRightText("确定");

        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));
        appTitle.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                formView.submit();
            }
        });
    }

    /**
     * Holds the form's views and state and runs search, dropdown and submit; it reads fromType and
     * isCustomSchool from the enclosing activity.
     */
    class SchoolFormView {
        private ListView listView;
        private PopupWindow popupWindow;
        public EditText schoolEdit;
        private Button timeButton;
        private TextView gradeText;

        /**
         * A zero id means no suggestion was picked, and submit then sends the typed text as a
         * custom school name, as it also does for a school marked custom. Editing the text resets
         * the id to zero.
         */
        private long schoolId = 0;
        /**
         * Trimmed text of the school field, updated on every edit and when a suggestion is picked;
         * submit checks it against the schools already added and sends it as the custom name.
         */
        public String schoolName;

        private final int listLayout = android.R.layout.simple_list_item_1;
        private SchoolAdapter schoolAdapter;
        private YearAdapter yearAdapter;
        private View emptyView;

        public SchoolFormView(View rootView) {
            schoolEdit = (EditText) rootView.findViewById(R.id.edit_school);
            timeButton = (Button) rootView.findViewById(R.id.edit_time);
            gradeText = (TextView) rootView.findViewById(R.id.tv_grade);
            emptyView = rootView.findViewById(R.id.empty);
        }

        /**
         * Checks, sends and handles the add request. The duplicate check runs first, against the
         * names in SchoolListActivity's shared list when that list is loaded, and shows a toast; a
         * missing name or year then returns with no message.
         */
        public void submit() {
            if (SchoolListActivity.schoolListItem != null) {
                for (SchoolListItem.SchoolInfo info : SchoolListActivity.schoolListItem.res.schoolInfo) {//重复添加校验
                    if (info.name.equals(schoolName)) {
                        showToast("此学校已经添加",1);
                        return;
                    }
                }
            }

            if (TextUtils.isEmpty(schoolName) || TextUtils.isEmpty(timeButton.getText())) {
                return;
            }

            AddSchoolRequestImpl request = new AddSchoolRequestImpl();
            RequestParams requestParams = new RequestParams();
            try {
                // fromType + 1 is evaluated before the string is appended, so a fromType of 0
                // sends "1", not "01".
                requestParams.put("type", fromType + 1 + "");
                requestParams.put("entrance", timeButton.getText().toString());
                // A picked suggestion sends its id; with no pick, or when the school was marked
                // custom after a pick, the URL-encoded typed name is sent instead.
                if (schoolId != 0 && !isCustomSchool) {
                    requestParams.put("target_school_id", schoolId + "");
                } else {
                    requestParams.put("custom_school_name", URLEncoder.encode(formView.schoolName));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            request.addSchool(ApiUrls.experienceAddUrl(), requestParams, AddSchoolActivity.this, new ResultCallback<AddSchoolResult>() {
                @Override
                public void onResult(int statusCode, AddSchoolResult respond) {
                    // Success needs both HTTP 200 and a positive state in the parsed body;
                    // anything else goes to the error branch.
                    if (statusCode == 200 && respond.state > 0) {
                        Intent intent = new Intent();

                        // The extras are only filled for a picked school with a non-zero type; the
                        // other cases return a bare code 200, so the caller must not expect extras
                        // then.
                        if (fromType==0 || isCustomSchool) {
                            setResult(200);
                        } else {
                            intent.putExtra("IS_REVIEWED", respond.res.isReviewed);
                            intent.putExtra("YUANBAO", respond.res.yuanBao);
                            intent.putExtra("school_id", formView.schoolId);

                            setResult(200, intent);
                        }
                        AddSchoolActivity.this.finish();
                    } else {
                        StringBuilder builder = new StringBuilder();
                        // Only these four error codes map to a message; any other code leaves the
                        // builder empty, so the toast shows empty text.
                        switch (respond.errorCode) {
                            case 100011:
                                builder.append(getString(R.string.school_must_keep_one));
                                break;
                            case 100003:
                                builder.append(getString(R.string.error_school_no_exit));
                                break;
                            case 100010:
                                builder.append(getString(R.string.entrance_error));
                                break;
                            case 100005:
                                builder.append(getString(R.string.error_city_no_exit));
                                break;
                        }
                        baseActivity.showToast(builder.toString(), 1);
                    }
                }

                @Override
                public void onError(Throwable error, String content) {

                }

                @Override
                public void onStart() {
                    // onStart and onFinish bracket the request with the presenter's loading
                    // indicator.
                    getPresenter().showLoading();
                }

                @Override
                public void onFinish() {
                    getPresenter().hideLoading();
                }
            });
        }

        public void setupViews() {
            // The grade label shows the type name for fromType, so it matches the type sent in
            // searches and in submit.
            String typeStr = SchoolListItem.SchoolInfo.getSchoolType(fromType);
            gradeText.setText(typeStr);

            schoolEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit drops the picked id, so a suggestion only counts while its name is
                    // still the field's exact text.
                    schoolName = schoolEdit.getText().toString().trim();
                    schoolId = 0;
                    if (schoolName.length() > 0) {
                        // A search runs on every keystroke with no debounce. Responses for a
                        // query that no longer matches the field are ignored.
                        searchSchools(schoolName);
                    }
                }
            });

            // The calendar is read once, when the views are set up, so the year list is based on
            // that moment's year.
            final Calendar now = Calendar.getInstance();
            timeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The year list is built on the first tap and kept. Years count down from the
                    // current year and stop before 1995, so with a current year of Y it holds Y
                    // down to 1995, that is Y − 1994 entries, capped at 100.
                    if (yearAdapter == null) {
                        yearAdapter = new YearAdapter(baseActivity);
                        List<Integer> years = new ArrayList<>();
                        for (int i = 0; i < 100; i++) {
                            int year = now.get(Calendar.YEAR) - i;
                            if (year < 1995) {
                                break;
                            }
                            years.add(year);
                        }
                        yearAdapter.addAll(years);
                    }
                    showDropdown(yearAdapter);
                }
            });
        }

        /**
         * Fetches matches for the typed text and the current school type and refreshes the
         * suggestion list; the name is captured so that a late response can be compared with the
         * field.
         */
        public void searchSchools(final String schoolName) {

            ApiClient.getDirect(ApiUrls.schoolSearchUrl(URLEncoder.encode(schoolName), (fromType + 1), 0, 20),
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            if (!schoolName.equals(SchoolFormView.this.schoolName)) {
                                return;
                            }
                            if (statusCode == 200 && responseString != null) {
                                // The adapter is created on the first successful response and then
                                // reused; clearing it first means each response replaces the list
                                // instead of appending to it.
                                if (schoolAdapter == null) {
                                    schoolAdapter = new SchoolAdapter(AddSchoolActivity.this);
                                }
                                schoolAdapter.clear();
                                emptyView.setVisibility(View.GONE);
                                // Parsed with the activity's gson; a null result, a null res or an
                                // empty list all lead to the no-match branch.
                                SearchSchoolItem searchSchoolItem = gson.fromJson(responseString, SearchSchoolItem.class);
                                if (searchSchoolItem != null && searchSchoolItem.res != null && searchSchoolItem.res.list.size() > 0) {
                                    schoolAdapter.addAll(searchSchoolItem.res.list);
                                    // After a pick, schoolId is non-zero when the follow-up search
                                    // for the chosen name returns, so the list only reopens if the
                                    // popup is still inside its 500 ms dismiss delay.
                                    if (schoolId == 0 || popupWindow.isShowing()) {
                                        showDropdown(schoolAdapter);
                                    }
                                } else {
                                    // No match: tapping the empty view submits the typed name as a custom school
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            emptyView.setVisibility(View.GONE);
                                            // Marks the school as custom, so submit sends the
                                            // typed name. schoolId is not reset here.
                                            isCustomSchool = true;
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }
                    });
        }

        /**
         * Shows the one shared popup under the view that owns the given adapter. The list view and
         * the focusable popup are made on first use and reused, and the item listener is replaced
         * on every call, so a tap is handled for the adapter shown last.
         */
        private void showDropdown(ListAdapter adapter) {
            if (listView == null) {
                listView = new ListView(AddSchoolActivity.this);
                listView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                popupWindow.setContentView(listView);
            }

            listView.setAdapter(adapter);

            // The year adapter is told apart by its type; any other adapter is treated as the
            // school list and anchored to the school field.
            if (adapter instanceof YearAdapter) {
                popupWindow.showAsDropDown(timeButton);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                        // Reads from yearAdapter, the adapter shown in this branch, and writes the
                        // year as the button text that submit later sends as the entrance year.
                        Integer year = yearAdapter.getItem(position);
                        timeButton.setText(year + "");


                        popupWindow.dismiss();
                    }
                });
            } else {
                popupWindow.showAsDropDown(schoolEdit);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        // Clears the custom mark so that submit sends this pick's id.
                        isCustomSchool = false;

                        SearchSchoolItem.SearchSchoolDetail.SchoolDetail schoolDetail = schoolAdapter.getItem(position);
                        schoolName = schoolDetail.name;
                        // Setting the text fires the TextWatcher, which resets the id and starts
                        // one more search for the chosen name.
                        schoolEdit.setText(schoolDetail.name);
                        // The id is set after setText because setText's watcher resets it to zero;
                        // in the reverse order the pick would be lost.
                        schoolId = schoolDetail.id;


                        // Dismissal is delayed 500 ms through a new Handler; the follow-up search
                        // response can reopen the list during that window.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                            }
                        }, 500);
                    }
                });
            }
        }


        /**
         * Shows each year as plain text in the platform's one-line item layout, keeping the row's
         * TextView in the view tag for reuse.
         */
        class YearAdapter extends ArrayAdapter<Integer> {
            public List<Integer> years;
            private LayoutInflater inflater;

            public YearAdapter(Context context) {
                inflater = LayoutInflater.from(context);
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                TextView textview = null;
                if (view == null) {
                    view = inflater.inflate(listLayout, null);
                    textview = (TextView) view.findViewById(android.R.id.text1);
                    view.setTag(textview);
                } else {
                    textview = (TextView) view.getTag();
                }
                textview.setText(getItem(position) + "");
                return view;
            }

        }

        /**
         * Uses the same row recycling as YearAdapter and shows each search result's name.
         */
        class SchoolAdapter extends ArrayAdapter<SearchSchoolItem.SearchSchoolDetail.SchoolDetail> {
            private LayoutInflater inflater;

            public SchoolAdapter(Context context) {
                inflater = LayoutInflater.from(context);
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                TextView textview = null;
                if (view == null) {
                    view = inflater.inflate(listLayout, null);
                    textview = (TextView) view.findViewById(android.R.id.text1);
                    view.setTag(textview);
                } else {
                    textview = (TextView) view.getTag();
                }

                SearchSchoolItem.SearchSchoolDetail.SchoolDetail schoolInfo = getItem(position);

                textview.setText(schoolInfo.name);
                return view;
            }
        }

    }

}
