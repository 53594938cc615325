/*
 * Binds the header row of a thread post from the content's HeaderData: author name and avatar,
 * post time, floor number, creator badge, VIP icon, and a role badge with its level text. Tapping
 * the avatar or the name opens the author's personal page through one shared listener. That
 * listener reads the ThreadContentData from the clicked view's tag and does nothing when the tag
 * is null.
 */
package com.zentania.android.thread.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AvatarUtils;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.thread.viewholder.data.HeaderData;
import com.zentania.android.thread.viewholder.data.ThreadContentData;
import com.zentania.android.util.ImageCacheLoader;

public class HeaderViewHolder extends ContentViewHolder {
    @BindView(R.id.short_divider) View floorDivider;
    @BindView(R.id.padding_top_view) View paddingTopView;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.creatorBadge) TextView creatorBadge;
    @BindView(R.id.vipLevel) ImageView vipLevel;
    @BindView(R.id.userRole) TextView userRole;
    @BindView(R.id.level) TextView level;
    @BindView(R.id.floor) TextView floor;
    @BindView(R.id.time) TextView time;
    @BindView(R.id.avatar) ImageView avatar;

    protected int avatarSize;

    /**
     * The listener is shared by avatar and name and takes its data from the view tag, so it never
     * needs re-creating on rebind. An authorId that is empty or not all digits, such as "-5",
     * returns early before Long.parseLong can throw.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object == null) {
                return;
            }

            ThreadContentData data = (ThreadContentData) object;
            HeaderData headerData = data.getHeaderData();
            if ((headerData == null) || TextUtils.isEmpty(headerData.authorId)
                    || (!TextUtils.isDigitsOnly(headerData.authorId))) {
                return;
            }

            long authorId = Long.parseLong(headerData.authorId);
            // 打开个人主页
            BangActions.openPersonalHome(v.getContext(), authorId);
        }
    };

    public HeaderViewHolder(View itemView, ViewHolderContext resourceHolder) {
        super(itemView, resourceHolder);
        ButterKnife.bind(this, itemView);

        // A size in pixels, passed to AvatarUtils.formatSize to build the avatar URL.
        avatarSize = this.resourceHolder.resources.getDimensionPixelSize(R.dimen.bang_avatar_size);
        avatar.setOnClickListener(avatarClickListener);
        name.setOnClickListener(avatarClickListener);

        // The divider is hidden once here and is not touched by setContentData.
        floorDivider.setVisibility(View.GONE);
    }

    @Override
    public void setContentData(ThreadContentData data) {
        super.setContentData(data);
        HeaderData headerData = currentContent.getHeaderData();
        // With no HeaderData, the method returns early and leaves every header view as it was.
        if (headerData == null) {
            return;
        }

        // 加载头像
        name.setText(headerData.author);
        String avatarUrl = AvatarUtils.formatSize(headerData.authorId, avatarSize);
        ImageCacheLoader.display(avatarUrl, avatar, this.resourceHolder.avatarOptions);

        time.setText(headerData.dateline);
        // The floor number is formatted through the pattern_floor_num string resource.
        floor.setText(resourceHolder.resources.getString(R.string.pattern_floor_num, headerData.floor));
        creatorBadge.setVisibility(headerData.isCreator ? View.VISIBLE : View.GONE);

        BangActions.setVipLevelIcon(vipLevel, headerData.vipLevel);

        // A role that matches none of the three names clears the badge, but still shows the
        // level text.
        if (!TextUtils.isEmpty(headerData.role)) {
            if (headerData.role.equals("专家")) {
                ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.EXPERT);
            } else if (headerData.role.equals("达人")) {
                ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.DOYEN);
            } else if (headerData.role.equals("老师")) {
                ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.TEACHER);
            } else {
                ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.UNKNOWN);
            }
            level.setVisibility(View.VISIBLE);
            level.setText(headerData.subRole);
        } else {
            // A null or empty role clears the badge and hides the level text completely.
            ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.UNKNOWN);
            level.setVisibility(View.GONE);
        }

    }
}
