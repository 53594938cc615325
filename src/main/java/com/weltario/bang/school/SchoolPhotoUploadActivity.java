/*
 * Edits a photo upload for an album before it is sent. The intent's upload parameters are read
 * into UploadParams and checked. They are wrapped in a launcher and given to the upload view's
 * presenter. Back, saved state and chooser results (291, 294) are all handed to that presenter.
 * UploadParams copies the same five keys to and from intents and bundles, so the photo review
 * screen can reuse them.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.weltario.bang.school.album.PhotoUploadContract;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.evnera.develop.log.Logger;

/**
 * 相册中 上传图片时 编辑图片
 */
public class SchoolPhotoUploadActivity extends SwipeBackActivity{
    public static final String TAG = SchoolPhotoUploadActivity.class.getSimpleName();
    private PhotoUploadContract.PhotoUploadViewContract uploadView;
    /**
     * Holds the checked parameters; built only when id, fid and threadId are all positive.
     */
    private SchoolPhotoUploadLauncher launcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_photo_upload);

        // On failure uploadView stays null and the activity finishes.
        if (readIntentExtras()) {
            uploadView = new PhotoUploadContract.PhotoUploadView(this, getWindow().getDecorView());
            uploadView.getPresenter().setUploadData(launcher);
            uploadView.getPresenter().setUserVisible(true);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 返回由 presenter 处理
        uploadView.getPresenter().confirmExit();
    }

    private boolean readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            UploadParams params = UploadParams.fromIntent(intent);

            // id, fid and threadId must all be above 0. path and content are optional here.
            if( params.id >0 && params.fid >0 && params.threadId >0){

                launcher = new SchoolPhotoUploadLauncher(this, params);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the bundle before the framework saves the view
        // state.
        uploadView.getPresenter().saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // The presenter reads its state before the framework restores the view hierarchy.
        uploadView.getPresenter().restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG,"OnActivityResult");
        // Only OK results with request code 291 or 294 reach the presenter. Other results are
        // ignored, and super is not called.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 291:
                case 294:
                    uploadView.getPresenter().onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }


    /**
     * Rebuilds the launch intent from UploadParams.
     */
    public static class SchoolPhotoUploadLauncher extends BaseActivity.IntentLauncher {
        public UploadParams params;
        public SchoolPhotoUploadLauncher(Context context, UploadParams params) {
            super(context);
            this.params = params;
        }
        @Override
        public Intent createIntent() {
            Intent intent = null ;
            // Gives null when params is null or id is 0 or below. fid and threadId are not checked
            // here.
            if (params != null && params.id >0) {

                intent = new Intent(context, SchoolPhotoUploadActivity.class);
                intent.putExtra("id", params.id);
                intent.putExtra("fid",  params.fid);
                intent.putExtra("threadId", params.threadId);
                // An empty path is left out, so the receiver reads null. content is never written
                // by this method.
                if(!TextUtils.isEmpty(params.path)){
                    intent.putExtra("path", params.path);
                }
            }
            return intent;
        }
    }

    /**
     * Upload arguments. Every method below uses the same keys: "id", "fid", "threadId", "path" and
     * "content".
     */
    public static class UploadParams{
        public int id;
        public int fid;
        public long threadId;
        public String path;
        public String content;

        public UploadParams() {
        }

        /**
         * Writes all five fields, null strings included, unlike
         * SchoolPhotoUploadLauncher.createIntent.
         */
        public void writeToIntent(Intent intent){
            intent.putExtra("id", id);
            intent.putExtra("fid",  fid);
            intent.putExtra("threadId", threadId);
            intent.putExtra("path", path);
            intent.putExtra("content", content);
        }

        public void writeToBundle(Bundle bundle){
            bundle.putInt("id", id);
            bundle.putInt("fid", fid);
            bundle.putLong("threadId", threadId);
            bundle.putString("path", path);
            bundle.putString("content", content);
        }
        /**
         * Missing numbers read as 0 and missing strings as null. Callers check the numbers
         * themselves.
         */
        public static UploadParams fromIntent(Intent intent){
            UploadParams params = new UploadParams();
            params.id = intent.getIntExtra("id", 0);
            params.fid = intent.getIntExtra("fid", 0);
            params.threadId = intent.getLongExtra("threadId", 0);
            params.path = intent.getStringExtra("path");
            params.content = intent.getStringExtra("content");
            return params;
        }

        /**
         * The bundle twin of fromIntent, with the same keys and the same 0 and null defaults.
         */
        public static UploadParams fromBundle(Bundle bundle){
            UploadParams params = new UploadParams();
            params.id = bundle.getInt("id", 0);
            params.fid = bundle.getInt("fid", 0);
            params.threadId = bundle.getLong("threadId", 0);
            params.path = bundle.getString("path");
            params.content = bundle.getString("content");
            return params;
        }
    }

}
