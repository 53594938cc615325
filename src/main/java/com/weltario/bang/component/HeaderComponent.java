/*
 * Defines a header bar as a view/presenter pair: HeaderView declares setters for a title, a
 * trailing "more" icon and text, enabled states and click listeners, and HeaderViewImpl carries
 * them out on three child views it looks up in refresh. HeaderPresenterImpl adds nothing to
 * BasePresenter and is built in onCreate with the activity and the view. Enabled-state changes
 * take effect only while viewAttached is true, listeners are kept in fields as well as applied,
 * and the other setters write straight to the child views. NoOpHeaderView is an abstract base
 * whose HeaderView setters all do nothing.
 */
package com.weltario.bang.component;

import android.support.annotation.ColorInt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.daldaza.BaseActivity;

@Deprecated
public class HeaderComponent {
    /**
     * Presenter of the header component.
     */
    public interface HeaderPresenter extends PresenterViewContract<HeaderView> {
    }

    /**
     * Adds no behaviour of its own: everything it does comes from BasePresenter, which receives
     * the activity and the view.
     */
    public static class HeaderPresenterImpl
        extends BasePresenter<HeaderView> implements HeaderPresenter {

        public HeaderPresenterImpl(BaseActivity activity, HeaderView view) {
            super(activity, view);
        }

    }

    /**
     * View of the header component.
     */
    public interface HeaderView extends ComponentView<HeaderPresenter> {
        void setTitle(String title);

        void setTitleIcon(int titleIcon);

        void setTitleVisible(boolean visible);

        void setMoreIconVisible(boolean visible);

        void setMoreIconShown(boolean shown);

        void setMoreIcon(int moreIcon);

        void setMoreText(String text);

        void setMoreTextColor(@ColorInt int textColor);

        void setMoreEnabled(boolean enabled);

        void setHeaderEnabled(boolean enabled);

        void setHeaderClickListener(View.OnClickListener headerClickListener);

        void setMoreClickListener(View.OnClickListener moreClickListener);
    }

    /**
     * The child view fields stay null until refresh looks them up; setTitle, setTitleIcon and the
     * more-icon and more-text setters use them without null checks, so calling those before the
     * lookup throws a NullPointerException.
     */
    public static class HeaderViewImpl extends ViewPresenter<HeaderPresenter> implements HeaderView {
        protected TextView titleView;
        protected ImageButton moreIcon;
        protected View contentView;
        protected TextView moreText;

        /**
         * Each listener setter stores its listener here before applying it; no other method of
         * this class reads them.
         */
        protected OnClickListener headerClickListener;
        protected OnClickListener moreClickListener;

        /**
         * Order matters. The views are found first (refresh, run by the superclass constructor),
         * before onInitialize, which touches moreIcon. onCreate runs last, so the presenter is only
         * created once the views exist.
         */
        public HeaderViewImpl(BaseActivity activity, View rootView) {
            super(activity, rootView);
            onInitialize();
            bindActions();
            onCreate();
        }

        /**
         * Unlike the View constructor, this one does not itself call onInitialize, bindActions or
         * onCreate, so this constructor creates no HeaderPresenterImpl.
         */
        public HeaderViewImpl(BaseActivity activity, ViewStub viewStub) {
            super(activity, viewStub);
        }

        @Override
        public void refresh() {
            super.refresh();
            titleView = (TextView) findView(R.id.header_title);
            moreIcon = (ImageButton) findView(R.id.header_more_icon);
            moreText = (TextView) findView(R.id.more_text);
        }

        @Override
        public void onInitialize() {
            super.onInitialize();
            // The more icon is made neither clickable nor focusable, so it takes no focus in touch
            // mode or during key navigation.
            moreIcon.setClickable(false);
            moreIcon.setFocusable(false);
            moreIcon.setFocusableInTouchMode(false);
        }

        @Override
        public void bindActions() {
            super.bindActions();
        }

        @Override
        public void onCreate() {
            super.onCreate();

            presenter = new HeaderPresenterImpl(activity, this);
        }

        @Override
        public void setHeaderClickListener(OnClickListener headerClickListener) {
            // The listener is stored first and applied to the whole header only if rootView
            // exists; with a null rootView it is kept but not attached.
            this.headerClickListener = headerClickListener;
            if (rootView != null) {
                rootView.setOnClickListener(headerClickListener);
            }
        }

        @Override
        public void setHeaderEnabled(boolean enabled) {
            // When the view is not attached the request is dropped, not remembered for later.
            if (viewAttached) {
                rootView.setEnabled(enabled);
            }
        }

        @Override
        public void setMoreClickListener(OnClickListener moreClickListener) {
            // The same listener goes on both the text and the icon, so a tap on either fires it;
            // each view is skipped if it was not found.
            this.moreClickListener = moreClickListener;
            if (moreText != null) {
                moreText.setOnClickListener(this.moreClickListener);
            }

            if (moreIcon != null) {
                moreIcon.setOnClickListener(this.moreClickListener);
            }
        }

        @Override
        public void setMoreEnabled(boolean enabled) {
            // Like setHeaderEnabled, this only acts while attached, and then enables or disables
            // the text and the icon together.
            if (viewAttached) {
                moreText.setEnabled(enabled);
                moreIcon.setEnabled(enabled);
            }
        }

        @Override
        public void setTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void setTitleVisible(boolean visible) {
        }

        @Override
        public void setTitleIcon(int titleIcon) {
            // The resource id becomes the left compound drawable at its intrinsic size; passing 0
            // removes any left drawable.
            titleView.setCompoundDrawablesWithIntrinsicBounds(titleIcon, 0, 0, 0);
        }

        @Override
        public void setMoreIconVisible(boolean visible) {
            // true maps to VISIBLE and false to GONE, so a hidden icon takes no space;
            // setMoreIconShown does exactly the same.
            moreIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setMoreIconShown(boolean shown) {
            moreIcon.setVisibility(shown ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setMoreIcon(int moreIcon) {
            // The int parameter shadows the field, hence this.moreIcon for the ImageButton.
            this.moreIcon.setImageResource(moreIcon);
        }

        @Override
        public void setMoreText(String text) {
            moreText.setText(text);
        }

        @Override
        public void setMoreTextColor(@ColorInt int color) {
            moreText.setTextColor(color);
        }
    }

    /**
     * Every HeaderView setter here is empty, so a subclass stands in for a header that ignores all
     * calls; the constructor only passes through to ViewPresenter and creates no presenter.
     */
    public static abstract class NoOpHeaderView extends ViewPresenter<HeaderPresenter> implements HeaderView {

        public NoOpHeaderView(BaseActivity activity, View rootView) {
            super(activity, rootView);
        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public void setTitleVisible(boolean visible) {

        }

        @Override
        public void setTitleIcon(int titleIcon) {

        }

        @Override
        public void setMoreIconVisible(boolean visible) {

        }

        @Override
        public void setMoreIconShown(boolean shown) {

        }

        @Override
        public void setMoreIcon(int moreIcon) {

        }

        @Override
        public void setMoreText(String text) {

        }

        @Override
        public void setMoreTextColor(@ColorInt int textColor) {

        }

        @Override
        public void setHeaderClickListener(OnClickListener headerClickListener) {

        }

        @Override
        public void setHeaderEnabled(boolean enabled) {

        }

        @Override
        public void setMoreEnabled(boolean enabled) {

        }

        @Override
        public void setMoreClickListener(OnClickListener moreClickListener) {

        }
    }
}
