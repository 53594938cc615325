/*
 * Shows a pull-to-refresh list built by a LiveAlbumComponent view, whose presenter takes its list
 * type from the fragment arguments. The view is built and first refreshed in onActivityCreated,
 * once the inflated layout exists. After that, a BangChatServiceEvent of type 10092 joins the chat
 * room through ChatServiceLauncher and refreshes the list again.
 */
package com.weltario.bang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.component.LiveAlbumComponent;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends BaseFragment {
    private LiveAlbumComponent.LiveAlbumView albumView;
    private int type = 0;
    private BaseActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is kept as a BaseActivity because both the album view and joinRoom take one, so
        // a host that is not a BaseActivity makes this cast throw ClassCastException.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 when "type" is absent, and that value is what onActivityCreated
        // hands to setListType.
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_pull_refresh_listview, null);
    }

    /**
     * MAIN thread mode lets the handler touch views even when a service thread posts the event.
     * Types other than 10092 fall to default and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BangChatServiceEvent event) {
        Logger.error(ChatFragment.class.getSimpleName(), "onEventMainThread ------> ");
        switch (event.getType()) {
            case 10092: {
                ChatServiceLauncher.joinRoom(activity);
                // Throws if the event arrives before onActivityCreated has built albumView.
                albumView.getPresenter().refresh();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        albumView = new LiveAlbumComponent.LiveAlbumView(activity, getView());
        albumView.getPresenter().setListType(type);
        albumView.getPresenter().refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
