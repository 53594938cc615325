/*
 * Header bars for legacy pages: a title on the left and, on the right, an optional "more" control.
 * That control is an image button in HeaderIconView and a text label in HeaderWithMoreView and
 * RecommendHeaderView, the last two differing only in the layout ids they look up. Each view
 * creates its own HeaderPresenter and forwards every tap on the right-hand control to it. The
 * presenter relays the tap to a HeaderClickListener only after one has been set through
 * headerPresenter.setClickListener; before that, taps are dropped.
 */
package com.weltario.bang.component;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltario.bang.R;
import com.daldaza.BaseActivity;

/*********************************************************
 * 头部栏：左侧标题，右侧可选的更多按钮或文字
 ********************************************************/
@Deprecated
public class BangHeaderComponent {

    @Deprecated
    public interface HeaderViewContract extends LegacyComponents.LegacyViewContract {
        void setTitle(String pageName);

        void setTitleIcon(int icon);

        void setMoreButtonShown(boolean visible);

        void setMoreButtonIcon(int iconId);

        void setMoreButtonVisible(boolean visible);

        void setSubtitle(String text);

        void setBottomLineVisible(boolean visibility);

        void setSubtitleColor(int color);

    }

    @Deprecated
    public interface HeaderClickContract {
        void setClickListener(HeaderClickListener headerClickListener);

        void onHeaderClick();
    }

    /**
     * Image-button variant; subtitle, subtitle colour and bottom line are no-ops here, and
     * bottomLine is never looked up.
     */
    public static class HeaderIconView extends LegacyComponents.LegacyView
            implements HeaderViewContract, View.OnClickListener {

        public TextView titleView;
        public ImageButton moreButton;
        /**
         * Typed as the contract so that callers can register their click listener through it.
         */
        public HeaderClickContract headerPresenter;
        public View bottomLine;

        public HeaderIconView(BaseActivity activity, View view) {
            super(activity, view);
            headerPresenter = new HeaderPresenter(activity);
        }

        @Override
        public void initViews() {
            titleView = (TextView) rootView.findViewById(R.id.header_title);
            moreButton = (ImageButton) rootView.findViewById(R.id.header_more_icon);
            // Only the more button is wired; tapping the title does nothing.
            moreButton.setOnClickListener(this);
        }

        @Override
        public void setSubtitle(String s) {
            //没得作用
        }

        @Override
        public void setSubtitleColor(int color) {

        }

        @Override
        public void setTitle(String pageName) {
            titleView.setText(pageName);
        }

        @Override
        public void setTitleIcon(int icon) {
            // Places the drawable to the left of the title; passing 0 clears that slot.
            titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        }

        @Override
        public void setMoreButtonVisible(boolean visible) {
            // GONE removes the button from layout, so the title can take its space. This has the
            // same effect as setMoreButtonShown in this class.
            moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setMoreButtonShown(boolean visible) {
            moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        }

        @Override
        public void setMoreButtonIcon(int iconId) {
            moreButton.setImageResource(iconId);
        }

        @Override
        public void onClick(View v) {
            headerPresenter.onHeaderClick();
        }

        @Override
        public void setBottomLineVisible(boolean visibility) {

        }
    }

    /**
     * Replaces the image button with a text label that can carry a subtitle and a trailing icon;
     * moreButton stays unassigned, so every method touching it is overridden.
     */
    public static class HeaderWithMoreView extends HeaderIconView {
        public TextView moreLabel;

        public HeaderWithMoreView(BaseActivity activity, View view) {
            super(activity, view);
        }


        @Override
        public void initViews() {
            titleView = (TextView) rootView.findViewById(R.id.header_title);
            moreLabel = (TextView) rootView.findViewById(R.id.header_more_label);
            moreLabel.setOnClickListener(this);
            // Only this variant finds a bottom line, which setBottomLineVisible depends on.
            bottomLine = rootView.findViewById(R.id.header_bottom_line);
        }


        /**
         * Unlike setMoreButtonShown, this keeps the label shown and only adds or removes the right
         * arrow drawable; 0 removes it.
         */
        @Override
        public void setMoreButtonVisible(boolean visible) {
            int resId = visible ? R.drawable.icon_arrow_right : 0;
            moreLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }

        @Override
        public void setMoreButtonShown(boolean visible) {
            moreLabel.setVisibility(visible ? View.VISIBLE : View.GONE);

        }

        @Override
        public void setMoreButtonIcon(int iconId) {
            // Replaces the arrow drawable in the same right-hand slot used by
            // setMoreButtonVisible, so whichever call runs last wins.
            moreLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
        }

        @Override
        public void setSubtitle(String s) {
            moreLabel.setText(s);
        }

        @Override
        public void setBottomLineVisible(boolean visibility) {
            bottomLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSubtitleColor(int color) {
            moreLabel.setTextColor(color);
        }
    }


    /**
     * Same behaviour with the recommend layout's ids; it finds no bottom line, so
     * setBottomLineVisible does nothing here.
     */
    public static class RecommendHeaderView extends HeaderWithMoreView {

        public RecommendHeaderView(BaseActivity activity, View view) {
            super(activity, view);
        }

        @Override
        public void initViews() {
            titleView = (TextView) rootView.findViewById(R.id.recommend_bang_title);
            moreLabel = (TextView) rootView.findViewById(R.id.more_label);
            moreLabel.setOnClickListener(this);
        }

        @Override
        public void setBottomLineVisible(boolean visibility) {

        }

    }

    public interface HeaderClickListener {
        void onHeaderClick();
    }

    public static class HeaderPresenter extends LegacyComponents.LegacyPresenter implements HeaderClickContract {

        public HeaderClickListener clickListener;

        public HeaderPresenter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void setClickListener(HeaderClickListener headerClickListener) {
            clickListener = headerClickListener;
        }

        /**
         * Without a registered listener the tap is silently dropped.
         */
        @Override
        public void onHeaderClick() {
            if (clickListener != null) {
                clickListener.onHeaderClick();
            }
        }

    }


}
