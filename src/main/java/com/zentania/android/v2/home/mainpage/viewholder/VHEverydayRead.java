/*
 * Binds one home-page list row that shows a header banner and up to six article entries from an
 * EverydayReadData. The constructor binds the annotated views, and create inflates the row layout
 * before building the holder. bindItem fills the header and each item slot, loads their images,
 * and attaches click listeners that open the entry's url and log an analytics event. The presenter
 * must be a HomeTopicItem, because every image load casts it to read its displayOptions.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.EverydayReadResult;
import com.zentania.android.util.JzbUrlJump;
import com.zentania.android.v2.home.mainpage.ui.HomeTopicItem;
import com.zentania.android.v2.home.mainpage.model.EverydayReadData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VHEverydayRead extends ItemViewHolder {

    /**
     * Reads the shared DataAdapter counter and then increments it when the class is initialized,
     * so this holder gets a type id distinct from other classes that take a value from the same
     * counter.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType ++;


    /**
     * The header views and the six item slots (layout, title, desc, icon each) stay null until
     * ButterKnife.bind runs in the constructor.
     */
    @BindView(R.id.headerLayout)
    View headerLayout;
    @BindView(R.id.headerIcon)
    ImageView headerIcon;
    @BindView(R.id.headerDesc)
    TextView headerDesc;
    @BindView(R.id.headerImage)
    ImageView headerImage;
    @BindView(R.id.item1Layout)
    View item1Layout;
    @BindView(R.id.item1Title)
    TextView item1Title;
    @BindView(R.id.item1Desc)
    TextView item1Desc;
    @BindView(R.id.item1Icon)
    ImageView item1Icon;
    @BindView(R.id.item2Layout)
    View item2Layout;
    @BindView(R.id.item2Title)
    TextView item2Title;
    @BindView(R.id.item2Desc)
    TextView item2Desc;
    @BindView(R.id.item2Icon)
    ImageView item2Icon;
    @BindView(R.id.item3Layout)
    View item3Layout;
    @BindView(R.id.item3Title)
    TextView item3Title;
    @BindView(R.id.item3Desc)
    TextView item3Desc;
    @BindView(R.id.item3Icon)
    ImageView item3Icon;
    @BindView(R.id.item4Layout)
    View item4Layout;
    @BindView(R.id.item4Title)
    TextView item4Title;
    @BindView(R.id.item4Desc)
    TextView item4Desc;
    @BindView(R.id.item4Icon)
    ImageView item4Icon;
    @BindView(R.id.item5Layout)
    View item5Layout;
    @BindView(R.id.item5Title)
    TextView item5Title;
    @BindView(R.id.item5Desc)
    TextView item5Desc;
    @BindView(R.id.item5Icon)
    ImageView item5Icon;
    @BindView(R.id.item6Layout)
    View item6Layout;
    @BindView(R.id.item6Title)
    TextView item6Title;
    @BindView(R.id.item6Desc)
    TextView item6Desc;
    @BindView(R.id.item6Icon)
    ImageView item6Icon;

    public VHEverydayRead(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);


        // Binding in the constructor means every annotated field is set before the adapter can
        // call bindItem.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        // The cast assumes the row's data is an EverydayReadData, and another type throws
        // ClassCastException. Null data skips all binding, so the views keep whatever content they
        // showed before.
        final EverydayReadData hpr = (EverydayReadData) item.getData();
        if(hpr != null) {

            // The four lists are built in the same slot order, so index i in each refers to the
            // same on-screen entry and the loops below can address a slot by index.
            final List<View> layouts = new ArrayList<>();
            layouts.add(item1Layout);
            layouts.add(item2Layout);
            layouts.add(item3Layout);
            layouts.add(item4Layout);
            layouts.add(item5Layout);
            layouts.add(item6Layout);

            final List<TextView> titles = new ArrayList<>();
            titles.add(item1Title);
            titles.add(item2Title);
            titles.add(item3Title);
            titles.add(item4Title);
            titles.add(item5Title);
            titles.add(item6Title);

            final List<TextView> descs = new ArrayList<>();
            descs.add(item1Desc);
            descs.add(item2Desc);
            descs.add(item3Desc);
            descs.add(item4Desc);
            descs.add(item5Desc);
            descs.add(item6Desc);

            final List<ImageView> icons = new ArrayList<>();
            icons.add(item1Icon);
            icons.add(item2Icon);
            icons.add(item3Icon);
            icons.add(item4Icon);
            icons.add(item5Icon);
            icons.add(item6Icon);

            // Reads hpr.info without a null check, and the presenter cast throws if the presenter
            // is not a HomeTopicItem.
            ImageLoader.getInstance().displayImage(hpr.info.headImg, headerIcon, ((HomeTopicItem)presenter).displayOptions);
            ImageLoader.getInstance().displayImage(hpr.info.img, headerImage, ((HomeTopicItem)presenter).displayOptions);

            headerDesc.setText(hpr.info.desc);
            // The listener captures this bind's hpr, and each bindItem replaces it, so a recycled
            // row opens the url of its latest data.
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JzbUrlJump.jump(itemView.getContext(), hpr.info.url);
                    AnalyticsHelper.trackEvent("01_首页", "每日必读", "_" + hpr.info.url);
                }
            });


            // At most 6 items are shown, e.g. 8 items show 6. Slots beyond dataCount are hidden.
            int dataCount = hpr.items.size();
            if(dataCount >= 6) {
                dataCount = 6;
            }

            // Each shown slot is set VISIBLE explicitly because a recycled holder may have hidden
            // it during an earlier bind with fewer items.
            for(int i = 0; i < dataCount; i ++) {
                final EverydayReadResult.ReadItem ri = hpr.items.get(i);
                layouts.get(i).setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(ri.img, icons.get(i), ((HomeTopicItem)presenter).displayOptions);
                titles.get(i).setText(ri.title);
                descs.get(i).setText(ri.desc);

                layouts.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JzbUrlJump.jump(itemView.getContext(), ri.url);
                        // The label joins title and url with an underscore, while the header click
                        // logs only an underscore plus its url.
                        AnalyticsHelper.trackEvent("01_首页", "每日必读", ri.title + "_" + ri.url);
                    }
                });
            }
            // For example, 4 items give dataCount 4, so the fifth and sixth slots (indices 4 and
            // 5) are set GONE. An empty list hides all six.
            for(int i = dataCount; i < layouts.size(); i ++) {
                layouts.get(i).setVisibility(View.GONE);
            }
        }
    }

    public static VHEverydayRead create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the view, leaving attachment to the list.
        return new VHEverydayRead(inflater.inflate(R.layout.layout_everyday_read, parent, false), presenter);
    }
}
