/*
 * Binds a home row showing one column header (icon, name, optional new flag) and up to two article
 * titles from a list of CollegeEntranceInfo. The first element drives the header, its click and
 * the first title; the second element drives only the second title. HomeViewData supplies image
 * options through guideOptionsHolder and, through collegeEntranceData, a CollegeEntranceListener
 * that decides the new flag and hears header clicks. A header click opens CollegeEEIActivity when
 * cid is all digits, a title click opens BrowserActivity on that item's cpath, and each click logs
 * an analytics event.
 */
package com.zentania.android.home.main.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.home.model.CollegeEntranceResult;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.ui.CollegeEEIActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ViewHolderCollegeEntrance extends ItemViewHolder<HomeViewData> {

    /**
     * Taken from the shared DataAdapter.nextViewType counter at class initialization, so its value
     * depends on class load order.
     */
    public static final int TYPE_COLLEGE_ENTRANCE = DataAdapter.nextViewType++;

    @BindView(R.id.column_icon)
    ImageView icon;
    @BindView(R.id.column_name)
    TextView name;
    @BindView(R.id.new_flag)
    ImageView newFlag;

    @BindView(R.id.column_layout)
    LinearLayout columnLayout;
    @BindView(R.id.intro_title_one)
    TextView title1;
    @BindView(R.id.intro_title_two)
    TextView title2;


    /**
     * Reached through presenter.collegeEntranceData; when that is null, bindItem leaves the flag
     * and name width as they were and header clicks skip onColumnClick.
     */
    public interface CollegeEntranceListener {
        void onColumnClick(CollegeEntranceResult.CollegeEntranceInfo data);

        boolean shouldShowNewFlag(CollegeEntranceResult.CollegeEntranceInfo data);
    }


    public ViewHolderCollegeEntrance(View itemView, HomeViewData presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item == null) {
            return;
        }
        // Reads the stored this.item rather than the item argument, relying on super.bindItem having stored
        // the item there.
        final List<CollegeEntranceResult.CollegeEntranceInfo> items =
                (List<CollegeEntranceResult.CollegeEntranceInfo>) this.item.getData();
        // A null or empty list returns before any view is set, so the row keeps the contents of
        // its previous bind.
        if (items == null || items.size() == 0) {
            return;
        }

        CollegeEntranceResult.CollegeEntranceInfo columnData = items.get(0);

        RecyclerConfig config = presenter.guideOptionsHolder;
        // The header icon comes from the first item only, loaded with the guide options rather
        // than the default image options.
        ImageLoader.getInstance().displayImage(columnData.image, icon, config.imageOptions);

        name.setText(columnData.name);

        /*新标记的逻辑,名称最大长度处理*/
        if (presenter.collegeEntranceData != null) {
            if (presenter.collegeEntranceData.shouldShowNewFlag(columnData)) {
                // Reserves room for the new flag plus a 5 dp gap; for example a 240 px layout, a
                // 30 px flag and a 10 px gap leave 200 px for the name. Before layout the widths
                // are 0 and the result can be negative; then no limit is set.
                int newFlagWidth = newFlag.getMeasuredWidth() + DensityUtil.dipToPx(itemView.getContext(), 5);
                int maxWidth = columnLayout.getMeasuredWidth() - newFlagWidth;
                name.setMaxWidth(maxWidth > 0 ? maxWidth : Integer.MAX_VALUE);
                newFlag.setVisibility(View.VISIBLE);
            } else {
                // Without the flag the name may use the whole layout width; a width of 0 before
                // layout means no limit.
                name.setMaxWidth(columnLayout.getMeasuredWidth() > 0 ? columnLayout.getMeasuredWidth() : Integer.MAX_VALUE);
                newFlag.setVisibility(View.GONE);
            }
        }


        // Titles come from the first two items; items beyond two are ignored.
        if (items.size() >= 2) {
            title1.setVisibility(View.VISIBLE);
            title2.setVisibility(View.VISIBLE);
            title1.setText(items.get(0).title);
            title2.setText(items.get(1).title);
        } else if (items.size() == 1) {
            title1.setVisibility(View.VISIBLE);
            title2.setVisibility(View.GONE);
            title1.setText(items.get(0).title);
        } else {
            title1.setVisibility(View.GONE);
            title2.setVisibility(View.GONE);
        }

        columnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cid is read at click time from the list captured by this bind, not from the
                // view.
                String cid = items.get(0).cid;

                if (presenter.collegeEntranceData != null) {
                    presenter.collegeEntranceData.onColumnClick(items.get(0));
                }

                // An empty cid or one with non-digit characters skips the launch, while
                // onColumnClick and the analytics event above and below still run.
                if (!TextUtils.isEmpty(cid) && TextUtils.isDigitsOnly(cid)) {
                    new CollegeEEIActivity.CollegeEEIIntentBuilder(v.getContext()
                            , Integer.parseInt(cid))
                            .launch();
                }

                // The label is the first item's name followed by a fixed list suffix.
                AnalyticsHelper.trackEventWithContext(v.getContext(),
                        "01_关注",
                        "高考资讯",
                        items.get(0).name + "_list");
            }
        });
        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first title opens the first item's cpath; the label joins a fixed prefix,
                // the item's name and its id with no separator, e.g. name "A" and id 12 give the
                // prefix then "A12".
                new BrowserActivity.BrowserIntentBuilder(v.getContext(), items.get(0).cpath)
                        .launch();

                AnalyticsHelper.trackEventWithContext(v.getContext(),
                        "01_关注",
                        "高考资讯",
                        "资讯详情_" + items.get(0).name + items.get(0).id);
            }
        });
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first title but for the second item, which exists whenever title2 is
                // shown.
                new BrowserActivity.BrowserIntentBuilder(v.getContext(), items.get(1).cpath)
                        .launch();

                AnalyticsHelper.trackEventWithContext(v.getContext(),
                        "01_关注",
                        "高考资讯",
                        "资讯详情_" + items.get(1).name + items.get(1).id);
            }
        });
    }


    public static ViewHolderCollegeEntrance create(LayoutInflater inflater, ViewGroup parent,
                                                   HomeViewData presenter) {
        return new ViewHolderCollegeEntrance(inflater.inflate(R.layout.list_item_month_attention, parent, false),
                presenter);
    }
}
