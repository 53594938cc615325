/*
 * Holds the views of one photo row, looked up by id once when the holder is created, so an adapter
 * can fill them on every bind without searching the layout again.
 */
package com.weltario.bang.school.album.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;

/**
 * The fields are public and are set only in the constructor; any of them is null if the row layout
 * lacks that id.
 */
public class PhotoItemHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public ImageView avatarImage;
    public ImageView photoImage;
    public TextView timeText;
    public TextView favoriteCountText;
    public TextView summaryText;
    public ImageView favoriteBigImage;

    public PhotoItemHolder(View itemViews) {
        super(itemViews);

        nameText = (TextView) itemViews.findViewById(R.id.name);
        avatarImage = (ImageView) itemViews.findViewById(R.id.avatar);
        photoImage = (ImageView) itemViews.findViewById(R.id.imageView);
        timeText = (TextView) itemViews.findViewById(R.id.time);
        favoriteCountText = (TextView) itemViews.findViewById(R.id.favorite_count);
        summaryText = (TextView) itemViews.findViewById(R.id.summary);
        favoriteBigImage = (ImageView) itemViews.findViewById(R.id.favoriteBig);
    }
}
