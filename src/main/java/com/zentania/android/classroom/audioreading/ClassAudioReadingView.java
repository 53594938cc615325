/*
 * Drives a class audio reading screen built on a pull-to-refresh list, turning taps on its back,
 * share, send and input-shadow controls into presenter calls or view changes. initView binds the
 * views and, for a BaseActivity host, creates a navigation bar whose only visible role here is
 * sharing. The constructor then hands the presenter's share data to that bar. The comment panel
 * and its shadow overlay are shown and hidden together, and sending rejects empty text before it
 * reaches the presenter.
 */
package com.zentania.android.classroom.audioreading;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.daldaza.BaseActivity;

public class ClassAudioReadingView extends BasePTRRecyclerMVPView<ClassAudioReadingPresenter> implements IClassAudioReadingView, View.OnClickListener {

    @BindView(R.id.inputShadow)
    protected View inputShadowView;
    @BindView(R.id.inputLayout)
    protected ViewGroup inputLayout;
    @BindView(R.id.buttonSend)
    protected TextView buttonSend;
    @BindView(R.id.commentInputEditText)
    protected EditText commentEditText;

    @BindView(R.id.menuBack)
    protected View menuBack;
    @BindView(R.id.menuShare)
    protected ImageView menuShare;

    protected com.zentania.android.component.navigation.NavigationBar navigationBar;

    public ClassAudioReadingView(@MainThread com.zentania.android.mvp.IView iview, View view) {
        // The presenter must exist before its share data is read, and navigationBar must already
        // be non-null at that point; only initView assigns it, and only for a BaseActivity host.
        super(iview, view);
        presenter = new ClassAudioReadingPresenterImpl(iview, this);
        navigationBar.setShareData(presenter.getShareData());
        initListeners();
    }

    @Override
    public void initView() {
        super.initView();
        ButterKnife.bind(this, rootView);

        if (hostView != null) {
            Activity activity = hostView.getActivity();
            // mutate gives the share icon its own drawable state, so tinting it white does not
            // recolor other uses of the same resource.
            Drawable shareIconDrawable = com.evnera.develop.graphics.DrawableUtils.tint(activity.getResources().getDrawable(R.drawable.ic_share).mutate(), ColorStateList.valueOf(Color.WHITE));

            menuShare.setImageDrawable(shareIconDrawable);
            // Only a BaseActivity host gets a navigation bar; its title, back and menu are hidden,
            // while this layout's own menuBack and menuShare handle those taps.
            if (activity instanceof BaseActivity) {
                navigationBar = new com.zentania.android.component.navigation.ActivityNavigationBar((BaseActivity) activity);

                navigationBar.setTitleVisible(false);
                navigationBar.setBackVisible(false);
                navigationBar.setMenuVisible(false);
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        inputShadowView.setOnClickListener(this);
        buttonSend.setOnClickListener(this);
        menuBack.setOnClickListener(this);
        menuShare.setOnClickListener(this);
    }

    @Override
    public void initRefreshLayout() {
        super.initRefreshLayout();
        mRefreshLayout.setBackgroundColor(hostView.getActivity().getResources().getColor(R.color.background_content));
    }

    @Override
    public void showCommentInput(boolean show) {
        if (show) {
            commentEditText.requestFocus();
            com.evnera.develop.view.improve.keyboard.util.KeyboardUtil.showKeyboard(commentEditText);
        } else {
            commentEditText.clearFocus();
            com.evnera.develop.view.improve.keyboard.util.KeyboardUtil.hideKeyboard(commentEditText);
        }
        // The panel and shadow always change visibility together, and isCommentInputShowing reads
        // only the panel.
        inputLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        inputShadowView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isCommentInputShowing() {
        return inputLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void clearCommentInput() {
        commentEditText.setText("");
    }

    @Override
    public void setShareVisible(boolean visible) {
        menuShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuShare:
                // With a host that is not a BaseActivity, navigationBar is null and this tap does
                // nothing.
                if (navigationBar != null) navigationBar.share();
                break;
            case R.id.menuBack:
                assert hostView != null;
                hostView.getActivity().finish();
                break;
            case R.id.inputShadow:
                // Tapping the shadow outside the panel dismisses the input and hides the keyboard.
                showCommentInput(false);
                break;
            case R.id.buttonSend:
                String commit = commentEditText.getText().toString();
                // Only an empty string is refused with a toast; whitespace-only text passes this
                // check and is sent to the presenter as typed.
                if (TextUtils.isEmpty(commit)) {
                    assert hostView != null;
                    Toast.makeText(hostView.getActivity(), R.string.tips_info_comment_short, Toast.LENGTH_SHORT).show();
                    return;
                }
                presenter.sendComment(commit);
                break;
        }
    }
}
