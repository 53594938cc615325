/*
 * Static helpers that build and show MaterialDialogs for login prompts, logout confirmation, phone
 * binding, plain lists, single and multiple choice, confirm and tip dialogs. Most methods chain
 * one Builder and end with show(). The class keeps no state of its own. The login prompt does set
 * flags on BangApplication before it launches the login or registration screen. Where a cancel
 * listener, key listener or cancelable setting is needed, the Builder is first built into a
 * MaterialDialog, the setting is attached, and only then is show() called. showPhoneBindDialog
 * chains into showConfirmDialog, and for contacts it runs a Dexter permission check before
 * starting a background sync.
 */
package com.weltario.bang.util;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.AddSeeUserInfoActivity;
import com.weltario.bang.app.RegPhoneUserActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;
import com.weltario.bang.service.BackgroundTaskLauncher;

public class DialogUtils {
	/**
	 * Marks on the application singleton that the login prompt was shown, skipping that step when
	 * no instance exists. A null or empty msg falls back to the default no-login string.
	 */
	public static void showNoLoginDialog(final Context context, CharSequence msg) {
		if (BangApplication.getInstance() != null) {
			BangApplication.getInstance().setLoginDialogShown(true);
		}

		if (TextUtils.isEmpty(msg)) {
			msg = context.getString(R.string.info_see_user_no_login);
		}

		// The positive button carries the cancel text and has no onPositive handler, so pressing
		// it only closes the dialog.
		new MaterialDialog.Builder(context)
				.title(msg).items(
						new String[] {
								context.getString(R.string.login),
								context.getString(R.string.register) })
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
						// which is the index in the items array: 0 is login and 1 is register.
						// Both branches set the static isFromNoLoginDialog flag and record an
						// analytics event before startActivity.
						switch (which) {
						case 0:// 登录
							AnalyticsHelper.trackEventWithContext(context,
									context.getString(R.string.ga_hint_be_official), 
									context.getString(R.string.ga_choose_login),
									"");
							
							BangApplication.isFromNoLoginDialog = true;
							Intent loginIntent = new Intent(context, AddSeeUserInfoActivity.class);
							context.startActivity(loginIntent);
							break;
						case 1:// 注册
							BangApplication.isFromNoLoginDialog = true;
							
							AnalyticsHelper.trackEventWithContext(context,
									context.getString(R.string.ga_hint_be_official), 
									context.getString(R.string.ga_choose_register),
									"");
							Intent regIntent = new Intent(context,RegPhoneUserActivity.class);
							context.startActivity(regIntent);
							break;
						}
					}
				}).positiveText(R.string.cancel).show();

	}
	
	/**
	 * 显示确认退出对话框
	 * @param context
	 */
	public static void showLogoutDialog(final Context context){
		new MaterialDialog.Builder(context)
		.content(R.string.confirm_logout)
		.positiveText(R.string.ok)
		.negativeText(R.string.cancel)
		.onPositive(new MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				// The cast requires context to be a BaseActivity; any other Context throws
				// ClassCastException when OK is pressed. The logout task starts only from the
				// positive button.
				LogoutTask task = new LogoutTask((BaseActivity) context);
				task.start();
			}
		}).show();
	}
	
	/**
	 * 手机号绑定对话框
	 * @param context
	 * @param callback 选择修改手机号访问接口回调
	 */
	public static void showPhoneBindDialog(final Context context,final CommonUiUtil.VoidCallback callback) {
		new MaterialDialog.Builder(context).items(new String[] {
				context.getString(R.string.change_phone),
				context.getString(R.string.synchron_address_book) }).itemsCallback(
				new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
						// Index 0 is changing the bound phone and index 1 is syncing contacts,
						// matching the order of the items array.
						switch (which) {
						case 0:// 换绑手机号
							// Reads the stored user's mobile number and formats it into the
							// bind_phone_send text. showConfirmDialog wires its callback with
							// onAny, so the POSITIVE check below is what keeps callback.onDone
							// from running on Cancel.
							String phoneNum = AppPreferences.getInstance(context).getUser().mobile;
							String msg = String.format(context.getString(R.string.bind_phone_send), phoneNum);
							DialogUtils.showConfirmDialog(context, msg,
									new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
											if (which == DialogAction.POSITIVE) {
												callback.onDone();
											}
										}

									});
							break;
						case 1:// 同步联系人
							// Dexter requests READ_CONTACTS at runtime. Only when it is granted
							// does the code show a toast and start the background contact sync; a
							// denial only shows a fixed message.
							Dexter
									.checkPermission(new PermissionListener() {
										@Override
										public void onPermissionGranted(PermissionGrantedResponse response) {
											Toast.makeText(context, R.string.uploading, 
													Toast.LENGTH_LONG).show();
											BackgroundTaskLauncher.startSyncContacts(context);
										}

										@Override
										public void onPermissionDenied(PermissionDeniedResponse response) {
											Toast.makeText(context, "没有权限无法读取通讯录",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
											// Continuing the token lets the system permission
											// prompt appear again without first showing a custom
											// rationale.
											token.continuePermissionRequest();
										}

									}, Manifest.permission.READ_CONTACTS);
						}
					}
				}).positiveText(R.string.cancel).show();

	}


	/**
	 * 显示修改名称对话框
	 * @param context
	 * @param callback
	 */
	public static void showNicknameDialog(Context context, MaterialDialog.SingleButtonCallback callback ){
		// The layout is inflated here so its R.id.name field can be focused. The callback receives
		// the dialog, and the custom view can be read back from it.
		View inView = View.inflate(context, R.layout.layout_nickname, null);
		EditText nameEt = (EditText) inView.findViewById(R.id.name);
		new MaterialDialog.Builder(context).title(R.string.input_new_group_nickname)
				.customView(inView, true).positiveText(R.string.positive_button_modify).
				negativeText(R.string.cancel).onPositive(callback).show();
		// Called after show(), so the field is already in a visible window when the keyboard is
		// requested for it.
		KeyboardUtil.setVisible(nameEt, true, 100);
	}
	
	
	/**
	 * 列表选择对话框
	 * @param context
	 * @param items 选择项
	 */
	public static void showListDialog(Context context,final CharSequence[] items,
			final MaterialDialog.ListCallback listCallback){
		// Item taps go to listCallback. The cancel-labelled positive button has no handler of its
		// own.
		new MaterialDialog.Builder(context).items(items).itemsCallback(listCallback).positiveText(R.string.cancel).show();
	}
	public static void showListDialogWithCancel(Context context,final CharSequence[] items,
			final MaterialDialog.ListCallback listCallback,final MaterialDialog.SingleButtonCallback callback,   DialogInterface.OnCancelListener cancelListener ){
		// Unlike showListDialog, the cancel-labelled button here also runs callback.
		// cancelListener covers cancels from Back or an outside tap, which do not go through the
		// buttons.
		MaterialDialog.Builder config = new MaterialDialog.Builder(context).items(items).itemsCallback(listCallback).positiveText(R.string.cancel).onPositive(callback);
		// Built rather than shown, so that the cancel listener is attached before show().
		final MaterialDialog dialog = config.build();
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
	}
	/**
	 * 显示确认对话框
	 * @param context 上下文
	 * @param msg 提示信息
	 */
	public static void showConfirmDialog(Context context,CharSequence msg,final MaterialDialog.SingleButtonCallback callback){
		// onAny sends both the OK and Cancel presses to the same callback, so the callback must
		// check which DialogAction it received, as showPhoneBindDialog does.
		MaterialDialog.Builder builder= new MaterialDialog.Builder(context)
		.content(msg)
		.positiveText(R.string.ok)
		.negativeText(R.string.cancel)
		.onAny(callback);
		builder.show();
	}
	
	/**
	 * 显示一个选项和一个取消的对话框
	 */
	public static void showTwoButtonDialog(final Context context,
										   CharSequence title,
										   CharSequence content,
										   CharSequence positiveHintText,
										   CharSequence negativeHintText,
										   final MaterialDialog.SingleButtonCallback callback) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context).content(content)
				.positiveText(positiveHintText)
				.negativeText(negativeHintText)
				.onAny(callback);
		// The title is set only when it is non-empty, so a null or empty title gives a
		// content-only dialog with no blank title row.
		if (!TextUtils.isEmpty(title)) {
			builder.title(title);
		}
		builder.show();
	}
	
	/**
	 * 显示一个选项和一个取消的对话框
	 */
	public static void showCancelableDialog(final Context context,
			CharSequence titile,CharSequence content,
			CharSequence positiveHintMsg,CharSequence negativeHintMsg,
			final MaterialDialog.SingleButtonCallback callback,final boolean isCancleable ) {
		// Built first so that setCancelable applies. With isCancleable false, Back and outside
		// taps do not close the dialog, and only the two buttons dismiss it.
		final MaterialDialog dialog = new MaterialDialog.Builder(context).title(titile)
		.content(content)
		.positiveText(positiveHintMsg)
		.negativeText(negativeHintMsg)
		.onAny(callback).build();
		
		dialog.setCancelable(isCancleable);
		dialog.show();

		
	}
	
	
	/**
	 * 显示提示对话框
	 * 
	 * @param context
	 *            上下文
	 * @param tipsMessage
	 *            提示信息
	 */
	public static MaterialDialog showTipsDialog(final Context context, CharSequence tipsMessage,
												MaterialDialog.SingleButtonCallback callback,
												DialogInterface.OnCancelListener cancelListener,
												DialogInterface.OnKeyListener keyListener) {
		// Returns the shown dialog so callers can dismiss it later. The key listener receives key
		// events such as Back, and returning true from it consumes them.
		final MaterialDialog tipsDialog = new MaterialDialog.Builder(context).title(R.string.tips).content(tipsMessage).positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.onAny(callback)
				.build();
		
		tipsDialog.setOnCancelListener(cancelListener);
		tipsDialog.setOnKeyListener(keyListener);
		tipsDialog.show();

		return tipsDialog;
	}

	public static void showTipsDialogWithKey(Context context,CharSequence message, DialogInterface.OnKeyListener onKeyListener, boolean b) {
		// Shows only an OK button with no button callback. b controls whether Back or an outside
		// tap can cancel the dialog.
		final MaterialDialog tipsDialog = new MaterialDialog.Builder(context).title(R.string.tips).content(message).positiveText(R.string.ok)
				.build();

		tipsDialog.setOnKeyListener(onKeyListener);
		tipsDialog.setCancelable(b);
		tipsDialog.show();
	}
	
	
	/**
	 * 显示单项选择对话框
	 * @param context
	 * @param tittle 
	 * @param items 单项选择内容
	 * @param selectedIndex 选中下标
	 */
	public static void showSingleChoiceDialog(Context context,CharSequence tittle,
										CharSequence[] items,int selectedIndex, MaterialDialog.ListCallbackSingleChoice listenner){
		// selectedIndex is the item shown as checked when the dialog opens. listenner receives the
		// chosen item.
		new MaterialDialog.Builder(context).title(tittle).items(items).itemsCallbackSingleChoice(selectedIndex,listenner).positiveText(R.string.ok)
		.negativeText(R.string.cancel).show();
	}
	
	
	/**
	 * 显示多个选择对话框
	 * @param context
	 * @param tittle 
	 * @param selectItems 选择项
	 * @param selectedIndices 初始选中的下标数组
	 */
	public static void showMultiChoiceDialog(Context context,CharSequence tittle,
			CharSequence[] selectItems,Integer[] selectedIndices,MaterialDialog.ListCallbackMultiChoice listenner){
		// selectedIndices are the items checked when the dialog opens. There is only an OK button.
		new MaterialDialog.Builder(context).title(tittle).items(selectItems)
		.itemsCallbackMultiChoice(selectedIndices, listenner ).positiveText(R.string.ok)
		.show();
	}
	
	/**
	 * 显示html格式文本带选择框
	 * @param context
	 * @param title 标题
	 * @param dialogMessage 标题下方的小字内容
	 * @param tips 确定按钮文字
	 * @param items 选择项
	 * @param listCallback 选中监听器
	 * @param callback 确定回调
	 */
	public static void showHtmlListDialog(Context context,CharSequence title, CharSequence dialogMessage,
			CharSequence[] items,CharSequence tips,MaterialDialog.ListCallback listCallback,final MaterialDialog.SingleButtonCallback callback) {
	    //设置标题
		String messageWithTips = title+"<br/><br/><small>"+dialogMessage;
		// Title and message are joined with two line breaks, and the message is set in small text
		// before being parsed as HTML. For example, title A and message B become
		// A<br/><br/><small>B. Any markup inside either value is also interpreted. A null value
		// becomes the literal text null through string concatenation.
		Spanned fromHtml = Html.fromHtml(messageWithTips);
		new MaterialDialog.Builder(context).title(fromHtml).items(items).itemsCallback(listCallback)
		        .positiveText(tips).onPositive(callback).show();
		
	}
	
	
	/**
	 * 封装显示对话框方法
	 * @param context 上下文
	 * @param viewId 自定义布局id
	 * @param wrapInScrollView 是否包裹一个ScrollView
	 * @param yesBtnName 是按钮名称
	 * @param noBtnName 否按钮名称
	 * @param callback 	回调
	 * @return
	 */
	public static  MaterialDialog createDialog(Context context,int viewId, boolean wrapInScrollView, CharSequence yesBtnName,
			CharSequence noBtnName, MaterialDialog.SingleButtonCallback callback) {
		// Returns the dialog without showing it, so the caller must call show(). onAny receives
		// both button presses.
		return new MaterialDialog.Builder(context).customView(viewId
				,wrapInScrollView).positiveText(yesBtnName).negativeText(noBtnName).onAny(callback).build();
	}
	
}
