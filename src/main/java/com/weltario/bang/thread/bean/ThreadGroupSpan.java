/*
 * Clickable text span for a group number. It draws in the link colour without an underline. On
 * click it offers a list dialog to search for the group, dial the number or copy it. The search
 * path sends the id to CommonUiUtil.searchGroup and parses the returned JSON into an
 * XmppGroupInfoItem with the app's Gson. It then opens GroupInfoActivity for that room jid.
 */
package com.weltario.bang.thread.bean;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.model.XmppGroupInfoItem;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DialogUtils;
import com.evnera.develop.system.SystemUtils;

public class ThreadGroupSpan extends ClickableSpan {

	private String mGroupId;

	private Context mContext;

	public ThreadGroupSpan(Context context, String groupId) {
		this.mGroupId = groupId;
		this.mContext = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false); // 去除超链接的下划线
		try {
			// If the colour lookup throws, the error is only printed and the paint keeps its
			// earlier colour.
			ds.setColor(mContext.getResources().getColor(R.color.textview_url_color));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View widget) {
		// The option order must match the switch cases below: index 0 searches, 1 dials and 2
		// copies.
		String[] ways = { "搜索群号", "呼叫号码", "复制" };

		DialogUtils.showListDialog(
				mContext, ways, new MaterialDialog.ListCallback() {

					@Override
					public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
						switch (which) {
						case 0:
							CommonUiUtil.searchGroup(mContext, mGroupId, new CommonUiUtil.ResultListener() {

								@Override
								public void result(String result) {
									try {
										XmppGroupInfoItem xmppGroupInfoItem = BangApplication.getInstance().getGson()
												.fromJson(result, XmppGroupInfoItem.class);
										// Any exception from parsing or launching is caught and
										// printed, so on failure no screen opens.
										refresh(xmppGroupInfoItem);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								private void refresh(XmppGroupInfoItem xmppGroupInfoItem) {
									GroupInfoActivity.IntentBuilder builder = new GroupInfoActivity.IntentBuilder(
											mContext, xmppGroupInfoItem.getRoomJid());
									// Marks the group info screen as opened from a search: the
									// nickname of the params carries the source marker.
									builder.params.nickname = GroupInfoActivity.FROM_SEARCH;
									builder.launch();
								}

							});
							break;
						case 1:
							// The same id string is passed as the phone number to dial.
							SystemUtils.dialPhone(mContext, mGroupId);
							break;
						case 2:
							CommonUtil.copyWithToast(mContext, mGroupId);
							break;
						}
					}

				});

	}
}
