/*
 * Row view holder for one CourseCatalog. It shows the title and colors it by the catalog's
 * selected flag, using TextColors from the presenter's CatalogStyleProvider.
 */
package com.zentania.android.classroom.detail.catalog;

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
import com.zentania.android.classroom.model.CourseCatalog;

public class VHCourseCatalog extends ItemViewHolder {

    /**
     * Taken from the shared DataAdapter counter when this class initializes, so its value depends
     * on load order; compare view types only against this constant.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;


    @BindView(R.id.title)
    TextView titleTextView;

    public VHCourseCatalog(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item == null) return;
        CourseCatalog catalog = (CourseCatalog) item.getData();
        // A null item or catalog returns before any change, leaving whatever a recycled row showed
        // before.
        if (catalog == null) return;
        // A null or empty title is shown as an empty string.
        final String title = !TextUtils.isEmpty(catalog.title) ? catalog.title : "";
        titleTextView.setText(title);
        // If no style or colors are available, the title keeps its current color.
        CatalogStyleProvider style = (CatalogStyleProvider) presenter.get2();
        TextColors textColors = style != null ? style.getTextStyle() : null;
        if (textColors != null) {
            titleTextView.setTextColor(catalog.selected ? textColors.selectedColor :
                    textColors.normalColor);
        }
    }

    public static VHCourseCatalog create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
        return new VHCourseCatalog(inflater.inflate(R.layout.item_course_video_list, parent, false), presenter);
    }
}
