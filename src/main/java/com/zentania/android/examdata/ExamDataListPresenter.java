/*
 * Drives a paged exam-data list. Intent extras and filter choices fill queryParams,
 * resolveCategory turns the "type" entry into category 0 or 1, and setHasOptionsMenu asks the
 * interactor for one page, then hands each result to onResultLoaded on the main thread. A first
 * page replaces resultData and the shown items. Later pages are appended to the adapter, and the
 * filter menus are rebuilt whenever none exist or the category has changed. Push and main events
 * mark the last clicked item, refresh the list, or reset paging after a user change.
 */
package com.zentania.android.examdata;

import rx.Subscriber;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.event.MainEvent;
import com.zentania.android.interactor.ExamDataInteractor;
import com.zentania.android.mvp.ImageOptionsFactory;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.GaPresenter;
import com.zentania.android.pojo.SExamDataResultBase;
import com.zentania.android.recyclerview.tips.ViewHolderTips;
import com.zentania.android.widget.dropdownmenu.MenuItem2;
import com.zentania.android.widget.dropdownmenu.MenuTab;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;

import rx.android.schedulers.AndroidSchedulers;

public class ExamDataListPresenter extends GaPresenter<ExamDataFilterView, MultiTypeAdapter, ImageOptionsFactory> implements ExamDataPushView {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SPECIAL = 1;

    protected ExamDataInteractor.ExamDataSource interactor;

    protected Map<String, String> queryParams;
    protected SExamDataResultBase resultData;

    public HashMap<String, List<MenuItem2>> menuHashMap;
    public List<MenuTab> menuTabList;

    /**
     * Stays 1 unless the "type" value passes DataExamData.isValidSource, which makes it 0.
     */
    protected int category = 1;
    /**
     * Starts at 0, but the first result still builds menus because menuTabList is null then.
     */
    protected int lastCategory;

    protected String examType;

    /**
     * Position of the last clicked exam item, or -1 when none has been clicked, in which case
     * onMarkSuccess does nothing.
     */
    protected int selectedPosition = -1;

    public ExamDataListPresenter(ViewHost host, ExamDataListView examDataListView) {
        super(host, examDataListView);
    }

    @Override
    protected void onInit() {
        super.onInit();
        gaCategory = "content";
        // Used both for the request offset and for the isLastPage threshold.
        pageSize = 20;

        interactor = BangApplication.getInstance().getInteractors().examDataSource;
        // Must exist before any load, since resolveCategory and showNotice read and write it.
        queryParams = new HashMap<>();
    }

    @Override
    public void getPresenter() {
        itemPresenter = new ImageOptionsFactory();
        itemPresenter.setTracker(this);
        itemPresenter.setContext(host.getActivity());
        adapter = new MultiTypeAdapter<ImageOptionsFactory>(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean isInflated) {
        super.setHasOptionsMenu(isInflated);
        // Category is recomputed before each request so it always matches the current "type"
        // filter.
        resolveCategory();
        // The offset is page times pageSize, so page 2 asks for 20 items starting at 40.
        interactor.loadExamData(category, queryParams, page * pageSize, pageSize)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                SExamDataResultBase result = (SExamDataResultBase) o;
                handleResult(result);
            }

            @Override
            public void onCompleted() {
                view.setRefreshing(false);
                view.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
                // Rolls back the page that incrementPage advanced, so the next load-more asks for
                // the same page again; page 0 is left alone.
                if (page > 0) page--;
                view.setRefreshing(false);
                view.setLoadingMore(false);
            }

            public void handleResult(SExamDataResultBase result) {
                onResultLoaded(result);
            }
        });
    }

    @Override
    public void setPageTitle(String title) {
        trackScreen(title);
    }

    protected void resolveCategory() {
        category = 1;
        if (queryParams.containsKey("type")) {
            examType = queryParams.get("type");
            // A present but invalid type leaves category at 1.
            if (DataExamData.isValidSource(examType)) category = 0;
        }
    }

    public void onResultLoaded(SExamDataResultBase result) {
        // lastCategory is updated only when the menus are actually rebuilt from a non-null result,
        // so a null result leaves the rebuild pending for the next load.
        if (menuTabList == null || lastCategory != category) {
            if (result != null) {
                result.buildMenuData();
                menuTabList = result.menuTabList;
                menuHashMap = result.menuHashMap;
                view.setFilterData(menuTabList, menuHashMap);
                lastCategory = category;
            }
        }
        if (result != null) {
            if (page == 0) {
                resultData = result;
                showItems(resultData.getRecyclerViewData(host.getActivity(), page));
            } else if (page > 0) {
                resultData.addNextPage(host.getActivity(), result);
                // Captured before addAll so the insert notification covers exactly the new rows.
                int positionStart = adapter.getItemCount();
                adapter.addAll(result.getRecyclerViewData(host.getActivity(), page));
                // Insertions are reported from positionStart with a count equal to the growth
                // in item count.
                adapter.notifyItemRangeInserted(positionStart, adapter.getItemCount() - positionStart);
                view.finishLoadMore();
            }
        }
        // A null result or an empty page shows the no-more-data toast, but only while loading
        // later pages; an empty first page shows nothing.
        if (result == null || result.getRecyclerViewData(host.getActivity(), page).size() == 0) {
            if (page > 0) Toast.makeText(host.getActivity(), R.string.toast_no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isLastPage() {
        // True once the accumulated dataList holds at least (page + 1) * pageSize entries; on page
        // 1 that is 40 entries, so 40 gives true and 35 gives false.
        return resultData != null && resultData.baseResData != null
                && resultData.baseResData.dataList != null
                && resultData.baseResData.dataList.size() >= (page + 1) * pageSize;
    }

    @Override
    public void incrementPage() {
        super.incrementPage();
        // Advancing the page is followed immediately by a load for that page.
        setHasOptionsMenu(true);
    }

    @Override
    public void showNotice(String key, String value) {
        // A repeated key overwrites its earlier value, so only the latest choice for each filter
        // is sent.
        queryParams.put(key, value);
        view.setRefreshing(true);
    }

    @Override
    public void launchIntent(Intent onCreateIntent) {
        // Resets to the default before reading the extra; an empty type is not stored, so no
        // "type" filter is sent.
        category = 1;
        if (onCreateIntent != null) {
            examType = onCreateIntent.getStringExtra("type");
            if (DataExamData.isValidSource(examType)) category = 0;
            if (!TextUtils.isEmpty(examType)) queryParams.put("type", examType);
        }
    }

    @Override
    public void onPushEvent(PushEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case EXAM_MARK_SUCCESS:
                    onMarkSuccess(event);
                    break;
                case EXAM_BUY_SUCCESS:
                    refresh();
                    break;
                default:break;
            }
        }
    }

    @Override
    public void onDataChanged(Object data, boolean updateUi) {
        if (data == null || !(data instanceof MainEvent)) return;
        // Bit 0 of pendingCount acts as a guard: while it is set, later MainEvents are ignored.
        if ((pendingCount & 1) != 0) return;
        pendingCount |= 1;

        MainEvent event = (MainEvent) data;
        switch (event.type) {
            case USER_CHANGE:
                // After 1500 ms the list goes back to page 0 and shows the refreshing state.
                view.getRootView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        view.setRefreshing(true);
                    }
                }, 1500);
                break;

            default:break;
        }
    }

    protected void onMarkSuccess(PushEvent event) {
        // The push timestamp is matched against updateTime of the remembered item, and the item is
        // marked only when they are equal.
        long id = event.getTimestamp();
        if (selectedPosition >= 0) {
            ListItem item = adapter.getItem(selectedPosition);
            // The item's type is checked first so the cast to DataExamData only runs on exam-data
            // rows.
            if (item != null && item.getType() == ViewHolderExamData.VIEW_TYPE) {
                DataExamData data = (DataExamData) item.getData();
                if (data != null && data.updateTime == id) {
                    data.isHot = true;
                    adapter.notifyItemChanged(selectedPosition);
                }
            }
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        boolean shouldIntercept = false;
        // An open filter takes the back press and is reset; otherwise the base class decides.
        if (view.isFilterShowing()) {
            shouldIntercept = true;
            view.resetFilter();
        } else {
            shouldIntercept = super.shouldInterceptBack();
        }
        return shouldIntercept;
    }

    @Override
    public void onItemClick4(int position) {
        super.onItemClick4(position);
        ListItem item = adapter.getItem(position);
        if (item != null) {
            // The first tab's title prefixes the tracking labels, or an empty string when there
            // are no tabs.
            String tips = (menuTabList != null && menuTabList.size() > 0)
                    ? menuTabList.get(0).title : "";
            int type = item.getType();
            if (ViewHolderTips.viewType == type) {
                new ExamIntroduceActivity.IntroduceIntentBuilder(host.getActivity(), false, examType).launch();
                trackEvent("试题资料", tips + "_试题介绍");
            } else if (ViewHolderExamData.VIEW_TYPE == type) {
                // Remembered so a later EXAM_MARK_SUCCESS push can update this row.
                selectedPosition = position;
                DataExamData data = (DataExamData) item.getData();
                if (data != null)
                    trackEvent("试题资料", tips + "_" + data.name);
            }
        }
    }
}
