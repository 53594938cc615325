/*
 * Comment input row for the audio reading list. It shows an avatar beside a comment field, and a
 * tap on the shadow view is forwarded to onCommentClick of the presenter's audio callback. The
 * avatar is loaded again on each bind.
 */
package com.zentania.android.classroom.audioreading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.component.detail.DetailListener;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolderAudioCommentInput extends ItemViewHolder<AudioReadingDelegate> {

    /**
     * Takes the next shared counter value when the class is loaded, giving this row its own type.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.commentShadowView)
    View commentShadowView;

    public ViewHolderAudioCommentInput(View itemView, AudioReadingDelegate presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);

        commentShadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped when the presenter or its callback is null.
                if (ViewHolderAudioCommentInput.this.presenter != null) {
                    DetailListener callback = ViewHolderAudioCommentInput.this.presenter.getAudioCallback();
                    if (callback != null) {
                        callback.onCommentClick(v);
                    }
                }
            }
        });
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        // The avatar URL comes from the current user's getAvatarUrlById with config.count, and the
        // image loads with the config's options. The presenter, the config and the current user
        // must all be non-null here.
        RecyclerConfig config = presenter.getAudioAdapter();
        String url = BangApplication.getInstance().getCurrentUser().getAvatarUrlById(config.count);
        ImageLoader.getInstance().displayImage(url, avatar, config.imageOptions);
    }

    /**
     * Inflated without attaching to the parent, since RecyclerView attaches rows itself.
     */
    public static ViewHolderAudioCommentInput create(LayoutInflater inflater, ViewGroup parent, AudioReadingDelegate presenter) {
        View itemView = inflater.inflate(R.layout.item_class_audio_comment_input, parent, false);
        return new ViewHolderAudioCommentInput(itemView, presenter);
    }
}
