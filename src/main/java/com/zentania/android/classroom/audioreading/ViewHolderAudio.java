/*
 * Binds the header row of an audio reading: title, author, time, cover and avatar images, a praise
 * button whose icon follows the praised state, a comment button and a seek bar. Clicks and bind
 * events go through the item presenter to its listener. Each bind ends by calling onBound, so the
 * listener can attach playback controls to this row.
 */
package com.zentania.android.classroom.audioreading;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.github.ybq.android.spinkit.SpinKitView;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.component.detail.DetailListener;
import com.zentania.android.pojo.SClassAudioReading;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolderAudio extends ItemViewHolder<AudioReadingPresenter2> {

    /**
     * Taken from a shared counter when the class loads, which gives this row type its own id in
     * DataAdapter.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.buttonPraise)
    ImageView buttonPraise;
    @BindView(R.id.buttonCommit)
    ImageView buttonCommit;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.author)
    TextView author;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.spinLoad)
    SpinKitView spinLoad;

    public ViewHolderAudio(View itemView, AudioReadingPresenter2 presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);

        buttonCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either the presenter or its audio callback may be null, and the tap is then
                // dropped.
                if (ViewHolderAudio.this.presenter != null) {
                    DetailListener callback = ViewHolderAudio.this.presenter.getAudioCallback();
                    if (callback != null) {
                        callback.onCommentClick(v);
                    }
                }
            }
        });

        buttonPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewHolderAudio.this.presenter != null) {
                    // Praise taps are forwarded to the listener that the item presenter holds, not
                    // handled here.
                    if (ViewHolderAudio.this.presenter.audioViewHolder != null) {
                        ViewHolderAudio.this.presenter.audioViewHolder.onPraiseClick(v);
                    }
                }
            }
        });

        // Gives the seek bar 10dp of side padding, converted to pixels for the device density.
        int padding = DensityUtil.dipToPx(itemView.getContext(), 10);
        seekBar.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        // Rows with no item or no reading data return early, so their views keep their previous
        // content.
        if (item == null) {
            return;
        }

        SClassAudioReading reading = (SClassAudioReading) item.getData();
        if (reading == null) {
            return;
        }

        // The cover height is taken from DensityUtil's screen-scaled size for 640 by 356; only the
        // height in the layout params is set.
        image.getLayoutParams().height = DensityUtil.getScreenScaledSize(640, 356, itemView.getContext()).height;

        buttonPraise.setImageResource(reading.isPraised ?
                R.drawable.ic_praise_class_audio_pressed : R.drawable.ic_praise_class_audio_normal);
        // TextUtils.isEmpty treats null as empty, so a null title or time shows as blank text.
        title.setText(TextUtils.isEmpty(reading.title) ? "" : reading.title);
        // The author name is formatted into the R.string.author string.
        author.setText(presenter.resources.getString(R.string.author, reading.author));
        time.setText(TextUtils.isEmpty(reading.createTime) ? "" : reading.createTime);
        ImageLoader.getInstance().displayImage(reading.imageUrl, image, presenter.imageOptions);
        ImageLoader.getInstance().displayImage(reading.avatarUrl, avatar, presenter.avatarOptions);

        // Called last, after the views are filled; the listener skips repeat binds of the same
        // holder.
        if (presenter.audioViewHolder != null) {
            presenter.audioViewHolder.onBound(this);
        }
    }

    public static ViewHolderAudio create(LayoutInflater inflater, ViewGroup parent, AudioReadingPresenter2 presenter) {
        // Inflated against the parent for its layout params but not attached, which leaves
        // attaching the view to the list.
        View itemView = inflater.inflate(
                R.layout.layout_class_audio_reading_audio, parent, false);
        return new ViewHolderAudio(itemView, presenter);
    }

    /**
     * Implemented by AudioReadingPresenter, which the item presenter holds as audioViewHolder.
     */
    public interface ItemListener {

        void onBound(ViewHolderAudio viewHolderAudio);

        void onPraiseClick(View v);
    }
}
