/*
 * Builds row views for the anonymous feed and assigns a background color to each of its items.
 * Creating a holder first asks the base adapter, and only when that returns null does it build a
 * content, topic or topic-header holder, each of which needs a presenter that is a
 * ContentListener. applyColor walks the shared item list and writes a color and a hidden flag into
 * each AnonymousItem. It must therefore run before the adapter is told to rebind, which is the
 * order the presenters use: resetColor, then a notify call.
 */
package com.zentania.android.anonymous.content.feed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.anonymous.content.AnonymousItem;
import com.zentania.android.anonymous.content.BaseAnonymousViewHolder;
import com.zentania.android.anonymous.content.ContentListener;
import com.zentania.android.anonymous.content.VHAnonymousContent;
import com.zentania.android.anonymous.content.VHAnonymousTopic;
import com.zentania.android.anonymous.topic.VHAnonymousTopicHeader;
import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

import java.util.List;

public class AnonymousContentAdapter extends MultiTypeAdapter {

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Routes through createItemViewHolder so that the anonymous view types below are also
		// handled here, not only the base types.
		return createItemViewHolder(parent, viewType);
	}

	public AnonymousContentAdapter(Context context, List list,
			ItemPresenter presenter) {
		super(context, list, presenter);
	}

	@Override
	public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// Base types take priority; a null holder means the base class does not know this view
		// type.
		ItemViewHolder holder = super.createItemViewHolder(parent, viewType);
		if (holder == null) {
			if (viewType == VHAnonymousContent.TYPE_CONTENT) {
				// All three anonymous holders take the presenter as a ContentListener, so any
				// other presenter fails at once with IllegalArgumentException instead of producing
				// a holder without callbacks.
				if (presenter instanceof ContentListener) {
					holder = VHAnonymousContent.create(inflater, parent, (ContentListener) presenter);
				} else {
					throw new IllegalArgumentException(
							presenter.getClass().getName()
									+ "      mParam is not instanceof IViewParamAnonymousContent");
				}
			} else if (VHAnonymousTopic.TYPE_TOPIC == viewType) {
				if (presenter instanceof ContentListener) {
					holder = VHAnonymousTopic.create(inflater, parent, (ContentListener) presenter);
				} else {
					throw new IllegalArgumentException(
							presenter.getClass().getName()
									+ "      mParam is not instanceof IViewParamAnonymousContent");
				}
			} else if (VHAnonymousTopicHeader.viewType == viewType) {
				if (presenter instanceof ContentListener) {
					holder = VHAnonymousTopicHeader.create(inflater, parent, (ContentListener) presenter);
				} else {
					throw new IllegalArgumentException(
							presenter.getClass().getName()
									+ "      mParam is not instanceof IViewParamAnonymousContent");
				}
			}
		}
		// A view type that neither the base class nor the branches above know comes back as null.
		return holder;
	}

	public void resetColor() {
		// Starts the palette cycle at its first entry.
		applyColor(BaseAnonymousViewHolder.colors[0]);
	}

	// Content rows alternate between white and light grey; other rows cycle
	// through the palette, starting at firstColor.
	public void applyColor(int firstColor) {
		int reservedColor = context.getResources().getColor(R.color.white);
		int defaultColor = Color.parseColor("#F0F0F0");
		int[] colors = BaseAnonymousViewHolder.colors;
		// index ends at the position of firstColor in the palette. If firstColor is absent it ends
		// at colors.length, which the modulo below wraps back to 0; for example, with a four-entry
		// palette and no match, index is 4 and 4 % 4 = 0.
		int index = 0;
		for (int color : colors) {
			if (color == firstColor) {
				break;
			}
			index++;
		}
		int size = BaseAnonymousViewHolder.colors.length;
		// contentColor starts at white, so the first content row flips to grey #F0F0F0, the second
		// back to white, and so on down the list.
		int contentColor = reservedColor;
		for (Object object : items) {
			int backgroundColor;
			// Entries that are not ListItems, or whose data is not an AnonymousItem, are skipped
			// and advance neither the alternation nor the palette index.
			if (object instanceof ListItem) {
				ListItem listItem = (ListItem) object;
				if (listItem.getData() instanceof AnonymousItem) {
					AnonymousItem item = (AnonymousItem) listItem.getData();
					if (listItem.getType() == VHAnonymousContent.TYPE_CONTENT) {
						if (contentColor == reservedColor) {
							contentColor = defaultColor;
						} else {
							contentColor = reservedColor;
						}
						backgroundColor = contentColor;
					} else {
						// Non-content rows take successive palette entries from firstColor on.
						// With firstColor at index 2 of a four-entry palette, they get entries 2,
						// 3, 0, 1, 2 and so on.
						backgroundColor = BaseAnonymousViewHolder.colors[index
								% size];
						index++;
					}
					item.backgroundColor = backgroundColor;
					// An item is hidden whenever its color is not the white reserved color; that
					// covers grey content rows and palette rows, unless a palette entry equals
					// white.
					item.setHidden(backgroundColor != reservedColor);
				}
			}
		}
	}

}
