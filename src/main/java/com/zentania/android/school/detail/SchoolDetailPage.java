/*
 * General school variant of the detail view. It uses the same transparent, elevated title bar
 * styling as the preschool page and attaches a SchoolDetailPresenter after base view setup.
 */
package com.zentania.android.school.detail;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;

public class SchoolDetailPage extends SchoolDetailView {


    public SchoolDetailPage(@NonNull ViewHost host, View view) {
        super(host, view);


    }


    @Override
    public void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setDividerVisible(false);
        mTitleBar.setTitleColor(Color.TRANSPARENT);
        mTitleBar.setElevated(true);
        mTitleBar.setLeftButton(R.drawable.browser_knowledge_title_back, 0);
        mTitleBar.setTitlePadding(host.getActivity().getResources().getDimensionPixelSize(R.dimen.activity_padding_10), 0, 0, 0);
        mTitleBar.setBarBackground(Color.TRANSPARENT);

        // The share icon is installed but kept hidden.
        mTitleBar.setRightButton(0, R.drawable.browser_knowledge_title_share);
        mTitleBar.setRightVisible(false);
        mTitleBar.setSecondaryVisible(false);
    }

    @Override
    public void initView() {
        super.initView();

        // setTitle is not overridden here, so title handling stays with the inherited view.
        presenter = new SchoolDetailPresenter(host, this);
    }


}
