/*
 * Lets the user write and send a private message: the title and body fields are prefilled from the
 * TITLE and CONTENT extras, and the send button checks that both are non-blank before calling
 * MyMessageInteractor.sendPrivateMessage. The request runs on an io thread and its result is
 * handled on the main thread, where a positive state returns RESULT_OK and closes the screen and
 * any other state shows an error toast.
 */
package com.weltario.bang.app;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.interactor.MyMessageInteractor;
import com.weltario.bang.model.Result;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;

/**
 * 发送私信
 */
public class SendMessageActivity extends SwipeBackActivity{

	public static final String TITLE = "title";
	public static final String CONTENT = "content";

	private MyMessageInteractor.MyMessageApi interactor;
	/**
	 * Hold only the extras read in bindViews; the send handler reads the current text from the
	 * EditTexts.
	 */
	private String title, content;
	private EditText titleEdit, contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_msg);
		// Created before initTitle because the send listener registered there calls it.
		interactor = new MyMessageInteractor.MyMessageImpl();
        initTitle();
		bindViews();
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
		titleEdit = (EditText) findViewById(R.id.etTitle);
		contentEdit = (EditText) findViewById(R.id.etContent);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			title = bundle.getString(TITLE, null);
			titleEdit.setText(title);

			content = bundle.getString(CONTENT, null);
			contentEdit.setText(content);
		}
	}

	@Override
	public void initTitle() {
		super.initTitle();
		appTitle.setTitleAndIcon(R.string.title_send_message, 0);
		appTitle.setRightText("发送");
		appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
		appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));
		appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {

			@Override
			public void onClick(View v) {
				String title = titleEdit.getText().toString();
				String content = contentEdit.getText().toString();
				// Trimming applies only to the check; the untrimmed text is what gets sent.
				if(!TextUtils.isEmpty(title.trim()) && !TextUtils.isEmpty(content.trim())) {
					trackEvent("content", "post", "sms");
					// subscribeOn keeps the request off the UI thread, and observeOn delivers
					// onNext and onError on the main thread, where toasts and finish can run.
					interactor.sendPrivateMessage(null, title, content)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribeOn(Schedulers.io())
							.subscribe(new Subscriber() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {
									self.showToast("发送失败", Toast.LENGTH_SHORT);
								}

								@Override
								public void onNext(Object o) {
									// Each item is cast to Result, so the observable must emit
									// Result objects.
									handleResult((Result) o);
								}

								public void handleResult(Result result) {
									if (result.state > 0) {
										self.showToast(getString(R.string.send_success), Toast.LENGTH_SHORT);
										Intent data = new Intent();
										setResult(RESULT_OK, data);
										finish();
									} else {
										String errMsg = result.errorMsg;
										// A server message wins; otherwise known codes map to
										// resources, e.g. state -103 shows errmsg_no_user, and an
										// unknown code such as -5 falls back to a generic text.
										if (TextUtils.isEmpty(errMsg)) {
											if (result.state == -101) {
												errMsg = getString(R.string.errmsg_canot_send_myself);
											} else if (result.state == -102) {
												errMsg = getString(R.string.errmsg_target_unlive);
											} else if (result.state == -103) {
												errMsg = getString(R.string.errmsg_no_user);
											} else if (result.state == -300) {
												errMsg = getString(R.string.errmsg_msg_null);
											} else {
												errMsg = "发送失败";
											}
										}
										self.showToast(errMsg, Toast.LENGTH_SHORT);
									}
								}
							});
				} else {
					// Shown when either field is blank after trimming.
					Toast.makeText(getApplicationContext(), getString(R.string.canot_send_empty_msg), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
