/*
 * Extends the section header with a rating bar, rating text and a tappable more area, using a
 * SectionMenuHandler as presenter. bindItem runs the parent binding first. It then reads the same
 * item data as a RatingSectionModel to fill the rating and to wire the more area to the handler's
 * listener.
 */
package com.zentania.android.recyclerview.section_pro;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;
import com.evnera.develop.view.RatingBarView;

public class ViewHolderSectionRating
        extends ViewHolderSection<SectionMenuHandler> {
    /**
     * Draws its own number from the shared DataAdapter counter, separate from the parent's
     * viewType.
     */
    public final static int viewType3 = DataAdapter.nextViewType++;
    @BindView(R.id.ratingBar)
    protected RatingBarView ratingBar;
    @BindView(R.id.ratingText)
    protected TextView ratingText;
    @BindView(R.id.moreLayout)
    public ViewGroup moreLayout;

    public ViewHolderSectionRating(View v, SectionMenuHandler handler) {
        super(v, handler);
        // Binds the rating views declared here against the same item view that the parent
        // constructor already bound.
        ButterKnife.bind(this, v);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            RatingSectionModel model = (RatingSectionModel) item.getData();
            if (model != null) {
                ratingText.setText(
                        TextUtils.isEmpty(model.rating) ? "" : model.rating);
                // The bar shows a non-empty rating and is cleared for an empty one. A rating that
                // is not a number throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(model.rating)) {
                    ratingBar.setRating(
                            DensityUtil.roundHalfUp(Float.parseFloat(model.rating)));
                } else {
                    ratingBar.setRating(0);
                }
                // The tag holds the current item and is replaced on every bind, so a recycled view
                // never keeps an old row's item.
                moreLayout.setTag(item);
                moreLayout.setVisibility(
                        model.moreVisible ? View.VISIBLE : View.GONE);
                if (model.moreVisible) {
                    moreLayout.setOnClickListener(presenter.getMoreClickListener());
                } else {
                    moreLayout.setOnClickListener(null);
                    // Clearing the listener alone is not enough, because View.setOnClickListener
                    // marks the view clickable even when given null.
                    moreLayout.setClickable(false);
                }
            }
        }
    }

    /**
     * Inflates item_section_rate with the parent but unattached, as the base factory does, and
     * pairs it with the handler.
     */
    public static ViewHolderSectionRating createRating(LayoutInflater inflater, ViewGroup parent, SectionMenuHandler presenter) {
        View v = inflater.inflate(R.layout.item_section_rate, parent, false);
        return new ViewHolderSectionRating(v, presenter);
    }
}
