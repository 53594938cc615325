/*
 * Lists forum users as rows with a name and an avatar; tapping the avatar opens that user's
 * personal home through BangActions. Rows are inflated from the layout id given to the
 * constructor, and each row's holder is stored in its tag for reuse. init casts the context to
 * BaseActivity to obtain the image loader, so the adapter must be built with an activity of that
 * type.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.Forum.User;
import com.weltario.bang.util.BangActions;
import com.daldaza.BaseActivity;
import com.daldaza.UniqueArrayAdapter;
import com.daldaza.image.ImageLoaderHelper;

import java.util.List;

public class ForumUserAdapter extends UniqueArrayAdapter<User> {

    private Context context;
    private ImageLoaderHelper imageLoader;
    private int avatarSize;
    private int layoutId;


    public ForumUserAdapter(Context context, int textViewResourceId) {
        // The resource id is passed to the superclass and is also kept by init as the row layout.
        super(context, textViewResourceId);
        init(context, textViewResourceId);
    }

    public ForumUserAdapter(Context context, int textViewResourceId, List<User> objects) {
        // The superclass gets 0 as its resource id here; getView inflates layoutId itself.
        super(context, 0, objects);
        init(context, textViewResourceId);
    }

    private void init(Context context, int resourceId) {
        this.context = context;
        this.layoutId = resourceId;
        int size = (int) context.getResources().getDimension(R.dimen.bang_icon_size);
        // Throws ClassCastException if the context is not a BaseActivity. The loader is sized by
        // bang_icon_size, while avatarSize (bang_avatar_size) selects the URL variant in bind.
        imageLoader = ((BaseActivity) this.context).getImageLoader(size);
        avatarSize = (int) context.getResources().getDimension(R.dimen.bang_avatar_size);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final User user = getItem(position);
        UserViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder = new UserViewHolder(convertView);

        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled rows, so every field is overwritten.
        bind(user, holder);
        return convertView;
    }

    private void bind(final User user, UserViewHolder holder) {
        holder.name.setText(user.name);
        imageLoader.displayImage(user.getAvatarUrlById(avatarSize), holder.avatar);
        // The listener is replaced on each bind, so a recycled row opens the user it currently
        // shows.
        holder.avatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BangActions.openPersonalHome(context, user.id);
            }
        });
    }

    static class UserViewHolder {
        public ImageView avatar;
        public TextView name;

        /**
         * The holder tags its own root, which is how getView retrieves it for recycled rows.
         */
        public UserViewHolder(View root) {
            avatar = (ImageView) root.findViewById(R.id.icon);
            name = (TextView) root.findViewById(R.id.title);
            root.setTag(this);
        }
    }
}
