/*
 * Builds a card section that lays the user's label groups out as chips and marks the groups that
 * have updates the user has not yet opened. The view side holds a header card and a FlowLayout of
 * chips, and the presenter drives loading through setVisible. On the first call setVisible fetches
 * the groups, and onGroups inflates one chip per group, tagged with its id, before calling
 * setVisible again. That second call requests per-group update data, which onRawResponse compares
 * with locally stored read times to toggle each chip's new mark. Empty or failed loads fall back
 * to the empty view, while reset and openSubscribe clear the loaded state so the next setVisible
 * fetches again.
 */
package com.weltario.bang.home.cards;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.LabelGroupDetailActivity;
import com.weltario.bang.app.LabelSubscribeActivity;
import com.weltario.bang.component.EmptyViewComponent;
import com.weltario.bang.interactor.LabelGroupSubscribeInteractor;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.widget.FlowLayout;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.interactor.LabelInteractor;
import com.zentania.android.pojo.LabelGroupResult;
import com.zentania.android.pojo.SLabelGroup;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only groups the contracts and their implementations as static nested types; the outer class
 * holds no state of its own.
 */
public class LabelGroupSection {

    /**
     * Operations the presenter needs from the section view; chips are located by the group id
     * stored as each chip's tag.
     */
    public interface LabelGroupView extends LegacyViewContract<LabelGroupPresenter> {

        void hideNewMark(int id);

        void setNewMark(int id, boolean visible);

        void addLabelView(View labelGroupView);

        void clearLabels();

        int getLabelCount();

        void showEmptyState();

        EmptyViewComponent.EmptyViewContract getEmptyView();

    }

    /**
     * setVisible is the entry point that either fetches the groups or refreshes their update
     * marks, depending on what has already been loaded.
     */
    public interface LabelGroupPresenter extends LegacyPresenterView<LabelGroupView> {

        void hideNewMark(int id);

        void attachView(KnowledgeCard.KnowledgeCardView knowledgeCardView);

        void setDirty(boolean dirty);

        @Override
        void setVisible(boolean isPrimary);

        void openSubscribe();

        void reset();

        boolean isDirty();

        @Override
        void onDestroyView();

    }


    /**
     * Holds the header card, the chip container and the empty view; all three stay null until
     * initViews runs.
     */
    public static class LabelGroupViewImpl extends LegacyFragmentView<LabelGroupPresenter> implements LabelGroupView {

        private KnowledgeCard.KnowledgeCardPresenter labelModuleHeader;

        /**
         * One child per label group, each tagged in onGroups with its Integer group id; setNewMark
         * and hideNewMark depend on that tag.
         */
        private FlowLayout container;

        private EmptyViewComponent.EmptyViewContract emptyView;

        public LabelGroupPresenter presenter;


        public LabelGroupViewImpl(BaseActivity activity) {
            super(activity);
            // When presenter is still null here, initViews creates it later, after the empty view
            // exists.
            if (presenter == null && emptyView != null) {
                presenter = new LabelGroupPresenterImpl(activity, this);
            }
        }

        @Override
        public void initViews() {
            // Must run first, since every findViewById below reads contentView.
            inflateStub();

            labelModuleHeader = new KnowledgeCard.KnowledgeCardPresenter(activity,
                    contentView.findViewById(R.id.label_module_header));

            // Built before the presenter because the presenter constructor's onInitialize
            // registers a click listener on view.getEmptyView(), which would still be null
            // otherwise.
            emptyView = new EmptyViewComponent.EmptyView(activity,
                    (ViewStub) contentView.findViewById(R.id.label_empty_layout));

            container = (FlowLayout) contentView.findViewById(
                    R.id.label_group_container);

            labelModuleHeader.setTitle(getString(R.string.title_my_subscribed_labels));
            labelModuleHeader.setBatchAllText(getString(R.string.modify));
            if (presenter == null) {
                presenter = new LabelGroupPresenterImpl(activity, this);
            }
            // Routes the header card's action to the presenter's onAction, the same path a click
            // on the empty view takes.
            presenter.attachView(labelModuleHeader.cardView);
        }

        @Override
        public void addLabelView(View view) {
            container.addView(view);
        }

        @Override
        public void clearLabels() {
            container.removeAllViews();
            // Clearing also hides the empty view; callers that end up with nothing to show call
            // showEmptyState and make it visible again.
            emptyView.getEmptyPresenter().setVisible(false);
        }

        @Override
        public int getLabelCount() {
            return container.getChildCount();
        }

        @Override
        public void setNewMark(int id, boolean isNew) {
            View labelView;
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                labelView = container.getChildAt(i);
                // The cast unboxes the tag, so every child must carry an Integer tag; the search
                // stops at the first matching chip, so with duplicate ids only that one changes.
                int tempId = (int) labelView.getTag();
                if (tempId == id) {
                    labelView.findViewById(R.id.label_new_mark)
                            .setVisibility(isNew ? View.VISIBLE : View.GONE);
                    return;
                }
            }
        }

        @Override
        public void hideNewMark(int id) {
            View labelView;
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                labelView = container.getChildAt(i);
                int tempId = (int) labelView.getTag();
                if (tempId == id) {
                    labelView.findViewById(R.id.label_new_mark).setVisibility(View.GONE);
                    return;
                }
            }
        }

        @Override
        public void showEmptyState() {
            // Reset before setting the content, so the empty view is configured afresh each time
            // it is shown.
            emptyView.reset();
            emptyView.setEmptyContent(R.drawable.tips_no_recommend_bang,
                    R.string.tips_no_subscribed_labels);
        }

        @Override
        public EmptyViewComponent.EmptyViewContract getEmptyView() {
            return emptyView;
        }
    }


    public static class LabelGroupPresenterImpl extends LegacyPresenter<LabelGroupView>
            implements KnowledgeCard.ActionListener, LabelGroupPresenter,
            LabelGroupSubscribeInteractor.SubscribeCallback {

        /**
         * Static, so one flag is shared by every presenter instance; setDirty writes it through
         * this, and reset clears it.
         */
        private static volatile boolean dirty = false;

        /**
         * Maps a group id string to that group's newest update time in milliseconds; onRawResponse
         * overwrites entries per key and never removes them.
         */
        HashMap<String, Long> updateTimes = new HashMap<>();

        /**
         * The list from the last onGroups call; null before any load and again after reset.
         */
        List<SLabelGroup> labelGroups;

        /**
         * Chooses the branch in setVisible: false fetches the groups, true asks for their update
         * data.
         */
        boolean loaded = false;

        private KnowledgeCard.KnowledgeCardView cardView;

        private LabelGroupSubscribeInteractor.SubscribeApi groupInteractor;

        private Handler handler = new Handler();

        public LabelGroupPresenterImpl(BaseActivity activity, LabelGroupView view) {
            super(activity, view);
            groupInteractor = new LabelGroupSubscribeInteractor.SubscribeApiImpl();
            // onInitialize needs view.getEmptyView() to be non-null at this point.
            onInitialize();
        }

        @Override
        protected void onInitialize() {
            super.onInitialize();
            view.getEmptyView().setEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction();
                }
            });
        }

        @Override
        public void setVisible(boolean isPrimary) {
            getPresenter();
            // The first call fetches groups, and onGroups then sets loaded and calls back here.
            // Example: with 4 groups loaded, the second call requests update data for all 4; with
            // none, or a null list, it clears the chips and shows the empty state through onError.
            if (!loaded) {
                groupInteractor.getUserSortLabelGroups(isPrimary, activity, this);
            } else {
                if (labelGroups == null) {
                    view.clearLabels();
                    onError(null, null);
                } else {
                    if (labelGroups.size() > 0) {
                        groupInteractor.subscribeGroupList(isPrimary, labelGroups, activity, this);
                    } else {
                        view.clearLabels();
                        onError(null, null);
                    }
                }
            }
        }

        @Override
        public void attachView(KnowledgeCard.KnowledgeCardView view) {
            cardView = view;
            cardView.setActionListener(this);
        }

        @Override
        public void openSubscribe() {

            // Drops the cached label groups before opening the subscribe screen, and the reset
            // below makes the next setVisible fetch again.
            LabelInteractor.LabelCache.clearLabelGroups(activity);

            BangApplication.getInstance().getActivityManager()
                    .open(LabelSubscribeActivity.class, false);
            reset();
        }

        @Override
        public void reset() {
            dirty = false;
            if (labelGroups != null) {
                // This empties the list object received in onGroups; the chip click handlers keep
                // their own copy in shownGroups, so detail screens opened later still get every
                // group.
                labelGroups.clear();
                labelGroups = null;
            }
            loaded = false;
        }

        @Override
        public void hideNewMark(int id) {
            view.hideNewMark(id);
        }

        @Override
        public boolean isDirty() {
            return dirty;
        }

        @Override
        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        @Override
        public void onDestroyView() {
            // Drops any callbacks still queued on this presenter's handler.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onAction() {
            // Both the header action and empty-view clicks end here; without a login, a dialog is
            // shown instead of the subscribe screen.
            if (BangApplication.getInstance().getCurrentUser().isLogin()) {
                //打开关注页面
                Intent intent = new Intent(activity, LabelSubscribeActivity.class);
                activity.startActivity(intent);
                activity.trackEvent("02_社区", "我的订阅", "编辑关注");
            } else {
                DialogUtils.showNoLoginDialog(activity, activity.getString(R.string.info_see_user_no_login));
            }
        }

        @Override
        public void onGroups(boolean isPrimary, List<SLabelGroup> labelGroups) {
            // loaded is set even for a null list, so later setVisible calls show the empty state
            // rather than fetching again, until reset.
            loaded = true;
            this.labelGroups = labelGroups;
            if (this.labelGroups != null) {
                view.clearLabels();
                // Snapshot taken before any reset can clear labelGroups; each click copies it
                // again for the detail screen.
                final List<SLabelGroup> shownGroups = new ArrayList<>(this.labelGroups);
                for (final SLabelGroup group : this.labelGroups) {
                    View labelGroup = View.inflate(activity, R.layout.layout_label_group_item, null);
                    // Fixed chip size of 91 x 36 dp, converted to pixels for this screen's
                    // density.
                    labelGroup.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dipToPx
                            (activity, 91), DensityUtil.dipToPx(activity, 36)));
                    TextView name = (TextView) labelGroup.findViewById(R.id.label_group_name);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    name.setText(group.name);
                    final ImageView newMark = (ImageView) labelGroup.findViewById(R.id.label_new_mark);
                    // This tag is what setNewMark and hideNewMark match on.
                    labelGroup.setTag(group.id);
                    view.addLabelView(labelGroup);
                    labelGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the click time in milliseconds as the group's read time;
                            // onRawResponse shows the mark only for updates newer than this.
                            AppPreferences.getInstance(activity).setLabelGroupRead(String.valueOf(group
                                    .id), System.currentTimeMillis());
                            newMark.setVisibility(View.GONE);
                            new LabelGroupDetailActivity.LabelGroupIntentBuilder(activity,
                                    new ArrayList<>(shownGroups), group).launch();
                            activity.trackEvent("02_社区", "我的订阅", "关注标签组");
                        }
                    });
                }
                // Second pass through setVisible, now with loaded true, which requests the update
                // data that onRawResponse turns into new marks.
                setVisible(isPrimary);
            } else {
                view.clearLabels();
                view.showEmptyState();
                // showEmptyState only configures the empty view, so it must also be made visible
                // here.
                view.getEmptyView().getEmptyPresenter().setVisible(true);
            }
        }

        @Override
        public void onRawResponse(int statusCode, String response) {
            // Expects objects to be an array of JSON objects whose keys are group ids and whose
            // values are arrays of entries carrying update_time.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray objects = jsonObject.optJSONArray("objects");
                    if (objects != null) {
                        if (objects.length() > 0) {
                            JSONObject object;
                            Long time;
                            for (int i = 0; i < objects.length(); i++) {
                                object = objects.optJSONObject(i);
                                if (object != null) {
                                    for (Iterator it = object.keys(); it.hasNext(); ) {
                                        String key = (String) it.next();
                                        // The newest entry per key wins, multiplied by 1000 to
                                        // compare with the millisecond read times. Example:
                                        // entries with 100 and 250 give 250000, and an empty array
                                        // leaves 0.
                                        time = 0l;
                                        for (int j = 0; j < object.optJSONArray(key).length(); j++) {
                                            time = Math.max(time, object.optJSONArray(key).
                                                    optJSONObject(j).optLong("update_time") * 1000);
                                        }
                                        updateTimes.put(key, time);
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A parse error stops parsing but keeps the times already collected; the marks
                    // below are still updated from them.
                    e.printStackTrace();
                }

                Logger.debug("bug", "bug ------> void onSuccess(int statusCode, String content) =========== use mGroups!");
                if (labelGroups != null) {
                    // Groups with no entry in updateTimes keep their current mark. Example: a read
                    // time of 200000 with an update time of 250000 shows the mark, while an update
                    // at or before the read time hides it.
                    for (SLabelGroup g : labelGroups) {
                        long groupUpdateTime = AppPreferences.getInstance(activity).getLabelGroupRead(String.valueOf(g.id));
                        if (updateTimes.containsKey(String.valueOf(g.id))) {
                            long time = updateTimes.get(String.valueOf(g.id));
                            view.setNewMark(g.id, time > groupUpdateTime);
                        }
                    }
                }
            }
        }

        @Override
        public void onLabelGroupResult(int statusCode, LabelGroupResult result) {

        }

        @Override
        public void onError(Throwable e, String msg) {
            // Chips already on screen stay after an error; the empty state appears only when none
            // are shown.
            if (view.getLabelCount() <= 0) {
                view.showEmptyState();
                view.getEmptyView().getEmptyPresenter().setVisible(true);
            }
        }
    }


}
