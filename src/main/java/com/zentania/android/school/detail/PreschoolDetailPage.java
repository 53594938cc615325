/*
 * Preschool variant of the detail view. It styles the shared title bar as a transparent, elevated
 * bar with a back button and a hidden share button, then attaches a PreschoolDetailPresenter once
 * the base view is initialised.
 */
package com.zentania.android.school.detail;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;

public class PreschoolDetailPage extends SchoolDetailView {


    public PreschoolDetailPage(@NonNull ViewHost host, View view) {
        super(host, view);

    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setDividerVisible(false);
        // With a transparent title colour, text passed to setTitle is not visible under these
        // settings.
        mTitleBar.setTitleColor(Color.TRANSPARENT);
        mTitleBar.setElevated(true);
        mTitleBar.setLeftButton(R.drawable.browser_knowledge_title_back, 0);
        mTitleBar.setTitlePadding(host.getActivity().getResources().getDimensionPixelSize(R.dimen.activity_padding_10), 0, 0, 0);
        mTitleBar.setBarBackground(Color.TRANSPARENT);

        // The share icon is installed but hidden, so showing it later only needs setRightVisible.
        mTitleBar.setRightButton(0, R.drawable.browser_knowledge_title_share);
        mTitleBar.setRightVisible(false);
        mTitleBar.setSecondaryVisible(false);
    }

    @Override
    public void initView() {
        super.initView();


        // Created after super.initView so the presenter receives a view whose base setup has
        // already run.
        presenter = new PreschoolDetailPresenter(host, this);

    }

    @Override
    public void setTitle(String title){
        mTitleBar.setTitle(title);
    }



}
