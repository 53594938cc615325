/*
 * Pull-to-refresh recycler screen for the classroom list, which creates its own ClassRoomPresenter
 * once the base view is set up.
 */
package com.zentania.android.home.classroom;

import android.support.annotation.Nullable;
import android.view.View;

import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.mvp.ViewHost;

public class ClassRoomListView extends BPTRRecyclerMVPView<ClassRoomPresenterContract, ClassRoomState> implements ClassRoomViewContract {
    public ClassRoomListView(@Nullable ViewHost host, View rootView) {
        super(host, rootView);
        // Assigned after super so the presenter receives a fully constructed view.
        this.presenter = new ClassRoomPresenter(host, this);
    }
}
