/*
 * Drives the screen for one anonymous topic. It reads the topic id, title and color from the
 * launching intent, loads pages of topic content through the anonymous service, and feeds the rows
 * into an AnonymousContentAdapter that the view shows. Page 0 also carries the topic header, which
 * overwrites topicId, topicTitle and needKey and fills the share data; later pages are added
 * through showItems. Liking and writing go through checkVerified, which reads needKey from the
 * first page. Push events insert a just-sent post or trigger a refresh, and item clicks open a
 * detail screen or another topic screen.
 */
package com.zentania.android.anonymous.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.analytics.EventTracker;
import com.zentania.android.anonymous.AnonymousDetailActivity;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.anonymous.AnonymousTopicActivity;
import com.zentania.android.anonymous.CreateAnonymousActivity;
import com.zentania.android.anonymous.VerifyCodeActivity;
import com.zentania.android.anonymous.content.ContentItem;
import com.zentania.android.anonymous.content.TopicItem2;
import com.zentania.android.anonymous.content.VHAnonymousContent;
import com.zentania.android.anonymous.content.VHAnonymousTopic;
import com.zentania.android.anonymous.content.feed.AnonymousContentAdapter;
import com.zentania.android.anonymous.content.feed.AnonymousContentParams;
import com.zentania.android.anonymous.content.feed.AnonymousContentParamsImpl;
import com.zentania.android.base2.ListItem;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.home.HomeFragment2;
import com.zentania.android.model.TabEvent;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.GaPresenter;
import com.zentania.android.pojo.AnonymousInfo;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.SAnonymousHomeListResult;
import com.zentania.android.user.AnonymousUserManager;
import com.daldaza.BaseActivity;

import org.acra.ACRA;

import rx.Subscriber;

public class AnonymousTopicPresenter extends GaPresenter<IAnonymousTopicView,
        AnonymousContentAdapter, AnonymousContentParams> implements IAnonymousTopicPresenter {

    /**
     * Set from the intent extra "id" and replaced by the header id once page 0 loads; a value of 0
     * or less closes the screen in handleIntent.
     */
    protected int topicId;
    protected String topicTitle;
    /**
     * Background color from the intent, 0 when the extra is absent; it is reapplied to the adapter
     * after every list load and insert.
     */
    protected int color;
    /**
     * Created in onInit from the host activity. Its share data is filled when page 0 is shown, and
     * the view hands it to its share menu.
     */
    protected ShareHelper.ShareView shareProvider;
    protected AnonymousInteractor.AnonymousService interactor;

    // whether need key to enter
    protected boolean needKey;

    public AnonymousTopicPresenter(ViewHost viewHost, IAnonymousTopicView view) {
        super(viewHost, view);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // interactor and shareProvider are used later without null checks, so onInit must have run
        // before any page load or share.
        interactor = BangApplication.getInstance().getInteractors().anonymousService;
        shareProvider = new ShareHelper.BaseSharePresenter((BaseActivity) host.getActivity());
    }

    @Override
    public void getPresenter() {
        // One params instance is shared: the view wires click listeners onto it through
        // setItemPresenter, and the adapter receives the same object so its rows can use them.
        itemPresenter = new AnonymousContentParamsImpl();
        itemPresenter.setContext(host.getActivity());
        ((IAnonymousTopicView) view).setItemPresenter(itemPresenter);
        adapter = new AnonymousContentAdapter(host.getActivity(), null, itemPresenter);

    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // Missing extras fall back to 0 for id and color and to null for the title.
            topicId = intent.getIntExtra("id", 0);
            topicTitle = intent.getStringExtra("title");
            color = intent.getIntExtra("color", 0);
            if (view != null) {
                view.setTitle(topicTitle);
            }
        }
        // Also reached with a null intent, where topicId keeps its earlier value (0 on a new
        // presenter), so the toast shows and the activity finishes.
        if (topicId <= 0) {
            host.showToastRes(R.string.tips_open_failed);
            host.getActivity().finish();
        }
    }

    @Override
    public void setHasOptionsMenu(boolean isRefresh) {
        super.setHasOptionsMenu(isRefresh);
        // After the base call, requests the current page; isRefresh itself is not read here.
        // onNext parses the result and onCompleted clears the indicators.
        interactor.loadTopicContent(topicId, page).subscribe(new Subscriber<SAnonymousHomeListResult>() {
            @Override
            public void onCompleted() {
                ((IAnonymousTopicView) view).setRefreshing(false);
                // Only later pages show the load-more indicator, so it is cleared only when page
                // is above 0.
                if (page > 0) {
                    ((IAnonymousTopicView) view).setLoadingMore(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are logged and reported; the indicators are reset, a failed later page is
                // stepped back so it is asked for again, and the user is told.
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
                ((IAnonymousTopicView) view).setRefreshing(false);
                if (page > 0) {
                    ((IAnonymousTopicView) view).setLoadingMore(false);
                    page--;
                }
                host.showToastRes(R.string.tips_error_server);
            }

            @Override
            public void onNext(SAnonymousHomeListResult result) {
                showTopicList(result);
            }
        });
    }

    /**
     * Show the topic list.
     * @param result the result.
     */
    protected void showTopicList(SAnonymousHomeListResult result) {
        // A null result is replaced by an empty one so the same path runs as for an empty reply.
        if (result == null) {
            result = new SAnonymousHomeListResult();
        }
        // trackingEnabled keeps hasMore, which isLastPage returns to the pager.
        trackingEnabled = result.hasMore();
        boolean hasError = result.handleErrorMessage();
        if (!hasError) {
            // The empty message is considered only when no error message was handled, and it is
            // told whether this is a later page.
            result.handleEmptyMessage(page > 0);
        }

        // the first page carries the topic header, which updates the topic id and title.
        if (page == 0) {
            view.setTitle(result.getTopicName());
            // needKey is refreshed only on page 0; checkVerified reads it before liking or
            // writing.
            needKey = result.isNeedKey();
            TopicItem2 topicHeader = result.getDataTopicHeader();
            if (topicHeader != null) {
                topicId = topicHeader.id;
                topicTitle = topicHeader.title;
            }
            ShareHelper.SharePresenter menu = view.getShareMenu();
            if (menu != null) {
                menu.setShareEnabled(result.isShowShare());
                // Share titles are wrapped in hashes unless empty or already starting with one:
                // "Cats" becomes "#Cats#", while "#Cats" stays as is.
                String title = topicTitle;
                if (!TextUtils.isEmpty(title) && !title.startsWith("#")) {
                    title = "#" + title + "#";
                }
                // The share event is tracked under the presenter's gaCategory, with the wrapped
                // title as its label.
                result.buildShareData(host.getActivity(), shareProvider.getShareData())
                        .gaData(new EventTracker(gaCategory, "分享", title));
            }
        }

        // applyColor follows showItems so it also covers the rows just added for this page.
        showItems(result.getRecyclerViewData(host.getActivity(), page, true));
        adapter.applyColor(color);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void toggleLike(final int position) {
        // A true result means the action must stop.
        if (checkVerified()) {
            return;
        }
        ListItem item = adapter.getItem(position);
        // Only content rows can be liked; headers and other row types are ignored, which also
        // guards the cast below.
        if (item == null || item.getType() != VHAnonymousContent.TYPE_CONTENT) {
            return;
        }
        final ContentItem data = (ContentItem) item.getData();
        if (data == null) {
            return;
        }
        // Asks for the opposite of the current praised state; the local item changes only after
        // the server reply passes the error check.
        interactor.updateLike2(data.id, !data.praised).subscribe(new Subscriber<BaseGetResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
                host.showToastRes(R.string.tips_error_server);
            }

            @Override
            public void onNext(BaseGetResult result) {
                applyLikeResult(position, data, result);
            }
        });
    }

    /**
     * Apply the like result.
     * @param position the position.
     * @param data the item data.
     * @param result the result.
     */
    protected void applyLikeResult(int position, ContentItem data, BaseGetResult result) {
        if (result == null) {
            result = new BaseGetResult();
        }
        boolean hasError = result.handleErrorMessage();
        if (hasError) {
            return;
        }
        // Flips the local item: unpraised with count 4 becomes praised with 5, and the next toggle
        // returns it to 4.
        data.praised = !data.praised;
        if (data.praised) {
            data.praiseCount++;
        } else {
            data.praiseCount--;
        }
        // Uses the position captured at click time, so it relies on the list not having shifted
        // while the request was pending.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void openDetail(int position) {
        ListItem item = adapter.getItem(position);
        if (item == null || item.getType() != VHAnonymousContent.TYPE_CONTENT) {
            return;
        }
        ContentItem data = (ContentItem) item.getData();
        if (data == null) {
            return;
        }
        new AnonymousDetailActivity.DetailIntentBuilder(host.getActivity(), data.id).start();
    }

    @Override
    public void onPushEvent(PushEvent event) {
        if (event == null) {
            return;
        }
        // Any other push type is ignored.
        switch (event.getType()) {
            case ANONYMOUS_SEND_SUCCESS:
                // insert the new anonymous into the list
                onAnonymousSent(event.getBundle());
                break;
            case ANONYMOUS_DELETE_SUCCESS:
                // refresh the anonymous list.
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * the anonymous has just been sent to publish, refresh to display.
     * @param bundle the bundle.
     */
    protected void onAnonymousSent(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The bundle must carry an AnonymousInfo under "anonymousInfo"; otherwise nothing changes.
        AnonymousInfo info = bundle.getParcelable("anonymousInfo");
        if (info == null) {
            return;
        }
        // Row 0 is expected to be the topic header, and its post count is bumped locally when its
        // data is a TopicItem2.
        ListItem topic = adapter.getItem(0);
        if (topic != null && topic.getData() instanceof TopicItem2) {
            ((TopicItem2) topic.getData()).count++;
        }
        ContentItem content = info.toDataAnonymousContent();
        // insert the content after the header.
        adapter.insertItem(1, content.toViewItem());
        view.onItemClick4(0);
        adapter.applyColor(color);
        adapter.notifyItemInserted(0);
        // notifyDataSetChanged redraws every row, including the header with its new count.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWriteClick() {
        if (checkVerified()) {
            return;
        }

        boolean logined = BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity());
        if (!logined) {
            return;
        }
        // The compose screen gets the current topic title and id, which page 0 may have replaced
        // with the header values.
        new CreateAnonymousActivity.CreateIntentBuilder(host.getActivity())
                .setTopicName(topicTitle)
                .setTopicId(topicId)
                .start();
    }

    @Override
    public ShareHelper.ShareView getShareProvider() {
        return shareProvider;
    }

    @Override
    public void onTabEvent(TabEvent event) {
        // Only tab events whose className matches HomeFragment2 are handled.
        if (event == null || !HomeFragment2.class.getSimpleName().equals(event.className)) {
            return;
        }
        switch (event.getEventType()) {
            case 10090:
                // refresh requested from the home tab
                view.setRefreshing(true);
                break;
        }
    }

    @Override
    public void onItemClick4(int position) {
        // Content rows open the detail screen. Topic rows branch on description: "topic" opens
        // that topic's screen with its color and title, while "invite" and any other value do
        // nothing.
        super.onItemClick4(position);
        ListItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        int type = item.getType();
        if (type == VHAnonymousContent.TYPE_CONTENT) {
            ContentItem data = (ContentItem) item.getData();
            if (data == null) {
                return;
            }
            new AnonymousDetailActivity.DetailIntentBuilder(host.getActivity(), data.id).start();
        } else if (VHAnonymousTopic.TYPE_TOPIC == type) {
            TopicItem2 topic = (TopicItem2) item.getData();
            if (topic == null) {
                return;
            }
            switch (topic.description) {
                case "invite":
                    break;
                case "topic":
                    new AnonymousTopicActivity.TopicIntentBuilder(host.getActivity(), topic.id)
                            .setColor(topic.backgroundColor)
                            .setTitle(topic.title)
                            .start();
                    break;
            }
        }
    }

    @Override
    public boolean isLastPage() {
        // Returns the hasMore flag (kept in trackingEnabled) unchanged, so the pager's last-page check depends on how the base class
        // reads this value.
        return trackingEnabled;
    }

    @Override
    public void incrementPage() {
        // Advances page in the base class, then loads that page through setHasOptionsMenu; onError
        // steps page back if the load fails.
        super.incrementPage();
        setHasOptionsMenu(true);
    }

    /**
     * Check whether the user may act here, opening the verification when required.
     * @return true if the action must be interrupted, else false.
     */
    protected boolean checkVerified() {
        // Logged-in users pass only when the topic needs no key and AnonymousUserManager reports
        // support; otherwise the verify-code screen opens. A user who is not logged in is simply
        // interrupted.
        boolean interrupt;
        boolean logined = BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity());
        if (logined) {
            if (!needKey && AnonymousUserManager.getInstance().isSupported()) {
                interrupt = false;
            } else {
                interrupt = true;
                new VerifyCodeActivity.VerifyCodeIntentBuilder(host.getActivity()).start();
            }
        } else {
            interrupt = true;
        }
        return interrupt;
    }
}
