/*
 * Wraps a list screen's empty state behind the EmptyView interface, so callers can set its image,
 * text, visibility and tap action before the stub is inflated. Each setter except setClickListener
 * and a hide call goes through ensureInflated, so the layout is inflated the first time it is
 * shown or filled. The tap listener is kept in a field and applied when inflation happens.
 */
package com.zentania.android.component;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;

/**
 * The empty state of a list screen: an image and a text in a ViewStub that is inflated the
 * first time the state is used.
 */
public class EmptyViewComponent {

    public interface EmptyView {
        /** The empty state itself, to show or hide. */
        EmptyView getEmptyView();

        void setVisible(boolean visible);

        void setEmptyContent(int imageRes, int textRes);

        void setEmptyContent(int imageRes, CharSequence text);

        /** Taps on the empty state (e.g. to retry); null removes the listener. */
        void setClickListener(View.OnClickListener listener);
    }

    public static class EmptyViewImpl implements EmptyView {

        protected final ViewHost host;
        protected final ViewStub stub;
        protected View contentView;
        protected ImageView imageView;
        protected TextView textView;
        /**
         * Kept so that a listener set before inflation is still applied once the stub inflates.
         */
        private View.OnClickListener clickListener;

        public EmptyViewImpl(ViewHost host, ViewStub stub) {
            this.host = host;
            this.stub = stub;
        }

        /** Inflates the stub once and finds the image and text. */
        protected View ensureInflated() {
            // With a null stub, contentView stays null and every setter does nothing. After the
            // first inflation the stub is not touched again, since a ViewStub can be inflated only
            // once.
            if (contentView == null && stub != null) {
                contentView = stub.inflate();
                imageView = findImage(contentView);
                textView = findText(contentView);
                contentView.setOnClickListener(clickListener);
                // Without a listener the view is not made clickable, so it does not take the taps
                // itself.
                contentView.setClickable(clickListener != null);
            }
            return contentView;
        }

        @Override
        public EmptyView getEmptyView() {
            return this;
        }

        @Override
        public void setVisible(boolean visible) {
            // Hiding a state that was never shown returns early, so the stub is not inflated just
            // to be hidden.
            if (!visible && contentView == null) {
                return;
            }
            View view = ensureInflated();
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public boolean isVisible() {
            // This is false before inflation, because the stub has not yet produced a view.
            return contentView != null && contentView.getVisibility() == View.VISIBLE;
        }

        @Override
        public void setEmptyContent(int imageRes, int textRes) {
            ensureInflated();
            // A missing image or text view is skipped, so a layout that has only one of them still
            // works.
            if (imageView != null) {
                imageView.setImageResource(imageRes);
            }
            if (textView != null) {
                textView.setText(textRes);
            }
        }

        @Override
        public void setEmptyContent(int imageRes, CharSequence text) {
            ensureInflated();
            if (imageView != null) {
                imageView.setImageResource(imageRes);
            }
            if (textView != null) {
                textView.setText(text);
            }
        }

        @Override
        public void setClickListener(View.OnClickListener listener) {
            clickListener = listener;
            if (contentView != null) {
                contentView.setOnClickListener(listener);
                contentView.setClickable(listener != null);
            }
        }

        /**
         * Looks up empty_image first, then emptyImage. A found view that is not an ImageView
         * counts as missing. findText follows the same order with its own ids.
         */
        private static ImageView findImage(View root) {
            View view = root.findViewById(R.id.empty_image);
            if (view == null) {
                view = root.findViewById(R.id.emptyImage);
            }
            return view instanceof ImageView ? (ImageView) view : null;
        }

        private static TextView findText(View root) {
            View view = root.findViewById(R.id.empty_text);
            if (view == null) {
                view = root.findViewById(R.id.emptyText);
            }
            return view instanceof TextView ? (TextView) view : null;
        }
    }
}
