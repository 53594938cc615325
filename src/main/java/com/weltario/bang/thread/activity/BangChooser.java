/*
 * Builds the two grids of the bang picker screen, one for bangs the user has joined and one for
 * recommended bangs, each made of a view paired with a presenter. Both presenters read the same
 * cached JSON from AppPreferences and parse it with the activity's Gson. They drop every bang
 * whose id is listed in orgforum, then either fill a CommunityBangAdapter or hide their view and
 * notify BangChooseActivity. setForumId must be called first, because it creates the adapter that
 * loading and selection both use. Tapping a cell sends the bang's id and name back as the activity
 * result and closes the activity.
 */
package com.weltario.bang.thread.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.LegacyComponents.LegacyPresenter;
import com.weltario.bang.component.LegacyComponents.LegacyView;
import com.weltario.bang.component.LegacyComponents.LegacyViewContract;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.thread.BangChooseActivity;
import com.weltario.bang.thread.adapter.CommunityBangAdapter;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.widget.DividerGridView;
import com.zentania.android.home.pojo.SCommunityBang;
import com.zentania.android.home.pojo.SCommunityBangResult;
import com.daldaza.BaseActivity;

import java.util.List;
import java.util.StringTokenizer;

public class BangChooser {

    /**
     * Contract for a grid the presenters can fill; besides setAdapter, the presenters call
     * setVisible on it, which comes from LegacyViewContract.
     */
    public static interface BangListView2 extends LegacyViewContract {
        void setAdapter(ListAdapter adapter);
    }

    /**
     * Implemented by both presenters below; setForumId creates the adapter and starts loadBangs,
     * and onBangSelected reads from that adapter, so setForumId has to come before either.
     */
    public static interface BangPresenter {
        void setForumId(long fid);
        void loadBangs();
        void onBangSelected(AdapterView<?> adapterView, View view, int position, long id);
    }

    /**
     * Grid for the bangs the user has joined, inflated from a ViewStub; cell taps are forwarded to
     * its presenter.
     */
    public static class JoinedBangView extends LegacyView implements AdapterView.OnItemClickListener, BangListView2 {

        private TextView headerTitle;
        private DividerGridView gridView;

        /**
         * Field initializers run after the LegacyView constructor returns, so activity here is
         * whatever that inherited constructor assigned.
         */
        public BangPresenter presenter = new JoinedBangPresenter(activity, this);

        public JoinedBangView(BaseActivity activity, ViewStub stub) {
            super(activity, stub);
        }

        @Override
        public void initViews() {
            // The stub must be inflated before findView can reach the header and grid inside it.
            inflateStub();

            headerTitle = (TextView) findView(R.id.header_title);
            headerTitle.setText(R.string.choose_bang_header_title_joined);

            gridView = (DividerGridView) findView(R.id.bang_grid);
            gridView.setOnItemClickListener(this);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            gridView.setAdapter(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            presenter.onBangSelected(adapterView, view, position, id);
        }
    }

    /**
     * Grid for recommended bangs; unlike JoinedBangView it wraps a view that is already present,
     * so initViews inflates nothing.
     */
    public static class RecommendBangView extends LegacyView implements AdapterView.OnItemClickListener, BangListView2 {

        private TextView headerTitle;
        private DividerGridView gridView;

        public BangPresenter presenter = new RecommendBangPresenter(activity, this);

        public RecommendBangView(BaseActivity activity, View view) {
            super(activity, view);
        }

        @Override
        public void initViews() {
            headerTitle = (TextView) findView(R.id.header_title);

            UserItem user = BangApplication.getInstance().getCurrentUser();
            // Subcity and grade are joined with no separator, e.g. subcity "X" and grade "Y" give
            // "XY", which is then placed into the recommend title format.
            String text = user.subcity + user.grade;
            headerTitle.setText(getFormattedText(R.string.choose_bang_header_title_recommend, text));

            gridView = (DividerGridView) findView(R.id.bang_grid);
            gridView.setOnItemClickListener(this);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            gridView.setAdapter(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            presenter.onBangSelected(adapterView, view, position, id);
        }
    }

    /**
     * Feeds JoinedBangView from the myBang list in the cached forum data.
     */
    public static class JoinedBangPresenter extends LegacyPresenter implements BangPresenter {

        private CommunityBangAdapter adapter;
        private BangListView2 listView;

        public JoinedBangPresenter(BaseActivity activity, BangListView2 listView) {
            super(activity, listView);
            this.listView = listView;
        }

        @Override
        public void setForumId(long fid) {
            // A new adapter is made for every forum id, replacing any earlier one, and the list is
            // reloaded at once.
            adapter = new CommunityBangAdapter(activity, fid);
            loadBangs();
        }

        @Override
        public void loadBangs() {
            String json = AppPreferences.getInstance(activity).getBangForumData();

            // With no cached JSON nothing happens: the grid keeps its current state and the
            // activity is not notified.
            if (!TextUtils.isEmpty(json)) {
                SCommunityBangResult bangData = activity.gson.fromJson(json, SCommunityBangResult.class);

                final List<SCommunityBang> myBangs = bangData.resResult.myBang.list;

                // drop every bang whose id appears in the comma-separated orgforum list
                String jgforum = bangData.resResult.orgforum;
                // StringTokenizer skips empty tokens, so "12,,34" yields 12 and 34 and an empty
                // orgforum yields none; a token that is not a number makes Long.parseLong throw
                // NumberFormatException.
                StringTokenizer st = new StringTokenizer(jgforum, ",");
                while (st.hasMoreTokens()) {
                    String fid = st.nextToken();
                    for (int i = 0; i < myBangs.size(); i++) {
                        SCommunityBang bang = myBangs.get(i);
                        if (bang.id == Long.parseLong(fid)) {
                            myBangs.remove(i);
                            // Stepping back keeps the scan on the same index after a removal, so
                            // matching bangs in a row are all removed; e.g. ids [12,12,5] with
                            // token 12 leave [5].
                            i--;
                        }
                    }
                }

                if (myBangs.size() > 0) {
                    // The grid is filled 100 ms later through a Handler bound to the calling
                    // thread's Looper; myBangs is final so the Runnable can capture it.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            initOnce();

                            adapter.clear();
                            adapter.addAll(myBangs);
                            listView.setAdapter(adapter);
                        }
                    }, 100L);
                } else {
                    // When filtering leaves nothing, the joined grid is hidden and
                    // BangChooseActivity is told the joined section is done; the cast requires the
                    // host to be that activity.
                    listView.setVisible(false);
                    ((BangChooseActivity) activity).onJoinedLoaded();
                }
            }
        }

        @Override
        public void onBangSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes the adapter directly, so it must match the adapter's item order.
            SCommunityBang bang = adapter.getItem(position);
            Intent data = new Intent();
            // The caller receives the bang id under "fid" and its name under "name", together with
            // RESULT_OK.
            data.putExtra("fid", bang.id);
            data.putExtra("name", bang.name);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /**
     * Same flow as JoinedBangPresenter, but it reads recommendBang and fills the grid immediately
     * instead of after a delay.
     */
    public static class RecommendBangPresenter extends LegacyPresenter implements BangPresenter {

        private CommunityBangAdapter adapter;

        private BangListView2 listView;

        public RecommendBangPresenter(BaseActivity activity, BangListView2 listView) {
            super(activity, listView);
            this.listView = listView;
        }

        @Override
        public void setForumId(long fid) {
            adapter = new CommunityBangAdapter(activity, fid);
            loadBangs();
        }

        @Override
        public void loadBangs() {
            String json = AppPreferences.getInstance(activity).getBangForumData();
            if (!TextUtils.isEmpty(json)) {
                SCommunityBangResult bangData = activity.gson.fromJson(json, SCommunityBangResult.class);
                List<SCommunityBang> recommendBangList = bangData.resResult.recommendBang.list;
                // drop every bang whose id appears in the comma-separated orgforum list
                String orgforum = bangData.resResult.orgforum;
                StringTokenizer st = new StringTokenizer(orgforum, ",");
                while (st.hasMoreTokens()) {
                    String fid = st.nextToken();
                    // Same backward step as in the joined list: the index is decremented after
                    // each removal so neighbouring matches are not skipped.
                    for (int i = 0; i < recommendBangList.size(); i++) {
                        SCommunityBang bang = recommendBangList.get(i);
                        if (bang.id == Long.parseLong(fid)) {
                            recommendBangList.remove(i);
                            i--;
                        }
                    }
                }

                if (recommendBangList.size() > 0) {
                    initOnce();

                    adapter.clear();
                    adapter.addAll(recommendBangList);
                    listView.setAdapter(adapter);
                } else {
                    // An empty recommended list hides this grid and reports onRecommendLoaded to
                    // the host activity.
                    listView.setVisible(false);
                    ((BangChooseActivity) activity).onRecommendLoaded();
                }
            }
        }

        @Override
        public void onBangSelected(AdapterView<?> adapterView, View view, int position, long id) {
            SCommunityBang bang = adapter.getItem(position);
            Intent data = new Intent();
            data.putExtra("fid", bang.id);
            data.putExtra("name", bang.name);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
