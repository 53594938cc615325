/*
 * Displays a content-topic row (title, summary, tag name and tag icon) and opens the topic when
 * its tag or icon is tapped. With an empty tagUri, a tap opens the in-app topic screen for a
 * non-negative tagId; a non-empty tagUri is handed to JzbUrlJump instead. Both paths report the
 * same analytics event. The nested TopicOptionsProvider and TopicOptions let a presenter supply
 * image options, which this class and VHHomeExamSeries read in bindItem.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.analytics.Tracker2;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.dynamic.JZBDynamicActivity;
import com.zentania.android.mvp.ChildViewHost;
import com.zentania.android.pojo.SHomeTopic;
import com.zentania.android.topic.TopicHomeFragment;
import com.zentania.android.util.JzbUrlJump;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VHHomeTopic extends ItemViewHolder {

	public static final int TYPE_TOPIC = DataAdapter.nextViewType++;

	/**
	 * Implemented by presenters that supply image options. bindItem checks the presenter for this
	 * type but calls getOptions on the object returned by get2().
	 */
	public interface TopicOptionsProvider {
		public TopicOptions getOptions();
	}

	/**
	 * Plain holder of display options; this class reads iconOptions and VHHomeExamSeries reads
	 * thumbnailOptions.
	 */
	public static class TopicOptions {
		public DisplayImageOptions thumbnailOptions;
		public DisplayImageOptions iconOptions;

		public View.OnClickListener clickListener;
	}

	@BindView(R.id.type)
	TextView type;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.summary)
	TextView summary;
	@BindView(R.id.icon)
	ImageView icon;

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (item != null) {
				SHomeTopic realData = (SHomeTopic) item.getData();

				if (null != realData) {
					if (TextUtils.isEmpty(realData.tagUri)) {
						// 内部页面跳转
						if (realData.tagId >= 0) {
							Bundle bundle = new Bundle();
							// The topic screen receives the id under the key "id", inside a
							// JZBDynamicActivity that hosts TopicHomeFragment.
							bundle.putInt("id", realData.tagId);
							new JZBDynamicActivity.IntentBuilder(v.getContext(),
									TopicHomeFragment.class).withExtras(bundle)
									.launch();
							if (presenter instanceof ChildViewHost) {
								Tracker2 t = ((ChildViewHost) presenter)
										.getTracker();
								if (t != null) {
									// Example: tagName News reports News_list; the external branch
									// below reports the same label.
									t.trackEvent("内容栏目", realData.tagName + "_list");
								}
							}
						}
					} else {
						// 外部页面跳转
						JzbUrlJump.jump(itemView.getContext(), realData.tagUri);
						if (presenter instanceof ChildViewHost) {
							Tracker2 t = ((ChildViewHost) presenter)
									.getTracker();
							if (t != null) {
								t.trackEvent("内容栏目", realData.tagName + "_list");
							}
						}
					}
				}
			}
		}
	};

	public VHHomeTopic(View itemView, ItemPresenter presenter) {
		super(itemView, presenter);

		ButterKnife.bind(this, itemView);
		bindListeners();

		type.setOnClickListener(clickListener);
		icon.setOnClickListener(clickListener);
	}

	@Override
	public void bindItem(int position, ListItem item) {

		super.bindItem(position, item);
		if (item == null) {
			return;
		}

		SHomeTopic realData = (SHomeTopic) this.item.getData();
		if (realData == null) {
			return;
		}

		title.setText(realData.title);
		summary.setText(realData.summary);
		type.setText(realData.tagName);

		TopicOptions opts = null;

		// The provider from get2() is used without a null check, unlike in VHHomeExamSeries.
		if (presenter instanceof TopicOptionsProvider) {
			TopicOptionsProvider provider = (TopicOptionsProvider) presenter
					.get2();
			opts = provider.getOptions();
		}

		// Each clickable view carries its adapter position as its tag.
		type.setTag(position);
		icon.setTag(position);
		ImageLoader.getInstance().displayImage(realData.tagIconUrl, icon,
				opts != null ? opts.iconOptions : null);
	}

	public static VHHomeTopic create(LayoutInflater inflater, ViewGroup parent,
			ItemPresenter presenter) {
		View view = inflater.inflate(R.layout.item_home_topic, parent, false);

		return new VHHomeTopic(view, presenter);
	}
}
