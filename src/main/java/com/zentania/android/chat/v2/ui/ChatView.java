/*
 * Chat screen view: builds the ChatPresenter and the input view, wires the presenter in as the
 * input's text filter, and reacts to keyboard events. postData passes each item to the presenter
 * first. For keyboard events it then swaps the list background and moves the list: to the end when
 * the keyboard shows, and back to the saved row when it hides.
 */
package com.zentania.android.chat.v2.ui;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.input.TextFilter;
import com.zentania.android.input.view.ChatInputView;
import com.zentania.android.input.view.InputPresenter;
import com.zentania.android.input.view.InputView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.evnera.develop.view.improve.keyboard.KeyboardEvent;

public class ChatView extends BPTRRecyclerMVPView implements ChatViewContract {
    public ChatView(@NonNull ViewHost pHost, View pDecorView) {
        super(pHost, pDecorView);

        // initView must run first, because it creates the presenter and input that the later steps
        // and postData rely on.
        initView();
        initRefreshLayout();
        initListeners();
    }

    protected MvpView inputPresenter;
    /** The last visible row when the keyboard came up; the list goes back there when it hides. */
    protected int savedPosition;

    public void initRefreshLayout() {
        // Pull-down refresh is turned off for the chat list.
        mRefreshLayout.setPullDownRefreshEnable(false);
    }

    public void initListeners() {
        // 触摸消息列表时收起输入键盘
        recyclerView
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves the touch to the list, so it still scrolls while
                        // the keyboard is being hidden.
                        setInputEnabled(false);
                        return false;
                    }
                });
    }

    @Override
    public void initView() {
        super.initView();

        presenter = new ChatPresenter(host, this);
        inputPresenter = new ChatInputView(host, findViewInDecor(R.id.inputLayout));

        // When the presenter is a TextFilter, text submitted in the input goes through its
        // consumeText.
        if (presenter instanceof TextFilter &&
                inputPresenter.getPresenter() != null) {
            InputPresenter input = (InputPresenter) inputPresenter.getPresenter().get2();
            input.setFilter((TextFilter) presenter);
        }
    }

    @Override
    public InputView getInputView() {
        // Null when no input presenter exists; setInputEnabled then does nothing.
        return inputPresenter != null ? (InputView) inputPresenter.get2() : null;
    }

    @Override
    public void postData(Object pItem) {
        // The presenter gets the item first, so a keyboard event restyles rows before the list is
        // moved.
        if (presenter != null) {
            presenter.postData(pItem);
        }

        if(pItem instanceof KeyboardEvent) {
            KeyboardEvent event = (KeyboardEvent) pItem;
            mRefreshLayout.setBackgroundResource(
                    event.shown ? R.color.chat_alpha_color : R.color.background_window);
            mRefreshLayout.requestLayout();

            if(event.shown) {
                // Remembered so that hiding the keyboard can return to this row. For example, with
                // last visible row 7 in a 20-item list, the list jumps to 19, then back to 7.
                savedPosition = layoutManager.findLastVisibleItemPosition();
                scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            } else {
                /**
                 * 键盘收起后延迟滚动到记录的位置
                 */
                recyclerView
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToPosition(savedPosition);
                            }
                        }, 500);
            }
        }
    }

    protected void setInputEnabled(boolean b) {
        InputView inputView = getInputView();

        if (inputView != null) {
            inputView.setKeyboardVisible(b);
        }
    }
}
