/*
 * An older empty-state widget built on the legacy fragment view/presenter classes. EmptyView shows
 * an image and a text, and EmptyViewPresenter controls whether it is visible. Each show or hide
 * request from the presenter runs the view's initViews again before setting visibility, so the
 * view lookups are done before the view is shown.
 */
package com.weltario.bang.component;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

@Deprecated
public class EmptyViewComponent {


    public interface EmptyViewContract extends LegacyViewContract<EmptyPresenterContract> {
        void setEmptyContent(int image, int content);

        void setEmptyClickListener(View.OnClickListener onClickListener);

        EmptyPresenterContract getEmptyPresenter();
    }

    public interface EmptyPresenterContract extends LegacyPresenterView<EmptyViewContract> {
        void setEmptyShown(boolean emptyShown);
    }

    public static class EmptyView extends LegacyFragmentView<EmptyPresenterContract>
            implements EmptyViewContract {
        public TextView emptyText;
        public ImageView emptyImage;


        public EmptyView(BaseActivity activity, View view) {
            super(activity, view);
            presenter = new EmptyViewPresenter(activity, this);
        }

        public EmptyView(BaseActivity activity, ViewStub stub) {
            super(activity, stub);
            presenter = new EmptyViewPresenter(activity, this);
        }

        /**
         * Inflates the stub before finding views in contentView, because the image and text are
         * looked up there.
         */
        @Override
        public void initViews() {
            inflateStub();
            emptyImage = (ImageView) contentView.findViewById(R.id.empty_image);
            emptyText = (TextView) contentView.findViewById(R.id.empty_text);
        }


        /**
         * Returns the presenter that each constructor assigns.
         */
        @Override
        public EmptyPresenterContract getEmptyPresenter() {
            return super.getPresenter();
        }

        @Override
        public void setEmptyContent(int image, int content) {
            Logger.warn("setEmpty -----> "+emptyImage);
            emptyImage.setImageResource(image);
            emptyText.setText(content);
        }

        @Override
        public void setEmptyClickListener(View.OnClickListener onClickListener) {
            contentView.setOnClickListener(onClickListener);
        }
    }

    public static class EmptyViewPresenter extends LegacyPresenter<EmptyViewContract> implements
            EmptyPresenterContract {

        /**
         * Kept as its own reference because the superclass constructor here receives only the
         * activity.
         */
        private EmptyViewContract view2;

        public EmptyViewPresenter(BaseActivity activity, EmptyViewContract view) {
            super(activity);
            view2 = view;
        }

        @Override
        public void setEmptyShown(boolean emptyShown) {
            // initViews runs on every call, even to hide the view, so the stub is inflated and the
            // fields are set before setVisible.
            view2.initViews();
            view2.setVisible(emptyShown);
        }
    }


}
