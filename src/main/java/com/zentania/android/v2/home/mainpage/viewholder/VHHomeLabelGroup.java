/*
 * Shows a grid of label groups on the home page and runs a label's own action when it is tapped.
 * bindItem creates one list adapter per holder on first use, attaches it to the grid, and on every
 * bind replaces its contents with the groups from HomeLabelGroupData. The click listener runs the
 * label's doAction with the shared LabelGroupManager. It then reports a subscription event through
 * the presenter's tracker when one is available.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.LabelGroupManager;
import com.zentania.android.analytics.Tracker2;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.model.LabelGroupV2;
import com.zentania.android.mvp.ChildViewHost;
import com.zentania.android.v2.home.mainpage.model.HomeLabelGroupData;
import com.evnera.develop.adapter.BaseHolderAdapter;
import com.evnera.develop.holder.ViewHolder;

public class VHHomeLabelGroup extends ItemViewHolder {

	public static final int TYPE_LABEL_GROUP = DataAdapter.nextViewType++;

	@BindView(R.id.gridView)
	GridView gridView;

	protected BaseHolderAdapter<LabelGroupV2, LabelViewHolder> adapter;

	/**
	 * Fetched once from the application when the holder is built and passed to every label action.
	 */
	protected LabelGroupManager appConfig = BangApplication.getInstance().getLabelGroupManager();

	public VHHomeLabelGroup(final View itemView, ItemPresenter presenter) {
		super(itemView, presenter);

		ButterKnife.bind(this, itemView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions outside 0 to count-1 are ignored, so adapter.getItem is only called
				// for a valid index.
				if (position < 0 || position >= adapter.getCount()) {
					return;
				}
				LabelGroupV2 item = adapter.getItem(position);
				// The action runs before tracking, so it happens even when there is no tracker or
				// the label has no type.
				item.doAction(itemView.getContext(), appConfig);
				if (VHHomeLabelGroup.this.presenter instanceof ChildViewHost) {
					Tracker2 t = ((ChildViewHost) VHHomeLabelGroup.this.presenter).getTracker();
					if (t != null) {
						if(TextUtils.isEmpty(item.type)) {
							return;
						}
						String trackContent;
						// A "bbs" label reports name and id joined by an underscore, e.g. name
						// Chat and id 5 give Chat_5. A "tags" label reports only the name. Any
						// other non-empty type still sends an event with an empty label.
						switch (item.type) {
						case "bbs":
							trackContent = item.name + "_" + item.id;
							break;
						case "tags":
							trackContent = item.name;
							break;
						default:
							trackContent = "";
							break;
						}
						t.trackEvent("标签订阅", trackContent);

					}
				}
			}
		});
	}

	@Override
	public void bindItem(int position, ListItem data) {
		super.bindItem(position, data);

		HomeLabelGroupData realData = (HomeLabelGroupData) data.getData();
		if (null == realData) {
			return;
		}
		// Built on the first bind only and reused afterwards, so the grid keeps one adapter for
		// the life of this holder. The raw type leaves the overrides to cast holders and items
		// themselves.
		if (adapter == null) {
			adapter = new BaseHolderAdapter(
					itemView.getContext()) {

				@Override
				protected ViewHolder createHolder(View view) {
					return newLabelViewHolder(view);
				}
				
				@Override
				protected int getLayoutId() {
					return R.layout.item_home_label_group_item;
				}

				@Override
				protected void bindData(ViewHolder holder, Object data,
						int position) {
					bindHolder(
							(LabelViewHolder) holder,
							(LabelGroupV2) data, position);
					
				}


				
				protected LabelViewHolder newLabelViewHolder(View view) {
					return new LabelViewHolder(view);
				}

				// 具体给布局填充数据
				protected void bindHolder(LabelViewHolder holder,
						LabelGroupV2 data, int position) {
					holder.nameView.setText(data.name);
				}
			};

			gridView.setAdapter(adapter);
		}
		
		
		// Clearing before adding makes each bind show exactly this item's groups rather than
		// appending them to the previous item's.
		adapter.clear();
		adapter.addAll(realData.groups);
		adapter.notifyDataSetChanged();

	}

	public static VHHomeLabelGroup create(LayoutInflater inflater,
			ViewGroup parent, ItemPresenter presenter) {
		View view = inflater.inflate(R.layout.item_home_label_group, parent, false);

		return new VHHomeLabelGroup(view, presenter);
	}

	/**
	 * Per-cell holder for the grid; it looks up the name text view once, when the cell is created.
	 */
	public static class LabelViewHolder extends ViewHolder {
		public TextView nameView;

		public LabelViewHolder(View itemView) {
			super(itemView);

			nameView = (TextView) itemView.findViewById(R.id.name);
		}

	}
}
