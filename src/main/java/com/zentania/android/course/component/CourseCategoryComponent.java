/*
 * Loads course categories and shows them as swipeable tabs, one page per category, opening on the
 * tab for a chosen category id. When setHasOptionsMenu is called, the presenter fetches categories
 * on an IO thread and receives them on the main thread. It then prepends an entry with id 0, works
 * out the starting tab for the stored categoryId, and hands a new pager adapter to the view. The
 * tab view owns the ViewPager and SlidingTabLayout, which onPayClick looks up, and it reports each
 * page change as an analytics event carrying the page title.
 */
package com.zentania.android.course.component;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.util.AnalyticsHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.zentania.android.course.adapter.CourseCategoryPagerAdapter;
import com.zentania.android.course.pojo.CourseCategoryResult;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CourseCategoryComponent {
    /**
     * View side of the contract: it receives a ready adapter plus the tab position to open.
     */
    public interface CourseCategoryViewContract extends MvpView<CourseCategoryPresenterView> {

        void showCategories(CourseCategoryPagerAdapter adapter, int index);
    }

    public interface CourseCategoryPresenterView extends Presenter<CourseCategoryViewContract> {

        /**
         * Stores the id used to choose the first tab; it only takes effect for results delivered
         * after the call.
         */
        void setCategoryId(int id);
    }

    public static class CourseCategoryPresenter extends BasePresenter<CourseCategoryViewContract> implements CourseCategoryPresenterView {
        private CourseInteractor.CourseRepository interactor;
        /**
         * Grows with each delivered result and backs the adapter; once a result arrives, position
         * 0 holds the synthetic id-0 entry.
         */
        private List<CourseCategoryResult.CourseCategory> categories;
        private CourseCategoryPagerAdapter adapter;

        /**
         * Id of the tab to open first; 0 matches the prepended entry, so the default opens the
         * first tab.
         */
        private int categoryId = 0;

        public CourseCategoryPresenter(ViewHost host, CourseCategoryViewContract view) {
            super(host, view);
            onInit();
        }

        @Override
        protected void onInit() {
            interactor = new CourseInteractor.CourseInteractorImpl();
            categories = new ArrayList<CourseCategoryResult.CourseCategory>();
        }

        @Override
        public void setHasOptionsMenu(boolean hasMenu) {
            // Fetches on an IO thread and delivers onNext and onError on the main thread, because
            // the adapter and the Toast touch views.
            interactor.getCourseCategories()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<CourseCategoryResult>() {
                        // The qualified call is needed: an unqualified handleCategories here would
                        // resolve to this method and call itself.
                        public void handleCategories(CourseCategoryResult result) {
                            CourseCategoryPresenter.this.handleCategories(result);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Failure only logs and shows a short toast; no adapter is built, so
                            // the pager keeps whatever it had.
                            throwable.printStackTrace();
                            Toast.makeText(host.getActivity(), "获取课程分类失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(CourseCategoryResult courseCategoryResult) {
                            handleCategories(courseCategoryResult);
                        }
                    });
        }

        /**
         * A null result or null category list is ignored and leaves the pager untouched.
         */
        private void handleCategories(CourseCategoryResult result) {
            if (result != null && result.categories != null) {
                // A synthetic entry with id 0 is placed ahead of the server's categories, so the
                // pager's first page stands for that id.
                CourseCategoryResult.CourseCategory all = new CourseCategoryResult.CourseCategory();
                all.id = 0;
                all.name = "全部";
                categories.add(all);
                categories.addAll(result.categories);

                // Finds the first position whose id equals categoryId and falls back to 0.
                // Example: server ids [3, 7] make the list [0, 3, 7]; categoryId 7 gives index 2,
                // and an unknown id 9 gives 0.
                int index = 0;
                for (int i = 0; i < categories.size(); i++) {
                    if (categoryId == categories.get(i).id) {
                        index = i;
                        break;
                    }
                }

                // A fresh adapter is built for every delivered result using the host's fragment
                // manager.
                adapter = new CourseCategoryPagerAdapter(host.getFragmentManager(), categories);
                view.showCategories(adapter, index);
            }
        }

        @Override
        public void setCategoryId(int id) {
            this.categoryId = id;
        }
    }

    public static class CourseCategoryTabView extends BaseView<CourseCategoryPresenterView> implements CourseCategoryViewContract {
        private SlidingTabLayout tabLayout;
        private ViewPager viewPager;

        public CourseCategoryTabView(@Nullable ViewHost host, View base) {
            super(host, base);
            presenter = new CourseCategoryPresenter(host, this);
            getTracker();
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
            // The views are looked up here, so showCategories depends on this having run first.
            tabLayout = (SlidingTabLayout) findViewInDecor(R.id.tabLayout);
            viewPager = (ViewPager) findViewInDecor(R.id.viewPager);
            // Keeps three pages on each side of the current one alive instead of recreating them
            // while swiping.
            viewPager.setOffscreenPageLimit(3);
        }

        @Override
        public void showCategories(CourseCategoryPagerAdapter adapter, int index) {
            viewPager.setAdapter(adapter);
            // The tab strip is bound after the adapter is set, so it has pages to build tabs from;
            // the current item is chosen last.
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(index);
        }

        @Override
        public void getTracker() {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The title appended to the event comes from whatever adapter the pager holds
                    // at selection time.
                    AnalyticsHelper.trackEvent("03_学堂", "课程列表", "切换类别_" + viewPager.getAdapter().getPageTitle(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
}
