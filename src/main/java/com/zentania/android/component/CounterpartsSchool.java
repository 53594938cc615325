/*
 * Builds the counterpart-school list screen as a view and presenter pair over a pull-to-refresh
 * list. SchoolViewImpl creates its title bar and its own SchoolPresenterImpl. The presenter takes
 * the school id and type from setIntentBuilder. When setHasOptionsMenu is called, it fetches that
 * school's detail on the io scheduler and, on the main thread, turns the matched schools into
 * icon-text rows. A tap on a row parses the row key back into a school id and opens that school's
 * detail. The type only chooses the screen title.
 */
package com.zentania.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.school.SchoolDetailActivity;
import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.interactor.SchoolInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SSDSchoolMatched;
import com.zentania.android.pojo.SSchoolDetail;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.recyclerview.icontext.IconTextData;
import com.zentania.android.recyclerview.icontext.IconTextProvider;
import com.zentania.android.recyclerview.icontext.ViewHolderIconText;
import com.zentania.android.ui.CounterpartsSchoolListActivity;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The counterpart schools (对口学校) of one school, as CounterpartsSchoolListActivity shows them:
 * the matched schools of the school's detail, one row each; a row opens that school's detail.
 * Type 2 (a middle school) lists its primary schools, any other type its middle schools.
 */
public class CounterpartsSchool {

    public interface SchoolView extends ListView2<SchoolPresenter, SchoolListConfig> {
        void setTitle(String title);
    }

    /**
     * setIntentBuilder must run before setHasOptionsMenu, because the fetch reads schoolId, which
     * stays 0 until the builder is applied.
     */
    public interface SchoolPresenter extends ListPresenter<SchoolView> {
        void setIntentBuilder(CounterpartsSchoolListActivity.CounterpartsSchoolListIntentBuilder builder);
    }

    /**
     * Row config: the school logos load as avatars.
     */
    public static class SchoolListConfig extends RecyclerConfig implements IconTextProvider {

        /**
         * The avatar options are built only when the context is a BaseActivity; with any other
         * context, count and imageOptions keep what the base config holds. The same pixel size is
         * passed as both width and height, so the logos come out square.
         */
        @Override
        public void setContext(Context context) {
            super.setContext(context);
            if (context instanceof BaseActivity) {
                count = resources.getDimensionPixelSize(R.dimen.avatar_size_community_bang);
                imageOptions = ((BaseActivity) context).buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default,
                        R.drawable.bang_icon_bang_default, count, count).build();
            }
        }

        /**
         * The config returns itself as its style-3 config, so rows of that style use the avatar
         * options built in setContext.
         */
        @Override
        public RecyclerConfig getStyle3() {
            return this;
        }
    }

    public static class SchoolViewImpl extends BPTRRecyclerMVPView<SchoolPresenter, SchoolListConfig> implements SchoolView {
        protected TitleBarView titleBar;

        /**
         * The title bar's back button finishes the hosting activity. The view makes its own
         * presenter, so callers do not pass one in.
         */
        public SchoolViewImpl(@NonNull ViewHost host, View view) {
            super(host, view);
            titleBar = new TitleBarMVPView(host, view);
            titleBar.setListener(new EmptyTitleBarListener() {
                @Override
                public void onBackClick() {
                    SchoolViewImpl.this.host.getActivity().finish();
                }
            });
            presenter = new SchoolPresenterImpl(host, this);
        }

        @Override
        public void setTitle(String title) {
            titleBar.setTitle(title);
        }
    }

    public static class SchoolPresenterImpl
            extends AbstractListPresenter<SchoolView, MultiTypeAdapter<SchoolListConfig>, SchoolListConfig>
            implements SchoolPresenter {
        /**
         * These fields are filled by onInit and setIntentBuilder; schoolId and type stay 0 until
         * setIntentBuilder runs.
         */
        protected SchoolInteractor.SchoolApi schoolApi;
        protected int schoolId;
        protected int type;

        public SchoolPresenterImpl(ViewHost host, SchoolView view) {
            super(host, view);
        }

        @Override
        protected void onInit() {
            schoolApi = BangApplication.getInstance().getInteractors().schoolApi;
        }

        /**
         * The row config is created and bound to the activity first, then the adapter is built
         * over it, with null as its second argument.
         */
        @Override
        public void getPresenter() {
            Activity activity = host.getActivity();
            itemPresenter = new SchoolListConfig();
            itemPresenter.setContext(activity);
            adapter = new MultiTypeAdapter<>(activity, null, itemPresenter);
        }

        @Override
        public void setIntentBuilder(CounterpartsSchoolListActivity.CounterpartsSchoolListIntentBuilder builder) {
            schoolId = builder.schoolId;
            type = builder.type;
            // A type of 2 picks the primary_school_matched title; any other value picks
            // school_matched.
            view.setTitle(host.getString(2 == type ? R.string.primary_school_matched : R.string.school_matched));
        }

        @Override
        public void setHasOptionsMenu(boolean hasMenu) {
            // Each call sends one request. Both onCompleted and onError stop the refresh
            // indicator, so it stops whether the request succeeds or fails.
            super.setHasOptionsMenu(hasMenu);
            // The list comes with the school's detail; there is one page only.
            schoolApi.getSchoolDetail(schoolId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SSchoolDetail>() {
                        @Override
                        public void onCompleted() {
                            view.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the current rows are left as they are, and a toast shows
                            // the server error text.
                            e.printStackTrace();
                            view.setRefreshing(false);
                            Toast.makeText(host.getActivity(), R.string.tips_error_server, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(SSchoolDetail detail) {
                            showSchools(detail);
                        }
                    });
        }

        /**
         * A null detail or a null matched list gives an empty item list, which is still passed to
         * showItems. Dividers go only between schools: three schools give school, divider, school,
         * divider, school, which is five items. Each row's key is the school id as text, and
         * onItemClick4 reads it back.
         */
        protected void showSchools(SSchoolDetail detail) {
            List<ListItem> items = new ArrayList<>();
            if (detail != null && detail.schoolMatchedList != null) {
                Resources res = host.getActivity().getResources();
                for (SSDSchoolMatched school : detail.schoolMatchedList) {
                    if (!items.isEmpty()) {
                        items.add(DividerHolder.createLineDivider(res));
                    }
                    items.add(IconTextData.create(String.valueOf(school.id), school.logo, school.name).toItem());
                }
            }
            showItems(items);
        }

        @Override
        public boolean isLastPage() {
            return false;
        }

        /**
         * Only icon-text rows open a detail; dividers and any other row types are ignored.
         */
        @Override
        public void onItemClick4(int position) {
            ListItem item = adapter.getItem(position);
            if (item != null && item.getType() == ViewHolderIconText.viewType) {
                IconTextData data = (IconTextData) item.getData();
                // isDigitsOnly is true for an empty string, hence the isEmpty check before it. A
                // negative id such as -5 becomes the key "-5", which is not digits only, so
                // tapping that row does nothing.
                if (data != null && !TextUtils.isEmpty(data.key) && TextUtils.isDigitsOnly(data.key)) {
                    new SchoolDetailActivity.SchoolDetailLauncher(host.getActivity(), Integer.parseInt(data.key)).start();
                }
            }
        }
    }
}
