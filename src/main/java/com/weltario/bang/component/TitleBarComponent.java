/*
 * Defines the title bar's view and presenter contracts, plus base classes that fill them in.
 * AbstractTitleBarView holds the bar's child views and keeps a title or share listener that
 * arrives early, so it can be applied later. AbstractTitleBarPresenter gives empty defaults for
 * the presenter callbacks. ClickableTitleBarView sends taps on the title area and the right button
 * to a GroupTitleBarPresenter, which names the bar after a chat room, opens the group info screen
 * and closes the activity on back. ShareTitleBarView also looks up the back, divider, right-button
 * and share views.
 */
package com.weltario.bang.component;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.model.XmppUserChatRooms;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.daldaza.BaseActivity;
import com.garrora.media.widget.VideoView;

public class TitleBarComponent {

    //start =========================================================== for title
    public interface TitleBarView extends LegacyViewContract<TitleBarPresenter> {

        void setTitle(String title);

        void setTitleClickListener(View.OnClickListener onClickListener);

        void setRightButtonVisible(boolean visible);

        void setShareClickListener(View.OnClickListener onClickListener);

        void setShareVisible(boolean visible);

        void setRightAndDividerVisible(boolean visible);

        void setBackIcon(Drawable icon);

    }


    public interface TitleBarPresenter extends LegacyPresenterView<TitleBarView> {

        void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom);

        void setVideoView(VideoView videoView);

        void onShow();

        void onRightButtonClick();

        void onBack();

        void onRightButtonVisibilityChanged(boolean visible);

    }
    // end =============================================================

    public static abstract class AbstractTitleBarView extends LegacyFragmentView<TitleBarPresenter> implements TitleBarView {


        protected TextView titleText;

        /**
         * Holds a title set while the view is not attached, or an empty one; onDetach applies it
         * only when it is non-empty.
         */
        protected String pendingTitle;

        protected ImageView backButton;

        protected View rightButtonWrapper;

        protected View leftButton;

        protected ImageView shareButton;

        protected View divider;

        /**
         * Kept so onInitialize can attach it to a share button even when the listener was set
         * first.
         */
        protected View.OnClickListener shareClickListener;

        /**
         * This constructor runs onDetach and then onInitialize right away, so a pending title and
         * the share icon are applied before the share listener is attached. The other two
         * constructors do not call them.
         */
        public AbstractTitleBarView(BaseActivity baseActivity, View contentView) {
            super(baseActivity, contentView);
            onDetach();
            onInitialize();
        }

        public AbstractTitleBarView(BaseActivity baseActivity, ViewStub viewStub) {
            super(baseActivity, viewStub);
        }

        public AbstractTitleBarView(BaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public void setTitle(String title) {
            // For example, setTitle("Chat") on an attached view shows the title at once. The same
            // call before attachment, or any empty title, is only stored in pendingTitle.
            if (viewAttached && !TextUtils.isEmpty(title)) {
                titleText.setText(title);
            } else {
                pendingTitle = title;
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();

            // Needs titleText to be set whenever a non-empty title is pending.
            if (!TextUtils.isEmpty(pendingTitle)) {
                titleText.setText(pendingTitle);
            }

            if (shareButton != null) {
                // Each run resets the share button to the share icon and makes it visible.
                shareButton.setImageResource(R.drawable.ic_share);
                shareButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onInitialize() {
            super.onInitialize();
            if (shareButton != null) {
                shareButton.setOnClickListener(shareClickListener);
            }
        }

        /**
         * Ignored in the base class; ClickableTitleBarView stores the listener and applies it.
         */
        @Override
        public void setTitleClickListener(View.OnClickListener onClickListener) {

        }

        @Override
        public void setRightAndDividerVisible(boolean visible) {
            if (divider != null) {
                divider.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            if (rightButtonWrapper != null) {
                rightButtonWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setBackIcon(Drawable icon) {
            if (backButton != null) {
                backButton.setImageDrawable(icon);
            }
        }

        @Override
        public void setShareClickListener(View.OnClickListener onClickListener) {
            // The listener is stored before it is applied, so a share button found later still
            // gets it in onInitialize.
            shareClickListener = onClickListener;
            if (shareButton != null) {
                shareButton.setOnClickListener(shareClickListener);
            }
        }

        @Override
        public void setShareVisible(boolean visible) {
            if (shareButton != null) {
                shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Every presenter callback here is empty, so subclasses override only the ones they need.
     */
    public static abstract class AbstractTitleBarPresenter extends LegacyPresenter<TitleBarView> implements TitleBarPresenter {


        public AbstractTitleBarPresenter(BaseActivity baseActivity, TitleBarView titleBarView) {
            super(baseActivity, titleBarView);
        }

        public AbstractTitleBarPresenter(BaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
        }


        @Override
        public void setVideoView(VideoView videoView) {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onRightButtonVisibilityChanged(boolean visible) {

        }

        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onBack() {

        }
    }

    public static class ClickableTitleBarView extends AbstractTitleBarView implements View.OnClickListener {

        /**
         * The presenter is assigned only after super returns, so it is still unset while the base
         * constructor runs onDetach and onInitialize.
         */
        public ClickableTitleBarView(BaseActivity baseActivity, View contentView) {
            super(baseActivity, contentView);
            presenter = new GroupTitleBarPresenter(activity, this);
        }

        @Override
        public void initViews() {
            super.initViews();
            // Only the title text is found here; ShareTitleBarView replaces this lookup with a
            // full set of its own.
            titleText = (TextView) findView(R.id.appLeftTitle);
        }

        @Override
        public void onInitialize() {
            super.onInitialize();
            // A listener given through setTitleClickListener replaces the default back handling on
            // the title area; taps on the right-button area always go to onClick.
            if (titleClickListener == null) {
                findView(R.id.appTitleWraper).setOnClickListener(this);
            } else {
                findView(R.id.appTitleWraper).setOnClickListener(titleClickListener);
            }
            findView(R.id.appRightButtonWraper).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps on the right-button area go to onRightButtonClick and taps on the title area go
            // to onBack; other ids are ignored.
            switch (view.getId()) {
                case R.id.appRightButtonWraper:
                    presenter.onRightButtonClick();
                    break;
                case R.id.appTitleWraper:
                    presenter.onBack();
                    break;
                default:
                    break;
            }
        }
        protected View.OnClickListener titleClickListener;

        @Override
        public void setTitleClickListener(View.OnClickListener onClickListener) {
            // Stored even while detached, so onInitialize can use it later; when the view is
            // attached it is applied at once.
            titleClickListener = onClickListener;
            if (viewAttached) {
                findView(R.id.appTitleWraper).setOnClickListener(titleClickListener);
            }
        }

        @Override
        public void setRightButtonVisible(boolean visible) {
            // Each view is looked up again for the test and for the change, and a missing view is
            // skipped.
            if (findView(R.id.appDivider1) != null) {
                findView(R.id.appDivider1).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (findView(R.id.appRightButtonWraper) != null) {
                findView(R.id.appRightButtonWraper).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static class ShareTitleBarView extends ClickableTitleBarView {

        public ShareTitleBarView(BaseActivity baseActivity, View contentView) {
            super(baseActivity, contentView);
        }

        @Override
        public void initViews() {
            // Does not call super.initViews, so it repeats the title lookup along with the extra
            // views.
            titleText = (TextView) findView(R.id.appLeftTitle);
            backButton = (ImageView) findView(R.id.appBackDir);
            divider = findView(R.id.appDivider1);
            rightButtonWrapper = findView(R.id.appRightButtonWraper);
            shareButton = (ImageView) findView(R.id.shareButton);
        }

    }


    public static class GroupTitleBarPresenter extends AbstractTitleBarPresenter {

        private XmppUserChatRooms.UserChatRoom chatRoom;

        public GroupTitleBarPresenter(BaseActivity baseActivity, TitleBarView titleBarView) {
            super(baseActivity, titleBarView);
        }

        @Override
        public void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
            this.chatRoom = chatRoom;
        }

        /**
         * Needs setChatRoom to have run first, since each visibility change takes the title from
         * chatRoom.naturalName.
         */
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            view.setTitle(chatRoom.naturalName);
        }

        @Override
        public void onRightButtonClick() {
            // showLevel is set on the builder's params before the intent is built. A null intent
            // starts nothing; otherwise the group screen opens with request code 1001.
            GroupInfoActivity.IntentBuilder intentBuilder = new GroupInfoActivity.IntentBuilder(activity, chatRoom.getRoomJid());
            intentBuilder.params.showLevel = true;
            Intent intent = intentBuilder.createIntent();
            if (intent != null) {
                activity.startActivityForResult(intent, 1001);
            }
        }
        @Override
        public void onBack(){
            // The application is told about the exit before the activity finishes.
            BangApplication.onActivityExit();
            activity.finish();
        }

        @Override
        public void onShow() {
        }
    }
}
