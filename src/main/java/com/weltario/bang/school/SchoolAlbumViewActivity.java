/*
 * Shows album photos full screen, starting from a chosen photo. The launcher packs a thread id, a
 * parcelable photo list and a start position into the intent. onCreate reads them back and hands
 * them to the viewer's presenter. Fullscreen uses the window flag on versions before Jelly Bean,
 * and the system UI flags on Jelly Bean and later, set each time focus returns.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.school.album.AlbumPhotoViewer;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校生活 查看图片
 */
public class SchoolAlbumViewActivity extends SwipeBackActivity implements ParamKeys {

    /**
     * Viewer UI, created only when the extras are valid; back and refresh rely on it.
     */
    private AlbumPhotoViewer.PhotoViewerUi viewerView;

    private long threadId;
    private List<SchoolAlbumResult.SchoolAlbumPhoto> photos;
    private int position;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Older versions use the window flag once; newer ones use onWindowFocusChanged instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(com.weltario.bang.R.layout.activity_school_album_view);
        if (readIntentExtras()) {
            viewerView = new AlbumPhotoViewer.PhotoViewerView(this, getWindow().getDecorView());
            ((AlbumPhotoViewer.AlbumView) viewerView.getPresenter()).showPhotos(threadId,photos, position);
        } else {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again whenever the window regains focus, so fullscreen is restored
        // after a dialog or another app has shown the bars.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // The viewer's exit step runs before the default back handling closes the activity.
        viewerView.finishWithResult();
        super.onBackPressed();
    }

    /**
     * The position extra is not checked; a missing one reads as 0, the first photo.
     */
    private boolean readIntentExtras() {
        threadId = getIntent().getLongExtra("threadId", 0);
        photos  = getIntent().getParcelableArrayListExtra("photos");
        position  = getIntent().getIntExtra("position", 0);

        // A missing thread id reads as 0 and fails, as does a missing photo list.
        return threadId > 0 && photos != null;
    }

    public void refresh() {
        viewerView.toggleControls();
    }


    /**
     * Writes the extras under "threadId", "photos" and "position", the keys readIntentExtras
     * reads.
     */
    public static class SchoolAlbumViewLauncher extends BaseActivity.IntentLauncher {
        private long threadId;
        private ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> photos;
        private int position;
        public SchoolAlbumViewLauncher(Context context, long threadId, ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> photos
        ,int position) {
            super(context);
            this.threadId = threadId;
            this.photos = photos;
            this.position = position;

        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, SchoolAlbumViewActivity.class);
            intent.putExtra("threadId", threadId);
            intent.putParcelableArrayListExtra("photos",photos);
            intent.putExtra("position",position);

            return intent;
        }
    }
}
