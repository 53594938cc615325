/*
 * Shows a list of school entries fetched from the experience-list endpoint and lets the user add,
 * open or delete them. Each load clears the adapter and caches the parsed response in the static
 * schoolListItem. canAddType reads that cache to cap each school type at two entries, and
 * deleteSchool keeps the cache in step with the adapter. Adding goes through a grade picker that
 * starts AddSchoolActivity for a result. A result code of 200 reloads the list and, for a school
 * not yet reviewed, offers to open the review screen.
 */
package com.weltario.bang.app.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.SchoolListItem;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.SchoolReviewActivity;
import com.weltario.bang.util.DialogUtils;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.Logger;
import com.google.gson.JsonParseException;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;
import java.util.Collection;
import java.util.List;

public class SchoolListActivity extends SwipeBackActivity implements ParamKeys {
    private PullToRefreshListView listView;
    /**
     * Parsed response from the last successful load. It is null before that and after a JSON parse
     * failure. canAddType and deleteSchool both read it, so it must hold the same rows, in the
     * same order, as the adapter.
     */
    public static SchoolListItem schoolListItem;
    private SchoolListAdapter adapter;

    /**
     * Grade labels for the add dialog. A row's index is passed on as the "from" extra, and that
     * index plus one is the type checked against the per-type cap.
     */
    private static String[] gradeNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        // Loaded before the title and the first request, because both the right button and an
        // empty result can open the grade dialog that reads this array.
        gradeNames = getResources().getStringArray(R.array.grade_school);
        initViews();
        initTitle();
        loadSchoolList();
        trackScreen("我的学校");
    }

    /**
     * Fetches the list and rebuilds the adapter from it. onStart and onFinish wrap every request,
     * successful or not, with the loading indicator and end any pull-to-refresh in progress.
     */
    private void loadSchoolList() {
        ApiClient.getDirect(ApiUrls.experienceListUrl(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.warn("content = " + responseString);
                showToast("数据获取失败", 0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(statusCode == 200 && responseString != null){
                    // Cleared before parsing, so a failed parse leaves an empty list rather than
                    // stale rows.
                    adapter.clear();
                    try {
                        schoolListItem = gson.fromJson(responseString, SchoolListItem.class);
                    } catch (JsonParseException e) {
                        Logger.warn("content = " + responseString);
                        schoolListItem = null;
                    }
                    // An empty or unparsable response goes straight to the grade dialog, prompting
                    // the user to add a first school.
                    if (schoolListItem == null || schoolListItem.res.schoolInfo.size() <= 0) {
                        showGradeDialog();
                    } else {
                        adapter.addAll(schoolListItem.res.schoolInfo);
                    }
                }
            }
            @Override
            public void onStart() {
                getPresenter().showLoading();
            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("我的学校", 0);
        appTitle.setRightText("添加");
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightButtonTextColor(getResources().getColor(R.color
                .app_frame_button_text_color));
        appTitle.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                showGradeDialog();
            }
        });
    }

    /**
     * which is the zero-based row, and which + 1 is the type checked by canAddType: picking the
     * third row (which = 2) checks type 3. The row index itself is sent as "from" with request
     * code 100.
     */
    private void showGradeDialog() {
        DialogUtils.showListDialog(SchoolListActivity.this, gradeNames, new MaterialDialog
                .ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence
                    text) {
                if (canAddType(which + 1)) {
                    startActivityForResult(new Intent(SchoolListActivity.this, AddSchoolActivity.class).putExtra
                            ("from", which), 100);
                } else {
                    showToast("不能添加更多", 1);
                }
            }
        });
    }

    /**
     * Counts cached entries of the given type and stops at the second match, so a type is allowed
     * only while fewer than two entries have it. Example: types [3, 1, 3] and type 3 give a count
     * of 2 at the third entry, so the result is false; type 1 gives a count of 1, so the result is
     * true. With no cached response, every type is allowed.
     */
    private boolean canAddType(int type) {
        boolean canAdd = true;
        if (schoolListItem != null) {
            List<SchoolListItem.SchoolInfo> schoolInfos = schoolListItem.res.schoolInfo;
            int count = 0;
            for (int i = 0; i < schoolInfos.size(); i++) {
                if (schoolInfos.get(i).type == type) {
                    count++;
                    if (count >= 2) {
                        canAdd = false;
                        break;
                    }
                }
            }
        }
        return canAdd;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 200 is handled, whatever the request code was. The list reloads even
        // when data is null.
        if (resultCode == 200) {
            if(data != null) {
                data.getIntArrayExtra("YUANBAO");
                boolean isReviewed = data.getBooleanExtra("IS_REVIEWED", false);
                long schoolId = data.getLongExtra("school_id", 0);
                // For a school not yet reviewed, the positive button opens the review launcher for
                // that school id, cast to int, with setGo2Reputation(true).
                if (!isReviewed) {
                    DialogUtils.showTwoButtonDialog(self, null, getString(R.string.dialog_title_add_school_success), "填写口碑", "先不用了",
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction
                                                      dialogAction) {
                                    if (dialogAction == DialogAction.POSITIVE) {
                                        SchoolReviewActivity.SchoolReviewLauncher rl = new
                                                SchoolReviewActivity.SchoolReviewLauncher(self,
                                                (int) schoolId);
                                        rl.setGo2Reputation(true);
                                        rl.launch();
                                    }
                                }
                            });
                }
            }
            loadSchoolList ();
        }
    }

    private void initViews() {
        listView = (PullToRefreshListView)findViewById(android.R.id.list);
        adapter = new SchoolListAdapter(this);
        // The animating adapter wraps the real one and must be bound to the inner ListView before
        // it is set on the list. The inflated empty view shows while there are no rows.
        SwingBottomInAnimationAdapter adapterAnimation = new SwingBottomInAnimationAdapter(adapter);
        adapterAnimation.setAbsListView(listView.getRefreshableView());
        View view = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        listView.setEmptyView(view);
        listView.setAdapter(adapterAnimation);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count one leading row ahead of the adapter's data, so position -
                // 1 is the adapter index.
                SchoolListItem.SchoolInfo item = adapter.getItem(position - 1);
                if (item != null) {
                    long schoolId = item.schoolId;
                    // A schoolId of 0 means there is no detail page, so only a toast is shown. The
                    // click is tracked in both cases.
                    if (schoolId == 0) {
                        showToast(getString(R.string.toast_null_school), 1);
                    } else {
                        new SchoolDetailActivity.SchoolDetailLauncher(SchoolListActivity.this, (int)
                                schoolId).launch();
                    }
                    // item.type is 1-based while getSchoolType takes a 0-based index, hence type -
                    // 1.
                    trackEvent("个人资料", "学校点击_" + SchoolListItem.SchoolInfo.getSchoolType(item.type -
                            1), "");
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadSchoolList();
            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView
                .OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is captured at the long press and used unchanged after the user
                // confirms. It gets the same one-row offset as a click.
                DialogUtils.showConfirmDialog(SchoolListActivity.this, "删除经历吗？", new
                        MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                if (dialogAction == DialogAction.POSITIVE) {
                                    deleteSchool(adapter.getItem(position - 1).id, position -
                                            1);
                                }
                            }
                });

                return true;
            }
        });
    }

    /**
     * Sends the entry id as the list_id string. Only a 200 response with a state above zero
     * removes the row. It is removed at the same index from both the adapter and the cached
     * schoolListItem, so canAddType sees the new count without a reload.
     */
    private void deleteSchool(long id, final int position) {
        RequestParams params = new RequestParams();
        params.put("list_id", ""+ id);
        ApiClient.getWithCallback(ApiUrls.experienceDeleteUrl(), params, new
                ResponseCallback<Result>(){
                    @Override
                    public void onFailure(Throwable error, String content) {
                        Logger.warn(content);
                        showToast("删除失败", 0);
                    }

                    @Override
                    public void onSuccess(int statusCode, Result response) {
                        if (statusCode == 200 && response != null && response.state > 0) {
                            showToast("删除成功", 0);
                            adapter.remove(position);
                            schoolListItem.res.schoolInfo.remove(position);
                        }
                    }
                });
    }

    /**
     * Adapter of SchoolInfo rows. Row binding is handed to SchoolItemViewHolder.
     */
    class SchoolListAdapter extends ArrayAdapter<SchoolListItem.SchoolInfo> {
        private final int itemPadding = (int)getResources().getDimension(R.dimen
                .activity_thread_padding);
        private LayoutInflater inflater;

        public SchoolListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean addAll(Collection<? extends SchoolListItem.SchoolInfo> items) {
            return super.addAll(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SchoolItemViewHolder holder;
            // A row is inflated only when no recycled view is offered. The holder stores itself as
            // the view's tag, which is how the else branch gets it back from a recycled view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_school, null);
                holder = new SchoolItemViewHolder(convertView);
            } else {
                holder = (SchoolItemViewHolder)convertView.getTag();
            }

            holder.bind(getItem(position));
            return convertView;
        }
    }
    /**
     * Keeps one row's three text views so that recycled rows skip findViewById.
     */
    static class SchoolItemViewHolder {
        TextView gradeView;
        TextView schoolNameView;
        TextView timeView;
        public SchoolItemViewHolder(View view) {
            gradeView = (TextView)view.findViewById(R.id.grade);
            schoolNameView = (TextView)view.findViewById(R.id.school_name);
            timeView = (TextView)view.findViewById(R.id.time);
            view.setTag(this);
        }

        public void bind(SchoolListItem.SchoolInfo item) {
            // A null item leaves the row's previous texts in place.
            if (item != null) {
                gradeView.setText(SchoolListItem.SchoolInfo.getSchoolType(item.type - 1));
                // Names are URL-decoded before display.
                schoolNameView.setText(URLDecoder.decode(item.name));
                timeView.setText(item.entrance);
            }
        }
    }
}
