/*
 * Deprecated RecyclerView adapter over BangItemData that turns view-type codes into item holders.
 * onCreateViewHolder defers to createItemHolder. createItemHolder starts from the superclass
 * holder and replaces it for the course, lecture, expand, second-empty and advertise types,
 * building each from the shared inflater and the environment object. The data list and tab
 * configuration go straight to LegacyRecyclerAdapter.
 */
package com.zentania.android.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base.LegacyRecyclerAdapter;
import com.zentania.android.home.bbs.BangTabs.BangItemData;
import com.zentania.android.home.bbs.BangTabs.BangTabConfig;
import com.zentania.android.home.bbs.BangTabs.MyBangViewHolder;
import com.zentania.android.home.bbs.BangTabs.MyFollowBangViewHolder;
import com.zentania.android.recyclerview.EmptyHolder;
import com.zentania.android.recyclerview.ExpandHolder;
import com.zentania.android.recyclerview.ExpandHolderEnvironment;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.advertise.AdvertiseHolder;
import com.zentania.android.recyclerview.advertise.AdvertiseImageProvider;

import java.util.List;

@Deprecated
public class BangListAdapter extends LegacyRecyclerAdapter {

	/**
	 * Each constant takes the next value of the shared nextViewType counter when the class
	 * initializes, so the five codes are consecutive and distinct from one another, and reordering
	 * these lines changes their values.
	 */
	public static final int TYPE_BANG = nextViewType++;
	public static final int TYPE_COURSE = nextViewType++;
	public static final int TYPE_LECTURE = nextViewType++;
	public static final int TYPE_EMPTY2 = nextViewType++;
    public static final int TYPE_ADVERTISE = nextViewType++;

	public static int itemLayout = R.layout.fragment_mybang_bang_list_item;

	public BangListAdapter(Context context, List<BangItemData> dataList, BangTabConfig bangTabConfig) {
		super(context, dataList, bangTabConfig);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
		// Types not matched below, TYPE_BANG included, return this superclass holder unchanged.
		ItemHolder holder = super.createItemHolder(parent, viewType);

		if (viewType == TYPE_COURSE) {
			// Each branch casts environment to the interface its holder needs, so the environment
			// must implement BangTabConfig, ExpandHolderEnvironment or AdvertiseImageProvider for
			// whichever types are requested, or a ClassCastException is thrown.
			MyBangViewHolder bangHolder = new MyBangViewHolder(MyBangViewHolder.createView(inflater, parent),
					(BangTabConfig) environment);
			holder = bangHolder;
		} else if (viewType == TYPE_LECTURE) {
			MyFollowBangViewHolder followHolder = new MyFollowBangViewHolder(MyFollowBangViewHolder.createView(inflater,
					parent), (BangTabConfig) environment);
			holder = followHolder;
		} else if (viewType == RecyclerAdapterBase.TYPE_EXPAND) {
			ExpandHolder expandHolder = new ExpandHolder(ExpandHolder.inflate(inflater, parent),
					(ExpandHolderEnvironment) environment);
			holder = expandHolder;
		} else if (viewType == TYPE_EMPTY2) {
			EmptyHolder emptyHolder = new EmptyHolder(EmptyHolder.inflate(inflater, parent), environment);
			holder = emptyHolder;
        }else if (viewType == TYPE_ADVERTISE) {
            AdvertiseHolder advertiseHolder = new AdvertiseHolder<>(AdvertiseHolder.inflateLayout(inflater, parent),
                  (AdvertiseImageProvider) environment);
            holder = advertiseHolder;
        }
		return holder;
	}

}
