/*
 * Lists areas, each an expandable row of its zones, and opens the area that holds the current
 * user's subcity. loadZones fetches the subcity list from cache or network, groups zones by area
 * in the order each area first appears, and fills the adapter with one AreaBang per area. The
 * expand and collapse listener swaps arrow icons on title rows and records an event for each
 * toggle. While resumed, the fragment listens on the EventBus and reloads when a matching scroll
 * event arrives with no areas shown. The presenter's loading indicator is shown at each load and
 * hidden 200 ms after it ends.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.AreaBangAdapter;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.AreaBang;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.Zone;
import com.weltario.bang.model.ZoneResult;
import com.weltario.bang.util.CommonUiUtil;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.BaseFragment;
import com.daldaza.http.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZoneBangFragment extends BaseFragment {

    private AreaBangAdapter zoneAdapter;
    private ListView zoneListView;
    /**
     * Read in initList. Its subcity decides which area loadZones expands.
     */
    private UserItem user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zone_bang, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs here rather than in onCreateView because initList finds the list through
        // getView().
        initList();

        trackScreen("地区帮");
    }

    private void initList(){
        user = BangApplication.getInstance().getCurrentUser();
        zoneListView = (ListView) getView().findViewById(android.R.id.list);
        zoneAdapter = new AreaBangAdapter(getActivity(), R.layout.list_zone_item, R.id.wraper1, R.id.wraper2);
        zoneAdapter.setLimit(1);
        zoneAdapter.setExpandCollapseListener(new com.nhaarman.listviewanimations.itemmanipulation.ExpandCollapseListener() {
            // Holds the title view of the last expanded row, so the next expansion can reset that
            // row's icon to closed.
            private View expanded;

            @Override
            public void onItemExpanded(int position) {
                View v = zoneAdapter.getTitleView(position);
                if (v != null) onToggle(v, expanded, false);
                expanded = v;
            }

            @Override
            public void onItemCollapsed(int position) {
                View v = zoneAdapter.getTitleView(position);
                // Collapsing sets the closed icon but does not clear expanded.
                if (v != null) onToggle(v, null, true);
            }

            // When intervened is true the row gets the closed icon, and when false the opened
            // icon. The title text is the label of the tracked event.
            public void onToggle(View v, View prev, boolean intervened) {
                TextView title = (TextView)v.findViewById(R.id.title);
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        intervened? R.drawable.bang_icon_dir_closed : R.drawable.bang_icon_dir_opened,
                        0);

                trackEvent("Zone", "click", (String)title.getText());

                // When prev is the same view as v it is skipped, so a row that opens again keeps
                // its opened icon.
                if(prev != null && prev != v) {
                    title = (TextView) prev.findViewById(R.id.title);
                    if (title != null) {
                        title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.bang_icon_dir_closed,
                                0);
                    }
                }


            }
        });
        zoneListView.setAdapter(zoneAdapter);
        // The adapter animates the expanding rows in its list view.
        zoneAdapter.setAbsListView(zoneListView);
        CommonUiUtil.setOverScrollModeCompat(zoneListView, View.OVER_SCROLL_NEVER);

        loadZones();

    }

    private void loadZones(){
        // Every path below, whether success, an error code, a parse error or a failure, ends in
        // finishLoading.
        getPresenter().showLoading();
        // The data comes from cache or network. finishLoading is also called when the response
        // parses but has a nonzero error code or no result.
        ApiClient.getOrCache(ApiUrls.subcityCachedUrl(), false, new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                try {
                    ZoneResult res = gson.fromJson(responseString, ZoneResult.class);
                    if (res != null && res.errorCode == 0 && res.result != null) {
                        ZoneResult.ZoneList zoneList = res.result;
                        // A LinkedHashMap keeps areas in the order their first zone appears. For
                        // example, zones A/x, B/y, A/z give A:[x, z] and B:[y].
                        LinkedHashMap<String, List<Zone>> h = new LinkedHashMap<>();
                        List<Zone> zones;
                        int index = -1, i = 0;
                        String areaId = "";
                        for(Zone z : zoneList.list){
                            zones = h.get(z.area);
                            if(zones == null){
                                zones = new ArrayList<Zone>();
                                h.put(z.area, zones);
                            }
                            // areaId becomes the area of the last zone whose name equals the
                            // user's subcity, and it stays "" when none matches.
                            areaId = z.name.equals(user.subcity) ? z.area : areaId;
                            zones.add(z);
                        }
                        List<AreaBang> areaBangs = new ArrayList<>();
                        AreaBang areaBang;
                        for(Map.Entry<String, List<Zone>> entry : h.entrySet()){
                            areaBang = new AreaBang();
                            areaBang.name = entry.getKey();
                            areaBang.zoneList = entry.getValue();
                            areaBangs.add(areaBang);
                            // index becomes the position of the area whose key equals areaId, or
                            // stays -1. For example, with areas A, B and areaId B, index is 1.
                            index = areaBang.name.equals(areaId)? i : index;
                            ++i;
                        }
                        if(index > -1){
                            // expand is called before the items are replaced.
                            zoneAdapter.expand(index);
                        }
                        zoneAdapter.clear();
                        zoneAdapter.addAll(areaBangs);
                        finishLoading();
                    } else {
                        finishLoading();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    finishLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                finishLoading();
            }
        }, getActivity());
    }

    @Subscribe
    public void onEvent(PushEvent pushEvent){
        pushEvent.getBundle();
        switch (pushEvent.getType()) {
            case VIEWPAGER_SCRO_EVENT:
                // A reload happens only for code 1 while no areas are shown, for example after an
                // empty or failed load. It starts 400 ms later.
                if(pushEvent.getCode() == 1 && zoneAdapter.getCount() == 0){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadZones();
                        }
                    }, 400);
                }

                break;
        }
    }

    /**
     * The Handler is tied to the calling thread's looper, and the indicator is hidden 200 ms after
     * loading ends.
     */
    public void finishLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().hideLoading();
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between onResume and onPause.
        EventBusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
