/*
 * Shows one room's history list in a pull-to-refresh layout, set up from the room id and a
 * from-type that newInstance stores in the arguments. onActivityCreated builds the
 * HistoryViewImpl, sets its group id and history type, loads with loadPage(0, 20) and records a
 * screen name that depends on the type. A static field holds the most recently created fragment so
 * outside code can call refresh(). refresh() works only after onActivityCreated has set presenter.
 */
package com.weltario.bang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.component.HistoryListComponent;
import com.daldaza.BaseActivity;

public class HistoryListFragment extends Fragment implements ParamKeys {

    private String roomId;
    private HistoryListComponent.HistoryView presenter;
    private int fromType;//0-视频，1-音频
    /**
     * Every newInstance call overwrites this, so it refers only to the latest fragment built.
     */
    public static HistoryListFragment instance;

    public static HistoryListFragment newInstance(String roomId) {
        // Defaults fromType to 0.
        return newInstance(roomId, 0);
    }

    public static HistoryListFragment newInstance(String roomId,int fromType) {
        instance = new HistoryListFragment();
        Bundle args = new Bundle();
        args.putString("room_id", roomId);
        args.putInt("from_type",fromType);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate. The order is harmless because both values
        // come only from the bundle that newInstance set.
        roomId = getArguments().getString("room_id");
        fromType = getArguments().getInt("from_type");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_pull_refresh_listview, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, both for this view and for trackScreen below.
        presenter = new HistoryListComponent.HistoryViewImpl((BaseActivity) getActivity(), this.getView());
        presenter.getPresenter().setGroupId(roomId);
        presenter.getPresenter().setHistoryType(fromType);
        presenter.getPresenter().loadPage(0, 20);

        // Any fromType other than 0 is tracked under the second screen name, not just 1.
        if(fromType == 0){
            ((BaseActivity)getActivity()).trackScreen("历史课程_video");
        }else{
            ((BaseActivity)getActivity()).trackScreen("历史直播_audio");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still points here, so destroying an older fragment does
        // not drop a newer fragment's reference.
        if (instance == this) {
            instance = null;
        }
    }

    public void refresh(){
        presenter.getPresenter().refresh();
    }
}
