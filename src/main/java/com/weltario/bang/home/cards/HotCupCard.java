/*
 * Shows a daily hot-topics card. HotCupView creates HotCupPresenter, and on refresh it binds the
 * list and a header that opens the full push list activity. setUserVisible asks the
 * ChoicenessLoader to load. onResult binds the view and fills a lazily created
 * DailyReadingsAdapter, with a limit of 3, only for a non-empty list. Row clicks start the item's
 * thread action, and both click paths log an event that separates list opens from single items.
 */
package com.weltario.bang.home.cards;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.weltario.bang.R;
import com.weltario.bang.app.ChoicenessPushActivity;
import com.weltario.bang.component.HeaderComponent;
import com.weltario.bang.component.PresenterComponents;
import com.weltario.bang.home.adapter.DailyReadingsAdapter;
import com.weltario.bang.interactor.ChoicenessInteractor;
import com.weltario.bang.widget.BangListView;
import com.zentania.android.pojo.ChoicenessPush;
import com.zentania.android.pojo.ChoicenessPushResult;
import com.daldaza.BaseActivity;

public class HotCupCard {
    public interface HotCupViewContract extends PresenterComponents.ComponentView<HotCupContract> {
        void setAdapter(DailyReadingsAdapter adapter);
    }

    public interface HotCupContract extends AdapterView.OnItemClickListener, PresenterComponents.PresenterViewContract<HotCupViewContract> {
        void openPushList();

        @Override
        void setUserVisible(boolean visible);
    }

    public static class HotCupPresenter extends PresenterComponents.BasePresenter<HotCupViewContract> implements HotCupContract, ChoicenessInteractor.ChoicenessCallback {
        private final int pushType = 3;

        private ChoicenessPushResult pushResult;

        /**
         * Null until the first non-empty result, then reused for every later result.
         */
        private DailyReadingsAdapter cupCategory;

        private ChoicenessInteractor.ChoicenessLoader interactor;

        public HotCupPresenter(BaseActivity activity, HotCupViewContract view) {
            super(activity, view);
            interactor = new ChoicenessInteractor.DefaultChoicenessLoader();
        }

        @Override
        public void setUserVisible(boolean visible) {
            interactor.load(visible, activity, this);

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A null reading means the click is ignored, with no tracking event and no action.
            ChoicenessPush pp = cupCategory.getReading(position);
            if (pp != null) {
                trackPush(activity, false);
                pp.startThreadAction(activity);
            }
        }

        @Override
        public void openPushList() {
            trackPush(activity, true);
            Intent intent = new Intent(activity, ChoicenessPushActivity.class);
            activity.startActivity(intent);
        }

        @Override
        public void onResult(int type, ChoicenessPushResult result) {
            pushResult = result;
            // A null or empty result leaves whatever the card already shows untouched; nothing is
            // hidden here.
            if (pushResult != null && pushResult.list != null && pushResult.list.size() > 0) {
                bindView();
                if (cupCategory == null) {
                    cupCategory = new DailyReadingsAdapter(activity, null);
                    // The limit of 3 is set before the adapter is attached to the list.
                    cupCategory.setLimit(3);
                    view.setAdapter(cupCategory);
                } else {
                    // Later results clear the adapter before appending, so rows from earlier loads
                    // do not pile up.
                    cupCategory.clear();
                }
                cupCategory.appendItems(pushResult.list);
            }
        }

        private void trackPush(BaseActivity activity, boolean isList) {
            // isList only chooses the event label, list open or single item; category and action
            // stay the same.
            if (isList) {
                activity.trackEvent("01_关注", "今日热点", "热点_list");
            } else {
                activity.trackEvent("01_关注", "今日热点", "热点");
            }

        }
    }

    public static class HotCupView extends PresenterComponents.ViewPresenter<HotCupContract>
            implements View.OnClickListener, HotCupViewContract {


        public BangListView listView;

        public HeaderComponent.HeaderView headerView;


        public HotCupView(BaseActivity activity, ViewStub stub) {
            super(activity, stub);
            onCreate();

        }


        @Override
        public void refresh() {
            super.refresh();
            listView = (BangListView) findView(android.R.id.list);
            headerView = new HeaderComponent.HeaderViewImpl(activity, (View) rootView.findViewById(R.id.layout_header));
            headerView.setTitle(getString(R.string.daily_hot));
            headerView.setMoreIcon(R.drawable.icon_arrow_right);
            listView.setOnItemClickListener(presenter);
            // The view itself handles header clicks, and its onClick forwards them to
            // openPushList.
            headerView.setHeaderClickListener(this);

        }

        @Override
        public void onCreate() {
            super.onCreate();
            presenter = new HotCupPresenter(activity, this);
        }


        @Override
        public void onClick(View v) {
            presenter.openPushList();
        }

        @Override
        public void setAdapter(DailyReadingsAdapter adapter) {
            listView.setAdapter(adapter);
        }
    }
}
