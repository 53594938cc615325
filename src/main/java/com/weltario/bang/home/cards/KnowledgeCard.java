/*
 * Wires a legacy card with a title and a batch-all text button to an action callback.
 * KnowledgeCardPresenter holds the TextViews and creates an ActionHolder as its presenter. A click
 * on the batch-all view calls ActionHolder.onAction, which forwards to the ActionListener that was
 * set, or does nothing when none was set.
 */
package com.weltario.bang.home.cards;

import android.view.View;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.component.LegacyComponents;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.daldaza.BaseActivity;

public class KnowledgeCard {
    public interface KnowledgeCardView extends LegacyPresenterView<KnowledgeCardContract> {
        void onAction();

        void setListener(ActionListener listener);
    }

    public interface KnowledgeCardContract extends LegacyComponents.LegacyViewContract, LegacyViewContract<KnowledgeCardView> {
        void setTitle(String title);

        void setBatchAllVisible(boolean isVisibleForCurrentUser);

        void setBatchAllText(String text);
    }

    public interface ActionListener {
        void onAction();
    }

    public static class ActionHolder extends LegacyPresenter<KnowledgeCardContract>
            implements KnowledgeCardView {
        /**
         * Null until setListener is called; onAction checks for it, so clicks before then are
         * dropped.
         */
        private ActionListener listener;

        public ActionHolder(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void setListener(ActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAction() {
            if (listener != null) {
                listener.onAction();
            }
        }
    }

    public static class KnowledgeCardPresenter
            extends LegacyFragmentView<KnowledgeCardView>
            implements View.OnClickListener, KnowledgeCardContract {
        private TextView titleView;
        private TextView batchAllView;
        public KnowledgeCardView presenter;

        public KnowledgeCardPresenter(BaseActivity activity, View view) {
            super(activity, view);
            presenter = new ActionHolder(activity);
        }

        @Override
        public void initViews() {
            titleView = (TextView) contentView.findViewById(R.id.header_title);
            batchAllView = (TextView) findView(R.id.batch_all);
            batchAllView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            presenter.onAction();
        }

        @Override
        public void setTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void setBatchAllVisible(boolean isVisibleForCurrentUser) {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            batchAllView.setVisibility(isVisibleForCurrentUser ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setBatchAllText(String text) {
            batchAllView.setText(text);
        }
    }
}
