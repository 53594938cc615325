/*
 * Deprecated RecyclerView adapter that builds holders for four view types. Spacer and divider rows
 * are plain colored Views wrapped in SpaceHolder, while section rows and loading text rows come
 * from inflated layouts. RecyclerAdapterBase keeps the data and the environment, and the holders
 * use its inflater, context and environment fields.
 */
package com.zentania.android.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.SpaceHolder;
import com.zentania.android.recyclerview.StyledItem;
import com.zentania.android.recyclerview.section.SectionHolder;
import com.zentania.android.recyclerview.section.SectionPresenter;
import com.zentania.android.recyclerview.text.TextHolder;

import java.util.List;

@Deprecated
public class LegacyRecyclerAdapter<DT extends StyledItem, PM extends BaseListView>
        extends RecyclerAdapterBase {

    public LegacyRecyclerAdapter(Context context, List<DT> data, PM environment) {
        super(context, data, environment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

	public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemHolder viewHolder = null;
		// Any view type other than the four handled here yields null.
		if (viewType == TYPE_TITLE) {
			SpaceHolder sh = new SpaceHolder(createSpacer(), this.environment);
            viewHolder = sh;
		} else if (viewType == TYPE_DIVIDER) {
			viewHolder = new SpaceHolder(createDivider(), this.environment);
		} else if (viewType == TYPE_LINEAR) {
			// For section rows the environment must be a SectionPresenter, or this cast throws
			// ClassCastException.
			viewHolder = new SectionHolder<>(SectionHolder.create(inflater, parent),
                    (SectionPresenter)this.environment);
		} else if (viewType == TYPE_LOADING) {
            viewHolder = new TextHolder<>(TextHolder.inflateView(inflater, parent), this.environment);
        }
		return viewHolder;
	}

	protected View createSpacer() {
		View viewGroup = new View(context);
		// A full-width row whose height is the space dimension in pixels. createDivider differs
		// only in using the divider dimension and color.
		viewGroup.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.FILL_PARENT, context.getResources()
						.getDimensionPixelSize(R.dimen.space)));
		viewGroup.setBackgroundColor(context.getResources().getColor(
				R.color.classroom_divider));
		return viewGroup;
	}

	protected View createDivider() {
		View viewGroup = new View(context);
		viewGroup.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.FILL_PARENT, context.getResources()
						.getDimensionPixelSize(R.dimen.divider)));
		viewGroup.setBackgroundColor(context.getResources().getColor(R.color.divider));
		return viewGroup;
	}
}
