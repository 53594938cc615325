/*
 * Binds a home-list row of up to three topic tiles from a list of Advertise entries. bindItem
 * picks which tiles show from the list size, starts an image load per shown tile through
 * loadImage, sets the titles, and attaches click handlers that run the entry's action and log an
 * analytics event. bindItem and the image callbacks share loadingUrls, which records per slot the
 * URL last requested so that late results are dropped. create inflates the row layout and builds
 * the holder around it.
 */
package com.zentania.android.home.main.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.widget.AutoResizeTextView;

import java.util.List;

/**
 * desc   : 专题栏目
 */


public class VHSpecialTopic extends ItemViewHolder<HomeViewData> {

    /**
     * The value is read from the shared DataAdapter.nextViewType counter, which is then
     * incremented, during class initialization, so the number depends on the order in which holder
     * classes are loaded.
     */
    public static final int TYPE_SPECIAL_TOPIC = DataAdapter.nextViewType++;

    @BindView(R.id.topicOne)
    View topic1;
    @BindView(R.id.topicImageOne)
    ImageView topicImage1;
    @BindView(R.id.shadeOne)
    View shade1;
    @BindView(R.id.topicTitleOne)
    AutoResizeTextView topicTitle1;


    @BindView(R.id.topicTwo)
    View topic2;
    @BindView(R.id.topicImageTwo)
    ImageView topicImage2;
    @BindView(R.id.shadeTwo)
    View shade2;
    @BindView(R.id.topicTitleTwo)
    AutoResizeTextView topicTitle2;


    @BindView(R.id.topicThree)
    View topic3;
    @BindView(R.id.topicImageThree)
    ImageView topicImage3;
    @BindView(R.id.shadeThree)
    View shade3;
    @BindView(R.id.topicTitleThree)
    AutoResizeTextView topicTitle3;

    /**
     * Indexed 0 to 2 to match topic1 to topic3; loadImage writes the slot's entry before starting
     * a load and onLoadingComplete compares against it.
     */
    private final String[] loadingUrls = new String[3];


    public VHSpecialTopic(View itemView, HomeViewData presenter) {
        super(itemView, presenter);
        // Fills the @BindView fields from itemView; it has to run before bindItem or a load
        // callback touches any of them.
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item == null) {
            return;
        }
        // Unchecked cast: the ListItem for this view type is expected to carry a List of
        // Advertise, and elements of another type fail only when a field is read from them.
        final List<Advertise> items = (List<Advertise>) item.getData();
        if (items == null) {
            return;
        }

        // Three or more items fill all three slots and any extra items are ignored; an empty list
        // hides all three slots.
        topic1.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // Shades are hidden on each bind and shown only by onLoadingComplete once that slot's new
        // bitmap arrives, so a recycled row does not keep an overlay from its previous content.
        shade1.setVisibility(View.INVISIBLE);
        shade2.setVisibility(View.INVISIBLE);
        shade3.setVisibility(View.INVISIBLE);
        if (items.size() >= 3) {
            topic2.setVisibility(View.VISIBLE);
            topic3.setVisibility(View.VISIBLE);

            // Each image is requested at the slot's current measured width with 0 for height;
            // before the row's first layout pass that width is 0.
            loadImage(ApiUrls.resizeImageUrl(items.get(0).image, topic1.getMeasuredWidth(), 0), 0);
            loadImage(ApiUrls.resizeImageUrl(items.get(1).image, topic2.getMeasuredWidth(), 0), 1);
            loadImage(ApiUrls.resizeImageUrl(items.get(2).image, topic3.getMeasuredWidth(), 0), 2);

            topicTitle1.setText(items.get(0).title);
            topicTitle2.setText(items.get(1).title);
            topicTitle3.setText(items.get(2).title);
        } else if (items.size() == 2) {
            topic2.setVisibility(View.VISIBLE);
            topic3.setVisibility(View.GONE);

            loadImage(ApiUrls.resizeImageUrl(items.get(0).image, topic1.getMeasuredWidth(), 0), 0);
            loadImage(ApiUrls.resizeImageUrl(items.get(1).image, topic2.getMeasuredWidth(), 0), 1);

            topicTitle1.setText(items.get(0).title);
            topicTitle2.setText(items.get(1).title);
        } else if (items.size() == 1) {
            topic2.setVisibility(View.GONE);
            topic3.setVisibility(View.GONE);

            loadImage(ApiUrls.resizeImageUrl(items.get(0).image, topic1.getMeasuredWidth(), 0), 0);
            topicTitle1.setText(items.get(0).title);
        } else {
            topic2.setVisibility(View.GONE);
            topic3.setVisibility(View.GONE);
        }

        // The listeners capture this bind's items list; the next bind replaces all three
        // listeners, so a click refers to the list of the latest bind.
        topic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Advertise data = items.get(0);
                data.doAction(itemView.getContext());

                // Logged after doAction with fixed category and action strings; the label is a
                // fixed prefix followed by the clicked entry's uri.
                AnalyticsHelper.trackEvent("01_关注",
                        "热点栏目",
                        "栏目_专题_" + data.uri);
            }
        });
        topic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Advertise data = items.get(1);
                data.doAction(itemView.getContext());

                AnalyticsHelper.trackEvent("01_关注",
                        "热点栏目",
                        "栏目_专题_" + data.uri);
            }
        });
        topic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Advertise data = items.get(2);
                data.doAction(itemView.getContext());

                AnalyticsHelper.trackEvent("01_关注",
                        "热点栏目",
                        "栏目_专题_" + data.uri);
            }
        });
    }

    /**
     * 加载图片
     */
    private void loadImage(final String url, final int position) {
        // The bitmap is set into the slot views when the load completes, only if the slot still
        // expects this url, so a late result for an earlier binding is dropped.
        loadingUrls[position] = url;
        // ImageLoader.loadImage fetches a bitmap without attaching it to a view; the callback sets
        // it into the slot itself, using presenter.defaultImageOptions for the request.
        ImageLoader.getInstance().loadImage(url, presenter.defaultImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            // Failure does nothing: the slot keeps whatever bitmap it had and its shade stays
            // hidden.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // For example, slot 0 is bound to URL A and then rebound to URL B before A
                // finishes; loadingUrls[0] is now B, so A's completion returns here.
                // TextUtils.equals also counts two nulls as equal.
                if (!TextUtils.equals(url, loadingUrls[position])) {
                    return;
                }
                if (position == 0) {
                    topicImage1.setImageBitmap(bitmap);
                    shade1.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    topicImage2.setImageBitmap(bitmap);
                    shade2.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    topicImage3.setImageBitmap(bitmap);
                    shade3.setVisibility(View.VISIBLE);
                }
            }

            // Cancellation is treated like failure; the slot is left unchanged.
            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Inflating with attachToRoot false gives the row the parent's layout params without adding it
     * to the parent.
     */
    public static VHSpecialTopic create(LayoutInflater inflater, ViewGroup parent, HomeViewData presenter) {
        return new VHSpecialTopic(inflater.inflate(R.layout.layout_month_attention_special_topic, parent, false), presenter);
    }
}
