/*
 * Binds a play button, a seek bar and a loading spinner to a MusicController, creating a
 * MusicPresenterImpl as its presenter in the constructor. Clicks and seek-bar drags go to the
 * presenter, and the view renders what the presenter pushes: progress, duration as the seek bar's
 * max, and the play, pause and buffering states. Duration comes either from metadata through
 * setDuration or from a custom action in the playback state.
 */
package com.zentania.android.music;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;

import java.util.List;

public class MusicView extends BaseView<MusicController> implements MusicViewContract {

    @BindView(R.id.seekBar)
    public SeekBar seekBar;

    @BindView(R.id.buttonPlay)
    public ImageView buttonPlay;

    @BindView(R.id.spinLoad)
    SpinKitView spinLoad;

    /**
     * 构造方法
     *
     * @param viewHost viewHost
     * @param view     root view
     */
    public MusicView(@Nullable ViewHost viewHost, View view) {
        // getTracker registers listeners on buttonPlay and seekBar, so both must already be bound
        // by this point; the presenter is created afterwards, which is why the listeners check it
        // for null.
        super(viewHost, view);
        getTracker();
        presenter = new MusicPresenterImpl(viewHost, this);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binds the annotated views to the root view after the base class has handled the click.
        ButterKnife.bind(this, view);
    }

    @Override
    public void getTracker() {
        super.getTracker();
        buttonPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (presenter != null) {
                    // Ticks stop while the user drags so updates do not pull the thumb away; they
                    // resume only when the presenter next starts them.
                    presenter.stopProgressUpdates();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (presenter != null) {
                    // The released thumb position is sent as a seek in the same units as the max,
                    // which setDuration makes milliseconds.
                    presenter.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the play button is handled; other ids are ignored.
        switch (v.getId()){
            case R.id.buttonPlay:
                if (presenter != null) {
                    presenter.onPlayClicked(v);
                }
                break;
        }
    }

    @Override
    public void updatePlayButton(boolean playing) {
        if (playing) {
            buttonPlay.setImageResource(R.drawable.ic_pause_class_audio);
        } else {
            buttonPlay.setImageResource(R.drawable.ic_play_class_audio);
        }
    }

    @Override
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void setDuration(int mDuration) {
        seekBar.setMax(mDuration);
    }

    @Override
    public void updatePlaybackState(PlaybackStateCompat state) {
        if (state != null) {
            // A max of 0 means no duration has been set yet, so the state's custom action is
            // tried.
            if (seekBar.getMax() == 0){
                updateDurationFromActions(state);
            }
            switch (state.getState()){
                case PlaybackStateCompat.STATE_PLAYING:
                    spinLoad.setVisibility(View.GONE);
                    // Each PLAYING state refreshes the duration, so a later value in the action
                    // replaces an earlier one.
                    updateDurationFromActions(state);
                    seekBar.setVisibility(View.VISIBLE);
                    updatePlayButton(true);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    spinLoad.setVisibility(View.GONE);
                    seekBar.setVisibility(View.VISIBLE);
                    updatePlayButton(false);
                    break;
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_STOPPED:
                    spinLoad.setVisibility(View.GONE);
                    updatePlayButton(false);
                    // Stopped and none reset the position and hide the bar until playback starts
                    // again.
                    seekBar.setProgress(0);
                    seekBar.setVisibility(View.GONE);
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    spinLoad.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    seekBar.setProgress(0);
                    updatePlayButton(false);
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    spinLoad.setVisibility(View.VISIBLE);
                    // While buffering, the bar stays visible once progress has begun but is hidden
                    // at the very start, and the button shows the pause image.
                    if (seekBar.getProgress() > 0){
                        seekBar.setVisibility(View.VISIBLE);
                    }
                    else {
                        seekBar.setVisibility(View.GONE);
                    }
                    updatePlayButton(true);
                    break;
                default:
                    spinLoad.setVisibility(View.GONE);
                    break;

            }
        }
    }

    /**
     * Takes the extras of the first custom action named with the duration-update action string and
     * reads its int "duration". For example, 185000 sets the max to 185000, while a missing or
     * non-positive value leaves the max unchanged.
     */
    protected void updateDurationFromActions(PlaybackStateCompat state) {
        if (state == null){
            return;
        }
        Bundle extras = null;
        List<PlaybackStateCompat.CustomAction> actions = state.getCustomActions();
        if (actions == null || actions.size() == 0){
            return;
        }
        for (PlaybackStateCompat.CustomAction action : actions) {
            if ("com.weltario.bang.music.DURATION_UPDATE".equals(action.getAction())) {
                extras = action.getExtras();
                break;
            }
        }
        if (extras != null) {
            int duration = extras.getInt("duration");
            if (duration > 0) {
                seekBar.setMax(duration);
            }
        }
    }
}
