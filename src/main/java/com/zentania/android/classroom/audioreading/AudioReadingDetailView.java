/*
 * Detail view for audio reading that customizes the base DetailView. It installs its presenter in
 * initView and styles the title bar with the audio reading header, a white back icon and the click
 * color. It turns off share, collect and extra options on the listener and sets the refresh layout
 * background.
 */
package com.zentania.android.classroom.audioreading;

import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.component.detail.DetailView;
import com.zentania.android.mvp.ViewHost;

public class AudioReadingDetailView extends DetailView<AudioReadingPlayerView, AudioReadingPresenter2> implements AudioReadingDetailPresenter {

    public AudioReadingDetailView(@NonNull ViewHost host, View view) {
        super(host, view);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // ButterKnife binds this object's fields against the root view after the base click
        // handling has run.
        ButterKnife.bind(this, view);

    }

    @Override
    public void initView() {
        super.initView();
        // Assigned after super.initView(), so it replaces any presenter the base class may have
        // set there.
        presenter = new AudioReadingPresenter(host, this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleBar.getTitleBarView().setBackgroundResource(R.drawable.bg_head_class_audio_reading);
        mTitleBar.setLeftButton(R.drawable.icon_white_back, 0);
        mTitleBar.setActionColor(host.getActivity().getResources().getColor(R.color.primary_click_selector));
        // With no listener, the share, collect and extra option states are left untouched.
        if (mListener != null) {
            mListener.setShareEnabled(false);
            mListener.setCollectEnabled(false);
            mListener.setExtraOptionsEnabled(false);
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        mRefreshLayout.setBackgroundColor(host.getActivity().getResources().getColor(R.color.background_content));
    }

}
