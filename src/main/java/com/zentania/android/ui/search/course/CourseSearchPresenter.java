/*
 * Fetches a page of course search results for the shared search word and feeds them into the list
 * adapter. loadCourses subscribes to the interactor's search and hands each result to
 * handleResult. handleResult clears the adapter on the first page, wraps each match of the search
 * word in red HTML font markup inside course names, then appends the items. Paging state, the
 * adapter and the view come from the inherited presenter.
 */
package com.zentania.android.ui.search.course;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentania.android.classroom.pojo.SCourseSearchV2;
import com.zentania.android.home.pojo.CourseSearchResult;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SCourseSearch;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.ui.search.component.CourseSearchViews;
import com.daldaza.BaseActivity;

import java.util.List;

import rx.Subscriber;

public class CourseSearchPresenter extends CourseSearchViews.CoursePresenterImpl {

    public CourseSearchPresenter(ViewHost host, CourseSearchViews.CourseView view) {
        super(host, view);
    }

    @Override
    protected void loadCourses() {
        // The query is read from SearchActivity's static field, so whatever word it holds at call
        // time is what gets searched.
        interactor.searchCourses(SearchActivity.searchWord, offset, pageSize12).
                subscribe(new Subscriber<CourseSearchResult>() {
            @Override
            public void onCompleted() {
                // Page 0 means a first or refreshed load and any later page a load-more, so only
                // the matching indicator is turned off.
                if (pageIndex == 0){
                    view.setRefreshing(false);
                }else {
                    view.setLoadingMore(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError(true);
                // An error ends the stream without calling onCompleted, so it is called here to
                // stop the spinner.
                onCompleted();
            }

            @Override
            public void onNext(CourseSearchResult courseSearchResult) {
                handleResult(courseSearchResult);
            }
        });
    }

    @Override
    protected void handleResult(CourseSearchResult result) {
        // A null result or list shows the error view on any page.
        if (result != null && result.courseList != null){
            if (result.courseList.size() > 0) {
                List<CourseSearchViews.CourseSearchItem> courseList = result.getCourseData();
                if (adapter != null) {
                    // Only the first page replaces the list; later pages append to it.
                    if (pageIndex == 0) {
                        adapter.clearItems();
                    }
                    String tag = SearchActivity.searchWord;
                    for (CourseSearchViews.CourseSearchItem searchItem: courseList) {
                        SCourseSearch searchData = searchItem.getCourseSearchDataData();
                        if (searchData != null){
                            SCourseSearchV2 searchV2 = searchData.courseSearchV2;
                            if (searchV2 != null && !TextUtils.isEmpty(searchV2.name)){
                                // Every occurrence is wrapped: with tag "java", "java for java
                                // devs" gets two red spans. The name field is overwritten on the
                                // result object and later rendered by Html.fromHtml in the item
                                // holder.
                                if (searchV2.name.contains(tag)){
                                    String targetColor = "<html><body><font color=\"#ff0000\">"+ tag + "</font></body></html>";
                                    searchV2.name = searchV2.name.replace(tag,targetColor);
                                }
                            }
                        }
                    }
                }
                loadItems(courseList);

                // A page shorter than the page size, such as 7 items against 12, is taken as the
                // last one, so the footer marks the end.
                if (courseList.size() < pageSize12){
                    addFooter();
                }

            }else {
                // An empty first page means nothing matched; an empty later page means results ran
                // out, so the footer is added and a long toast is shown.
                if (pageIndex == 0){
                    view.showError(true);
                }else {
                    addFooter();
                    ((BaseActivity)host.getActivity()).showToast("数据加载完毕",Toast.LENGTH_LONG);
                }
            }
        }else {
            view.showError(true);
        }

    }
}
