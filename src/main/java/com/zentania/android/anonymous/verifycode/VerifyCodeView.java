/*
 * Shows a four-box code entry with a blinking cursor above the invite history list, and passes the
 * finished code to its presenter. handleKeyEvent filters key presses and calls appendDigit or
 * deleteLastDigit, which keep three pieces of state in step: inputBuffer holds the typed text,
 * cursorIndex counts filled boxes from 0 to 4, and the box texts mirror the buffer. updateCursor
 * then moves the shared cursorAnimation to the box at cursorIndex. When the fourth character
 * lands, submitCode hands the buffer to InviteCodePresenter, which answers through setStatus,
 * setTitle, showRefresh, setKeyboardVisible and setAdapter.
 */
package com.zentania.android.anonymous.verifycode;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.EmptyStateView;
import com.zentania.android.mvp.ViewHost;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyCodeView extends EmptyStateView<VerifyCodePresenter> implements VerifyCodeMvpView {
    TitleBarView titleBar;
    @BindView(R.id.pageTitle)
    TextView pageTitle;
    @BindView(R.id.verifyInput)
    View verifyInput;
    @BindView(R.id.verifyCode1)
    TextView verifyCode1;
    @BindView(R.id.blinkCursor1)
    View blinkCursor1;
    @BindView(R.id.verifyCode2)
    TextView verifyCode2;
    @BindView(R.id.blinkCursor2)
    View blinkCursor2;
    @BindView(R.id.verifyCode3)
    TextView verifyCode3;
    @BindView(R.id.blinkCursor3)
    View blinkCursor3;
    @BindView(R.id.verifyCode4)
    TextView verifyCode4;
    @BindView(R.id.blinkCursor4)
    View blinkCursor4;
    @BindView(R.id.verifyStatus)
    TextView verifyStatus;
    @BindView(R.id.recyclerView)
    protected
    RecyclerView mRecyclerView;
    /**
     * One animation instance serves all four cursors; updateCursor moves it from one cursor to the
     * next.
     */
    private Animation cursorAnimation;
    /**
     * Number of filled boxes, 0 to 4, and also the 0-based index of the box that takes the next
     * character.
     */
    private int cursorIndex = 0;

    private Pattern inputPattern;
    /**
     * Always holds exactly cursorIndex characters, which deleteLastDigit relies on to drop the
     * last one.
     */
    protected StringBuilder inputBuffer;

    /**
     * initTitleBar and getTracker use titleBar and the bound views, which in the shown code are
     * set only in onPayClick, so that has to have run before them.
     */
    public VerifyCodeView(@NonNull ViewHost host, View view) {
        super(host, view);
        presenter = new InviteCodePresenter(host, this);
        initTitleBar();
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binds the @BindView fields before the title bar is created; the setup methods
        // dereference both.
        ButterKnife.bind(this, view);
        titleBar = new TitleBarMVPView(host, view);
    }


    @Override
    public void initTitleBar() {
        titleBar.setLogo(R.color.anonymous_title_bar_background);
        titleBar.setMenuBackgroundRes(R.color.anonymous_title_bar_background);
        titleBar.setBarBackground(host.getActivity().getResources().getColor(R.color.text_C8));
        titleBar.setLeftButton(R.drawable.icon_white_back, null);
        titleBar.setTitle("\u6b22\u8fce\u6765\u5230\u5bb6\u957f\u5e2e\u771f\u5fc3\u8bdd");
        titleBar.setActionsVisible(false);
        titleBar.setRightVisible(false);
        // Matches one character: 2 to 9, or a letter of either case other than I, L and O.
        inputPattern = Pattern.compile("[A-HJKMNP-Za-hjkmnp-z2-9]");
        inputBuffer = new StringBuilder();
        int width = BangApplication.getInstance().getDisplayInfo().screenWidth;
        // Spreads the width left after 66dp and 216dp over three gaps, one right of each of the
        // first three boxes; if those convert to 198px and 648px on a 1080px screen, the margin is
        // (1080 - 198 - 648) / 3 = 78px, with integer division dropping any remainder.
        int margin1 = (width - DensityUtil.dipToPx(host.getActivity(), 66) - DensityUtil.dipToPx(host.getActivity(), 216)) / 3;
        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) verifyCode1.getLayoutParams();
        RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) verifyCode2.getLayoutParams();
        RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) verifyCode3.getLayoutParams();
        p1.setMargins(0, 0, margin1, 0);
        p2.setMargins(0, 0, margin1, 0);
        p3.setMargins(0, 0, margin1, 0);

        // Fades from 0 to 1 over 400 ms and back again, repeating without end, which makes the
        // blink.
        cursorAnimation = new AlphaAnimation(0.0f, 1.0f);
        cursorAnimation.setDuration(400);
        cursorAnimation.setRepeatMode(Animation.REVERSE);
        cursorAnimation.setRepeatCount(Animation.INFINITE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(host.getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void getTracker() {
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                host.getActivity().finish();
            }
        });
        // Tapping the input row opens the keyboard and shows the cursor at the current box.
        verifyInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardVisible(true);
                updateCursor(true);
            }
        });
    }

    @Override
    public void handleKeyEvent(int keyCode, KeyEvent event) {
        // Delete is ignored on an empty entry, so inputBuffer never has a character removed when
        // it is empty.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (cursorIndex > 0) {
                deleteLastDigit();
            }
        } else if (cursorIndex != 4) {
            // Keys with no printable character give char 0, which the pattern rejects.
            String k = Character.toString((char) event.getUnicodeChar());
            Matcher m = inputPattern.matcher(k);
            if (m.matches()) {
                // Letters are stored in upper case, so typing k shows and submits K; a typed o or
                // 1 is dropped.
                appendDigit(TextUtils.isDigitsOnly(k) ? k : k.toUpperCase());
            }
        }
    }

    @Override
    public void setStatus(boolean show, String info) {
        // INVISIBLE rather than GONE keeps the status line's space, so the layout does not shift
        // when a message appears.
        verifyStatus.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            verifyStatus.setText(info);
        }
    }

    @Override
    public void setKeyboardVisible(boolean toShow) {
        if (toShow) {
            KeyboardUtil.showKeyboard(verifyInput);
        } else {
            KeyboardUtil.hideKeyboard(verifyInput);
        }
    }

    @Override
    public void setTitle(String title) {
        pageTitle.setText(title);
    }

    /**
     * Submission goes through presenter.submitInviteCode, which sends the code for checking.
     */
    protected void submitCode() {
        if (presenter != null) {
            // appendDigit calls this only when the fourth box is filled, so the buffer holds four
            // characters there.
            presenter.submitInviteCode(inputBuffer.toString());
        }
    }

    private void deleteLastDigit() {
        // cursorIndex equals the 1-based number of the last filled box, so a value of 3 clears
        // verifyCode3.
        switch (cursorIndex) {
            case 1:
                verifyCode1.setText("");
                break;
            case 2:
                verifyCode2.setText("");
                break;
            case 3:
                verifyCode3.setText("");
                break;
            case 4:
                verifyCode4.setText("");
                break;
        }
        cursorIndex--;
        // Any error message is hidden as soon as the user edits the code.
        setStatus(false, null);
        inputBuffer.deleteCharAt(inputBuffer.length() - 1);
        // false tells updateCursor the cursor moved back, so it hides the cursor of the box after
        // the new position.
        updateCursor(false);
    }

    private void appendDigit(String lastDigit) {
        // Appending first means submitCode below sees all four characters.
        inputBuffer.append(lastDigit);
        switch (cursorIndex) {
            case 0:
                verifyCode1.setText(lastDigit);
                break;
            case 1:
                verifyCode2.setText(lastDigit);
                break;
            case 2:
                verifyCode3.setText(lastDigit);
                break;
            case 3:
                verifyCode4.setText(lastDigit);
                // Submission runs before cursorIndex reaches 4; the increment and cursor update
                // below still run afterwards.
                submitCode();

                break;
        }
        // After the fourth character this reaches 4, which blocks further input in handleKeyEvent.
        cursorIndex++;
        updateCursor(true);
    }

    private void updateCursor(boolean isAppend) {
        // isAppend picks which neighbour to hide: the box before when moving forward, the box
        // after when moving back; for example, deleting from three filled boxes leaves cursorIndex
        // 2, hides blinkCursor4 and shows blinkCursor3.
        switch (cursorIndex) {
            case 0:
                if (!isAppend) {
                    blinkCursor2.clearAnimation();
                    blinkCursor2.setVisibility(View.GONE);
                }
                blinkCursor1.setVisibility(View.VISIBLE);
                blinkCursor1.setAnimation(cursorAnimation);
                cursorAnimation.start();
                break;
            case 1:
                if (isAppend) {
                    blinkCursor1.clearAnimation();
                    blinkCursor1.setVisibility(View.GONE);
                } else {
                    blinkCursor3.clearAnimation();
                    blinkCursor3.setVisibility(View.GONE);
                }
                blinkCursor2.setVisibility(View.VISIBLE);
                blinkCursor2.setAnimation(cursorAnimation);
                cursorAnimation.start();
                break;
            case 2:
                if (isAppend) {
                    blinkCursor2.clearAnimation();
                    blinkCursor2.setVisibility(View.GONE);
                } else {
                    blinkCursor4.clearAnimation();
                    blinkCursor4.setVisibility(View.GONE);
                }
                blinkCursor3.setVisibility(View.VISIBLE);
                blinkCursor3.setAnimation(cursorAnimation);
                cursorAnimation.start();
                break;
            case 3:
                if (isAppend) {
                    blinkCursor3.clearAnimation();
                    blinkCursor3.setVisibility(View.GONE);
                }
                blinkCursor4.setVisibility(View.VISIBLE);
                blinkCursor4.setAnimation(cursorAnimation);
                cursorAnimation.start();
                break;
            // With every box full, no cursor is shown.
            case 4:
                blinkCursor4.clearAnimation();
                blinkCursor4.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showRefresh(boolean isShow) {
        // The refresh state is shown only through the title bar's visibility.
        setTitleBarVisible(isShow);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
