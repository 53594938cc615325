/*
 * Shows an image and a message when a page has no content, built on the PresenterComponents
 * view/presenter pair. EmptyStateView can wrap an existing view or a ViewStub, and it reads its
 * image and text views in refresh. EmptyStatePresenter decides when the view is bound and shown.
 * Content setters use the image and text fields, so refresh must have run before they are called.
 */
package com.weltario.bang.component;

import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

public class EmptyStateComponent {

    public interface EmptyStateViewContract extends
            PresenterComponents.ComponentView<EmptyStatePresenterContract> {

        void setEmptyContent(int image, int content);

        void setEmptyContent(int image, CharSequence info);

        void setEmptyTextColor(@ColorInt int color);

        void setEmptyClickListener(View.OnClickListener onClickListener);

        void setEmptyTextClickListener(View.OnClickListener onClickListener);

        EmptyStatePresenterContract getEmptyPresenter();

    }

    public interface EmptyStatePresenterContract
            extends PresenterComponents.PresenterViewContract<EmptyStateViewContract> {
        void setEmptyVisible(boolean emptyShown);
    }


    /**
     * Each instance creates its own EmptyStatePresenter, which getPresenter and getEmptyPresenter
     * both return.
     */
    public static class EmptyStateView extends PresenterComponents.ViewPresenter<EmptyStatePresenterContract>
            implements EmptyStateViewContract {
        /**
         * Kept so that refresh can reapply it whenever rootView is looked up again.
         */
        private View.OnClickListener clickListener;
        public TextView emptyText;
        public ImageView emptyImage;
        public EmptyStatePresenterContract emptyPresenter;


        public EmptyStateView(BaseActivity activity, View contentView) {
            super(activity, contentView);
            emptyPresenter = new EmptyStatePresenter(activity, this);
        }

        /**
         * Calls refresh before building the presenter, so the image and text fields are already
         * set when the presenter is created.
         */
        public EmptyStateView(BaseActivity activity, ViewStub viewStub) {
            super(activity, viewStub);
            refresh();
            emptyPresenter = new EmptyStatePresenter(activity, this);
        }

        /**
         * Runs super.refresh first because the lookups below use rootView. It then reapplies the
         * stored click listener, which may be null.
         */
        @Override
        public void refresh() {
            super.refresh();
            emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
            emptyText = (TextView) rootView.findViewById(R.id.empty_text);
            rootView.setOnClickListener(clickListener);
        }


        @Override
        public void setEmptyContent(int image, int content) {
            // Both arguments are resource ids: a drawable for the image and a string for the text.
            Logger.warn("setEmpty -----> " + emptyImage);
            emptyImage.setImageResource(image);
            emptyText.setText(content);
        }

        /**
         * The listener is stored even when rootView is still null, and the next refresh attaches
         * it.
         */
        @Override
        public void setEmptyClickListener(View.OnClickListener onClickListener) {
            clickListener = onClickListener;
            if (rootView != null) {
                rootView.setOnClickListener(onClickListener);
            }
        }

        @Override
        public void setEmptyContent(int image, CharSequence info) {
            emptyImage.setImageResource(image);
            emptyText.setText(info);
        }

        @Override
        public void setEmptyTextColor(@ColorInt int color) {
            emptyText.setTextColor(color);
        }

        @Override
        public void setEmptyTextClickListener(View.OnClickListener onClickListener) {
            // Checks emptyText for null, so a call made before refresh is ignored instead of
            // failing.
            if (emptyText != null)
                emptyText.setOnClickListener(onClickListener);
        }

        @Override
        public EmptyStatePresenterContract getPresenter() {
            return getEmptyPresenter();
        }

        public EmptyStatePresenterContract getEmptyPresenter() {
            return emptyPresenter;
        }


    }

    public static class EmptyStatePresenter extends PresenterComponents.BasePresenter<EmptyStateViewContract> implements
            EmptyStatePresenterContract {

        public EmptyStatePresenter(BaseActivity activity, EmptyStateViewContract view) {
            super(activity, view);
        }

        @Override
        public void setEmptyVisible(boolean emptyShown) {
            // Walk through the cases: attached and hiding, attached and showing, or not attached
            // and showing all call bindView and then pass the flag on. Not attached and hiding
            // returns without calling bindView.
            if (viewAttached || emptyShown) {//额外只需要处理置为true的情况
                bindView();
                view.setRecordingVisible(emptyShown);
            }


        }
    }


}
