/*
 * Binds a SectionDataSource to a section header row. The constructor binds the views, tints the
 * more icon and installs a click handler. bindItem shows the title, optional icon, more label and
 * top line from the source's SectionData, then applies the host's item style if one exists. Clicks
 * go to whatever listener the presenter supplies at click time.
 */
package com.zentania.android.recyclerview.section;

import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.zentania.android.mvp.RecyclerHost;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.ItemStyle;
import com.evnera.develop.graphics.BitmapCreator;

/**
 * 不推荐的
 */
@Deprecated
public class SectionHolder<DT extends SectionDataSource, PM extends SectionPresenter> extends ItemHolder<DT, PM> {

    @BindView(R.id.headerIcon)
    ImageView icon;

    @BindView(R.id.headerTitle)
    public TextView title;

    @BindView(R.id.headerMoreButton)
    public TextView more;

    @BindView(R.id.headerMoreIcon)
    public ImageView moreIcon;

    @BindView(R.id.headerTopLine)
    public View headerTopLine;

    /**
     * Reads the listener from the environment on every click, so a listener installed after
     * binding is still reached; without a bound item or a listener, the click is ignored.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SectionClickListener clickListener = environment.getClickListener();
            if (clickListener != null && item != null)
                clickListener.onExpandClick(item);
        }
    };

    public SectionHolder(View itemView, PM presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        // Tints the more icon's drawable to a fixed color once, before any item is bound.
        BitmapCreator.tint(moreIcon.getDrawable(),
                ColorStateList.valueOf(Color.parseColor("#889aac")));

        itemView.setOnClickListener(clickListener);
    }

    @Override
    public void bindItem(DT item) {
        super.bindItem(item);

        SectionData data = item.getSectionData();
        // A source without SectionData leaves every view as it was.
        if (data != null) {
            title.setText(data.title);

            icon.setVisibility((data.iconRes > 0) ? View.VISIBLE : View.GONE);
            if (data.iconRes > 0)
                icon.setImageResource(data.iconRes);

            more.setVisibility(data.moreVisible ? View.VISIBLE : View.GONE);
            more.setText(TextUtils.isEmpty(data.moreText) ? "更多" : data.moreText);

            moreIcon.setVisibility(data.moreVisible ? View.VISIBLE : View.GONE);
            headerTopLine.setVisibility(data.topLineVisible ? View.VISIBLE : View.GONE);

            // setClickable runs first and the listener is re-set only for clickable data, because
            // setOnClickListener would make the view clickable again; when clickable is false, the
            // constructor's listener stays but receives no clicks.
            itemView.setClickable(data.clickable);
            if (data.clickable) itemView.setOnClickListener(clickListener);

            // --- 应用列表Item的Style ---
            RecyclerHost viewStyle = data.getViewStyle();
            if (viewStyle != null) {
                ItemStyle style = viewStyle.getRecyclerHelper();
                if (style != null)
                    applyStyle(itemView, style);
            }
        }
    }

    public void applyStyle(View itemView, ItemStyle recyclerAgent) {
        if (recyclerAgent != null) {
            // The cast requires the icon's parent to be a RelativeLayout; the params are changed
            // in place and set back so the new margin takes effect.
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            layoutParam.setMargins(0, 0, recyclerAgent.maxHeight, 0);
            icon.setLayoutParams(layoutParam);

            title.setTextColor(recyclerAgent.gravity);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, recyclerAgent.minHeight);
        }
    }

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_classroom_header, parent, false);
    }
}
