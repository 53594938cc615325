/*
 * Lists the forums for one city, passed as the "city" intent extra, in a pinned-section
 * pull-to-refresh list, and opens a forum when an entry is tapped. onActivityCreated reads the
 * extras, builds the list and starts loadBangs, then registers for bus events. loadBangs sets the
 * shared loading flag and requests the forum list keyed by city. Every path through its callbacks
 * ends in stopRefreshDelayed, which hides the first-load spinner, ends the refresh and clears
 * loading. City-change and collect-change events trigger a reload when nothing is loading, and
 * onDestroy posts a collect-change event if the adapter reports changes.
 */
package com.weltario.bang.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.BangZoneAdapter;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.event.CollectChangeEvent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.HeaderBangResult;
import com.weltario.bang.widget.PullToRefreshPHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.http.JsonResponseHandler;
import com.daldaza.widget.listview.PinnedHeaderListView;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CityHeaderBangFragment extends BaseFragment {
    public static final String IS_GO_EXTRA = "isgo";
    private BangZoneAdapter bangAdapter;
    private PullToRefreshPHeaderListView listView;
    private ImageLoaderHelper imageLoader;
    private String city;
    /**
     * This file only ever sets it to 0; while it is 0, a successful response clears the adapter
     * before adding.
     */
    private int offset;
    /**
     * Passed to ApiClient.getCached with each request.
     */
    private int timeout = 10 * 60;
    /**
     * True from the start of loadBangs until stopRefreshDelayed's delayed Runnable runs; it guards
     * pulls and event-driven reloads.
     */
    private boolean loading = false;
    /**
     * True until the first response is handled, so the presenter's loading indicator is shown and
     * hidden only around the first load.
     */
    private Boolean firstLoad = true;
    private GoHeaderHolder goHeader;
    /**
     * Read from the isgo extra; when true, a header linking to ZoneBangActivity is added above the
     * list.
     */
    private Boolean goMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_city_bang, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int mImageThumbSize = (int) getResources().getDimension(R.dimen.bang_icon_size);
        // Image loader sized to the forum icon dimension; the scroll listener pauses it during
        // flings.
        imageLoader = ((BaseActivity) this.getActivity()).getImageLoader(mImageThumbSize);
        city = this.getActivity().getIntent().getStringExtra("city");
        goMode = this.getActivity().getIntent().getBooleanExtra(IS_GO_EXTRA, false);
        // initList needs city and goMode, so the extras are read first.
        initList();
        trackScreen("地区帮-" + city);
        try {
            // A registration failure is printed and ignored, and the fragment then gets no bus
            // updates.
            EventBusHelper.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Runs before unregistering, so pending collect changes are announced as the fragment
            // is destroyed.
            notifyCollectChanged();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addGoHeader() {
        // The header is added only in go mode, and only after listView has been found.
        if (listView != null && goMode) {
            View headerView = getActivity().getLayoutInflater().inflate(R.layout.list_bang_zone_go, null);
            goHeader = new GoHeaderHolder(headerView);
            goHeader.goWrapper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZoneBangActivity.class);
                    startActivity(intent);
                }
            });
            // The header text first names this screen's city.
            goHeader.goText.setText(String.format(getString(R.string.city_header_bang_go_desc), city));
            ((PinnedHeaderListView) listView.getRefreshableView()).addHeaderView(headerView);
        }
    }

    private void refreshGoHeader() {
        // On a city change the text is rewritten with the signed-in user's subcity; nothing
        // happens if there is no user or no header.
        if (goHeader != null && BangApplication.getInstance().getCurrentUser() != null) {
            goHeader.goText.setText(String.format(getString(R.string.city_header_bang_go_desc), BangApplication.getInstance()
                    .getCurrentUser().subcity));
        }
    }

    private void initList() {
        bangAdapter = new BangZoneAdapter(getActivity());
        bangAdapter.setImageLoader(imageLoader);
        listView = (PullToRefreshPHeaderListView) getView().findViewById(R.id.pinnedListView);
        // Called before setAdapter, because ListView on older Android accepts header views only
        // before the adapter is set.
        addGoHeader();
        listView.setShowIndicator(false);
        ((PinnedHeaderListView) listView.getRefreshableView()).setPinnedEnabled(true);
        // Only pull-down is enabled, so the pull-up callback below does not fire in this mode and
        // is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listView.setAdapter(bangAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // A pull while loading is ignored.
                if (!loading) {
                    offset = 0;
                    loadBangs(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses only while flinging and resumes in every other scroll
                // state.
                if (scrollState == SCROLL_STATE_FLING) {
                    imageLoader.setPauseWork(true);
                } else {
                    imageLoader.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new PinnedHeaderListView.SectionItemClickListener() {

            @Override
            public void onSectionHeaderClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    if (listView == null || bangAdapter == null) {
                        return;
                    }
                    // The header-click position is one past the section index, so position 2 reads
                    // from section 1.
                    Bang item = (Bang) bangAdapter.getChild(position - 1, (int) id);
                    if (item != null) {
                        new ForumActivity.IntentBuilder(getActivity(), item.id).launch();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                try {
                    if (listView == null || bangAdapter == null) {
                        return;
                    }
                    Bang item = null;
                    // Three mappings are tried in order. A section above 0 at position 0 with id 0
                    // reads from the previous section. Section 0 at position 0 reads from the last
                    // section, for example section 3 of 4. Otherwise the item comes from the same
                    // section.
                    if (section > 0 && position == 0 && id == 0) {
                        item = (Bang) bangAdapter.getChild(section - 1, (int) id);
                        if (item != null) {
                            new ForumActivity.IntentBuilder(getActivity(), item.id).launch();
                        }
                    } else if (section == 0 && position == 0 && id >= 0) {
                        // Index of the last section in the adapter's data list.
                        int lastSection = bangAdapter.getData().list.size() - 1;

                        item = (Bang) bangAdapter.getChild(lastSection, (int) id);
                        if (item != null) {
                            new ForumActivity.IntentBuilder(getActivity(), item.id).launch();
                        }

                    } else if (listView == null || bangAdapter == null) {
                        return;
                    } else if (id >= 0) {
                        // The same previous-section rule as above, here for a nonzero id; for
                        // example, section 2, position 0, id 3 reads child 3 of section 1.
                        if (section > 0 && position == 0 && id > 0) {
                            item = (Bang) bangAdapter.getChild(section - 1, (int) id);
                        } else {
                            // positions include the list's header views
                            item = (Bang) bangAdapter.getChild(section,
                                    position - ((PinnedHeaderListView) listView.getRefreshableView())
                                            .getHeaderViewsCount());
                        }
                        if (item != null) {
                            new ForumActivity.IntentBuilder(getActivity(), item.id).launch();
                        }

                    }
                } catch (Exception e) {
                    // Any exception from the lookup or the launch is printed and the tap is
                    // dropped.
                    e.printStackTrace();
                }
            }
        });
        loadBangs(true);
    }

    /**
     * Called by EventBus for each posted PushEvent while this fragment is registered.
     */
    @Subscribe
    public void onEvent(PushEvent event) {
        Bundle data = event.getBundle();
        switch (event.getType()) {
            case CITY_CHANGE_EVENT:
                // The header text is updated before the reload decision, which compares this
                // screen's city with the user's.
                refreshGoHeader();
                refreshIfCurrentCity();
                break;
            case COllECTCHCNGE_EVENT:
                if (data != null) {
                    CollectChangeEvent e = (CollectChangeEvent) data.getSerializable("OnCollectChangeEvent");
                    // Reloads only when the event says refreshed and no load is running.
                    if (event != null && e.refreshed && !loading) {
                        loadBangs(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    void refreshIfCurrentCity() {
        // Without a signed-in user, the comparison uses an empty string.
        String currentCity = BangApplication.getInstance().getCurrentUser() != null ? BangApplication.getInstance().getCurrentUser().subcity : "";
        if (city.equals(currentCity) && !loading) {
            loadBangs(true);
        }
    }

    protected void loadBangs(final boolean refresh) {
        // Set before the request, so pulls and events that arrive before the response do nothing.
        this.loading = true;
        String forumListByFupUrl = ApiUrls.forumListByFupUrl();
        RequestParams params = new RequestParams();
        params.put("keyword", city);
        if (firstLoad) {
            getPresenter().showLoading();
        }
        // The refresh flag, timeout and activity are passed along to the cached GET for this city
        // keyword.
        ApiClient.getCached(forumListByFupUrl, refresh, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                Logger.debug(response);
                try {
                    final HeaderBangResult result = gson.fromJson(response, HeaderBangResult.class);
                    if (result != null && result.errorCode == 0) {
                        if (result.res != null) {
                            // A first-page response replaces the list instead of appending to it.
                            if (offset == 0) {
                                bangAdapter.clearBangs();
                            }
                            if (result.res.list.size() == 0) {
                                // Empty on the first page means the city has no forums; on a later
                                // page it means there are no more.
                                int resId = offset == 0 ? R.string.has_none_bang
                                        : R.string.has_no_more_bang;
                                Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
                                stopRefreshDelayed(false);
                            } else {
                                // Adding is delayed 200 ms and stopRefreshDelayed waits another
                                // 200 ms, so loading stays true until about 400 ms after the
                                // response.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bangAdapter.addBangs(result.res.list);
                                        stopRefreshDelayed(false);
                                    }
                                }, 200);
                            }
                        } else {
                            stopRefreshDelayed(false);
                        }

                    } else {
                        stopRefreshDelayed(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopRefreshDelayed(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                super.onFailure(statusCode, headers, content, error);
                stopRefreshDelayed(false);
            }
        }, timeout, getActivity());
    }

    public void stopRefreshDelayed(final boolean refresh) {
        // The work is posted 200 ms later on the calling thread's looper, so the loading flag and
        // the refresh animation outlast the response by that delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstLoad) {
                    firstLoad = false;
                    getPresenter().hideLoading();
                }
                listView.onRefreshComplete();
                // Every call in this file passes false, so this clears the flag.
                loading = refresh;
            }
        }, 200);
    }

    void notifyCollectChanged() {
        try {
            // An event is posted only when the adapter reports a change; it is marked collected
            // and stored in the bundle under the key that onEvent reads.
            if (bangAdapter != null && bangAdapter.getChanged()) {
                CollectChangeEvent event = new CollectChangeEvent();
                event.collected = true;
                Bundle bundle = new Bundle();
                bundle.putSerializable("OnCollectChangeEvent", event);
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.COllECTCHCNGE_EVENT, bundle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the go header's views; the holder is also stored as the header view's tag.
     */
    class GoHeaderHolder {
        public TextView goText;
        public View goWrapper;

        public GoHeaderHolder(View view) {
            this.goText = (TextView) view.findViewById(R.id.tvHeaderGo);
            this.goWrapper = view.findViewById(R.id.goWrapper);
            view.setTag(this);
        }
    }
}
