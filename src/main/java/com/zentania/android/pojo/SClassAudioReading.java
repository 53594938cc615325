/*
 * Holds an audio article as filled by Gson, builds the flat row list its detail screen shows, and
 * turns itself into media metadata for playback. getRecyclerViewData builds the rows in a fixed
 * order: the header, then the body blocks, each followed by a spacer. Next come any
 * recommendations under a section header, and last the comment section header and the comment
 * input row. The first call caches that list, and later calls return it. toMediaMetadata copies
 * the id, text and URL fields into MediaMetadataCompat keys.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.media.MediaMetadataCompat;

import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.classroom.audioreading.ViewHolderAudio;
import com.zentania.android.classroom.audioreading.ViewHolderAudioCommentInput;
import com.zentania.android.course.recommend_pro.VHCourseRecommend;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.image.ImageStyle;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.text.TextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音文章
 */

public class SClassAudioReading{
    public String title;
    public String id;
    @SerializedName("image")
    public String imageUrl;
    @SerializedName("audio")
    public String audioUrl;
    @SerializedName("headimg")
    public String avatarUrl;
    public String author;
    @SerializedName("is_like")
    public boolean isPraised;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("content")
    public List<SClassAudioReadingContent> contentList;

    @SerializedName("recommend")
    public List<SCourseRecommend> recommendList;

    /**
     * transient keeps Gson from reading or writing the cached rows; it stays null until the first
     * getRecyclerViewData call.
     */
    transient List<ListItem> dataList;
    /**
     * Builds only once: later calls return the same list instance and ignore the context, so
     * changes made afterwards to contentList or recommendList do not show up.
     */
    public List<ListItem> getRecyclerViewData(Context context){
        if(dataList!=null)
            return dataList;

        this.dataList = new ArrayList<>();
        Resources r = context.getResources();
        // One divider instance is reused between every pair of recommendation rows.
        DefaultListItem line = DividerHolder.createLineDivider(r);
        dataList.add(new DefaultListItem(ViewHolderAudio.VIEW_TYPE, this));

        // The same spacer instance goes before the first content block and after each block.
        DefaultListItem audioContentDivider = DividerHolder.createAudioSpaceDivider(r);

        // A single TextStyle is shared by every text block, with matching left and right padding.
        TextStyle textViewStyle = new TextStyle();
        textViewStyle.setColor(r, R.color.text_C5);
        textViewStyle.setTextSize(r, R.dimen.text_T3);
        textViewStyle.lineSpacing = r.getDimensionPixelSize(R.dimen.class_audio_line_space);
        textViewStyle.paddingLeft = r.getDimensionPixelSize(R.dimen.activity_padding_10);
        textViewStyle.paddingRight = textViewStyle.paddingLeft;

        ImageStyle viewStyleImage = new ImageStyle();
        // Image blocks get the same horizontal padding as text blocks so both line up.
        viewStyleImage.paddingRight = viewStyleImage.paddingLeft = textViewStyle.paddingLeft;

        // A null or empty body adds nothing, not even the leading spacer.
        if(contentList!=null && contentList.size()>0){
            dataList.add(audioContentDivider);
            for (SClassAudioReadingContent content : contentList) {
                // The styles must be set before getRecyclerViewData2, which reads them when it
                // builds the row.
                content.textViewStyle = textViewStyle;
                content.viewStyleImage = viewStyleImage;
                // getRecyclerViewData2 returns null for block types other than text and image, so
                // a null entry can land in the list.
                dataList.add(content.getRecyclerViewData2());
                dataList.add(audioContentDivider);
            }
        }

        DefaultListItem plainSpace = DividerHolder.createPlainSpace(r);
        // The recommendation header is built even with no recommendations, because the comment
        // header below is derived from it.
        DefaultListItem sAudioWithRecommend = SectionModel.createWithIcon(r,
                R.string.related_recommend, R.drawable.shape_ic_related_thread)
                .setPresenter(SectionModel.createStyleWithBottomPadding(r));

        // Example: two recommendations add space, header, item, line, item, line; the last line is
        // then removed, leaving six rows.
        if(recommendList!=null && recommendList.size()>0){
            dataList.add(plainSpace);
            dataList.add(sAudioWithRecommend);
            for (SCourseRecommend sRecommend : recommendList) {
                dataList.add(new DefaultListItem(VHCourseRecommend.VIEW_TYPE, sRecommend.toCourseRecommend()));
                dataList.add(line);
            }
            // drop the divider after the last recommendation
            dataList.remove(dataList.size()-1);
        }

        dataList.add(plainSpace);
        // The comment header reuses the recommendation header's look with the comment title.
        dataList.add(SectionModel.withTitleFrom(sAudioWithRecommend, r, R.string.related_comment));
        DefaultListItem paddingDivider = DividerHolder.createSizedSpaceDivider(r, R.dimen.activity_padding);
        dataList.add(paddingDivider);
        // The comment input row is always last and carries no data.
        dataList.add(new DefaultListItem(ViewHolderAudioCommentInput.VIEW_TYPE));
        return dataList;
    }

    /**
     * The title fills the album, genre and title keys; the audio URL goes under the custom
     * "__SOURCE__" key. Null fields are passed through as they are.
     */
    public MediaMetadataCompat toMediaMetadata() {
        String album = title;
        String artist = author;
        String description = title;
        String url = audioUrl;
        String iconUrl = imageUrl;
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString("__SOURCE__", url)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, description)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.title)
                .build();
    }

}
