/*
 * Binds a chat text field and send button to a ChatInputPresenter. The constructor builds the
 * presenter in initView, then calls getTracker to attach the click handler. onPayClick looks up
 * both views, using default ids when none were given. On a click that passes the login check, the
 * field's text goes to the presenter's send.
 */
package com.zentania.android.input.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.input.ViewIds;
import com.zentania.android.mvp.EmptyStateView;
import com.zentania.android.mvp.ViewHost;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

public class ChatInputView extends EmptyStateView implements InputView{

	protected EditText inputEditText;

	protected TextView sendButton;

	protected ViewIds viewIds;

	protected InputPresenter inputPresenter;

	public ChatInputView(@NonNull ViewHost host, View view) {
		// With null ids, onPayClick falls back to the default edit text and send button ids.
		this(host, view, null);
	}

	public ChatInputView(@NonNull ViewHost host, View view, ViewIds viewIds) {
		super(host, view);
		this.viewIds = viewIds;
		initView();
		getTracker();
	}

	@Override
	public void initView() {
		super.initView();
		presenter = new ChatInputPresenter(host, this);
		inputPresenter = (InputPresenter) presenter;
	}

	@Override
	public void onPayClick() {
		super.onPayClick();
		if (viewIds == null) {
			viewIds = new ViewIds(R.id.editText, R.id.buttonSend);
		}
		sendButton = (TextView) findViewInDecor(viewIds.sendButtonId);
		inputEditText = (EditText) findViewInDecor(viewIds.editTextId);
	}

	@Override
	public void getTracker() {
		super.getTracker();
		// The handler is attached only if onPayClick has already found the button; otherwise the
		// button gets no handler here.
		if (sendButton != null) {
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only send when the application-level check passes
					if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
						// An empty string is sent when the edit text was not found.
						String content = "";
						if (inputEditText != null) {
							content = inputEditText.getText().toString();
						}

						if (inputPresenter != null) {
							inputPresenter.send(content);
						}
					}
				}
			});
		}
	}

	@Override
	public void clearInput() {
		// This throws if the edit text was never found.
		inputEditText.setText("");
	}

	@Override
	public void setKeyboardVisible(boolean visible) {
		if (visible) {
			KeyboardUtil.showKeyboard(inputEditText);
		} else {
			KeyboardUtil.hideKeyboard(inputEditText);
		}
	}
}
