/*
 * Keeps what the question detail rows share. setContext builds three avatar configs from one
 * avatar dimension and an audio-reading adapter, but only when the host is a BaseActivity. The
 * adapter and audio accessors then hand these out, and return null before that or for any other
 * context. The five click listeners are plain slots that the view fills and the rows read back.
 */
package com.zentania.android.qa.detail;

import android.content.Context;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base2.ItemPresenterImpl;
import com.zentania.android.classroom.audioreading.AudioReadingAdapter2;
import com.zentania.android.classroom.audioreading.AudioReadingDelegate;
import com.zentania.android.component.detail.DetailListener;
import com.zentania.android.qa.QaListItem;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.daldaza.BaseActivity;

/**
 * Item styles of the question detail rows: the avatar options of the question and the expert
 * answers, the click listeners the view hands to the answer rows, and whether the answer actions
 * are shown.
 */
public class QaDetailStyles extends ItemPresenterImpl implements AudioReadingDelegate, QaListItem {

    /**
     * False while the viewer is the expert, which hides the thank button of each answer.
     */
    public boolean enabled = true;

    /**
     * Each of the three configs is a separate object, even though all are built from the same
     * dimension, so one can change without touching the others.
     */
    public RecyclerConfig questionAvatar;
    public RecyclerConfig expertAvatar;
    public RecyclerConfig listAdapter;
    public AudioReadingAdapter2 audioAdapter;

    /**
     * This class only stores these listeners; each stays null until its setter runs.
     */
    protected View.OnClickListener firstClickListener;
    protected View.OnClickListener secondClickListener;
    protected View.OnClickListener thirdClickListener;
    protected View.OnClickListener fourthClickListener;
    protected View.OnClickListener fifthClickListener;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // The options are built only for a BaseActivity; otherwise the holders fall back to the
        // default avatar.
        if (context instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) context;
            questionAvatar = buildAvatar(base, R.dimen.thread_floor_avatar);
            expertAvatar = buildAvatar(base, R.dimen.thread_floor_avatar);
            listAdapter = buildAvatar(base, R.dimen.thread_floor_avatar);
            // The audio adapter gets the same activity as its context; getAudioCallback and
            // setTracker both go through it.
            audioAdapter = new AudioReadingAdapter2();
            audioAdapter.setContext(base);
        }
    }

    private RecyclerConfig buildAvatar(BaseActivity base, int sizeRes) {
        RecyclerConfig config = new RecyclerConfig();
        config.setContext(base);
        // count holds the avatar's pixel size and is passed as both width and height, so the
        // avatar is square; the options cache the images in memory and on disk.
        config.count = resources.getDimensionPixelSize(sizeRes);
        config.imageOptions = base.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                R.drawable.icon_avatar_default_circle, config.count, config.count)
                .cacheInMemory(true).cacheOnDisk(true).build();
        return config;
    }

    @Override
    public RecyclerConfig getAdapter() {
        // Null until setContext has seen a BaseActivity.
        return listAdapter;
    }

    @Override
    public AudioReadingAdapter2 getAudioAdapter() {
        return audioAdapter;
    }

    @Override
    public DetailListener getAudioCallback() {
        // The callback lives on the audio adapter, so this is null until setContext has built it.
        return audioAdapter != null ? audioAdapter.audioCallback : null;
    }

    @Override
    public void setTracker(DetailListener listener) {
        // A listener set before setContext builds the audio adapter is dropped rather than kept
        // for later, so the tracker must be set after the context.
        if (audioAdapter != null) {
            audioAdapter.audioCallback = listener;
        }
    }

    public View.OnClickListener getFirstClickListener() {
        return firstClickListener;
    }

    public void setFirstClickListener(View.OnClickListener listener) {
        this.firstClickListener = listener;
    }

    public View.OnClickListener getSecondClickListener() {
        return secondClickListener;
    }

    public void setSecondClickListener(View.OnClickListener listener) {
        this.secondClickListener = listener;
    }

    public View.OnClickListener getThirdClickListener() {
        return thirdClickListener;
    }

    public void setThirdClickListener(View.OnClickListener listener) {
        this.thirdClickListener = listener;
    }

    public View.OnClickListener getFourthClickListener() {
        return fourthClickListener;
    }

    public void setFourthClickListener(View.OnClickListener listener) {
        this.fourthClickListener = listener;
    }

    public View.OnClickListener getFifthClickListener() {
        return fifthClickListener;
    }

    public void setFifthClickListener(View.OnClickListener listener) {
        this.fifthClickListener = listener;
    }
}
