/*
 * Builds the screen where a teacher picks messages from a group chat room and exports them as a
 * titled course. ExportRecordViewComponent inflates the message list into a stub and creates
 * ExportRecordPresenter. It then links that presenter to the list's ExportRecordListComponent,
 * which reads teacher messages from the local database page by page and holds the checked message
 * ids. Turning multi-select on or off enables or disables the export button through the
 * presenter's view. Pressing export opens a title dialog; a valid title sends a Retrofit request
 * with the sorted ids, and a successful reply opens the live history list and closes the activity.
 */
package com.weltario.bang.component;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.LiveHistoryListActivity;
import com.weltario.bang.chat.ChatRecordExportActivity;
import com.weltario.bang.chat.bean.AlbumDetailResult;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.model.RequestExportLiveTeachCourse;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 导出聊天记录/录课组件
 */

public class ExportRecordComponents {

    /**
     * Message list for the export screen: it reuses the teacher message loader but switches the
     * adapter into export mode, reads pages from the local database and hands back the checked
     * message ids.
     */
    public static class ExportRecordListComponent extends LiveTeachChatComponent.TeacherMessageLoader {

        /** The export screen's presenter; it enables the export button while multi-select is on. */
        protected ExportRecordPresenterContract roomComponent;

        public ExportRecordListComponent(BaseActivity activity,
                ChatRoomComponents.ChatListViewContract view) {
            super(activity, view);
        }

        public void setRoomComponent(ExportRecordPresenterContract roomComponent) {
            this.roomComponent = roomComponent;
        }

        /**
         * Runs the parent setup first and then overrides it. The selection list starts empty and
         * is the same list getPendingIds later sorts and returns. The history flag is set to true
         * from the start.
         */
        @Override
        protected void initConfig() {
            super.initConfig();
            this.listType = ChatRoomComponents.ChatListType.EXPORT_TEACHER_RECORD;
            adapterConfig.userRole = listType;
            adapterConfig.isHighlighted = true;
            // The rows show their selection checkboxes here only.
            adapterConfig.hasTimeTag = true;
            adapterConfig.selectedPks = new ArrayList<>();
            noMoreHistory = true;
        }

        /**
         * Pages are 1-based with 20 messages each, limited to the current user's view of this room
         * and its teacher list; page 3, for example, asks for 20 rows starting at offset 40. A
         * null or empty result counts as the end of history rather than an error, so asking past
         * the last page just stops loading.
         */
        @Override
        public void loadPage(int nextPage) {
            ArrayList<XmppRoomChatInfo> xmppMessages = ChatDbHelper.MessageHelper.getTeacherRoomMessages(
                    activity, currentUser.uid, chatRoom.getRoomJid(), chatRoom.teacherList, 20,
                    (nextPage - 1) * 20);
            if (xmppMessages == null || xmppMessages.size() == 0) {
                onNoMoreHistory();
            } else {
                showPage(nextPage, xmppMessages);
            }
        }

        /**
         * The parent handles the mode switch first, and the export button then follows the
         * multi-select state. The button is left alone when no presenter has been linked yet.
         */
        @Override
        public void onOptionChanged(boolean multiSelectable) {
            super.onOptionChanged(multiSelectable);
            if (roomComponent != null) {
                roomComponent.getView().setExportEnabled(multiSelectable);
            }
        }

        /**
         * Sorts the selection list in place and returns that same list, so the export request sees
         * the ids in order; if no list was set it returns null.
         */
        @Override
        public List<String> getPendingIds() {
            if (adapterConfig.selectedPks != null) {
                // ids are ordered by their numeric value
                Collections.sort(adapterConfig.selectedPks, new Comparator<String>() {
                    @Override
                    public int compare(String arg0, String arg1) {
                        return compareAsLong(arg0, arg1);
                    }

                    // Two non-empty ids compare as longs, so "9" comes before "10", where a string
                    // sort would put it after. When either id is empty or null, the pair counts as
                    // equal. An id that is not a decimal number makes Long.parseLong throw
                    // NumberFormatException, which escapes the sort.
                    public int compareAsLong(String arg0, String arg1) {
                        if (!TextUtils.isEmpty(arg0) && !TextUtils.isEmpty(arg1)) {

                            return Long.parseLong(arg0) > Long.parseLong(arg1) ? 1 : -1;
                        }
                        return 0;
                    }
                });
            }
            return adapterConfig.selectedPks;
        }
    }

    /**
     * Binds the pull-to-refresh list from the inflated layout and creates an
     * ExportRecordListComponent as its presenter.
     */
    public static class ExportRecordListView extends LiveTeachChatComponent.TeacherUnreadBadge {

        public ExportRecordListView(BaseActivity activity, View rootView) {
            super(activity, rootView);
        }

        @Override
        public void createPresenter() {
            presenter = new ExportRecordListComponent(activity, this);
        }

        @Override
        protected void findViews() {
            listView = (PullToRefreshListView) findView(R.id.bottom_listview);
        }
    }

    /**
     * What the presenter may call on the export screen: set the title, toggle the export button,
     * and reach the embedded chat list and voice player views.
     */
    public interface ExportRecordViewContract extends
            PresenterComponents.ComponentView<ExportRecordPresenterContract> {

        void setTitle(String title);

        void setExportEnabled(boolean enabled);

        ChatRoomComponents.ChatListViewContract getChatRoomView();

        VoiceComponents.VoicePlayView getVoicePlayView();
    }

    /**
     * Actions of the export screen; loadChatRecord is what finds the room, so exportRecord can
     * only succeed after it has found one.
     */
    public interface ExportRecordPresenterContract extends
            PresenterComponents.PresenterViewContract<ExportRecordViewContract>,
            AppTitle.OnBackClickListener {

        void loadChatRecord(ChatRecordExportActivity.ChatExportParams chatRecord);

        void showExportDialog();

        void exportRecord();
    }

    /**
     * Holds the chosen room and the export title between the dialog and the request, and receives
     * the export reply itself as the Retrofit callback.
     */
    public static class ExportRecordPresenter
            extends PresenterComponents.BasePresenter<ExportRecordViewContract>
            implements ExportRecordPresenterContract,
            Callback<AlbumDetailResult> {

        protected ChatRecordExportActivity.ChatExportParams chatRecord;
        protected XmppUserChatRooms.UserChatRoom chatRoom;
        /**
         * Trimmed text from the export dialog; it is set only in the input callback and read by
         * exportRecord when building the request.
         */
        protected String title;

        public ExportRecordPresenter(BaseActivity activity,
                ExportRecordViewContract view) {
            super(activity, view);
        }

        @Override
        protected void onDetach() {
            super.onDetach();
            ((ExportRecordListComponent) view.getChatRoomView().getChatListPresenter()).setRoomComponent(this);
        }

        @Override
        public void loadChatRecord(ChatRecordExportActivity.ChatExportParams chatRecord) {
            this.chatRecord = chatRecord;
            // Looks up the current user's rooms for the group JID built from roomId and keeps only
            // the first match. If roomId is empty or nothing is found, chatRoom keeps whatever
            // value it held before.
            if (!TextUtils.isEmpty(this.chatRecord.roomId)) {
                UserItem user = BangApplication.getInstance().getCurrentUser();
                ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper.getUserRoomsWithVisibility(
                        activity, activity.gson,
                        user.uid, ChatHelper.toGroupJid(this.chatRecord.roomId), true);
                if (rooms != null && rooms.size() > 0) {
                    this.chatRoom = rooms.get(0);
                }
            }
            // The list presenter gets the room only when one was found; exportRecord and
            // setUserVisible check chatRoom for null before reading name and naturalName.
            if (this.chatRoom != null) {
                view.getChatRoomView().getPresenter().setChatRoom(this.chatRoom);
            }
        }

        /**
         * When messages are checked, leaving goes through a confirm dialog, and only its positive
         * button ends the activity. That path also calls onActivityExit before finishing, which
         * the no-selection path does not.
         */
        @Override
        public void onBackClick(View v) {
            boolean hasSelection = ((ChatRoomComponents.ChatListCallback) view.getChatRoomView().getPresenter()).hasSelection();
            if (hasSelection) {
                final String title = getString(R.string.tips);
                final String content = getString(R.string.confirm_exit_export_record);
                String positiveLabel = getString(R.string.exit);
                String negativeLabel = getString(R.string.cancel);
                DialogUtils.showTwoButtonDialog(activity, title, content, positiveLabel,
                        negativeLabel, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    BangApplication.onActivityExit();
                                    // 退出
                                    activity.finish();
                                }
                            }
                        });
            } else {
                activity.finish();
            }
        }

        /**
         * The input is trimmed after the dialog returns, so "  Week 3  " becomes "Week 3". An
         * empty result shows the empty-title toast and more than 15 characters shows the too-long
         * toast; in both cases nothing is exported. The field is also capped at 15 characters
         * through inputMaxLength, and the keyboard is hidden on both cancel and dismiss.
         */
        @Override
        public void showExportDialog() {
            new MaterialDialog.Builder(activity)
                    .title(R.string.tips)
                    .content(R.string.title_dialog_export_record)
                    .inputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
                            InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                    .input(R.string.summary_dialog_export_record,
                            0, false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog,
                                        CharSequence input) {
                                    if (input != null) {
                                        title = input.toString().trim();
                                        if (TextUtils.isEmpty(title)) {
                                            Toast.makeText(activity,
                                                    R.string.tips_empty_export_title,
                                                    Toast.LENGTH_SHORT).show();
                                        } else if (title.length() > 15) {
                                            Toast.makeText(activity,
                                                    R.string.tips_too_long_export_title,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The validated title is already stored in the field,
                                            // which is how exportRecord receives it.
                                            exportRecord();
                                        }
                                    } else {
                                        Toast.makeText(activity,
                                                R.string.tips_empty_export_title,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                    .positiveText(R.string.ok)
                    .inputMaxLength(15)
                    .negativeText(R.string.cancel)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            KeyboardUtil.hideKeyboard(activity);
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            KeyboardUtil.hideKeyboard(activity);
                        }
                    })
                    .show();
        }

        /**
         * Without a room there is no name to send, so the failure toast shows and no request is
         * made. Otherwise the ids come from the list presenter already sorted numerically and go
         * into the request body with the dialog title. The request is sent under the room name,
         * with this presenter as its callback.
         */
        @Override
        public void exportRecord() {
            if (chatRoom == null) {
                Toast.makeText(activity, R.string.tips_failed_export_record, Toast.LENGTH_SHORT).show();
                return;
            }
            CourseInteractor.CourseRepository repository = new CourseInteractor.CourseInteractorImpl();
            List<String> postIds = ((ChatRoomComponents.ChatListContract) view.getChatRoomView().getPresenter())
                    .getPendingIds();
            RequestExportLiveTeachCourse params = new RequestExportLiveTeachCourse();
            params.postIds = postIds;
            params.title = title;
            repository.exportLiveTeachCourse2(chatRoom.name, params, this);
        }

        /**
         * Puts the room's natural name in the title bar, or an empty title when no room was
         * loaded, and passes visibility on to the chat list presenter.
         */
        @Override
        public void setUserVisible(boolean visible) {
            super.setUserVisible(visible);
            view.setTitle(chatRoom != null ? chatRoom.naturalName : null);
            view.getChatRoomView().getChatListPresenter().setVisible(visible);
        }

        /**
         * A non-null body counts as success: the live history list opens for the same room with
         * from type 1, and this activity closes. Retrofit gives a null body for non-2xx replies,
         * so those show the failure toast and keep the screen open.
         */
        @Override
        public void onResponse(Call<AlbumDetailResult> call,
                Response<AlbumDetailResult> response) {
            AlbumDetailResult result = response.body();
            if (result != null) {
                LiveHistoryListActivity.IntentBuilder builder = new LiveHistoryListActivity.IntentBuilder(activity,
                        chatRoom.name);
                builder.setFromType(1);
                builder.start();
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.tips_failed_export_record, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Called for network errors or a body that cannot be converted; the user sees the same
         * toast as for a null body and stays on the screen.
         */
        @Override
        public void onFailure(Call<AlbumDetailResult> call, Throwable t) {
            Toast.makeText(activity, R.string.tips_failed_export_record, Toast.LENGTH_SHORT).show();
        }

        /**
         * Voice playback follows the screen's lifecycle: it starts on resume, stops on pause so
         * audio does not keep playing behind another screen, and its view is torn down on release.
         */
        @Override
        public void onResume() {
            super.onResume();
            getView().getVoicePlayView().getPresenter().onStart();
        }

        @Override
        public void onPause() {
            super.onPause();
            getView().getVoicePlayView().getPresenter().stopPlayback();
        }

        @Override
        public void onRelease() {
            super.onRelease();
            getView().getVoicePlayView().getPresenter().onDestroyView();
        }
    }

    /**
     * Owns the title bar and export button, and builds the list and voice views, then the
     * presenter, then the listeners.
     */
    public static class ExportRecordViewComponent
            extends PresenterComponents.ViewPresenter<ExportRecordPresenterContract>
            implements View.OnClickListener,
            ExportRecordViewContract {

        protected AppTitle appTitle;
        protected TextView exportButton;
        protected ChatRoomComponents.ChatListViewContract chatRoomView;

        protected VoiceComponents.VoicePlayView roomPresenter;

        /**
         * initPresenter and initListeners read chatRoomView, appTitle and exportButton, which
         * refresh assigns, so refresh must have run before these two calls.
         */
        public ExportRecordViewComponent(BaseActivity activity, View rootView) {
            super(activity, rootView);
            initPresenter();
            initListeners();
        }

        /**
         * The export button starts disabled and is enabled only when the list reports
         * multi-select. The list layout comes from inflating the chat room stub, which replaces
         * the stub in the view hierarchy.
         */
        @Override
        public void refresh() {
            super.refresh();
            this.appTitle = (AppTitle) findView(R.id.appTitle);
            this.exportButton = (TextView) findView(R.id.buttonExportRecord);
            exportButton.setEnabled(false);
            ViewStub listContainer = (ViewStub) findView(R.id.viewStubChatRoomNormal);
            this.chatRoomView = new ExportRecordListView(activity,
                    listContainer.inflate());
            this.roomPresenter = new VoiceComponents.VoicePlayViewImpl(new ActivityHost(activity, rootView), rootView);
        }

        /**
         * Links the new presenter to the list component so multi-select changes can reach
         * setExportEnabled.
         */
        public void initPresenter() {
            this.presenter = new ExportRecordPresenter(activity, this);
            ((ExportRecordListComponent) chatRoomView.getChatListPresenter()).setRoomComponent(presenter);
        }

        public void initListeners() {
            appTitle.setOnBackClickListener(presenter);
            exportButton.setOnClickListener(this);
        }

        @Override
        public ChatRoomComponents.ChatListViewContract getChatRoomView() {
            return this.chatRoomView;
        }

        /**
         * Ignored while the view is detached; a null or empty title becomes an empty string and is
         * passed with icon 0.
         */
        @Override
        public void setTitle(String title) {
            if (viewAttached) {
                String newTitle = TextUtils.isEmpty(title) ? "" : title;
                appTitle.setTitleTextAndIcon(newTitle, 0);
            }
        }

        /**
         * Does nothing if the button has not been bound yet.
         */
        @Override
        public void setExportEnabled(boolean enabled) {
            if (exportButton != null) {
                exportButton.setEnabled(enabled);
            }
        }

        /**
         * Only the export button is routed here. It opens the title dialog, and the request is
         * sent only once the dialog's input passes validation.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonExportRecord:
                    presenter.showExportDialog();
                    break;
            }
        }

        @Override
        public VoiceComponents.VoicePlayView getVoicePlayView() {
            return roomPresenter;
        }
    }
}
