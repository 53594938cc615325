/*
 * Sends a feedback or report message along with the device brand and model, OS release, client
 * version and network type. The three device labels are filled when the screen opens and read back
 * when the title bar's right button is tapped. A GET request carries the text and a combined
 * device string to the feedback endpoint. A positive "state" in the JSON reply closes the screen,
 * and any other value shows a failure toast.
 */
package com.weltario.bang.app;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.util.CacheUtils;
import com.evnera.develop.net.PlayerControl;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端意见反馈
 */
public class FeedbackActivity extends SwipeBackActivity {

	private EditText contentInput;
	private TextView deviceView;
	private TextView osView;
	private TextView versionView;
	/**
	 * Taken from the "jubao" extra; when it is non-empty, only the title changes, to the report
	 * title.
	 */
	private String reportReason;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		reportReason = getIntent().getStringExtra("jubao");
		initTitle();
		bindViews();
		trackScreen((String) getText(R.string.title_feedback));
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

	private void bindViews() {
		deviceView = (TextView) findViewById(R.id.tvDevice);
		osView = (TextView) findViewById(R.id.tvOs);
		versionView = (TextView) findViewById(R.id.tvVersion);
		contentInput = (EditText) findViewById(R.id.etContent);
		// These labels double as the data source, because the send handler reads their text back.
		deviceView.setText("设备: " + Build.BRAND + " " + Build.MODEL);
		osView.setText("系统: " + Build.VERSION.RELEASE);
		versionView.setText("客户端版本: " + CacheUtils.getVersionName(this));
	}

	@Override
	public void initTitle() {
		super.initTitle();
		if (TextUtils.isEmpty(reportReason)) {
			appTitle.setTitleAndIcon(R.string.title_feedback, 0);
		} else {
			appTitle.setTitleAndIcon(R.string.msg_group_report, 0);
		}
		appTitle.setRightIconRes(R.drawable.bang_btn_publish);
		appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener(){

			@Override
			public void onClick(View v) {
				// Spaces are stripped and "|" appended, so "设备: Brand Model" becomes
				// "设备:BrandModel|". The parts join as device|os|version|net.
				String device = deviceView.getText().toString().replaceAll(" ", "") + "|";
				String os = osView.getText().toString().replaceAll(" ", "") + "|";
				String version = versionView.getText().toString().replaceAll(" ", "") + "|";
				String net = "网络:" + PlayerControl.getNetworkType(getApplicationContext()).replaceAll(" ", "");
				RequestParams params = new RequestParams();
				// The type is always "2" here, whether the screen is titled as feedback or as a
				// report.
				params.put("type", "2");
				params.put("content", contentInput.getText().toString());
				params.put("device", device + os + version +net);
				ApiClient.get(ApiUrls.feedbackAddUrl(), params, new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject result) {
								super.onSuccess(statusCode, headers, result);
								try {
									// Only a positive state counts as success and closes the
									// screen. A reply without "state" throws a JSONException,
									// which is only printed.
									if (result.getInt("state") > 0) {
										Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT)
												.show();
										finish();
									} else {
										Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

			}
		});
	}

}
