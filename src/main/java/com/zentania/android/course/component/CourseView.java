/*
 * Contract the course presenter uses to drive the course screen. It covers switching and reading
 * pager pages, installing the pager adapter and chat view, and re-anchoring the pager around the
 * video. It also gives access to each sub-view and the full-screen lock listener, and through
 * ListOffsetProvider it reports top and bottom offsets.
 */
package com.zentania.android.course.component;

import android.support.v4.view.PagerAdapter;

import com.weltario.bang.chat.message.ChatMessageViews.ListOffsetProvider;
import com.weltario.bang.component.ChatInputComponent.ChatInputViewContract;
import com.weltario.bang.component.PhotoGallery.PhotoViewContract;
import com.weltario.bang.component.VoiceComponents.VoicePlayView;
import com.weltario.bang.component.AnnouncementComponents.AnnouncementBarContract;
import com.weltario.bang.component.TitleBarComponent.TitleBarView;
import com.zentania.android.chat.component.ChatRoomContract.ChatView;
import com.zentania.android.component.ShareHelper.SharePresenter;
import com.zentania.android.course.component.CourseVideoComponent.CourseVideoView2;
import com.zentania.android.model.CourseStatus;
import com.zentania.android.mvp.MvpView;
import com.garrora.media.widget.PlayerListeners.LockListener;

public interface CourseView extends ListOffsetProvider, MvpView<CoursePresenter> {
    /**
     * In CourseComponentView the switch happens after a 300 ms delay and without animation.
     */
    void setCurrentPage(int page);

    void setPagerAdapter(PagerAdapter mAdapter);

    void setChatComponent(ChatView chatComponent);

    /**
     * visible picks whether the pager sits below the title bar or below the divider.
     */
    void updateVideoLayout(boolean visible, CourseStatus status);

    CourseVideoView2 getVideoComponent();

    int getCurrentPage();

    TitleBarView getTitleBar();

    AnnouncementBarContract getAnnouncement();

    ChatInputViewContract getInputComponent();

    PhotoViewContract getPhotoComponent();

    VoicePlayView getChatListComponent();


    ChatView getChatComponent();

    LockListener getFullScreenListener();

    SharePresenter getModeComponent();
}
