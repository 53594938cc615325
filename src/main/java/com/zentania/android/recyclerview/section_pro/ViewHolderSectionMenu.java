/*
 * Extends the section header with a menu label and a divider, and routes clicks on the menu and on
 * the more area to listeners from its SectionMenuHandler. Each bind tags both views with the bound
 * item, so one shared listener can tell which row was tapped.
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
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;

/**
 * 带有菜单的标题Header ViewHolder
 */

public class ViewHolderSectionMenu
        extends ViewHolderSection<SectionMenuHandler> {
    public final static int viewType2 = DataAdapter.nextViewType++;
    @BindView(R.id.dividerVertical)
    public View menuDivider;
    @BindView(R.id.menu)
    public TextView menu;
    @BindView(R.id.moreLayout)
    public ViewGroup moreLayout;

    public ViewHolderSectionMenu(View v, SectionMenuHandler handler) {
        super(v, handler);
        ButterKnife.bind(this, v);
        // The menu listener is read from the handler only once, here; a null presenter leaves the
        // menu with no listener.
        if (presenter != null) {
            menu.setOnClickListener(presenter.getMenuClickListener());
        }
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            SectionModel model = (SectionModel) item.getData();
            if (model != null) {
                menuDivider.setVisibility(
                        model.menuVisible? View.VISIBLE : View.GONE);
                menu.setVisibility(model.menuVisible ? View.VISIBLE : View.GONE);
                menu.setTag(item);
                if (model.menuVisible) {
                    menu.setText(
                            TextUtils.isEmpty(model.menuText) ? "" : model.menuText);
                }
                moreLayout.setTag(item);
                moreLayout.setVisibility(
                        model.moreVisible ? View.VISIBLE : View.GONE);
                if (model.moreVisible) {
                    // Unlike the menu listener, the more listener is fetched again on every bind.
                    moreLayout.setOnClickListener(presenter.getMoreClickListener());
                } else {
                    // setClickable(false) has to follow, because View.setOnClickListener marks a
                    // view clickable even when given null; without it the area would stay
                    // clickable.
                    moreLayout.setOnClickListener(null);
                    moreLayout.setClickable(false);
                }
            }

        }
    }

    public static ViewHolderSectionMenu createMenu(LayoutInflater inflater, ViewGroup parent, SectionMenuHandler presenter) {
        View v = inflater.inflate(R.layout.item_section_menu, parent, false);
        return new ViewHolderSectionMenu(v, presenter);
    }
}
