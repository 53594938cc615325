/*
 * Screen view for a pull-to-refresh list of codes that wires a presenter, a title bar whose back
 * button closes the activity, and copying of codes to the clipboard. The title bar is built in
 * onPayClick and read by getTracker, so the two share the titleBar field.
 */
package com.zentania.android.anonymous.verifycodelist;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.ViewHost;

public class VerifyCodeListView extends BPTRRecyclerMVPView<VerifyCodeListPresenter,
        VerifyCodeListCallback> implements VerifyCodeListContractView {

    TitleBarView titleBar;

    /**
     * Fetched on the first copy and reused for later copies.
     */
    private ClipboardManager clipboardManager;


    public VerifyCodeListView(@NonNull ViewHost host, View contentView) {
        super(host, contentView);
        // The presenter gets both the host and this view, so it can call back into
        // copyInviteCodes.
        presenter = new VerifyCodeListPresenterImpl(host,this);
        // getTracker uses titleBar, which is only assigned in onPayClick. If that has not run
        // by this point, this call throws a NullPointerException.
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Creates the bar over this view's content view after the superclass step runs.
        titleBar = new TitleBarMVPView(host, view);
        titleBar.setLeftButton(R.drawable.icon_white_back, null);
        titleBar.setTitle(R.string.title_my_verify_code_list);
        titleBar.setActionsVisible(false);
        titleBar.setLogo(R.color.anonymous_title_bar_background);
        titleBar.setMenuBackgroundRes(R.color.anonymous_title_bar_background);
        // Unlike the resource ids passed above, this setter takes a resolved color value.
        titleBar.setBarBackground(host.getActivity().getResources().getColor(R.color.text_C8));
    }

    @Override
    public void getTracker() {
        // Only back is handled: it finishes the host activity, and other title bar events fall
        // through to the empty listener.
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                host.getActivity().finish();
            }
        });
    }

    @Override
    public void copyInviteCodes(String copyText,int codeNum) {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        }

        // A codeNum of 3 uses the "all" format with the count and text, while 1, 0 or a negative
        // count use the single format with the text only.
        ClipData clipData = ClipData.newPlainText("邀请码", codeNum > 1 ? host.getFormattedString(R.string.invite_code_copy_text_all, codeNum, copyText) : host.getFormattedString(R.string.invite_code_copy_text_single, copyText));
        clipboardManager.setPrimaryClip(clipData);

        // Shown after the clip is set.
        Toast.makeText(host.getActivity(), "已将邀请码复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
}
