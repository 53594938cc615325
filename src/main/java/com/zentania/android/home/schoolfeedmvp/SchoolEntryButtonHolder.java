/*
 * Row holder with three entry buttons, each opening TargetSchoolActivity with a different setup
 * and then logging an analytics event. bindItem ignores the item data and only installs the click
 * handlers.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

/**
 * 校园三个入口按钮
 */

public class SchoolEntryButtonHolder extends ItemViewHolder<SchoolFeedViewConfig> {

    /**
     * Takes the next shared view-type number when the class loads.
     */
    public static final int TYPE_ENTRY = DataAdapter.nextViewType++;

    @BindView(R.id.entryNearbySchool)
    View entryNearby;

    @BindView(R.id.entryAllSchool)
    View entryAll;


    @BindView(R.id.entryMySchool)
    View entryMy;


    public SchoolEntryButtonHolder(View itemView, SchoolFeedViewConfig config) {
        super(itemView, config);
        ButterKnife.bind(this, itemView);
        // bindListeners runs once here; the three button handlers are set in bindItem instead.
        bindListeners();
    }

    public static SchoolEntryButtonHolder create(LayoutInflater layoutInflater, ViewGroup parent,
                                                 SchoolFeedViewConfig config) {
        View layout = layoutInflater.inflate(R.layout.layout_school_entrance,
                parent, false);
        return new SchoolEntryButtonHolder(layout, config);
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);

        // Handlers are recreated on every bind, and each builds its intent from the row's context
        // at click time.
        entryAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全部学校
                TargetSchoolActivity.IntentBuilder builder = new TargetSchoolActivity.IntentBuilder(itemView.getContext());
                // The all-schools button opens the activity with index 1.
                builder.setIndex(1).launch();

                AnalyticsHelper.trackEvent("05_学校",
                        "全部学校","");
            }
        });
        entryNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 周边学校
                TargetSchoolActivity.IntentBuilder nearBuilder = new TargetSchoolActivity.IntentBuilder(itemView.getContext());
                // The nearby button opens it with the area filter on.
                nearBuilder.setFilterArea(true).launch();

                AnalyticsHelper.trackEvent("05_学校",
                        "附近学校","");
            }
        });
        entryMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我的学校
                TargetSchoolActivity.IntentBuilder myBuilder = new TargetSchoolActivity.IntentBuilder(itemView.getContext());
                // The my-school button launches the builder with no extra settings.
                myBuilder.launch();

                AnalyticsHelper.trackEvent("05_学校",
                        "我的学校","");
            }
        });


    }
}
