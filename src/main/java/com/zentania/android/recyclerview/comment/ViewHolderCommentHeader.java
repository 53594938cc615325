/*
 * Fills a comment header row with the poster's name, level, avatar, VIP icon, floor number and
 * identity badge, and opens the poster's personal home when the avatar or name is tapped. The
 * constructor binds the views and attaches the two click listeners once, while bindItem runs for
 * each item and reads its HeaderInfo from the item field held by the base class. The listeners
 * read that field at click time, so they always act on the most recently bound item. Avatar size
 * and display options come from the environment passed to the constructor.
 */
package com.zentania.android.recyclerview.comment;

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
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Comment header user infos.
 */
public class ViewHolderCommentHeader<DT extends CommentHeaderItem, PM extends CommentEnvironment>
        extends ItemHolder<DT, PM> {

    /**
     * Taken from a static counter shared with other holders when this class initializes, so the
     * exact number depends on which holders load first; it only needs to differ from the others
     * drawn from that counter.
     */
    public static final int TYPE_COMMENT_HEADER = RecyclerAdapterBase.nextViewType++;

    @BindView(R.id.short_divider) View shortDivider;
    @BindView(R.id.divider) View divider;
    @BindView(R.id.padding_top_view) View paddingTopView;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.level) TextView level;
    @BindView(R.id.avatar) ImageView avatar;
    @BindView(R.id.vipLevel) ImageView vipLevel;
    @BindView(R.id.floor) TextView floor;
    @BindView(R.id.time) TextView time;
    @BindView(R.id.paddingBottomView) View paddingBottomView;

    @BindView(R.id.creatorBadge) TextView creatorBadge;    // 楼主
    @BindView(R.id.userRole) TextView userRole;    // 用户身份

    public ViewHolderCommentHeader(View itemView, PM environment) {
        super(itemView, environment);
        // Must run before the listeners are attached, because the bound view fields are unset
        // until this call.
        ButterKnife.bind(this, itemView);
        // click avatar image view
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first bindItem, or for an item without header info, a tap does
                // nothing.
                if (item != null) {
                    HeaderInfo headerInfo = item.getHeaderInfo();
                    if (headerInfo != null) {
                        BangActions.openPersonalHome(v.getContext(), headerInfo.uid);
                    }
                }
            }
        });
        // click name text view
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    HeaderInfo headerInfo = item.getHeaderInfo();
                    if (headerInfo != null) {
                        BangActions.openPersonalHome(v.getContext(), headerInfo.uid);
                    }
                }
            }
        });
    }

    @Override
    public void bindItem(DT threadDetail) {
        super.bindItem(threadDetail);
        if (item != null) {
            HeaderInfo headerInfo = item.getHeaderInfo();
            // With no header info the views keep whatever they showed before.
            if (headerInfo != null) {
                // set level text
                level.setText(headerInfo.levelText);
                name.setText(headerInfo.userName);
                // set short divider
                shortDivider.setVisibility(View.VISIBLE);
                // set floor text
                floor.setText(itemView.getResources().getString(R.string.pattern_floor_num, headerInfo.floorNum));
                // set avatar image view
                int avatarSize = environment.getAvatarSize();
                // The avatar URL is built from the uid and the environment's avatar size, so all
                // headers sharing an environment request the same scaled image.
                DisplayImageOptions avatarOptions = environment.getAvatarOptions();
                ImageCacheLoader.display(ApiUrls.scaledAvatarUrl(headerInfo.uid, avatarSize), avatar, avatarOptions);
                BangActions.setVipLevelIcon(vipLevel, headerInfo.vipLevel);

                // set user identity badge and level text
                if (!TextUtils.isEmpty(headerInfo.userTitle)) {
                    // Only these three exact titles map to a badge; any other non-empty title
                    // resets userRole to the unknown identity.
                    if (headerInfo.userTitle.equals("专家")) {
                        ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.EXPERT);
                    } else if (headerInfo.userTitle.equals("达人")) {
                        ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.DOYEN);
                    } else if (headerInfo.userTitle.equals("老师")) {
                        ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.TEACHER);
                    } else {
                        ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.UNKNOWN);
                    }
                    // The level view is visible only when a title exists, and then it shows
                    // levelDesc in place of the levelText set above.
                    level.setVisibility(View.VISIBLE);
                    level.setText(headerInfo.levelDesc);
                } else {
                    // Both branches set the badge and the level visibility explicitly, so nothing
                    // from an earlier bind of this view survives.
                    ViewBadgeHelper.setIdentityBadge(userRole, UserItem.UserIdentity.UNKNOWN);
                    level.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The parent is used only for layout parameters; the view is not attached, leaving that to the
     * caller.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_post_item_header, parent, false);
    }
}
