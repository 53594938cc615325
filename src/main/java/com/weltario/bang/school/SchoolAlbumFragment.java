/*
 * Hosts one page of a school's album. The argument bundle supplies the school id and a tab order,
 * and the other request settings come from the app-wide DisplayInfo and the host activity. After
 * the view exists, the settings object is filled first. It is then handed to a new
 * SchoolAlbumView's presenter together with the tab index, and the presenter is marked visible.
 */
package com.weltario.bang.school;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.BangApplication;
import com.weltario.bang.DisplayInfo;
import com.weltario.bang.R;
import com.weltario.bang.school.adapter.SchoolAlbumAdapter;
import com.weltario.bang.school.album.SchoolAlbumPages;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class SchoolAlbumFragment extends Fragment {
	public SchoolAlbumPages.SchoolAlbumViewActions albumView;

	protected SchoolAlbumAdapter.Options albumSettings;
	
	/**
	 * The bundle should carry "schoolId" and "order", since onViewCreated reads both from it.
	 */
	public static SchoolAlbumFragment newInstance(Bundle bundle) {
		SchoolAlbumFragment fragment = new SchoolAlbumFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_school_album, null);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created before readArguments, which fills its fields in place.
		this.albumSettings = new SchoolAlbumAdapter.Options();
		// The fragment must have been given arguments, for example through newInstance, or the
		// reads below throw.
		Bundle args = this.getArguments();
		this.readArguments(args);
		this.albumView = new SchoolAlbumPages.SchoolAlbumView((BaseActivity)this.getActivity(), view);
        this.albumView.getPresenter().setRequest(this.albumSettings);
        // A missing "order" falls back to tab index 2.
        this.albumView.getPresenter().setTabIndex(args.getInt("order", 2));
        this.albumView.getPresenter().setUserVisible(true);
	}

    private void readArguments(Bundle args) {
        // A missing id gives 0.
        this.albumSettings.schoolId = args.getInt("schoolId", 0);
        DisplayInfo aio = BangApplication.getInstance().getDisplayInfo();
        this.albumSettings.avatarOptions = aio.avatarOptions;
        this.albumSettings.avatarSize = aio.avatarSize;
        int photoMargin = aio.resources.getDimensionPixelOffset(R.dimen.school_album_photo_margin);
        // The usable width is the screen width less the photo margin; for example, a 1080 px
        // screen with a 24 px margin gives 1056.
        this.albumSettings.screenWidth = aio.screenWidth - photoMargin;
        // The host must be a BaseActivity. The same default image drawable fills all three image
        // slots of the options.
        DisplayImageOptions.Builder builder = ((BaseActivity)this.getActivity()).buildDisplayOptions(
                R.drawable.bang_icon_default_image, R.drawable.bang_icon_default_image, R.drawable.bang_icon_default_image);
        this.albumSettings.photoOptions = builder.build();
    }
}
