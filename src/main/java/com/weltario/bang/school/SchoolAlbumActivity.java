/*
 * Shows a school album screen and reflects the progress of a photo upload into that album. The
 * activity reads the album id, builds the album page view and at once asks its presenter to start
 * the upload. While started, it listens on the event bus for upload events for this album. It
 * updates progress, toasts and the retry state from those events. It also forwards chooser results
 * (291, 294) and tab-selection results (2018) to the presenter. Other classes drive the view
 * through the public progress, editable and refresh methods.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.event.SchoolPhotoUploadEvent;
import com.weltario.bang.school.album.SchoolAlbumPages;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学校生活 相册
 */
public class SchoolAlbumActivity extends SwipeBackActivity {

    /**
     * Positive album id from the "id" extra; incoming upload events are matched against it.
     */
    private int albumId;
    private SchoolAlbumPages.PhotoUploadViewActions albumView;
    /**
     * Type of the last upload event that was acted on; starts at 0, so the first events are
     * handled.
     */
    private int lastUploadType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_album);


        // Without a positive id the activity closes before any view or upload is created.
        if (readIntentExtras()) {
            albumView = new SchoolAlbumPages.PhotoUploadView(this, getWindow().getDecorView());
            albumView.getPresenter().startUpload(albumId);
            trackScreen("校园生活_" + albumId);
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are only received between onStart and onStop, so upload events posted while the
        // screen is stopped are not shown.
        EventBusHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results still reach the share manager below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 291:
                case 294:
                    albumView.getPresenter().handleChooserResult(requestCode, resultCode, data);
                    break;
                case 2018:
                    int position = data.getIntExtra("position", 0);
                    albumView.getPresenter().selectAlbumTab(position);
                    break;
            }
        }
        // Every result reaches the share manager, whatever its request code or result code, once
        // the view chain exists.
        if (albumView != null
                && albumView.getAlbumListController() != null
                && albumView.getAlbumListController().getShareManager() != null){
            albumView.getAlbumListController().getShareManager().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * True only when the "id" extra is above 0. A missing extra reads as 0 and is rejected.
     */
    private boolean readIntentExtras() {
        Intent extras = getIntent();
        if (extras != null) {
            albumId = extras.getIntExtra("id", 0);
            if (albumId > 0) {
                return true;
            }
        }
        return false;
    }

    public void updatePhotoProgress(int pos, long progress) {
        albumView.getPresenter().setUploadInfo(pos, progress);
    }

    public void setEditable(boolean editable) {
        albumView.setFabDimmed(editable);
    }

    public void refresh() {
        albumView.selectLatestTab();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SchoolPhotoUploadEvent event) {
        // Events for other albums are dropped, so several albums can upload at once without
        // crossing progress.
        if (event == null || event.id != albumId) {
            return;
        }


        // 新加入的上传总会处理；上一次已失败(3)或已完成(4)时忽略其余事件
        if (event.type == 1
                || !(lastUploadType == 3 || lastUploadType == 4)) {
            // Type 1 has no case here. It only resets lastUploadType, so that later progress
            // events are shown again.
            switch (event.type) {
                case 4://上传完成
                    albumView.setUploadProgress(false, 0);
                    // The toast names the reward when the reply carries a positive scroe, for
                    // example 5 gives the "add ingot" text with 5, otherwise the plain success
                    // text.
                    showToast(event.reply.res.scroe > 0 ? getString(R.string.send_success_add_ingot, event.reply.res.scroe) : getString(R.string.send_success),Toast.LENGTH_SHORT);
                    albumView.setUploadEnabled(true);
                    albumView.getPresenter().refreshAlbum();
                    break;
                case 2://上传中
                    // A position of 100 or more leaves the bar and the button as they are, so the
                    // final step is left to the completion event.
                    if(event.position < 100){
                        albumView.setUploadProgress(true, event.position);
                        albumView.setUploadEnabled(false);
                    }
                    break;
                case 3://上传失败
                    Logger.warn("bug 失败 SchoolPhotoUploadEvent.TYPE_UPLOAD_FAILED ====> ");
                    showToast(getString(R.string.send_failure_save_draft), Toast.LENGTH_SHORT);
                    albumView.setUploadProgress(false, 0);
                    albumView.getPresenter().loadUploadData();
                    albumView.setUploadFailVisible(true);
                    break;
            }
            // Recorded only for handled events. For example, after a 4, a late 2 is skipped and
            // does not overwrite the 4, until a new 1 arrives.
            lastUploadType = event.type;
        }
    }




    /**
     * Builds the intent for this screen. The id written under "id" must be positive, or the
     * activity closes itself.
     */
    public static class SchoolAlbumLauncher extends BaseActivity.IntentLauncher {
        public int albumId;

        public SchoolAlbumLauncher(Context context, int albumId) {
            super(context);
            this.albumId = albumId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, SchoolAlbumActivity.class);
            intent.putExtra("id", albumId);
            return intent;
        }
    }

}
