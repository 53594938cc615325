/*
 * Shows an expand/collapse toggle whose text and icon reflect list scroll positions. The list's
 * positions go into ExpandPresenter.onPositionChanged, which works out whether the toggle is
 * visible and whether it shows the expanded state, then calls ExpandView.updateExpandState. A tap
 * on the view goes to the presenter's notifyToggle, which calls the ExpandCallback registered with
 * setToggleListener, if any.
 */
package com.weltario.bang.component;

import android.view.View;
import android.widget.TextView;

import com.weltario.bang.R;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.daldaza.BaseActivity;

public class ExpandableComponent {

    interface ExpandViewContract extends LegacyViewContract {
        void updateExpandState(boolean visible, boolean expanded);
    }

    public static class ExpandView extends LegacyFragmentView
            implements View.OnClickListener,ExpandViewContract {
        public TextView expandText;
        public ExpandContract expandPresenter;

        public ExpandView(BaseActivity activity, View view) {
            super(activity, view);
            expandPresenter = new ExpandPresenter(activity, this);
        }

        @Override
        public void initViews() {
            expandText = (TextView) contentView.findViewById(R.id.expand);
            contentView.setOnClickListener(this);
        }

        /**
         * Text and icon change only when the toggle is visible. A hidden toggle keeps its old text
         * until it is shown again.
         */
        @Override
        public void updateExpandState(boolean visible, boolean expanded) {
            setVisible(visible);

            if (visible) {
                String state = expanded ?
                        getString(R.string.click_to_collapse) :
                        getString(R.string.click_to_expand);
                int drawable = expanded ? R.drawable.bang_icon_thread_top_opened :
                        R.drawable.bang_icon_thread_top_closed;

                expandText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
                expandText.setText(state);
            }

        }

        @Override
        public void onClick(View v) {
            // The presenter forwards the tap only if a toggle listener has been registered.
            expandPresenter.notifyToggle();
        }

    }

    public static class ExpandPresenter extends LegacyPresenter implements ExpandContract {
        private ExpandViewContract expandView;

        public ExpandCallback toggleListener;

        public ExpandPresenter(BaseActivity activity, ExpandViewContract view) {
            super(activity);
            expandView = view;
        }

        @Override
        public void notifyToggle() {
            // With no callback registered, the tap has no effect.
            if (toggleListener != null) {
                toggleListener.onToggle();
            }
        }


        @Override
        public void setToggleListener(ExpandCallback expandChangeListener) {
            this.toggleListener = expandChangeListener;
        }


        @Override
        public void onPositionChanged(int itemCount, int firstItemCompleteIndex,
                                      int lastItemCompleteIndex) {
            // Visible when the first fully shown index is past the last; expanded when itemCount
            // exceeds the last index. Example: itemCount 10, first 3, last 2 gives visible true
            // and expanded true, so the text reads "click to collapse" with the opened icon. With
            // first 0 and last 9 the toggle is hidden.
            expandView.updateExpandState(firstItemCompleteIndex > lastItemCompleteIndex,
                    itemCount > lastItemCompleteIndex);
        }


    }

    public interface ExpandContract {

        void setToggleListener(ExpandCallback expandChangeListener);

        void onPositionChanged(int itemCount, int firstItemCompleteIndex,
                               int lastItemCompleteIndex);

        void notifyToggle();
    }

    public interface ExpandCallback {
        void onToggle();
    }
}
