/*
 * Displays a quote row. create inflates the quote layout, the constructor binds its icon, title
 * and content views, and bindItem reads a QuoteData from the item and writes its title and content
 * into the two text views.
 */
package com.zentania.android.recyclerview.quote;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class ViewHolderQuoteText extends ItemViewHolder<ItemPresenter> {
	public static final int viewType = DataAdapter.nextViewType++;

	@BindView(R.id.icon)
	ImageView icon;

	@BindView(R.id.title)
	TextView title;

	@BindView(R.id.content)
	TextView content;

	public ViewHolderQuoteText(View itemView, ItemPresenter presenter) {
		super(itemView, presenter);

		ButterKnife.bind(this, itemView);
	}

	@Override
	public void bindItem(int position, ListItem item) {
		super.bindItem(position, item);
		if (item != null) {
			// Expects data produced by QuoteData.toItem; any other data type makes this cast
			// throw, while null data leaves the views untouched.
			QuoteData quote = (QuoteData) item.getData();
			if (quote != null) {
				// Null or empty strings become an empty text, clearing anything a reused holder
				// showed.
				title.setText((TextUtils.isEmpty(quote.title)) ? "" : quote.title);
				content.setText((TextUtils.isEmpty(quote.content)) ? "" : quote.content);
			}
		}
	}

	public static ViewHolderQuoteText create(LayoutInflater inflater, ViewGroup parent, ItemPresenter itemPresenter) {
		View itemView = inflater.inflate(R.layout.item_quote_text, parent, false);
		return new ViewHolderQuoteText(itemView, itemPresenter);
	}
}
