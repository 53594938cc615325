/*
 * Detail screen view with a pull-to-refresh list, a title bar with a share action, and a comment
 * input laid over a shadow. Tapping the shadow closes the input, and the send button passes
 * non-empty text to the presenter. Back asks the presenter to close the input before the activity
 * finishes. The title bar, the share presenter and the bound widgets are set in onPayClick, and
 * getTracker and the input methods use them without null checks, so those calls must come after
 * it.
 */
package com.zentania.android.component.detail;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.classroom.audioreading.AudioReadingDelegate;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.ViewHost;
import com.daldaza.BaseActivity;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

public class DetailView<P extends DetailPresenterContract, PM extends AudioReadingDelegate>
        extends BPTRRecyclerMVPView<P, PM> implements DetailViewContract<P, PM> {

    @NonNull
    protected TitleBarView mTitleBar;
    /**
     * Created only when the host activity is a BaseActivity, so it can stay null and each use
     * checks for that.
     */
    protected ShareHelper.SharePresenter mListener;
    @BindView(R.id.inputShadow)
    protected View inputShadowView;
    @BindView(R.id.inputLayout)
    protected ViewGroup inputLayout;
    @BindView(R.id.commentInputEditText)
    protected EditText commentEditText;
    @BindView(R.id.buttonSend)
    protected TextView buttonSend;

    public DetailView(@NonNull ViewHost host, View view) {
        super(host, view);
        initView();
        initTitleBar();
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binding here fills the four @BindView fields through DetailView_ViewBinding.
        ButterKnife.bind(this, view);
        mTitleBar = new TitleBarMVPView(host, view);
        Activity activity = host.getActivity();
        if (activity instanceof BaseActivity) {
            mListener = new ShareHelper.SharePresenterImpl((BaseActivity) activity);
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (mTitleBar != null) {
            mTitleBar.setActionsVisible(false);
            mTitleBar.setRightButton(0, R.drawable.ic_share);
            mTitleBar.setSearchVisible(true);
        }
        if (mListener != null) {
            // The share presenter gets whatever share view the presenter holds at this moment,
            // which may still be null.
            mListener.setShareView(presenter.getShareView());
        }
    }

    @Override
    public void getTracker() {
        super.getTracker();
        inputShadowView.setOnClickListener(this);
        buttonSend.setOnClickListener(this);

        mTitleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                // Back first closes the comment input, otherwise leaves the screen
                if (!presenter.shouldInterceptBack()) {
                    host.getActivity().finish();
                }
            }

            @Override
            public void onLeftClick() {
                if (mListener != null) {
                    mListener.show();
                }
            }
        });
    }

    @Override
    public void setInputVisible(boolean visible) {
        // Focus moves to the comment field before the keyboard is shown, so the keyboard opens on
        // it; hiding clears focus first.
        if (visible) {
            commentEditText.requestFocus();
            KeyboardUtil.showKeyboard(commentEditText);
        } else {
            commentEditText.clearFocus();
            KeyboardUtil.hideKeyboard(commentEditText);

        }
        inputLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        inputShadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isInputVisible() {
        // Only inputLayout is checked; setInputVisible toggles the shadow together with it.
        return inputLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void clearComment() {
        commentEditText.setText("");
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        mTitleBar.setActionsVisible(visible);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.inputShadow:
                setInputVisible(false);
                break;
            case R.id.buttonSend:
                String content = commentEditText.getText().toString();
                // The text is not trimmed, so input made only of spaces passes this check; an
                // empty field shows a short toast instead.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(view.getContext(), R.string.tips_info_comment_short, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (presenter != null) {
                        // The field is not cleared here; clearComment is left for the presenter to
                        // call.
                        presenter.onCommentSend(content);
                    }
                }
                break;
        }

    }
}
