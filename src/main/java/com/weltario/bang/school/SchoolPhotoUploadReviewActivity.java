/*
 * Reviews the photo to be uploaded into an album. It reads a "from" mode and the shared
 * UploadParams from the intent. Unlike the upload screen, it also requires a non-empty path. The
 * launcher and mode go to the review view's presenter. The image is released when the activity is
 * destroyed.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.weltario.bang.school.album.SchoolPhotoReview;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

/**
 * 相册中上传图片
 */
public class SchoolPhotoUploadReviewActivity extends SwipeBackActivity {
    /**
     * Values of the "from" extra. A missing extra is treated as FROM_UPLOAD.
     */
    public final static int FROM_UPLOAD = 1;
    public final static int FROM_REVIEW = 2;

    private SchoolPhotoReview.PhotoReviewView reviewView;
    private SchoolPhotoUploadReviewLauncher launcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_photo_upload_review);

        // On failure reviewView stays null, which onDestroy allows for.
        if (readIntentExtras()) {
            reviewView = new SchoolPhotoReview.PhotoReviewViewImpl(this,self.getWindow().getDecorView());
            reviewView.getPresenter().setReviewParams(launcher);
            reviewView.getPresenter().setUserVisible(true);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy() ;

        // The null check covers the case where onCreate finished without building the view.
        if (reviewView != null){
            reviewView.releaseImage();
        }
    }

    private boolean readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            int from = intent.getIntExtra("from", FROM_UPLOAD );
            SchoolPhotoUploadActivity.UploadParams params = SchoolPhotoUploadActivity.UploadParams.fromIntent(intent);

            // path, id, fid and threadId are all required. content may be null.
            if(!TextUtils.isEmpty(params.path) && params.id >0 && params.fid >0 && params.threadId >0){

                launcher = new SchoolPhotoUploadReviewLauncher(this, params,from);
                return true;
            }
        }
        return false;
    }

    public static class SchoolPhotoUploadReviewLauncher extends BaseActivity.IntentLauncher {
        public SchoolPhotoUploadActivity.UploadParams params;
        public int from;

        public SchoolPhotoUploadReviewLauncher(Context context, SchoolPhotoUploadActivity.UploadParams params, int from) {
            super(context);
            this.params = params;
            this.from = from;
        }
        @Override
        public Intent createIntent() {
            Intent intent = null ;
            // Only a non-empty path is checked here. The number checks happen in readIntentExtras
            // on the receiving side.
            if (params != null && !TextUtils.isEmpty(params.path)) {
                intent = new Intent(context, SchoolPhotoUploadReviewActivity.class);
                intent.putExtra("from", from);
                // Writes all five parameter keys, including content.
                params.writeToIntent(intent);
            }
            return intent;
        }
    }

}
