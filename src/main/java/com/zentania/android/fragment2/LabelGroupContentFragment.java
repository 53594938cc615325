/*
 * Hosts the label content screen. It inflates the layout and builds a LabelGroupContentView on it.
 * When data is loaded it registers for push events and starts a refresh. PushEvents are delivered
 * on the main thread and passed to the view's presenter through consumeData, and the registration
 * is dropped in onDestroy.
 */
package com.zentania.android.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.base2.ListView2;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.fragment.mvp.LabelGroupContentView;
import com.zentania.android.mvp.ActivityHost;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LabelGroupContentFragment extends BaseFragment<LabelGroupContentView> {
    /**
     * The presenter tracks the same text as its screen name.
     */
    public static final String PAGE_TITLE = "订阅关注页";

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_label_group_content, null);
        // Assigns the host and content view fields from BaseFragment. The event handler below goes
        // through presenter.
        helper = new ActivityHost(this, view);

        presenter = new LabelGroupContentView(helper, view);
        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();
        //消息通知
        EventBusHelper.register(this);

        updateParentCallback(getContext(), parentCallback != null);

        // Puts the list into its refreshing state for the first load.
        if (presenter instanceof ListView2) {
            ((ListView2) presenter).setRefreshing(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        // Events that arrive before the view or its presenter exists are dropped.
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().consumeData(event);
        }
    }
}
