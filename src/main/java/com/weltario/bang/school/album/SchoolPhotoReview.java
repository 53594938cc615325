/*
 * Shows one chosen photo in a zoomable image view before upload, with a next button in the title
 * bar. The presenter holds the launch parameters; once they are set, making the presenter visible
 * passes their path to the view, which hides the image when the path is empty. Pressing next opens
 * the upload screen with the same parameters when from is 1, and this screen finishes in every
 * case.
 */
package com.weltario.bang.school.album;

import android.text.TextUtils;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.weltario.bang.R;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.school.SchoolPhotoUploadActivity;
import com.weltario.bang.school.SchoolPhotoUploadReviewActivity;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;

public class SchoolPhotoReview {

    public interface PhotoReviewView extends ComponentView<PhotoReviewPresenter> {
        void showImage(String url);
        void releaseImage();
    }

    public static class PhotoReviewViewImpl extends ViewPresenter<PhotoReviewPresenter> implements PhotoReviewView {

        // ui variables
        protected AppTitle titleBar;
        protected SubsamplingScaleImageView imageView;

        /**
         * refresh wires the next button before onCreate creates the presenter; the click handler
         * reads presenter only when tapped, so this order works.
         */
        public PhotoReviewViewImpl(BaseActivity activity, View view) {
            super(activity, view);

            refresh();
            onCreate();
        }

        @Override
        public void refresh() {
            super.refresh();

            // find views in the following block if possible
            imageView = (SubsamplingScaleImageView) findView(R.id.imageView);

            activity.initTitle();
            titleBar = activity.appTitle;
            titleBar.setRightText(getString(R.string.next));
            titleBar.setRightButtonTextColor(activity.getResources().getColor(R.color.app_frame_button_text_color));
            titleBar.setOnRightClickListener(new AppTitle.OnRightClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.confirm();
                }
            });
        }

        @Override
        public void onCreate() {
            super.onCreate();

            presenter = new PhotoReviewPresenterImpl(activity, this);
        }

        @Override
        public void showImage(String url) {
            // An empty path hides the image view instead of loading anything.
            if (!TextUtils.isEmpty(url)) {
                imageView.setImage(ImageSource.uri(url));
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        /**
         * Recycles the image view's decoded image and clears the field.
         */
        @Override
        public void releaseImage() {
            imageView.recycle();
            imageView = null;
        }
    }


    public interface PhotoReviewPresenter extends PresenterViewContract<PhotoReviewView> {
        void setReviewParams(SchoolPhotoUploadReviewActivity.SchoolPhotoUploadReviewLauncher reviewParams);
        void confirm();
    }

    public static class PhotoReviewPresenterImpl extends BasePresenter<PhotoReviewView> implements PhotoReviewPresenter {

        protected SchoolPhotoUploadReviewActivity.SchoolPhotoUploadReviewLauncher reviewParams;


        public PhotoReviewPresenterImpl(BaseActivity activity, PhotoReviewView view) {
            super(activity, view);
        }

        /**
         * The image shows only when setReviewParams has supplied parameters with a non-empty path;
         * otherwise the view is left unchanged.
         */
        @Override
        public void setUserVisible(boolean visible) {
            super.setUserVisible(visible);

            if (reviewParams != null && !TextUtils.isEmpty(reviewParams.params.path)) {
                view.showImage(reviewParams.params.path);
            }
        }

        @Override
        public void setReviewParams(SchoolPhotoUploadReviewActivity.SchoolPhotoUploadReviewLauncher reviewParams) {
            this.reviewParams = reviewParams;
        }

        @Override
        public void confirm() {
            // A from value of 1 opens the upload screen with the reviewed parameters; any other
            // value only closes this screen.
            if (reviewParams.from == 1) {
                new SchoolPhotoUploadActivity.SchoolPhotoUploadLauncher(activity, reviewParams.params).launch();
            }

            activity.finish();
        }
    }

}
