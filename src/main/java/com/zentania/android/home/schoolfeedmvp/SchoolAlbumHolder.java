/*
 * Recycler row for one school album feed item. bindItem reads a FeedResult.FeedItem, fills in the
 * avatar, name, time, caption, a sized photo and the like count, and installs four click handlers.
 * The avatar and name open the school detail screen, the photo opens a single-photo viewer, and
 * the rest of the row opens the school's album and logs an analytics event. Image options and the
 * activity come from the config held in presenter.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.school.SchoolAlbumActivity;
import com.weltario.bang.school.SchoolAlbumViewActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ImageUrlHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.model.FeedResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.date.TimeFormatUtil;

import java.util.ArrayList;
import java.util.Date;

public class SchoolAlbumHolder extends ItemViewHolder<SchoolFeedViewConfig> {

    /**
     * Each holder class takes the next value of the shared counter when it is first loaded. The
     * number therefore depends on class-loading order, but it differs from every other type drawn
     * from that counter.
     */
    public static final int TYPE_ALBUM = DataAdapter.nextViewType++;

    @BindView(R.id.school_avatar)
    ImageView mSchoolAvatar;

    @BindView(R.id.school_name)
    TextView mSchoolName;

    @BindView(R.id.create_time)
    TextView mCreateTime;

    @BindView(R.id.photo_desc)
    TextView mPhotoDesc;

    @BindView(R.id.album_photo)
    ImageView mAlbumPhoto;

    @BindView(R.id.author_name)
    TextView mAuthorName;

    @BindView(R.id.praise_count)
    TextView mPraiseCount;

    /**
     * Shared by every photo tap on this holder; it is cleared and refilled each time.
     */
    private ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> photoList;

    public SchoolAlbumHolder(View itemView, SchoolFeedViewConfig config) {
        super(itemView, config);
        ButterKnife.bind(this, itemView);

        photoList = new ArrayList<>();
    }

    public static SchoolAlbumHolder create(LayoutInflater layoutInflater, ViewGroup parent,
                                           SchoolFeedViewConfig config) {
        View layout = layoutInflater.inflate(R.layout.recyclerview_item_feed_school_album,
                parent, false);
        return new SchoolAlbumHolder(layout, config);
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);

        // Items bound here must carry a FeedItem. A null item leaves every view and listener as
        // the previous bind left them.
        final FeedResult.FeedItem message = (FeedResult.FeedItem) listItem.getData();
        if (message != null) {
            ImageLoader.getInstance().displayImage(message.actor.icon, mSchoolAvatar,
                    presenter.imageOptions);
            mSchoolName.setText(message.actor.name);
            // create_time is parsed, then passed to formatFriendlyTime as milliseconds.
            Date timeDate = TimeFormatUtil.parseDate(message.create_time);
            mCreateTime.setText(TimeFormatUtil.formatFriendlyTime(timeDate.getTime()));

            mPhotoDesc.setText(message.object.title);

            int screenWidth = BangApplication.getInstance().getDisplayInfo().screenWidth;
            // The photo spans the screen width minus 30 dp on each side, converted to pixels, at a
            // 4:3 ratio. For example, on a 1080 px screen where 60 dp is 180 px, the width is 900
            // and the height is 900*3/4 = 675.
            int imageWidth = screenWidth -
                    DensityUtil.dipToPx(presenter.activity, 30 * 2);
            int imageHeight = imageWidth * 3 / 4;
            ViewGroup.LayoutParams layoutParams = mAlbumPhoto.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;

            // The URL is built from the thread id, the image id and the pixel size computed above.
            String imgUrl = ImageUrlHelper.formatRangeWithStyle(message.object.thread_id,
                    message.object.image_id,
                    imageWidth,
                    imageHeight);
            ImageLoader.getInstance().displayImage(imgUrl, mAlbumPhoto,
                    presenter.imageCacheOptions);

            // The author line always uses the fixed label passed to the thread_from format string.
            mAuthorName.setText(presenter.activity.getString(R.string.thread_from, "校园生活"));

            // The count is hidden at zero likes, but its text is still set.
            mPraiseCount.setVisibility(message.object.likes > 0 ?
                    View.VISIBLE : View.GONE);
            mPraiseCount.setText(String.valueOf(message.object.likes));

            // Listeners are replaced on each bind because they capture the current message.
            mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchoolDetailActivity.SchoolDetailLauncher
                            launcher = new SchoolDetailActivity.SchoolDetailLauncher(
                            presenter.activity,
                            message.actor.id);
                    launcher.launch();
                }
            });

            mSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name runs the avatar's handler.
                    mSchoolAvatar.performClick();
                }
            });

            mAlbumPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing first keeps the viewer at exactly one photo, built from the item's
                    // image id and title, opened at index 0.
                    photoList.clear();
                    // 只显示当前这一张相片
                    SchoolAlbumResult.SchoolAlbumPhoto photo = new SchoolAlbumResult.SchoolAlbumPhoto();
                    photo.fileId = message.object.image_id;
                    photo.message = message.object.title;
                    photoList.add(photo);

                    SchoolAlbumViewActivity.SchoolAlbumViewLauncher
                            launcher = new SchoolAlbumViewActivity.SchoolAlbumViewLauncher(
                            presenter.activity,
                            message.object.thread_id,
                            photoList,
                            0);
                    launcher.launch();
                }
            });

            // Tapping anywhere else in the row opens the school's album by actor id, then logs an
            // event tagged with the object id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchoolAlbumActivity.SchoolAlbumLauncher
                            launcher = new SchoolAlbumActivity.SchoolAlbumLauncher(
                            presenter.activity,
                            message.actor.id);
                    launcher.launch();

                    // 埋点
                    AnalyticsHelper.trackEvent("05_学校",
                            "目标校","目标校_"+"相片_"+message.object.id);

                }
            });
        }
    }
}
