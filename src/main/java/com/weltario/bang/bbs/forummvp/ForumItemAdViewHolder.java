/*
 * Shows an advert row: bindItem fills the title, author name and avatar from the row's advert data
 * and wires its clicks. Tapping the avatar or the name opens the author's personal home, while
 * tapping the row passes its view type and position to the shared listener.
 */
package com.weltario.bang.bbs.forummvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.zentania.android.recyclerview.ItemHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ForumItemAdViewHolder extends ItemHolder<ForumModel, ForumConfig> {

    @BindView(R.id.advert_title)
    TextView title;
    @BindView(R.id.advert_avatar)
    ImageView avatar;
    @BindView(R.id.advert_user)
    TextView user;

    public ForumItemAdViewHolder(View itemView, ForumConfig environment) {
        super(itemView, environment);
        ButterKnife.bind(this, itemView);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_forum_item_advert, parent, false);
    }

    @Override
    public void bindItem(ForumModel item) {
        super.bindItem(item);
        final ThreadAdvertDao.AdvertItem advert = item.getAdvert();
        // A row without an advert leaves every view and listener as a previous bind set them.
        if (advert != null) {
            title.setText(advert.title);
            user.setText(advert.user_name);
            // The avatar URL is built from the user id at the config's avatar size, the same size
            // used for the display options made in ForumConfig.attach.
            ImageLoader.getInstance().displayImage(
                    com.weltario.bang.model.Thread.getAvatarUrlById(advert.user_id,
                            environment.avatarSize), avatar, environment.avatarOptions);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalHomeActivity.start(environment.activity,
                            String.valueOf(advert.user_id), advert.user_name);
                }
            });
            user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name reuses the avatar's click, so both open the same profile.
                    avatar.performClick();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not at bind time, so it reflects
                    // rows inserted or removed above since then.
                    environment.listener.onItemClick(getItemViewType(), getLayoutPosition());
                }
            });
        }
    }
}
