/*
 * Hosts a single course screen. It reads a CourseParam from its arguments, logs two analytics
 * events and inflates the layout. loadData then registers on the EventBus and builds the
 * CourseComponentView presenter with the child fragment manager and the course parameters.
 * Main-thread subscriptions forward course and chat events to the presenter, and user or
 * order-status changes trigger a visibility update now or mark one as pending. The fragment also
 * listens to the emoji keyboard, routing backspace and emoji clicks into the chat input and
 * sending picked emoji straight to the chat room.
 */
package com.zentania.android.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.emoji.EmojiManager;
import com.weltario.bang.emoji.EmojiconsFragment;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.chat.fragment.CourseChatFragment;
import com.zentania.android.course.component.CourseComponentView;
import com.zentania.android.course.component.CourseView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseFragment extends BaseFragment<CourseView> implements EmojiconsFragment.BackspaceListener,EmojiconsFragment.EmojiClickListener,CourseChatFragment.CourseHost,EmojiconGridFragment.OnEmojiconClickedListener {



    /**
     * Parcelled in by newInstance under "course". It is read in createContentView and passed to
     * the presenter in loadData.
     */
    protected CourseParam courseParam;

    /**
     * Set in loadData, and onEmojiSelected uses it as the sending context, so it is null before
     * loadData runs.
     */
    protected BaseActivity activity;


    /**
     * Category label shared by both analytics events logged when the course opens.
     */
    public static final String ANALYTICS_CATEGORY = "03_学堂";

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments from newInstance, getArguments() is null and this line throws.
        courseParam = getArguments().getParcelable("course");

        AnalyticsHelper.trackEventWithContext(getActivity(),ANALYTICS_CATEGORY,"打开课程","课程_"+courseParam.courseId);
        AnalyticsHelper.trackEventWithContext(getActivity(),ANALYTICS_CATEGORY,"课程内容页","课程_"+courseParam.courseId);


        return inflater.inflate(R.layout.fragment_course, container, false);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The cast requires the hosting activity to be a BaseActivity; any other host throws
        // ClassCastException.
        activity = (BaseActivity) getActivity();

        EventBusHelper.register(this);

        EmojiManager.getInstance(activity);

        // presenter stays null until this line, which is why every event handler and emoji
        // callback below checks it first.
        presenter = new CourseComponentView(new ActivityHost(this,getView()),getView());
        // Both the view and its presenter get the child fragment manager, so nested fragments are
        // managed by this fragment rather than by the activity.
        presenter.setFragmentManager(getChildFragmentManager());
        presenter.getPresenter().setFragmentManager(getChildFragmentManager());
        presenter.getPresenter().setCourseParam(courseParam);
        presenter.getPresenter().setHasOptionsMenu(true);
    }

    public final static CourseFragment newInstance(CourseParam courseParam) {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();
        args.putParcelable("course",courseParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);


        // After unsubscribing, a chat service event with code 10091 and null data is posted to the
        // default bus.
        EventBus.getDefault().post(new BangChatServiceEvent(10091, null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        switch (event.type) {
            case USER_CHANGE:
            case ORDER_STATUS_CHANGE:

                // When resumed, the visibility callback runs now. Otherwise only pendingVisible is
                // set to true, and onVisibleChanged is not called here.
                if (resumed) {
                    pendingVisible = false;
                    onVisibleChanged(true);
                } else {
                    pendingVisible = true;
                }

                break;
        }
    }

    /**
     * Each visibility change, after the base class handles it, re-applies the presenter's
     * options-menu flag.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (presenter != null) {
            presenter.getPresenter().setHasOptionsMenu(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseEvent event) {
        // Events that arrive before loadData creates the presenter are dropped.
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().onCourseEvent(event);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().onChatEvent(event);
        }
    }



    /**
     * Serves CourseChatFragment.CourseHost, letting nested chat fragments reach this presenter;
     * the result is null before loadData.
     */
    @Override
    public CourseView getCourseComponent() {
        return presenter;
    }


    // 表情回退删除
    @Override
    public void onBackspace(View v) {
        if(presenter != null){
            // Deletes from the chat input's edit text, not from any other field.
            EmojiconsFragment.sendBackspace(presenter.getInputComponent().getMessageEditText());
        }
    }

    // 表情选择后
    @Override
    public void onEmojiSelected(String emoji) {

        if(presenter != null) {

            XmppUserChatRooms.UserChatRoom chatRoom = presenter.getPresenter().getChatRoom();
            // The picked emoji is sent at once as a "gif" message from the current user to the
            // presenter's chat room, rather than being inserted into the input box.
            ChatHelper.sendMessage(activity,"gif",BangApplication.getInstance().getCurrentUser(), chatRoom, emoji, 0);

        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (presenter != null) {
            // emoji选择
            EmojiconsFragment.inputEmojicon(presenter.getInputComponent().getMessageEditText(), emojicon);
        }
    }


    /**
     * Current page index from the presenter, or 0 before the presenter exists.
     */
    public int getPosition(){
        return presenter != null? presenter.getCurrentPage():0;
    }

}
