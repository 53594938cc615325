/*
 * Builds and binds a text row like ViewHolderMore, but from a different layout and with no item
 * factory; items for it must carry this class's viewType and a String as data.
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
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class ViewHolderMore2 extends ItemViewHolder<ItemPresenter> {
	public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.moreText)
    TextView moreText;

	public ViewHolderMore2(View itemView, ItemPresenter presenter) {
		super(itemView, presenter);

        ButterKnife.bind(this, itemView);
        bindListeners();
	}

	@Override
	public void bindItem(int position, ListItem item) {
		super.bindItem(position, item);
		if (item != null) {
            // The cast throws ClassCastException if the item's data is not a String.
            String text = (String) item.getData();
			// A null or empty string leaves the view's current text unchanged, so a reused holder
			// keeps whatever it showed before.
			if (!TextUtils.isEmpty(text))
                moreText.setText(text);
		}
	}

	public static ViewHolderMore2 create(LayoutInflater inflater, ViewGroup parent, ItemPresenter itemPresenter) {
		View itemView = inflater.inflate(R.layout.layout_activity_more, parent, false);
		return new ViewHolderMore2(itemView, itemPresenter);
	}
}
