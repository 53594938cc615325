/*
 * Shows a school's follower count and a row of follower avatars, limited to as many as fit the
 * width of avatarLayout. bindItem sets the count text and calls showAvatars; the constructor also
 * registers a global layout listener that calls showAvatars once avatarLayout has been measured.
 * This second call is needed because maxAvatars is derived from the layout's width, which is 0
 * before the first layout pass, so no avatars appear until then. createAvatarView builds each
 * avatar with the size, margin and image options held by the presenter.
 */
package com.zentania.android.school.detail;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;

import java.util.List;

public class VHSchoolDetailFollow extends ItemViewHolder<SchoolDetailAdapter2>{

    public static final int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.followCount)
    protected TextView followCount;
    @BindView(R.id.avatarLayout)
    protected LinearLayout avatarLayout;
    /**
     * Stays 0 until a measured width gives a nonzero fit; after that it is reused for every item
     * bound to this holder.
     */
    protected int maxAvatars;

    public VHSchoolDetailFollow(View itemView, SchoolDetailAdapter2 presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        ViewTreeObserver viewTreeObserver = avatarLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16, so on older devices
                    // the listener stays and showAvatars runs on every layout pass.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        avatarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    showAvatars();
                }
            });
        }
    }

    protected void showAvatars() {
        if (maxAvatars == 0) {
            int avatarLayoutWidth = avatarLayout.getWidth();
            // Each avatar takes its size plus a left margin of padding; with width 700, padding 10
            // and size 60 this gives 700 / 70 = 10 avatars. A zero width leaves maxAvatars at 0,
            // so it is computed again on the next call.
            int leftSpace = presenter.padding;
            maxAvatars = avatarLayoutWidth / (leftSpace + presenter.followAvatarItem.count);
        }
        if (maxAvatars != 0 && item != null) {
            School school = (School) item.getData();
            if (school != null) {
                List<Long> ids = school.followerIds;
                // Old avatars are cleared first, also when there are no follower ids, so that
                // repeated calls do not stack avatars and a recycled row shows no earlier ones.
                avatarLayout.removeAllViews();
                if (ids != null && ids.size() != 0) {
                    int i = 0;
                    for (long id : ids) {
                        // Ids beyond maxAvatars are skipped, so a long follower list never
                        // overflows the row.
                        if (i < maxAvatars) {
                            View avatarView = createAvatarView(id);
                            avatarLayout.addView(avatarView);
                            i ++;
                        } else {
                            break;
                        }
                    }
                }

            }
        }

    }

    public ImageView createAvatarView(long id) {
        // The same value sets the view's width and height in pixels and the size of the scaled
        // image requested, so the image fits the view.
        int avatarSize = presenter.followAvatarItem.count;
        Context context = itemView.getContext();
        ImageView avatar = new ImageView(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(avatarSize, avatarSize);
        params.leftMargin = presenter.padding;
        avatar.setLayoutParams(params);
        ImageCacheLoader.display(ApiUrls.scaledAvatarUrl(id, avatarSize),
                avatar, presenter.followAvatarItem.imageOptions);

        return avatar;
    }


    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            School school = (School) item.getData();
            if (school != null) {
                // school.followCount is filled into the follow_count_pattern string resource.
                followCount.setText(presenter.resources.getString(R.string.follow_count_pattern, school.followCount));
                showAvatars();
            }
        }

    }

    public static VHSchoolDetailFollow create(LayoutInflater inflater, ViewGroup parent,
                                                  SchoolDetailAdapter2 presenter) {
        View itemView = inflater.inflate(R.layout.item_school_detail_follow, parent, false);
        return new VHSchoolDetailFollow(itemView, presenter);
    }
}
