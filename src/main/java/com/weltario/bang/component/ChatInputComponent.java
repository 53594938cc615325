/*
 * Implements the chat room's bottom input bar as a view and presenter pair: a text box, a send
 * button that doubles as the "more" button, a voice mode with press-to-record, and lazily attached
 * emoji and action panels. The layout class owns all panel and keyboard flags and forwards each
 * user action to its presenter, which turns it into a chat send, a member picker launch or a
 * request. Whenever a panel or the keyboard opens or closes, the chat room listener and the course
 * component are told through the same notification path. Text changes switch the send button's
 * look and can open the @-member picker. Keyboard watcher events arrive through the listener the
 * layout exposes and may collapse the input area after a short delay.
 */
package com.weltario.bang.component;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.AtSelectMemberActivity;
import com.weltario.bang.chat.ChatActionFragment;
import com.weltario.bang.chat.provider.ChatContract;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.service.ChatRequestManager;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.emoji.EmojiconsFragment;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DensityUtil;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.course.component.CoursePresenter;
import com.daldaza.BaseActivity;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.evnera.develop.log.Logger;
import com.evnera.develop.view.improve.keyboard.KeyboardSmoothLayout;
import com.evnera.develop.view.improve.keyboard.KeyboardWatcherRelativeLayout;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

public class ChatInputComponent {

    public static final String TAG = ChatInputComponent.class
            .getSimpleName();

    /**
     * View side of the input bar; its boolean flags are the single record of which of keyboard,
     * emoji panel and more panel is open, and every open/close method keeps them in step with the
     * views.
     */
    public static class ChatInputLayout extends
            LegacyFragmentView<ChatInputPresenterContract>
            implements ChatInputViewContract {

        /**
         * Chat room presenter told of panel changes and of input touches; may be null, and each
         * use checks for that.
         */
        private ChatRoomComponents.ChatRoomPresenterContract listener;
        /**
         * Course component switched full screen or not alongside the chat room listener; null is
         * allowed.
         */
        private CoursePresenter courseComponent;
        private VoiceComponents.VoiceRecordView voiceRecorder;

        /**
         * Manager used only for the emoji fragment, so setFragmentManager must run before the
         * emoji panel first opens.
         */
        protected FragmentManager fragmentManager2;

        public Button sendButton;
        public View textEditWrapper;
        public EmojiconEditText messageEditText;
        public Button emojiShowButton;
        public View emojiAndGifFragmentWrapper;
        public View moreActionLayout;
        public View voiceWrapper;
        public TextView voiceButton;
        public CheckBox voiceToggle;
        public View inputBottomWrapper;
        private KeyboardSmoothLayout inputLayout;
        private View placeholderView;
        /**
         * keyboardVisible follows both explicit show/hide calls and the watcher;
         * keyboardSuppressed, set by the emoji button, makes watcher events skip the listener
         * notification and delayed collapse.
         */
        protected boolean keyboardVisible, keyboardSuppressed;
        /**
         * When set, the next back press with only the keyboard showing is swallowed and the flag
         * is cleared.
         */
        protected boolean skipNextBack;

        private boolean morePanelOpen;
        private boolean voiceMode;
        private boolean emojiPanelOpen;
        /**
         * Each panel's fragment is committed once, on its first opening; these flags keep later
         * openings from replacing it again.
         */
        private boolean moreFragmentAdded, emojiFragmentAdded;
        /**
         * True while the send button shows its text "send" look rather than the small icon look.
         */
        private boolean sendTextMode;

        protected boolean atMentionEnabled = true;

        // 1 = idle, 2 = recording started by a press
        private int recordState;
        /**
         * Window Y of the voice button's top at press time; the reference point for measuring how
         * far the finger slid up.
         */
        private int pressY;
        /**
         * Upward slide in pixels past which releasing cancels the recording, read from a dimension
         * resource.
         */
        private int cancelDistance;
        /**
         * True only between a DOWN that started recording and the following UP or CANCEL, so an UP
         * without a matching press does nothing.
         */
        private boolean pressDown;

        /**
         * Order matters here: onDetach builds the presenter and links the recorder to it, then
         * onInitialize attaches listeners that call into that presenter.
         */
        public ChatInputLayout(BaseActivity activity, View contentView) {
            super(activity, contentView);
            morePanelOpen = false;
            recordState = 1;
            moreFragmentAdded = emojiFragmentAdded = false;
            onDetach();
            onInitialize();
        }

        @Override
        public void initViews() {
            inputLayout = (KeyboardSmoothLayout) findView(R.id.inputSmoothLayout);
            sendButton = (Button) findView(R.id.imageSelectButton);
            textEditWrapper = findView(R.id.textEditWrapper);
            messageEditText = (EmojiconEditText) findView(R.id.textMessageEditText);
            emojiShowButton = (Button) findView(R.id.emojiShowButton);
            emojiAndGifFragmentWrapper = findView(R.id.emojiAndGifFragmentWrapper);
            moreActionLayout = findView(R.id.more_action_layout);
            voiceWrapper = findView(R.id.voiceWrapper);
            voiceButton = (TextView) findView(R.id.voiceButton);
            voiceToggle = (CheckBox) findView(R.id.cb_msgAndVoice);
            inputBottomWrapper = findView(R.id.inputBottomWrapper);

            // cancelDistance and voiceRecorder are set here and must exist before onDetach runs,
            // since onDetach reaches the recorder's presenter.
            cancelDistance = activity.getResources().getDimensionPixelSize(R.dimen.min_distance_abort_record);
            voiceRecorder = new VoiceComponents.VoiceRecordViewImpl(activity, this.activity.getWindow().getDecorView());
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // A fresh presenter replaces any earlier one each time this runs, and the recorder is
            // pointed at the new one so recording results reach it.
            this.presenter = new ChatInputPresenter(activity, this);
            voiceRecorder.getPresenter().setRecordingView(presenter);
        }

        @Override
        public void onInitialize() {
            // Checked means keyboard mode and unchecked means voice mode; every toggle goes
            // through the full mode-switch sequence.
            voiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onKeyboardStateChanged(isChecked);
                }
            });

            // The emoji button opens and closes the emoji panel; see the method for the guide and
            // keyboard handling.
            emojiShowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAtMemberSelectAndGuide();
                }
            });

            messageEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, final int count) {
                    Logger.warn("BUG ======> s.length():" + s.length() + "   isSendTextMode:" + sendTextMode);
                    // Non-empty text puts the button in send mode once; emptying the box,
                    // including the clear after a send, puts it back to the icon look.
                    if (s.length() > 0) {
                        if (!sendTextMode) {
                            switchToSendText();
                            Logger.warn("BUG ======>mEditTextChatContent switchToSendTextStatus");
                        }
                        // Only inserted text is checked for an @, so deleting characters never
                        // opens the picker.
                        if (atMentionEnabled) handleAtInput(s, start, before, count);
                    } else if (sendTextMode) {
                        switchToEmptyText();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            messageEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A touch on the text box closes both panels in the flags, assumes the
                    // keyboard is coming up and clears suppression, so later watcher events are
                    // handled normally.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        emojiPanelOpen = false;
                        morePanelOpen = false;
                        keyboardVisible = true;
                        keyboardSuppressed = false;
                        notifyListeners(true);

                        presenter.pauseCourseAndListener();

                        if (listener != null) {
                            ChatRoomComponents.ChatRoomViewContract view = listener.getView();
                            view.getChatListView().onInputTouched();
                        }

                        // The course page was told of the input focus here (getPagerComponent().getCurrentPage()
                        // .onInputFocused()); CoursePresenter has no such hook now, see status/bang.md.
                    }

                    // Returning false lets the EditText still handle the touch itself, so it gains
                    // focus and places the cursor.
                    return false;
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button sends when there is text and toggles the more panel when the
                    // box is empty.
                    String text = messageEditText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // Disabling for 500 ms blocks a second tap from sending the same text
                        // twice.
                        sendButton.setEnabled(false);
                        presenter.sendTextMessage(text);
                        // Clearing the box fires onTextChanged with an empty string, which
                        // switches the button back to its icon look.
                        messageEditText.setText("");
                        sendButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendButton.setEnabled(true);
                            }
                        }, 500);
                    } else {
                        toggleMorePanel();
                    }
                }
            });

            voiceButton.setOnTouchListener(voiceTouchListener);
        }

        /**
         * Widens the button to 50 by 36 dp, converted to pixels, with white label text and the
         * send background.
         */
        private void switchToSendText() {
            sendTextMode = true;
            ViewGroup.LayoutParams layoutParams = sendButton.getLayoutParams();
            layoutParams.width = DensityUtil.dpToPxFloat(activity, 50);
            layoutParams.height = DensityUtil.dpToPxFloat(activity, 36);
            sendButton.setLayoutParams(layoutParams);
            sendButton.setTextColor(Color.WHITE);
            sendButton.setBackgroundResource(R.drawable.bang_btn_add_bang);
            sendButton.setText(getString(R.string.chat_room_send_title));
        }

        /**
         * Shrinks the button back to a 28 dp square icon and removes its label.
         */
        private void switchToEmptyText() {
            sendTextMode = false;
            ViewGroup.LayoutParams layoutParams = sendButton.getLayoutParams();
            layoutParams.width = DensityUtil.dpToPxFloat(activity, 28);
            layoutParams.height = DensityUtil.dpToPxFloat(activity, 28);
            sendButton.setLayoutParams(layoutParams);
            sendButton.setBackgroundResource(R.drawable.chat_send_btn);
            sendButton.setText("");
        }

        /**
         * s is the new full text; start and count give the span just inserted, so subSequence
         * yields only the typed or pasted part.
         */
        protected void handleAtInput(CharSequence s, int start, int before, int count) {
            String inputText = s.subSequence(start, start + count).toString();
            Logger.error(TAG, "inputText--->" + inputText);
            // Both the ASCII @ and the full-width @ trigger the check; the preceding-character
            // test then looks for an ASCII @ from start onward.
            if (inputText.endsWith("@") || inputText.endsWith("\uFF20")) {
                String beforeText = s.toString();
                int indexOf = beforeText.indexOf("@", start);
                Logger.error(TAG, "indexOf @ --->" + indexOf);
                // Example: typing "a@" gives s = "a@", start 1, indexOf 1, preceding char "a", so
                // it returns without opening the picker; an @ typed at position 0 has no preceding
                // char and goes straight to the picker.
                if (indexOf > 0) {
                    beforeText = beforeText.substring(indexOf - 1, indexOf);
                    Logger.error(TAG, "beforeText--->" + inputText);
                    // 如果@ 前一个字符是英文字符或数字
                    if (beforeText.matches("[a-z]") || beforeText.matches("\\d") || beforeText.matches("[A-Z]")) {
                        return;
                    }
                }
                // @人员
                presenter.openAtMemberSelect();
            }
        }

        /**
         * Single place that tells both the chat room listener and the course component whether an
         * input panel is now open; true also turns course full screen on.
         */
        private void notifyListeners(boolean result) {
            if (listener != null) {
                listener.onInputPanelChanged(result);
            }

            if (courseComponent != null) {
                courseComponent.setFullScreen(result);
            }
        }

        /**
         * Runs on the voice toggle. Closing the more panel hides the input layout when no emoji
         * panel is open, so the keyboard branch sets it visible again afterwards.
         */
        private void onKeyboardStateChanged(boolean isKeyboard) {
            Logger.warn("" + isKeyboard);
            switchInputMode(isKeyboard);
            setKeyboardVisible(isKeyboard);
            setMorePanelVisible(false);
            if (isKeyboard) {
                keyboardSuppressed = false;
                inputLayout.setVisibility(View.VISIBLE);
                Logger.error(TAG, "\t\t\t\t\t\tUtility.showInputMethod\t\t\t\t");
            }
            // The final notify comes after the panel closes, whose own notify sent false, so
            // listeners end with the keyboard state.
            if (emojiPanelOpen) setEmojiPanelVisible(false);

            notifyListeners(isKeyboard);
        }

        /**
         * voiceMode, set here, gates onVoiceTouch; leaving voice mode also pauses the course and
         * listener through the presenter.
         */
        private void switchInputMode(boolean keyboardVisible) {
            voiceMode = !keyboardVisible;

            if (keyboardVisible) {
                voiceWrapper.setVisibility(View.GONE);
                textEditWrapper.setVisibility(View.VISIBLE);
                messageEditText.requestFocus();
                presenter.pauseCourseAndListener();
            } else {
                textEditWrapper.setVisibility(View.GONE);
                voiceWrapper.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Shows or hides the soft keyboard for the text box and records the requested state, ahead
         * of any watcher event.
         */
        @Override
        public void setKeyboardVisible(boolean visible) {
            Logger.warn("bug bug setKeyboardVisible===> isVisible: " + visible);
            if (visible) {
                KeyboardUtil.showKeyboard(messageEditText);
            } else {
                KeyboardUtil.hideKeyboard(messageEditText);
            }

            keyboardVisible = visible;
        }

        /**
         * Opening the more panel forces text mode, hides the keyboard and closes the emoji panel;
         * the panel is shown by giving its layout full height, and hidden by height 0.
         */
        @Override
        public void setMorePanelVisible(boolean visible) {
            // The action fragment goes into the activity's own support fragment manager, unlike
            // the emoji fragment.
            if (visible && !moreFragmentAdded) {
                moreFragmentAdded = true;

                ChatActionFragment actionFragment = new ChatActionFragment();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.more_action_fragment, actionFragment);
                transaction.commit();
            }

            morePanelOpen = visible;
            LinearLayout.LayoutParams params;
            // morePanelOpen is already true when the emoji panel is closed below, so that close
            // leaves the input layout visible.
            if (morePanelOpen) {
                switchInputMode(morePanelOpen);
                setKeyboardVisible(false);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setEmojiPanelVisible(false);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            moreActionLayout.setLayoutParams(params);
            // While the emoji panel is open it owns the input layout's visibility, so this panel
            // leaves it alone.
            if (!emojiPanelOpen)
                inputLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

            notifyListeners(morePanelOpen);
        }

        /**
         * Flips the flag and applies the new value through the full open/close path.
         */
        private void toggleMorePanel() {
            morePanelOpen = !morePanelOpen;
            setMorePanelVisible(morePanelOpen);
        }

        @Override
        public void setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager2 = fragmentManager;
        }

        /**
         * Back closes the first of emoji panel, more panel, keyboard that is open; with none open
         * it does nothing.
         */
        @Override
        public void handleBackPressed() {
            if (emojiPanelOpen) {
                setEmojiPanelVisible(false);
            } else if (morePanelOpen) {
                setMorePanelVisible(false);
            } else if (keyboardVisible) {
                if (skipNextBack) {
                    skipNextBack = false;
                } else {
                    setKeyboardVisible(false);
                    notifyListeners(false);
                }
            }
        }

        @Override
        public void setSkipNextBack(boolean value) {
            skipNextBack = value;
        }

        /**
         * Disabling removes the touch listener as well, so a press cannot start recording;
         * enabling reattaches the same shared listener instance.
         */
        @Override
        public void setVoiceEnabled(boolean enabled) {
            if (enabled) {
                voiceButton.setEnabled(true);
                voiceButton.setOnTouchListener(voiceTouchListener);
            } else {
                voiceButton.setEnabled(false);
                voiceButton.setOnTouchListener(null);
            }
        }

        @Override
        public VoiceComponents.VoiceRecordView getVoiceRecorder() {
            return voiceRecorder;
        }

        @Override
        public EmojiconEditText getMessageEditText() {
            return messageEditText;
        }

        /**
         * Shows the keyboard, then inserts the text plus one trailing space at the cursor
         * position.
         */
        @Override
        public void insertText(String text) {
            messageEditText.requestFocus();
            setKeyboardVisible(true);
            int selectionStart = messageEditText.getSelectionStart();
            messageEditText.getEditableText().insert(selectionStart, text + " ");
        }

        @Override
        public boolean isMorePanelOpen() {
            return morePanelOpen;
        }

        @Override
        public boolean isEmojiPanelOpen() {
            return emojiPanelOpen;
        }

        /**
         * Mirrors the more panel: the layout's height switches between full and 0, the fragment is
         * attached once, and opening hides the keyboard.
         */
        @Override
        public void setEmojiPanelVisible(boolean visible) {
            Logger.warn("bug bug showEmojiGifPanel===> showEmojiGifPanel.... " + visible);
            emojiPanelOpen = visible;
            if (visible && !emojiFragmentAdded) {
                emojiFragmentAdded = true;
                EmojiconsFragment emojiFragment = new EmojiconsFragment();
                FragmentTransaction transaction = fragmentManager2.beginTransaction();
                transaction.replace(R.id.emojiAndGifFragment, emojiFragment);
                transaction.commit();
                Logger.warn("bug bug showEmojiGifPanel===> EmojiconsFragment  commit");
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, visible ? ViewGroup.LayoutParams.MATCH_PARENT : 0);
            emojiAndGifFragmentWrapper.setLayoutParams(params);
            // When the more panel is open it keeps control of the input layout's visibility.
            if (!morePanelOpen)
                setInputLayoutVisible(visible);

            if (visible)
                setKeyboardVisible(false);

            notifyListeners(visible);
        }

        public void setInputLayoutVisible(boolean visible) {
            inputLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Uses the measured height, which is 0 until the bar has been laid out.
         */
        @Override
        public int getInputBottomHeight() {
            return inputBottomWrapper.getMeasuredHeight();
        }

        @Override
        public boolean isInputLayoutVisible() {
            return inputLayout.getVisibility() == View.VISIBLE;
        }

        /**
         * Closing clears suppression and closes the emoji panel, or otherwise the more panel,
         * before hiding the input layout.
         */
        @Override
        public void setKeyboardPanelOpen(boolean open) {
            if (!open) {
                keyboardSuppressed = false;
                if (emojiPanelOpen)
                    setEmojiPanelVisible(false);
                else if (morePanelOpen)
                    toggleMorePanel();
            }
            inputLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setListener(ChatRoomComponents.ChatRoomPresenterContract value) {
            this.listener = value;
        }

        @Override
        public void setCourseComponent(CoursePresenter comp) {
            this.courseComponent = comp;
        }

        @Override
        public KeyboardWatcherRelativeLayout.OnKeyboardVisibilityListener getKeyboardListener() {
            return keyboardListener;
        }

        /**
         * Handed out through getKeyboardListener so a keyboard-watching layout can report
         * show/hide events into this view.
         */
        private KeyboardWatcherRelativeLayout.OnKeyboardVisibilityListener keyboardListener = new KeyboardWatcherRelativeLayout.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                onKeyboardVisibilityChanged(isVisible);
            }
        };

        /**
         * While recording, the toggle and send button stop taking clicks so the mode cannot change
         * mid-recording; finishVoiceRecording restores them.
         */
        private void startVoiceRecording() {
            voiceButton.setPressed(true);
            voiceButton.setText(R.string.release_finish);
            voiceToggle.setClickable(false);
            sendButton.setClickable(false);
        }

        private void enableVoiceButtons() {
            voiceToggle.setClickable(true);
            sendButton.setClickable(true);
        }

        @Override
        public void onRecordPermissionDenied() {
            finishVoiceRecording();
        }

        /**
         * Resets the button text and clickability and the recorder's view; runs on every UP and
         * CANCEL and when permission is denied.
         */
        @Override
        public void finishVoiceRecording() {
            voiceButton.setText(R.string.press_speak);
            enableVoiceButtons();
            voiceRecorder.resetView();
        }

        @Override
        public void setAtMentionEnabled(boolean value) {
            atMentionEnabled = value;
        }

        /**
         * Acts only when the reported state differs from the stored one, so repeated events with
         * the same value are ignored.
         */
        protected void onKeyboardVisibilityChanged(final boolean isVisible) {
            if (keyboardVisible != isVisible) {
                keyboardVisible = isVisible;
                if (keyboardVisible) {
                    inputLayout.setVisibility(View.VISIBLE);
                }

                if (keyboardSuppressed)
                    return;

                if (listener == null && courseComponent == null)
                    return;

                if (keyboardSuppressed)
                    return;

                // With the keyboard gone and no panel open, the input area collapses after 500 ms;
                // if the keyboard returns within that time the runnable sees keyboardVisible true
                // and leaves everything as is.
                if (!keyboardVisible && !emojiPanelOpen && !morePanelOpen) {
                    inputLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (keyboardVisible)
                                return;
                            notifyListeners(keyboardVisible);
                            inputLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }
        }

        /**
         * Kept as a field so setVoiceEnabled can detach it and later attach this same instance
         * again.
         */
        private View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return onVoiceTouch(view, event);
            }
        };

        /**
         * Returns true only for DOWN in voice mode, so this listener takes the press; outside
         * voice mode nothing is consumed and no recording starts.
         */
        protected boolean onVoiceTouch(View v, MotionEvent event) {
            boolean consume = false;
            Logger.warn("mIsVoiceMode=" + voiceMode);
            if (voiceMode) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press while the recorder's view is still showing is consumed but
                        // starts no new recording.
                        if (!voiceRecorder.isVisible()) {
                            recordState = 2;
                            pressDown = true;
                            startVoiceRecording();

                            int[] viewLoc = new int[2];
                            voiceButton.getLocationInWindow(viewLoc);
                            int x = viewLoc[0];
                            int y = viewLoc[1];

                            Logger.error("voice location", "x=" + x + ", y=" + y);

                            Logger.error("event location", "a=" + event.getRawX() + ", b=" + event.getRawY());

                            // The button's window Y, not the touch point, is stored, so the slide
                            // distance is measured from the button's top edge.
                            pressY = y;
                            voiceRecorder.getPresenter().startRecording();
                        }

                        consume = true;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        voiceButton.setText(R.string.release_finish);

                        v.setPressed(true);

                        Logger.error(TAG, "MotionEvent.ACTION_MOVE-------------->mIsPressDown--->" + pressDown);
                        // Moving the finger up makes delta grow; with cancelDistance 100 px,
                        // pressY 1500 and rawY 1350, delta is 150 and the recorder receives false.
                        float delta = pressY - event.getRawY();
                        Logger.warn("delata=" + delta);
                        voiceRecorder.setCancelState(delta <= cancelDistance);

                        break;
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);

                        // The button UI is reset before checking pressDown, so it returns to idle
                        // even for an UP with no recording behind it.
                        finishVoiceRecording();
                        Logger.error(TAG, "MotionEvent.ACTION_UP-------------->mIsPressDown--->" + pressDown);

                        if (!pressDown) {
                            pressDown = false;
                            break;
                        }

                        pressDown = false;
                        if (recordState == 2) {
                            voiceRecorder.getPresenter().stopRecording();
                            float upDelta = pressY - event.getRawY();
                            // Same measure as MOVE: with pressY 1500, cancelDistance 100 and
                            // release at rawY 1350, upDelta 150 exceeds 100 and the recording is
                            // cancelled; a release at 1450 gives 50 and the recording is finished.
                            if (upDelta > cancelDistance || voiceRecorder.getPresenter().isPermissionDenied()) {
                                Logger.error(TAG, "！！！！！！！！！！----------------取消语音－－－－－－》");
                                voiceRecorder.getPresenter().cancelRecording();
                            } else {
                                voiceRecorder.getPresenter().finishRecording();
                            }
                            recordState = 1;
                        }
                        break;
                    // A cancelled gesture always discards the recording, whatever the finger's
                    // position.
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        finishVoiceRecording();
                        pressDown = false;
                        if (recordState == 2) {
                            voiceRecorder.getPresenter().stopRecording();
                            voiceRecorder.getPresenter().cancelRecording();
                            recordState = 1;
                        }
                        break;
                    default:
                        break;
                }
            }

            return consume;
        }

        /**
         * 表情显示按键点击操作
         */
        protected void openAtMemberSelectAndGuide() {
            // Suppression keeps the keyboard-hidden event caused by opening the emoji panel from
            // collapsing the input area or notifying listeners; it stays set until the text box is
            // touched, keyboard mode is chosen or the panel is closed through
            // setKeyboardPanelOpen.
            keyboardSuppressed = true;
            CommonUiUtil.showGuideGif(activity);
            if (emojiPanelOpen) {
                setEmojiPanelVisible(false);
            } else {
                setMorePanelVisible(false);
                setEmojiPanelVisible(true);
            }

        }

    }

    /**
     * Presenter side: turns input actions into chat sends, member-picker launches and resend
     * requests, using the room set through setChatRoom.
     */
    public static class ChatInputPresenter extends
            LegacyPresenter<ChatInputViewContract> implements
            ChatInputPresenterContract {

        private ChatRoomComponents.ChatRoomPresenterContract listener;
        private XmppUserChatRooms.UserChatRoom chatRoom;
        protected ChatRequestManager chatService;
        protected CoursePresenter courseComponent;
        /**
         * All four callbacks are empty, so resend requests run with their outcomes not acted on
         * here.
         */
        private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
            @Override
            public void onRequestConnectionError(Request request, int progress) {
            }

            @Override
            public void onRequestFinished(Request request, Bundle resultData) {
            }

            @Override
            public void onRequestDataError(Request request) {
            }

            @Override
            public void onRequestCustomError(Request request, Bundle resultData) {
            }
        };

        /**
         * Fetches the shared ChatRequestManager right away, so resendMessage can run as soon as
         * construction ends.
         */
        public ChatInputPresenter(BaseActivity activity,
                                   ChatInputViewContract view) {
            super(activity, view);
            onInitialize();
        }

        @Override
        protected void onInitialize() {
            chatService = ChatRequestManager.getInstance(activity);
        }

        /**
         * Start and destroy are passed on to the voice recorder's presenter through the view.
         */
        @Override
        public void onStart() {
            view.getVoiceRecorder().getPresenter().onResume();
        }

        @Override
        public void onDestroy() {
            view.getVoiceRecorder().getPresenter().destroy();
        }

        @Override
        public void setChatRoom(XmppUserChatRooms.UserChatRoom room) {
            this.chatRoom = room;
        }

        @Override
        public void setListener(ChatRoomComponents.ChatRoomPresenterContract value) {
            this.listener = value;
        }

        @Override
        public void setCourseComponent(CoursePresenter comp) {
            this.courseComponent = comp;
        }

        /**
         * Needs setChatRoom to have run, since the room's name is passed to the picker; 2016 is
         * the request code the activity gets back with the result.
         */
        @Override
        public void openAtMemberSelect() {
            Intent intent = new AtSelectMemberActivity.AtSelectMemberParams(activity, chatRoom.name).createIntent();
            activity.startActivityForResult(intent, 2016);
        }

        /**
         * Sends as type "text" from the application's current user to the current room, with 0 as
         * the last argument; audio sends pass the file path and duration in those places.
         */
        @Override
        public void sendTextMessage(String msg) {
            ChatHelper.sendMessage(activity, "text",
                    BangApplication.getInstance().getCurrentUser(), chatRoom, msg, 0);
        }

        @Override
        public void sendAudioMessage(String path, int duration) {
            // send audio
            ChatHelper.sendMessage(activity, "audio",
                    BangApplication.getInstance().getCurrentUser(), chatRoom, path, duration);
        }

        @Override
        public ChatInputViewContract getView() {
            return this.view;
        }

        /**
         * Sets the chat room listener loading and the course's input visible; each is skipped when
         * not set.
         */
        @Override
        public void pauseCourseAndListener() {
            if (listener != null) {
                listener.setLoading(true);
            }
            if (courseComponent != null) {
                courseComponent.setInputVisible(true);
            }
        }

        /**
         * The stored message row is addressed by appending its _id to the message table URI.
         */
        @Override
        public void resendMessage(XmppRoomChatInfo info) {

            Logger.verbose(TAG,
                    "reSendMessage ------ " + info.type);
            String type = info.messageBody.type;
            Uri localUri = ContentUris.withAppendedId(
                    ChatContract.MessageTable.CONTENT_URI2,
                    info._id);

            // A status of 3 hands the row straight to the chat service launcher; any other status
            // goes through a typed request instead.
            if (info.status == 3) {
                // send directly
                ChatServiceLauncher.sendUri(activity, localUri);
            } else {
                // Only "image" and "audio" bodies get a request, so other types with a status
                // other than 3 are not resent.
                Request request = null;
                if (type.equals("image")) {
                    request = ChatRequestManager.createImageRequest(localUri);
                } else if (type.equals("audio")) {
                    request = ChatRequestManager.createAudioRequest(localUri);
                }

                if (request != null) {
                    chatService.execute(request, requestListener);
                }
            }
        }
    }

    /**
     * Operations the view calls on its presenter; the view holds it only through this contract.
     */
    public interface ChatInputPresenterContract extends
            LegacyPresenterView<ChatInputViewContract> {
        @Override
        void onStart();

        @Override
        void onDestroy();

        void setChatRoom(XmppUserChatRooms.UserChatRoom mChatRoom);

        void setListener(ChatRoomComponents.ChatRoomPresenterContract listener);

        void setCourseComponent(CoursePresenter courseComp);

        void openAtMemberSelect();

        void sendTextMessage(final String msg);

        void sendAudioMessage(String path, int duration);

        ChatInputViewContract getView();

        void pauseCourseAndListener();

        void resendMessage(XmppRoomChatInfo info);
    }

    /**
     * Operations the presenter and chat room code call on the input bar: panel and keyboard
     * control, state queries and voice-recording reset.
     */
    public interface ChatInputViewContract extends
            LegacyViewContract<ChatInputPresenterContract> {
        /** Recording was refused the microphone permission: the voice button goes back to its idle state. */
        void onRecordPermissionDenied();


        @Override
        void setFragmentManager(FragmentManager fragmentManager);

        void setListener(ChatRoomComponents.ChatRoomPresenterContract listener);

        void setCourseComponent(CoursePresenter comp);

        void insertText(String text);

        void setKeyboardVisible(boolean visible);

        void setMorePanelVisible(boolean visible);

        void setSkipNextBack(boolean value);

        void handleBackPressed();

        void setVoiceEnabled(boolean enabled);

        VoiceComponents.VoiceRecordView getVoiceRecorder();

        void setEmojiPanelVisible(boolean visible);

        EmojiconEditText getMessageEditText();

        void setKeyboardPanelOpen(boolean open);

        boolean isMorePanelOpen();

        void setAtMentionEnabled(boolean value);

        boolean isEmojiPanelOpen();

        int getInputBottomHeight();

        void setInputLayoutVisible(boolean visible);

        boolean isInputLayoutVisible();

        KeyboardWatcherRelativeLayout.OnKeyboardVisibilityListener getKeyboardListener();

        void finishVoiceRecording();
    }
}
