/*
 * Binds a section header row in a RecyclerView. The static factory inflates the header layout, and
 * the constructor binds its child views and tints the more-arrow drawable once. bindItem copies a
 * SectionModel onto the title, icon, more label, divider lines and clickability, then passes the
 * item's presenter as an ItemStyle to applyLayoutParams. Style values replace what the layout
 * already has only when they are positive or nonzero.
 */
package com.zentania.android.recyclerview.section_pro;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.ItemStyle;
import com.evnera.develop.graphics.BitmapCreator;

public class ViewHolderSection<PM extends ItemPresenter> extends ItemViewHolder<PM> {
    /**
     * Draws the next value from a counter shared through DataAdapter when the class initializes,
     * so the number depends on class-loading order and differs from values other classes draw the
     * same way.
     */
    public final static int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.headerIcon) ImageView icon;
    @BindView(R.id.headerTitle)
    public TextView title;
    @BindView(R.id.headerMoreButton)
    public TextView more;
    @BindView(R.id.headerMoreIcon)
    public ImageView moreIcon;
    @BindView(R.id.headerTopLine) public View headerTopLine;
    @BindView(R.id.headerBottomLine) public View headerBottomLine;

    public ViewHolderSection(View itemView, PM presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        // Tints the drawable currently set on moreIcon once per holder, so later binds do not
        // recolor it.
        BitmapCreator.tint(
                moreIcon.getDrawable(),
                ColorStateList.valueOf(
                        Color.parseColor("#889aac")));
    }

    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        SectionModel model = (SectionModel) item.getData();
        // A null model leaves every view as the last bind set it, so a recycled holder keeps
        // showing the previous row.
        if (model != null) {
            title.setText(model.title);
            // Only a positive resource id shows the icon; zero or less hides it and skips loading,
            // leaving any old image behind the hidden view.
            icon.setVisibility(model.iconRes > 0 ? View.VISIBLE : View.GONE);
            if (model.iconRes > 0) {
                icon.setImageResource(model.iconRes);
            }
            more.setVisibility(model.moreVisible ? View.VISIBLE : View.GONE);
            // An empty or null moreText falls back to a fixed default label, and the text is set
            // even when the button is hidden.
            more.setText(
                    TextUtils.isEmpty(model.moreText) ? "更多" : model.moreText);
            moreIcon.setVisibility(model.moreVisible ? View.VISIBLE : View.GONE);

            headerTopLine.setVisibility(
                    model.topLineVisible ? View.VISIBLE : View.GONE);
            headerBottomLine.setVisibility(
                    model.bottomLineVisible ? View.VISIBLE : View.GONE);
            itemView.setClickable(model.clickable);
            if (model.clickable) {
                bindListeners();
            } else {
                unbindListeners();
            }
            // 应用样式
            ItemStyle style = (ItemStyle) item.getPresenter();
            // The cast means the item's presenter must be an ItemStyle or null.
            if (style != null) {
                applyLayoutParams(itemView, style);
            }
        }
    }

    @Override
    public void applyLayoutParams(View itemView, ItemStyle style) {
        if (style != null) {
            RecyclerView.LayoutParams itemLp =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Width and height change only when positive, so zero or a negative value keeps the
            // layout's size; the params object is edited in place.
            if (style.width > 0) {
                itemLp.width = style.width;
            }
            if (style.height > 0) {
                itemLp.height = style.height;
            }
            // left icon
            RelativeLayout.LayoutParams iconLp =
                    (RelativeLayout.LayoutParams) icon.getLayoutParams();
            // style.maxHeight is used as the icon's right margin, and its other three margins are
            // reset to zero.
            iconLp.setMargins(0, 0, style.maxHeight, 0);
            icon.setLayoutParams(iconLp);
            // title
            title.setTextColor(style.textColor);
            // The title color above is applied unconditionally, but the size is applied only when
            // positive, and in raw pixels rather than scaled sp.
            if (style.textSize > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
            }
            // padding
            if (style.paddingTop != 0 ||
                    style.paddingBottom != 0 ||
                    style.paddingLeft != 0 ||
                    style.paddingRight != 0) {
                // Padding is replaced only if some side is nonzero, so an all-zero style keeps the
                // layout's padding and cannot clear it.
                itemView.setPadding(style.paddingLeft,
                        style.paddingTop,
                        style.paddingRight,
                        style.paddingBottom);
            }
        }
    }

    public static ViewHolderSection create(LayoutInflater inflater,
            ViewGroup parent,
            ItemPresenter presenter) {
        // With attachToRoot false, parent still generates itemView's layout params, which
        // applyLayoutParams later casts to RecyclerView.LayoutParams.
        View itemView =
                inflater.inflate(R.layout.layout_classroom_header, parent, false);

        return new ViewHolderSection(itemView, presenter);
    }
}
