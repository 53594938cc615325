/*
 * Shows a single line of text as a list row. createItem wraps a string in an item tagged with this
 * holder's view type, create inflates the row and builds the holder, and bindItem copies the
 * item's string into the bound TextView.
 */
package com.zentania.android.recyclerview.more;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class ViewHolderMore extends ItemViewHolder<ItemPresenter> {
	/**
	 * Takes the next free number from the shared DataAdapter counter when the class is first
	 * initialized, so its value depends on which holder classes load first.
	 */
	public static final int viewType = DataAdapter.nextViewType++;
	
	@BindView(R.id.moreText)
	TextView textView;

	public ViewHolderMore(View itemView, ItemPresenter presenter) {
		super(itemView, presenter);

		ButterKnife.bind(this, itemView);
		bindListeners();
	}

	@Override
	public void bindItem(int position, ListItem item) {
		super.bindItem(position, item);
		if (item != null) {
			String text = (String) item.getData();
			textView.setText((TextUtils.isEmpty(text)) ? "" : text);
		}
	}

	public static ViewHolderMore create(LayoutInflater inflater, ViewGroup parent, ItemPresenter itemPresenter) {
		View itemView = inflater.inflate(R.layout.item_layout_more, parent, false);
		return new ViewHolderMore(itemView, itemPresenter);
	}

	public static DefaultListItem createItem(String text) {
		return new DefaultListItem(viewType, text);
	}
}
