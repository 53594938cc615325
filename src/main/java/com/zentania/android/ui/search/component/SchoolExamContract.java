/*
 * Shows paged exam results for the current search word in a pull-to-refresh list. The view builds
 * its presenter in the constructor and then creates the empty-state component in initTitleBar. In
 * onInit the presenter sets a page size of 20 and creates the exam interactor; getPresenter builds
 * the item config and the adapter. setHasOptionsMenu reads the static SearchActivity.searchWord,
 * fetches one page off the main thread and hands the list to appendExams on the main thread. The
 * shared page field decides whether each outcome ends a refresh or a load-more.
 */
package com.zentania.android.ui.search.component;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.component.EmptyViewComponent;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.interactor.ExamDataInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.school.detail.SchoolDetailItemConfig;
import com.zentania.android.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import rx.Subscriber;

public class SchoolExamContract  {
    public interface SchoolExamViewContract extends ListView2<SchoolExamPresenterContract, SchoolDetailItemConfig> {
    }

    public interface SchoolExamPresenterContract extends ListPresenter<SchoolExamViewContract> {
    }

    public static class SchoolExamViewImpl extends BPTRRecyclerMVPView<SchoolExamPresenterContract, SchoolDetailItemConfig> implements SchoolExamViewContract {
        /**
         * Created in initTitleBar, which the constructor runs, so showError relies on the
         * constructor having finished.
         */
        private EmptyViewComponent.EmptyViewImpl examEmptyView;

        public SchoolExamViewImpl(@Nullable ViewHost host, View view) {
            super(host, view);
            ButterKnife.bind(this, view);
            this.presenter = new SchoolExamPresenterImpl(host, this);
            initTitleBar();
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            // The empty state is inflated from a ViewStub found in the window decor rather than in
            // the list view.
            examEmptyView = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void setupViews() {
            super.setupViews();
            addDivider();
        }

        @Override
        public void showError(boolean error) {
            // Content and a null click listener are set only when showing; visibility follows the
            // flag either way, so showError(false) hides the empty view.
            if (error) {
                examEmptyView.setEmptyContent(R.drawable.bang_bg_empty, R.string.exam_has_no);
                examEmptyView.setClickListener(null);
            }
            examEmptyView.getEmptyView().setVisible(error);
        }
    }

    public static class SchoolExamPresenterImpl extends AbstractListPresenter<SchoolExamViewContract, MultiTypeAdapter, SchoolDetailItemConfig> implements SchoolExamPresenterContract {
        private ExamDataInteractor.ExamDataSource examInteractor;

        public SchoolExamPresenterImpl(ViewHost host, SchoolExamViewContract view) {
            super(host, view);
        }

        @Override
        public void incrementPage() {
            super.incrementPage();
            // Requests the next page right after the page advances; the boolean argument is not
            // read by the override.
            setHasOptionsMenu(true);
        }

        @Override
        protected void onInit() {
            // With 20 per page, page 2 requests items starting at offset 40.
            pageSize = 20;
            examInteractor = new ExamDataInteractor.ExamDataInteractorImpl();
        }

        @Override
        public void getPresenter() {
            itemPresenter = new SchoolDetailItemConfig();
            itemPresenter.setContext(host.getActivity());
            // The adapter starts with a null item list and renders rows through the item config.
            adapter = new MultiTypeAdapter<>(host.getActivity(), null, itemPresenter);
        }

        /**
         * Lets a caller reset the page, for example to 0, so the load callbacks treat the next
         * fetch as a refresh.
         */
        public void setPage(int page) {
            this.page = page;
        }

        @Override
        public void setHasOptionsMenu(boolean searchWord) {
            // With no search word, no request is made and only the refresh spinner is stopped.
            if (TextUtils.isEmpty(SearchActivity.searchWord)) {
                this.view.setRefreshing(false);
            } else {
                // Offset is page * pageSize, so page 3 asks for items 60 to 79; the query comes
                // from the static search word, not from the argument.
                examInteractor.searchExamData(SearchActivity.searchWord, page * pageSize, pageSize)
                        .subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object datas) {
                        handleExams((List<DataExamData>) datas);
                    }

                    @Override
                    public void onCompleted() {
                        // Page 0 ends the pull-to-refresh spinner, and later pages end load-more.
                        // onError stops the same spinner.
                        if (page == 0) {
                            view.setRefreshing(false);
                        } else {
                            view.setLoadingMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is printed and sent to ACRA; only a first-page failure also
                        // shows the empty state.
                        e.printStackTrace();
                        ACRA.getErrorReporter().handleException(e);
                        if (page == 0) {
                            view.setRefreshing(false);
                            view.showError(true);
                        } else {
                            view.setLoadingMore(false);
                        }
                    }

                    public void handleExams(List<DataExamData> exams) {
                        appendExams(exams);
                    }
                });
            }
        }

        /**
         * A non-empty list is turned into list items and shown. An empty or null list on page 0
         * shows the empty state, and on later pages only shows a toast, leaving the loaded rows in
         * place.
         */
        private void appendExams(final List<DataExamData> items) {
            if (items != null) {
                if (items.size() > 0) {
                    List<ListItem> listItems = new ArrayList<ListItem>();
                    for (DataExamData item : items) {
                        listItems.add(item.toListItem());
                    }
                    showItems(listItems);
                } else if (page == 0) {
                    view.showError(true);
                } else {
                    host.showToast("数据加载完毕");
                }
            } else {
                if (page > 0) {
                    host.showToast("数据加载完毕");
                } else {
                    view.showError(true);
                }
            }
        }
    }
}
