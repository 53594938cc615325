/*
 * Lists school news in a pull-to-refresh layout and updates view counts as push events arrive.
 * onActivityCreated first builds the SchoolNewsView and sets its last id from the "id" argument,
 * then registers on the event bus, so newsView is already set whenever onEvent runs. onDestroy
 * unregisters from the default EventBus.
 */
package com.weltario.bang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.component.SchoolNewsComponent;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewsFragment extends BaseFragment implements ParamKeys {

    private SchoolNewsComponent.SchoolNewsViewContract newsView;
    private long newsId;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        initPresenter();
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initPresenter() {
        newsView = new SchoolNewsComponent.SchoolNewsView((BaseActivity) getActivity(),
                getView());
        // Bundle.getLong gives 0 when "id" is missing, so the presenter then starts with a last id
        // of 0.
        newsId = getArguments().getLong("id");

        newsView.getPresenter().setLastId(newsId);
        newsView.getPresenter().setUserVisible(true);
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. Only
     * SCHOOL_NEWS_VIEWS_CHANGE is handled, and its newsId and views go to updateViewCount, for
     * example newsId 42 with views 130. A missing key reads as 0.
     */
    @Subscribe
    public void onEvent(PushEvent pushEvent) {
        if (pushEvent.getType() == PushEvent.EventType.SCHOOL_NEWS_VIEWS_CHANGE) {
            Bundle bundle = pushEvent.getBundle();
            long id = bundle.getLong("newsId");
            int views = bundle.getInt("views");
            newsView.getPresenter().updateViewCount(id, views);
        }
    }
}
