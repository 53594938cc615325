package com.zentania.android.v2.home.higherschool.bang;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.interactor.FindInteractor;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.adapter.FollowedBangAdapter;
import com.zentania.android.home.community.CommunityHeaderHolder;
import com.zentania.android.home.community.CommunityPresenter2;
import com.zentania.android.home.community.CommunityPresenterImpl;
import com.zentania.android.home.community.CommunityView2;
import com.zentania.android.home.community.ViewHolderBang;
import com.zentania.android.home.pojo.SCommunityBangResult;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.v2.home.HigherSchoolFragment;
import com.zentania.android.v2.home.higherschool.adapter.HigherSchoolDataBuilder;
import com.zentania.android.v2.home.higherschool.viewholder.VHGridScroll;

import java.util.List;

/**
 * The forum hub tab (升学): a pull-to-refresh list of adverts, the find grid and the followed and
 * recommended bangs. The presenter is the community presenter with the rows built by
 * HigherSchoolDataBuilder, plus the find apps; follow buttons and row clicks work as on the
 * community tab.
 */
public class HigherSchoolRecyclerView extends BPTRRecyclerMVPView<CommunityPresenter2, CommunityHeaderHolder>
        implements CommunityView2 {

    public HigherSchoolRecyclerView(@NonNull ViewHost host, View rootView) {
        super(host, rootView);
        presenter = new HigherSchoolPresenter(host, this);
    }

    @Override
    public void setItemPresenter(CommunityHeaderHolder adapter) {
        super.setItemPresenter(adapter);
        // Follow buttons carry their ViewHolderBang as the view tag, as on the community tab.
        adapter.setClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj instanceof ViewHolderBang) {
                    presenter.onFollowClick(((ViewHolderBang) obj).getAdapterPosition());
                }
            }
        });
    }

    /**
     * Item config of the hub: the community config, plus the find grid's icon config and click.
     */
    public static class HigherSchoolItemConfig extends CommunityHeaderHolder implements HigherSchoolHeaderModel {
        View.OnClickListener findClickListener;

        @Override
        public RecyclerConfig getBangAdapter() {
            return adapter;
        }

        @Override
        public View.OnClickListener getItemClickListener() {
            return findClickListener;
        }
    }

    /**
     * The community rows and the find grid.
     */
    public static class HigherSchoolAdapter extends FollowedBangAdapter {

        public HigherSchoolAdapter(Context context, List<ListItem> items, HigherSchoolItemConfig config) {
            super(context, items, config);
        }

        @Override
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VHGridScroll.VIEW_TYPE) {
                return VHGridScroll.create(inflater, parent, (HigherSchoolItemConfig) presenter);
            }
            return super.createItemViewHolder(parent, viewType);
        }
    }

    public static class HigherSchoolPresenter extends CommunityPresenterImpl {
        private HigherSchoolDataBuilder dataBuilder;
        private FindInteractor.FindInteractorContract findInteractor;

        public HigherSchoolPresenter(ViewHost host, CommunityView2 view) {
            super(host, view);
        }

        @Override
        protected void onInit() {
            super.onInit();
            dataBuilder = new HigherSchoolDataBuilder();
            findInteractor = new FindInteractor.FindInteractorImpl();
        }

        @Override
        public void getPresenter() {
            final Activity activity = host.getActivity();
            HigherSchoolItemConfig config = new HigherSchoolItemConfig();
            config.setContext(activity);
            config.findClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof FindResult.FindItem) {
                        openFindItem((FindResult.FindItem) tag);
                    }
                }
            };
            itemPresenter = config;
            adapter = new HigherSchoolAdapter(activity, null, config);
        }

        protected void openFindItem(FindResult.FindItem item) {
            AnalyticsHelper.trackEvent(HigherSchoolFragment.TITLE, "格子", item.name);
            // The "new" mark stays off once the entry has been opened.
            item.isNew = false;
            item.isShowRedDot = false;
            AppPreferences.getInstance(host.getActivity()).addFindAppNew(item.unique);
            findInteractor.openFindItem(item, host.getActivity());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void setHasOptionsMenu(boolean isVisibleToUser) {
            // Adverts (type 8) and bangs, as on the community tab; the find apps come on their own.
            super.setHasOptionsMenu(isVisibleToUser);
            findInteractor.loadFindApps(host.getActivity(), isVisibleToUser, new BaseInteractor.ResultCallback<FindResult>() {
                @Override
                public void onResult(int type, FindResult result) {
                    dataBuilder.findItems = result != null ? result.list : null;
                    updateView();
                }

                @Override
                public void onError(Throwable e, String message) {
                    view.setRefreshing(false);
                }
            });
        }

        @Override
        protected void onAdvertiseLoaded(AdvertiseResult result) {
            dataBuilder.advertises = result != null ? result.advertiseList : null;
            super.onAdvertiseLoaded(result);
        }

        @Override
        protected void onBangLoaded(SCommunityBangResult result) {
            // bangData keeps the result for the follow and expand rows; the builder shows it.
            dataBuilder.communityBangResult = result;
            super.onBangLoaded(result);
        }

        @Override
        protected void updateView() {
            showItems(dataBuilder.buildItems(host.getActivity()));
        }

        @Override
        public void onDataChanged(Object obj, boolean remove) {
            super.onDataChanged(obj, remove);
            if (obj instanceof BBSBangEvent) {
                BBSBangEvent event = (BBSBangEvent) obj;
                switch (event.getType()) {
                    case BBSBangEvent.TYPE_BANG_HISTORY:
                        // a bang was visited: it moves to the top of my bangs
                        restoreState(event.getBundle());
                        break;
                    case BBSBangEvent.TYPE_UNFOLLOW:
                    case BBSBangEvent.TYPE_FOLLOW:
                        // a bang was followed or unfollowed elsewhere
                        view.setRefreshing(true);
                        break;
                }
            } else if (obj instanceof PushEvent) {
                switch (((PushEvent) obj).getType()) {
                    case SIGNINSUCCESS_EVENT:
                    case CITY_CHANGE_EVENT:
                    case MYBANGALLCANCEL_EVENT:
                        view.setRefreshing(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
