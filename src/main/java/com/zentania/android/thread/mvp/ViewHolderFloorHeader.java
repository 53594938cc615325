/*
 * Binds one floor header row of a thread list from the SThreadContent carried by a ListItem:
 * author, floor number, avatar, VIP icon, identity badge, role subtitle and post time. The
 * ThreadViewConfig given at construction is shared across rows and supplies the resources and the
 * avatar size and image options. create inflates the row and the constructor binds the annotated
 * views. The list then calls bindItem for each position it shows. Holders are recycled, so
 * bindItem sets each visibility it depends on on every pass.
 */
package com.zentania.android.thread.mvp;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.TimeUtils;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.thread.pojo.SThreadContent;
import com.zentania.android.thread.pojo.SThreadVerify;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;

public class ViewHolderFloorHeader extends ItemViewHolder<ThreadViewConfig> {
    /**
     * Each holder class takes the next value of the shared DataAdapter counter when it is loaded.
     * That gives it a view type distinct from other classes that draw on the same counter.
     */
    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.padding_top_view)
    View paddingTopView;

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.short_divider)
    View shortDivider;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.creatorBadge)
    TextView creatorBadge;

    @BindView(R.id.vipLevel)
    ImageView vipLevel;

    @BindView(R.id.userRole)
    TextView userRole;

    @BindView(R.id.level)
    TextView level;

    @BindView(R.id.floor)
    TextView floor;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.paddingBottomView)
    View paddingBottomView;

    public ViewHolderFloorHeader(View itemView, ThreadViewConfig presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);
        if (listItem != null) {
            // getData's result is assigned to SThreadContent, so items bound by this holder must
            // carry that type.
            SThreadContent threadContent = listItem.getData();
            if (threadContent != null) {
                // The role block below reads verify.role directly. The level view first receives
                // grade, and that block then either replaces the text with verify.subRole or hides
                // the view.
                SThreadVerify verify = threadContent.verify;

                // setting level
                level.setText(threadContent.grade);

                // setting name
                name.setText(threadContent.author);

                // setting floor
                floor.setText(presenter.resources.getString(R.string.pattern_floor_num, threadContent.floor));

                // Views are recycled, so the badge and divider are reset before the floor-specific
                // visibility is applied.
                creatorBadge.setVisibility(View.GONE);
                shortDivider.setVisibility(View.VISIBLE);
                // Floor 1 is the opening post, so it gets the creator badge and no divider.
                if (threadContent.floor == 1) {
                    // first comment adds creator badge
                    creatorBadge.setVisibility(View.VISIBLE);
                    // first comment hides divider
                    shortDivider.setVisibility(View.GONE);
                } else if (position == 0) {
                    // Any other floor loses the divider only at adapter position 0, so the top row
                    // never starts with one. For example, floor 5 at position 0 has no divider,
                    // but at position 2 it keeps it.
                    shortDivider.setVisibility(View.GONE);
                }

                // setting avatar
                ImageCacheLoader.display(ApiUrls
                                .scaledAvatarUrl(threadContent.authorId, presenter.avatarConfig.count), avatar,
                        presenter.avatarConfig.imageOptions);

                BangActions.setVipLevelIcon(vipLevel, threadContent.vipLevel);

                // 用户认证
                if (!TextUtils.isEmpty(verify.role)) {
                    // Role strings outside these three clear the badge.
                    if (verify.role.equals("专家")) {
                        ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.EXPERT);
                    }
                    else if (verify.role.equals("达人")) {
                        ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.DOYEN);
                    } else if (verify.role.equals("老师")) {
                        ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.TEACHER);
                    } else {
                        // A non-empty role that matches none of the three strings gets the same
                        // UNKNOWN badge as an empty role, but the level view stays visible here.
                        ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.UNKNOWN);
                    }
                    // Must be set explicitly because a recycled holder may have hidden the level
                    // view in the empty-role branch.
                    level.setVisibility(View.VISIBLE);
                    level.setText(threadContent.verify.subRole);
                } else {
                    ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.UNKNOWN);
                    // With no role, the level view is hidden, so the grade text set above is not
                    // shown.
                    level.setVisibility(View.GONE);
                }

                // setting time
                this.time.setText(TimeUtils.formatForumTime(threadContent.dateline));
            }
        }
    }

    public static ViewHolderFloorHeader create(final LayoutInflater inflater, final ViewGroup parent, final
    ThreadViewConfig presenter) {
        // With attachToRoot false, the parent only supplies layout params; the list container
        // attaches the view itself.
        return new ViewHolderFloorHeader(inflater
                .inflate(R.layout.item_thread_floor_header, parent, false), presenter);
    }
}
