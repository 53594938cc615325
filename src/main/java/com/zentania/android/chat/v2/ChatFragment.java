package com.zentania.android.chat.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.chat.v2.model.ChatRoom;
import com.zentania.android.chat.v2.ui.ChatController;
import com.zentania.android.chat.v2.ui.ChatView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.mvp.ActivityHost;
import com.evnera.develop.view.improve.keyboard.KeyboardEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen for one room: builds the MVP view, hands the room argument to the presenter, opens
 * the socket connection, and relays keyboard and main events.
 */
public class ChatFragment extends BaseFragment {
    protected ChatView mvpView;

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_chat, viewGroup, false);
        helper = new ActivityHost(this, view);
        presenter = mvpView = new ChatView(helper, view);

        // The room arrives in the fragment arguments; the presenter reads it from an Intent, so
        // the arguments Bundle is wrapped under the same "data" key that onNewIntent unpacks.
        if (mvpView.getPresenter() != null) {
            Intent intent = new Intent();
            intent.putExtra("data", getArguments());
            mvpView.getPresenter().onNewIntent(intent);
            ChatController controller = (ChatController) mvpView.getPresenter().get2();

            if (controller != null) {
                // Connecting only after onNewIntent matters: connect() returns false and does
                // nothing while no room has been set.
                controller.connect();
            }
        }

        // Registered here and unregistered in onDestroy, so events keep arriving while the
        // fragment exists even if its view is destroyed.
        EventBusHelper.register(this);

        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyboardEvent event) {
        if (mvpView != null) {
            mvpView.postData(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainEvent event) {
        if (mvpView != null && mvpView.getPresenter() != null) {
            mvpView.getPresenter().postData(event);
        }
    }

    /**
     * The room is stored under "data"; onNewIntent expects exactly this key inside the "data"
     * extra.
     */
    public static ChatFragment newInstance(ChatRoom room) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", room);
        fragment.setArguments(args);
        return fragment;
    }
}
