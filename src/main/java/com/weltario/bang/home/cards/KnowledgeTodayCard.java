/*
 * Shows one daily knowledge item. KnowledgeTodayView creates its presenter in onCreate. Each
 * setUserVisible call asks KnowledgeInteractor to load. onKnowledgeLoaded keeps the first object,
 * binds the view and shows its title, image and summary, or hides the card when nothing came back.
 * Tapping the content opens the item's page with "app/" appended, and the header opens the
 * category list; both log tracking events first.
 */
package com.weltario.bang.home.cards;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.component.HeaderComponent;
import com.weltario.bang.component.PresenterComponents;
import com.weltario.bang.interactor.KnowledgeInteractor;
import com.weltario.bang.model.KnowledgeResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

public class KnowledgeTodayCard {
    public static class KnowledgeTodayPresenter extends PresenterComponents.BasePresenter<KnowledgeTodayViewContract>
            implements KnowledgeTodayContract, KnowledgeInteractor.KnowledgeCallback {
        private KnowledgeInteractor.KnowledgeInteractorContract interactor;
        /**
         * First object of the last non-empty result; it stays null until one arrives, and
         * openKnowledge does nothing while it is null.
         */
        private KnowledgeResult.KnowledgeItem item;
        protected DisplayImageOptions imageOptions;

        public KnowledgeTodayPresenter(BaseActivity activity, KnowledgeTodayViewContract view) {
            super(activity, view);
            interactor = new KnowledgeInteractor.KnowledgeInteractorImpl();
            // Shows one placeholder while loading or on failure and another for an empty uri, and
            // caches in memory and on disk.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bang_icon_bang_default)
                    .showImageForEmptyUri(R.drawable.bang_icon_bang_default2)
                    .showImageOnFail(R.drawable.bang_icon_bang_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true).build();
        }

        @Override
        protected void onDetach() {
            super.onDetach();
        }

        @Override
        public void setUserVisible(boolean visible) {
            interactor.loadKnowledgeList(visible, activity, this);
        }

        @Override
        public void openKnowledge() {
            if (item != null) {
                // Logs the screen and the non-list event before navigating.
                trackKnowledge(activity, item,false);
                String url = item.url;
                // Example: "path/1/" becomes "path/1/app/" and "path/1" becomes "path/1/app/".
                // item.url must be non-null.
                if (url.endsWith("/")) {
                    url += "app/";
                } else {
                    url += "/app/";
                }
                new BrowserKnowledgeActivity.KnowledgeIntentBuilder(activity, url).setKnowledgeItem(item).start();
            }
        }

        @Override
        public void openKnowledgeList() {
            // item may still be null here; trackKnowledge then skips the screen name that reads
            // item.title.
            trackKnowledge(activity, item,true);
            BrowserActivity.BrowserIntentBuilder builder = new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.knowledgeCategoryUrl());
            builder.start();
        }

        /**
         * Logs the screen only when an item is known, and the event label tells the list apart
         * from the single item.
         */
        private void trackKnowledge(BaseActivity activity, KnowledgeResult.KnowledgeItem item,boolean isList) {
            if (item != null) {
                activity.trackScreen("每日芝士-" + item.title);
            }
            if (isList) {
                activity.trackEvent("01_关注", "每日芝士", "芝士_list");
            } else {
                activity.trackEvent("01_关注", "每日芝士", "芝士");
            }
        }

        @Override
        public void onKnowledgeLoaded(int type, KnowledgeResult result) {
            if (result == null || result.objects == null
                    || result.objects.size() == 0) {
                // Touches the view only while it is attached, since this callback can arrive
                // without one.
                if (viewAttached) {
                    view.setRecordingVisible(false);
                }
            } else {
                bindView();
                view.setRecordingVisible(true);
                // Uses only the first object; any others are ignored.
                item = result.objects.get(0);
                view.showKnowledge(item, imageOptions);
            }
        }
    }

    public interface KnowledgeTodayContract
            extends PresenterComponents.PresenterViewContract<KnowledgeTodayViewContract> {
        void openKnowledge();

        void openKnowledgeList();
    }

    public static class KnowledgeTodayView
            extends PresenterComponents.ViewPresenter<KnowledgeTodayContract>
            implements View.OnClickListener, KnowledgeTodayViewContract {

        public HeaderComponent.HeaderView headerView;
        public ImageView imageView;
        public TextView titleView;
        public TextView summaryView;
        public View contentView;

        public KnowledgeTodayView(BaseActivity activity, ViewStub stub) {
            super(activity, stub);
            onCreate();
        }


        @Override
        public void refresh() {
            super.refresh();
            // Finds the views under the refreshed root, so showKnowledge needs refresh to have run
            // first.
            headerView = new HeaderComponent.HeaderViewImpl(
                    activity, (View) rootView.findViewById(R.id.layout_header));
            imageView = (ImageView) rootView.findViewById(R.id.knowledge_image);
            titleView = (TextView) rootView.findViewById(R.id.knowledge_title);
            summaryView = (TextView) rootView.findViewById(R.id.knowledge_summary);
            contentView = rootView.findViewById(R.id.knowledge_content_layout);
            headerView.setTitle(getString(R.string.knowledge_today_title));
            headerView.setMoreIcon(R.drawable.ic_more_knowledge);
            // A content tap reaches onClick, which calls openKnowledge.
            contentView.setOnClickListener(this);
            headerView.setHeaderClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openKnowledgeList();
                }
            });
        }

        @Override
        public void onCreate() {
            super.onCreate();
            presenter = new KnowledgeTodayPresenter(activity, this);
        }


        @Override
        public void showKnowledge(KnowledgeResult.KnowledgeItem item, DisplayImageOptions options) {
            if (item != null) {
                titleView.setText(item.title);
                ImageLoader.getInstance().displayImage(item.image, imageView, options);
                // A voted item shows the vote count and place; otherwise the summary is the topic.
                if (item.is_voted) {
                    UserItem user = AppPreferences.getInstance(activity).getUser();
                    String place = null;
                    if (!TextUtils.isEmpty(user.subcity) && !TextUtils.isEmpty(user.grade)) {
                        // Example: subcity "A" and grade "B" give "AB"; grade "未出生" gives "A准". If
                        // either field is empty, place stays null for the format.
                        place = user.subcity + (user.grade.equals("未出生") ? "准" : user.grade);
                    }
                    summaryView.setText(
                            formatString(
                                    R.string.parent_class_item_vote_text, item.vote_count, place));
                } else {
                    summaryView.setText(item.topic);
                }
            } else {
                // A null item hides the card, just as an empty result does in the presenter.
                setRecordingVisible(false);
            }
        }

        @Override
        public void onClick(View view) {
            presenter.openKnowledge();
        }
    }

    public interface KnowledgeTodayViewContract
            extends PresenterComponents.ComponentView<KnowledgeTodayContract> {
        void showKnowledge(KnowledgeResult.KnowledgeItem item, DisplayImageOptions options);
    }
}
