/*
 * Drives a school's detail page. getRootView either reuses a detail already held in the model or
 * fetches it by schoolId, storing it and mapping it to a School for onSchoolLoaded on the main
 * thread. setHasOptionsMenu also requests the school's news; a non-null result makes the title bar
 * visible, and whatever arrives is stored in the model. After a successful follow or unfollow, the
 * adapter's two follow rows are removed, inserted or refreshed to match the new follow count.
 */
package com.zentania.android.school.detail;

import com.weltario.bang.model.Result;
import com.weltario.bang.model.SchoolNewListMeta;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SSchoolDetail;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SchoolDetailPresenter extends SchoolDetailPresenter2<SchoolDetailDataSource>{


    public SchoolDetailPresenter(ViewHost host, SchoolDetailPageView view) {
        super(host, view);
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);

        // load the latest news of the school
        getFragmentManager();
    }

    @Override
    protected void onInit() {
        super.onInit();

        // getRootView's mapping step writes model.schoolDetail, so the model must exist before it
        // runs.
        model = new SchoolDetailDataSource();
    }

    @Override
    protected void getRootView() {

        // The cached path needs both the flag and an already stored detail: the header is rebuilt
        // and the evaluation reloaded without fetching the detail again.
        if(loadingFlag && model.schoolDetail != null){
            // 已经加载过数据，重新发起评估的，直接刷新
            updateHeader();
            loadEvaluation(false);
        }else{
            // 网络加载
            interactor.getSchoolDetail(schoolId)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map(new Func1<SSchoolDetail, School>() {
                        @Override
                        public School call(SSchoolDetail detail) {
                            return mapToSchool(detail);
                        }

                        public School mapToSchool(SSchoolDetail detail) {
                            // detail info
                            model.schoolDetail = detail;
                            // A null detail still overwrites the stored one and reaches
                            // onSchoolLoaded as a null School.
                            return detail != null ? detail.toSchool() : null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Observer<School>() {
                        @Override
                        public void onCompleted() {
                            view.setRefreshing(false);
                        }
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            view.setRefreshing(false);
                        }
                        @Override
                        public void onNext(School school) {
                            onSchoolLoaded(school);
                        }
                    })
            ;

        }

        // Cleared on every call, so the cached path is taken only if loadingFlag is set to true
        // again before the next call.
        loadingFlag = false; // load it in first access.
    }


    protected void getFragmentManager() {
        // school newest news.
        newsInteractor.getSchoolNews(1, 0, schoolId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SchoolNewListMeta>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SchoolNewListMeta meta) {
                        onNewsLoaded(meta);
                    }
                })
        ;
    }

    protected void onNewsLoaded(SchoolNewListMeta meta) {
        // A null meta still replaces model.schoolNews but does not change the title bar.
        if(meta != null) {
            view.setTitleBarVisible(true);
        }
        model.schoolNews = meta;
        getActivity();
    }


    @Override
    protected void onFollowResult(Result res) {
        super.onFollowResult(res);

        // Only errorCode 0 counts as success; a null result or any other code leaves the list
        // untouched.
        if(res != null && res.errorCode == 0){
            // This is the row just above the follow holder, for example holder at 5 gives 4; the
            // branches treat a negative value as the follow rows not being shown.
            int followPos = adapter.findPositionByType(VHSchoolDetailFollow.viewType) - 1;
            // The row after the info holder, where follow rows are inserted; an info holder at 2
            // gives 3.
            int infoPos = adapter.findPositionByType(VHSchoolDetailInfo.viewType) + 1;

            // A count of 0 with the rows shown removes both; with followPos 4, removeRange(4, 2)
            // drops rows 4 and 5.
            if(model.school.followCount == 0 && followPos >= 0){
                // remove
                adapter.removeRange(followPos, 2); // 2 items
            }else if(model.school.followCount > 0 && followPos < 0){
                // add
                List<ListItem> items = model.school.getFollowItems(host.getActivity());
                // The notified count of 2 matches the two rows removed above, so getFollowItems is
                // expected to supply two items.
                adapter.addAllAt(infoPos, items);
                adapter.notifyItemRangeInserted(infoPos, 2); // 2 items
            }else{
                // The rows stay and only the count changed, so only the follow holder at followPos
                // + 1 is redrawn.
                adapter.notifyItemChanged(followPos + 1);
            }

        }

    }

}
