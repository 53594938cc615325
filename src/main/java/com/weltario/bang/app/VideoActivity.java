/*
 * Plays a list of Video entries passed in the Intent and reports its visibility on the EventBus.
 * onCreate rebuilds VideoExtras from the extras and hands them to a GuideVideoHolder player as its
 * playlist, then starts and pauses playback. onResume resumes playback and onStop pauses it. The
 * static isVisible flag is true between onResume and onStop and travels with each
 * HISTORY_COURSE_VIDEO_STATE_CHANGE event. VideoExtras build the launching Intent from a single
 * video, a course list or a URL, and refuse to build one without at least one video.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.component.VideoPlayerComponent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Video;
import com.weltario.bang.model.VideoCourse;
import com.daldaza.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity{
    private BaseActivity activity;
    private VideoPlayerComponent.VideoPlayerView player;
    private VideoExtras extras;
    /**
     * Static, so it describes the most recent instance and can be read without a reference to the
     * activity.
     */
    public static boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.warn("bug ===> VideoActivity onCreate");
        activity = this;
        setContentView(R.layout.activity_video);
        // Loading fails when the Intent is null or its video_list extra is missing or empty; the
        // activity then shows a toast and finishes without a player.
        if(loadVideoExtras()) {
            player = new VideoPlayerComponent.GuideVideoHolder(activity, activity.getWindow().getDecorView());
            player.getPresenter().setPlaylist(extras);
            player.getPresenter().playVideo();
            // Playback starts paused here; onResume unpauses it once the activity is in the
            // foreground.
            player.pauseVideo(true);
        } else {
            Toast.makeText(activity, R.string.tips_open_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
        player.pauseVideo(true);
        player.getPresenter().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the player is never created when the extras failed to load
        if (player != null) {
            player.getPresenter().stopPlayback();
        }
        Logger.warn(" VideoActivity ===> onDestroy ");
        // In the usual lifecycle onStop has already set isVisible to false by now, so listeners
        // are told the video is no longer visible.
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.HISTORY_COURSE_VIDEO_STATE_CHANGE, isVisible));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        MobclickAgent.onResume(this);
        player.getPresenter().onStart();
        player.pauseVideo(false);
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.HISTORY_COURSE_VIDEO_STATE_CHANGE, isVisible));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private boolean loadVideoExtras(){
        Intent intent = getIntent();
        boolean isSucceed = false;
        if(intent != null) {
            // The URL constructor is only a starting point: the list from video_list replaces its
            // videoList two lines below.
            extras = new VideoExtras(activity, intent.getStringExtra("url"));
            extras.id = intent.getStringExtra("id");
            extras.videoList = intent.getParcelableArrayListExtra("video_list");
            extras.index = intent.getIntExtra("index", 0);
            // Only a non-empty video list counts as success.
            isSucceed = extras.videoList != null && extras.videoList.size() > 0;
        }
        return isSucceed;
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.warn("bug ===> VideoActivity onConfigurationChanged");
    }

    /**
     * Each constructor leaves videoList null when given no usable input, so createIntent then
     * reports a parameter error.
     */
    public static class VideoExtras extends IntentLauncher{
        public String id;
        public ArrayList<Video> videoList;
        public int index;

        public VideoExtras(Context activity, Video video){
            super(activity);
            if(video!=null) {
                videoList = new ArrayList<Video>();
                videoList.add(video);
            }
        }

        public VideoExtras(Context activity, List<VideoCourse> videoCourses){
            this(activity, videoCourses, 0);
        }

        public VideoExtras(Context activity, List<VideoCourse> videoCourses, int index){
            super(activity);
            if(videoCourses!=null && videoCourses.size() > 0) {
                // index is stored as given and is not checked against the list size.
                videoList = VideoCourse.parseToVideoList(videoCourses);
            }
            this.index = index;
        }


        public VideoExtras(Context activity, String url){
            super(activity);
            if(!TextUtils.isEmpty(url)) {
                videoList = new ArrayList<Video>();
                // The URL becomes a single Video whose first argument is an empty string.
                videoList.add(new Video("", url));
            }
        }

        @Override
        public Intent createIntent() {
            Intent i = null;
            if(videoList != null && videoList.size() > 0){
                i = new Intent(context, VideoActivity.class);
                i.putExtra("id", id);
                i.putExtra("index", index);
                i.putParcelableArrayListExtra("video_list", videoList);
            } else {
                // Without videos no Intent is built; showParamError is called and null is
                // returned, so callers receive a null Intent.
                showParamError();
            }
            return i;
        }
    }
}
