/*
 * Shows one chat record as a pager page. A text record goes into an emoji-capable text view. An
 * image record is fetched through the shared ImageLoader and then shown from its disk-cache file
 * in a zoomable view. The record comes from the fragment arguments, with saved instance state as
 * the fallback, and is written back when the instance state is saved. Tapping either view calls
 * toggleControls on the host ChatRecordPlayActivity's player component, so the fragment must be
 * attached to that activity.
 */
package com.weltario.bang.chat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.weltario.bang.R;
import com.weltario.bang.chat.bean.AlbumDetailResult;
import com.weltario.bang.chat.bean.ChatMessageType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;

public class ChatRecordFragment extends Fragment {

    /**
     * Set in onCreateView. It stays null when neither the arguments nor the saved state carry a
     * record, and then both views keep the visibility given by the layout.
     */
    private AlbumDetailResult.ChatRecordMessage recordMessage;
    /**
     * Key used for both the arguments and the saved state. ChatRecordPagerAdapter writes the
     * record under the same literal "record", so the two must stay in step.
     */
    private final String recordKey = "record";

    private DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();

    {
        // Memory caching is off and disk caching is on, because onLoadingComplete ignores the
        // decoded bitmap and reads the image back from the disk cache by its URI.
        imageOptionsBuilder
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                ;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_record_play_item, container, false);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView)view.findViewById(R.id.record_image);
        imageView.setMaxScale(3.0F);
        EmojiconTextView textView = (EmojiconTextView) view.findViewById(R.id.record_text);
        // getArguments() must be non-null here. A record in the arguments wins, and the saved
        // state is read only when the arguments give none.
        recordMessage = getArguments().getParcelable(recordKey);
        if (savedInstanceState != null && recordMessage == null) {
            if (savedInstanceState.containsKey(recordKey)) {
                recordMessage = savedInstanceState.getParcelable(recordKey);
            }
        }
        if (recordMessage != null) {
            if (recordMessage.getType() == ChatMessageType.TEXT) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(recordMessage.content);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChatRecordPlayActivity) getActivity()).playerComponent.toggleControls();
                    }
                });
            } else if (recordMessage.getType() == ChatMessageType.IMAGE) {
                imageView.setVisibility(View.VISIBLE);
                // A default image is shown while loading, and a cracked image on failure or
                // cancellation. On success the cached file is handed to SubsamplingScaleImageView,
                // which decodes it itself, so large images can be zoomed up to the 3x maximum set
                // above.
                ImageLoader.getInstance().loadImage(recordMessage.content, imageOptionsBuilder.build(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImage(ImageSource.resource(R.drawable.bang_icon_default_image));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setImage(ImageSource.resource(R.drawable.bang_icon_default_image_crack));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
                        imageView.setImage(ImageSource.uri(Uri.fromFile(imageFile)));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        imageView.setImage(ImageSource.resource(R.drawable.bang_icon_default_image_crack));
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChatRecordPlayActivity) getActivity()).playerComponent.toggleControls();
                    }
                });

            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only once a view exists, that is after onCreateView has run and filled
        // recordMessage.
        if (getView() != null) {
            outState.putParcelable(recordKey, recordMessage);
        }
    }
}
