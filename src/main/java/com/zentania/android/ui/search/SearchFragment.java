/*
 * Shows one tab of search results inside SearchActivity, with the "position" argument used as an
 * index into SearchActivity.SearchType to choose the tab. createContentView builds only the
 * component for that type, so the other component fields stay null. For that reason loadData and
 * the event handlers switch on the same type to reach it. The fragment listens on the event bus
 * from onCreate to onDestroy. onShowToUser and onHideToUser flip isResumed, so broadcast search
 * events act only in the tab currently shown.
 */
package com.zentania.android.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.ui.search.component.BangSearchViews;
import com.zentania.android.ui.search.component.CourseSearchViews;
import com.zentania.android.ui.search.component.FriendSearchComponents;
import com.zentania.android.ui.search.component.GroupSearchComponent;
import com.zentania.android.ui.search.component.SchoolExamContract;
import com.zentania.android.ui.search.component.SchoolSearchComponents;
import com.zentania.android.ui.search.component.SearchResultViews;
import com.zentania.android.ui.search.course.CourseSearchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends BaseFragment implements ParamKeys {
    /**
     * Tab index equal to a SearchType ordinal, e.g. 4 for COURSE.
     */
    private int position;
    /**
     * True between onShowToUser and onHideToUser; both event handlers check it, so hidden tabs
     * ignore broadcasts.
     */
    private boolean isResumed;
    private SearchActivity.SearchType searchType;

    private SearchResultViews.ISearchView threadComponent;

    private FriendSearchComponents.FriendSearchViewContract userComponent;

    private SchoolSearchComponents.SchoolSearchViewContract schoolComponent;

    private CourseSearchViews.CourseView courseComponent;

    private SchoolExamContract.SchoolExamViewContract examComponent;

    private BangSearchViews.BangView bangComponent;

    private GroupSearchComponent.GroupSearchViewContract groupComponent;

    private SearchActivity activity;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0 (THREAD); a value outside 0..6 makes the values() lookup below
        // throw.
        position = getArguments().getInt("position");
        searchType = SearchActivity.SearchType.values()[position];
        EventBusHelper.register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be attached to a SearchActivity, or this cast throws
        // ClassCastException.
        activity = (SearchActivity) context;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_friend, container, false);
        // Exactly one component is created per fragment; the default branch matches no current
        // constant and falls back to the thread list.
        switch (searchType) {
            case THREAD:
                threadComponent = new SearchResultViews.SearchView(new ActivityHost(this, view), view);
                break;
            case BANG:
                bangComponent = new BangSearchViews.BangViewImpl(new ActivityHost(this, view), view);
                break;
            case SCHOOL:
                schoolComponent = new SchoolSearchComponents.SchoolSearchView(new ActivityHost(this, view), view);
                break;
            case GROUP:
                groupComponent = new GroupSearchComponent.GroupSearchListView(new ActivityHost(this, view), view);
                break;
            case COURSE:
                courseComponent = new CourseSearchView(new ActivityHost(this, view), view);
                break;
            case USER:
                userComponent = new FriendSearchComponents.FriendSearchView(new ActivityHost(this, view), view);
                break;
            case EXAM:
                examComponent = new SchoolExamContract.SchoolExamViewImpl(new ActivityHost(this, view), view);
                break;
            default:
                threadComponent = new SearchResultViews.SearchView(new ActivityHost(this, view), view);
                break;
        }
        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Calls setHeaderEnabled(true) on the one component built in createContentView, except for
        // the exam component, which is set refreshing instead.
        switch (searchType) {
            case THREAD:
                threadComponent.setHeaderEnabled(true);
                break;
            case BANG:
                bangComponent.setHeaderEnabled(true);
                break;
            case SCHOOL:
                schoolComponent.setHeaderEnabled(true);
                break;
            case GROUP:
                groupComponent.setHeaderEnabled(true);
                break;
            case COURSE:
                courseComponent.setHeaderEnabled(true);
                break;
            case USER:
                userComponent.setHeaderEnabled(true);
                break;
            case EXAM:
                examComponent.setRefreshing(true);
                break;
            default:
                threadComponent.setHeaderEnabled(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseEvent event) {
        switch (event.type) {
            // Only type 1102 is handled, and only by the course tab: position 4 is COURSE's
            // ordinal, the one tab where courseComponent is non-null.
            case 1102:
                if (isResumed) {
                    if (position == 4)
                        courseComponent.getPresenter().markSignedIn(event.getCourseId());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        switch (event.getType()) {
            // Unlike the other tabs, the thread tab reacts to cleared search text by refreshing
            // its presenter instead of enabling the header.
            case CLEAR_SEARCH_TEXT:
                if (isResumed) {
                    switch (searchType) {
                        case THREAD:
                            threadComponent.getPresenter().refresh();
                            break;
                        case BANG:
                            bangComponent.setHeaderEnabled(true);
                            break;
                        case SCHOOL:
                            schoolComponent.setHeaderEnabled(true);
                            break;
                        case GROUP:
                            groupComponent.setHeaderEnabled(true);
                            break;
                        case COURSE:
                            courseComponent.setHeaderEnabled(true);
                            break;
                        case USER:
                            userComponent.setHeaderEnabled(true);
                            break;
                        case EXAM:
                            examComponent.setRefreshing(true);
                            break;
                        default:
                            threadComponent.setHeaderEnabled(true);
                            break;
                    }
                }
                break;
            // Both event types fall through to the same handling, repeating the header or
            // refreshing step for the visible tab's component.
            case ASYNUSER_EVENT:
            case SEARCH_ACTION:
                if (isResumed) {
                    switch (searchType) {
                        case THREAD:
                            threadComponent.setHeaderEnabled(true);
                            break;
                        case BANG:
                            bangComponent.setHeaderEnabled(true);
                            break;
                        case SCHOOL:
                            schoolComponent.setHeaderEnabled(true);
                            break;
                        case GROUP:
                            groupComponent.setHeaderEnabled(true);
                            break;
                        case COURSE:
                            courseComponent.setHeaderEnabled(true);
                            break;
                        case USER:
                            userComponent.setHeaderEnabled(true);
                            break;
                        case EXAM:
                            examComponent.setRefreshing(true);
                            break;
                        default:
                            threadComponent.setHeaderEnabled(true);
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onShowToUser() {
        super.onShowToUser();
        // Marks this tab as the one that reacts to search events.
        isResumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with EventBusHelper.register in onCreate so the bus stops calling a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onHideToUser() {
        super.onHideToUser();
        // Hidden tabs ignore later bus events until they are shown again.
        isResumed = false;
    }

}
