/*
 * Shows a chat record album as swipeable pages and plays its audio messages back to back as one
 * continuous track. The fragment finds the widgets and forwards clicks, page changes and slider
 * drags to the presenter, which calls back through the ChatRecordView methods. The presenter
 * fetches the album detail, splits messages into pager pages (text and image, after a leading
 * title page) and an audio queue, downloads audio files one at a time into a cache directory, and
 * drives a single MediaPlayer. Progress is counted in whole seconds across the whole queue: the
 * durations of earlier clips plus the current clip's position. setChatIds has to run before
 * setUserVisible, since the fetch reads the ids it stores.
 */
package com.weltario.bang.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.chat.adapter.ChatRecordPagerAdapter;
import com.weltario.bang.chat.bean.AlbumDetailResult;
import com.weltario.bang.chat.bean.AlbumDetailResult.ChatRecordMessage;
import com.weltario.bang.chat.bean.ChatMessageType;
import com.weltario.bang.interactor.ChatInteractor;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.GuideHelper;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.util.FileUtils;
import com.daldaza.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRecordContract {




    /**
     * View side of the screen: it holds the title bar, action bar, pager and playback controls,
     * keeps no playback state itself and asks the presenter for playing, finished and
     * message-count state.
     */
    public static  class  ChatRecordFragment extends PresenterComponents.ViewPresenter<ChatRecordPresenter>
            implements ViewPager.OnPageChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, ChatRecordView {
        private ViewPager pager;

        private View titleLayout;
        private View actionLayout;
        private ImageView prevContentButton;
        private ImageView nextContentButton;
        private ImageView backButton;
        private TextView nameText;
        private ImageView playButton;

        private ImageView prevAudioButton;
        private ImageView nextAudioButton;

        private TextView playTimeText;
        private TextView totalTimeText;
        private SeekBar progressSlider;

        private Animation slideInTopAnim;
        private Animation slideOutTopAnim;
        private Animation slideInBottomAnim;
        private Animation slideOutBottomAnim;

        private ImageView guideImage;

        private  View decorView;

        /**
         * Whether the title and action bars are currently shown; toggleControls flips it after
         * animating.
         */
        private boolean controlsVisible = true;

        /**
         * Cleared once by hideActionBar; afterwards toggleControls leaves the action bar alone, so
         * it stays hidden.
         */
        private boolean showActionBar = true;

        /**
         * The presenter is built here with this fragment as its view, so the two hold references
         * to each other.
         */
        public ChatRecordFragment(BaseActivity activity, View rootView) {
            super(activity, rootView);
            presenter = new ChatRecordPresenterImpl(activity,this);
        }

        @Override
        public void refresh() {
            // Every widget field is assigned here, so the view methods below only work after
            // refresh has run.
            super.refresh();
            decorView = activity.getWindow().getDecorView();
            pager = (ViewPager) findView(R.id.record_container);

            titleLayout = findView(R.id.record_title_layout);
            actionLayout = findView(R.id.record_action_layout);

            prevContentButton = (ImageView) findView(R.id.record_content_pre);
            nextContentButton = (ImageView) findView(R.id.record_content_next);
            backButton = (ImageView) findView(R.id.record_play_back);
            nameText = (TextView) findView(R.id.record_name);
            playButton = (ImageView) findView(R.id.record_play);

            prevAudioButton = (ImageView) findView(R.id.record_audio_pre);
            nextAudioButton = (ImageView) findView(R.id.record_audio_next);

            playTimeText = (TextView) findView(R.id.record_play_time);
            totalTimeText = (TextView) findView(R.id.record_total_time);

            progressSlider = (SeekBar) findView(R.id.record_play_slider);

            guideImage = (ImageView) findView(R.id.guide_image);
            // The four slide animations are loaded once and reused on every toggleControls call.
            slideInTopAnim = AnimationUtils.loadAnimation(activity,R.anim.slide_in_top);
            slideOutTopAnim = AnimationUtils.loadAnimation(activity,R.anim.slide_out_top);
            slideInBottomAnim = AnimationUtils.loadAnimation(activity,R.anim.slide_in_bottom);
            slideOutBottomAnim = AnimationUtils.loadAnimation(activity,R.anim.slide_out_bottom);

            backButton.setOnClickListener(this);
            prevContentButton.setOnClickListener(this);
            nextContentButton.setOnClickListener(this);
            pager.addOnPageChangeListener(this);
            playButton.setOnClickListener(this);
            prevAudioButton.setOnClickListener(this);
            nextAudioButton.setOnClickListener(this);
            progressSlider.setOnSeekBarChangeListener(this);

        }

        /**
         * Hides the navigation and status bars; on KitKat and later it adds the stable,
         * full-screen layout flags and immersive mode.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public  void hideSystemUi(){
            int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
            }

            decorView.setSystemUiVisibility(uiOption);
        }






        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.record_content_pre:
                    // ViewPager clamps the index, so pressing this on page 0 stays on page 0; the
                    // next button behaves the same way on the last page.
                    pager.setCurrentItem(pager.getCurrentItem() - 1,true);
                    break;
                case R.id.record_content_next:
                    pager.setCurrentItem(pager.getCurrentItem() + 1,true);
                    break;
                case R.id.record_play_back:
                    // The player is released before finishing so the MediaPlayer, its progress
                    // ticks and audio focus are not held after the screen closes.
                    getPresenter().releasePlayer();
                    activity.finish();
                    break;
                case R.id.record_play:
                    // When paused, the play button shows the play icon; after the whole queue has
                    // finished, restartPlayback runs the download walk again from clip 0,
                    // otherwise the current clip resumes.
                    if(getPresenter().isPlaying()){
                       getPresenter().pausePlayback();
                       setPlayIcon(true);
                    }else{
                        if(getPresenter().isPlaybackFinished()){
                            getPresenter().restartPlayback();
                        }else{
                           getPresenter().startPlayback();
                        }
                        setPlayIcon(false);
                    }
                    break;
                case R.id.record_audio_next:
                    getPresenter().playNext();
                    break;
                case R.id.record_audio_pre:
                    getPresenter().playPrevious();
                    break;
                default:
                    break;

            }
        }

        @Override
        public void setTitle(String title) {
            nameText.setText(title);
        }


        @Override
        public void setPagerAdapter(PagerAdapter adapter) {
            pager.setAdapter(adapter);
        }

        @Override
        public void hideActionBar() {
            showActionBar = false;
            actionLayout.setVisibility(View.GONE);
        }

        @Override
        public void setPlayIcon(boolean play) {
            playButton.setImageResource(play ? R.drawable.icon_record_play : R.drawable.icon_record_pause);
        }




        @Override
        public void setMaxProgress(int progress) {
            // The maximum is the total of all audio durations in seconds, so one slider spans the
            // whole queue.
            progressSlider.setMax(progress);
        }

        @Override
        public void setProgress(int progress) {
            progressSlider.setProgress(progress);
        }

        @Override
        public void setTotalTime(int time) {
            // The seconds are turned into text by MoneyFormatter.formatTime and placed into the
            // record_total_time string template.
            totalTimeText.setText(formatString(R.string.record_total_time, MoneyFormatter.formatTime(time)));
        }

        @Override
        public void toggleControls() {
            // Each branch starts the slide animation and then sets the final visibility; the
            // action bar is only touched while showActionBar is true.
            if(controlsVisible){
                titleLayout.startAnimation(slideOutTopAnim);
                titleLayout.setVisibility(View.GONE);
                if(showActionBar){
                    actionLayout.startAnimation(slideOutBottomAnim);
                    actionLayout.setVisibility(View.GONE);
                }
            }else{
                titleLayout.startAnimation(slideInTopAnim);
                titleLayout.setVisibility(View.VISIBLE);
                if(showActionBar){
                    actionLayout.startAnimation(slideInBottomAnim);
                    actionLayout.setVisibility(View.VISIBLE);
                }
            }
            controlsVisible = !controlsVisible;
        }

        @Override
        public void setPlayTime(int time) {
             playTimeText.setText(formatString(R.string.record_play_time,MoneyFormatter.formatTime(time)));

        }

        @Override
        public void showGuide() {
            // Passes the guide drawable, the target image view and the key "chat_record_switch" to
            // GuideHelper.
            GuideHelper.showGuideIfNew(activity, R.drawable.guide_chat_record_switch, guideImage, "chat_record_switch");
        }

        @Override
        public void hideNextButton() {
              // Called when the album has no text or image messages, so the pager holds only the
              // title page.
              nextContentButton.setVisibility(View.GONE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Hides the back arrow on page 0 and the forward arrow on the last page; the count
            // includes the title page, so with three content messages the pages run 0 to 3 and
            // page 3 hides the forward arrow.
            if(position == 0){
                prevContentButton.setVisibility(View.GONE);
            }else{
                if(prevContentButton.getVisibility() == View.GONE){
                    prevContentButton.setVisibility(View.VISIBLE);
                }

            }
            if(position == getPresenter().getMessageCount() -1){
                nextContentButton.setVisibility(View.GONE);
            }else{
                if(nextContentButton.getVisibility() == View.GONE){
                    nextContentButton.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is not checked, so the time label follows both drags and programmatic
            // setProgress calls from the presenter.
            setPlayTime(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stopping clears the pending progress ticks, so they do not move the thumb while the
            // user drags it.
            getPresenter().stopPlayback();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The presenter maps this absolute second to a clip and an offset inside it.
            getPresenter().seekToProgress(seekBar.getProgress());
        }
    }



    /**
     * Operations the presenter calls on the screen; every time and progress value is in whole
     * seconds.
     */
    public interface ChatRecordView extends PresenterComponents.ComponentView<ChatRecordPresenter> {
          void setTitle(String title);
          void setPagerAdapter(PagerAdapter adapter);
          void setPlayIcon(boolean play);
          void setMaxProgress(int progress);
          void setProgress(int progress);
          void setTotalTime(int time);
          void hideActionBar();
          void setPlayTime(int time);
          void toggleControls();
          void showGuide();
          void hideNextButton();

    }



    public interface  ChatRecordPresenter extends  PresenterComponents.PresenterViewContract<ChatRecordView>{

        /**
         * The two ids are stored for the album detail request made in setUserVisible.
         */
        void setChatIds(int bid, int mid);
        int getMessageCount();
        boolean isPlaying();
        void startPlayback();
        void pausePlayback();
        void stopPlayback();
        void releasePlayer();
        void playPrevious();
        void playNext();
        void seekToProgress(int progress);
        boolean isPlaybackFinished();
        void restartPlayback();
        boolean isAutoPlay();
        void  setAutoPlay(boolean autoPlay);
        /** True while playback was paused because the screen went to the background. */
        boolean isPausedInBackground();
        void setPausedInBackground(boolean paused);
    }


    /**
     * Presenter and Retrofit callback for the album detail request; it owns the player, the audio
     * queue and the download walk.
     */
    public static class ChatRecordPresenterImpl extends PresenterComponents.BasePresenter<ChatRecordView> implements ChatRecordPresenter,Callback<AlbumDetailResult> {
        private int ownerId;
        private int albumId;
        /**
         * Text and image messages in response order, with a title page inserted at index 0; it
         * backs the pager and getMessageCount.
         */
        private List<ChatRecordMessage> displayMessages = new ArrayList<ChatRecordMessage>();
        /**
         * Audio messages in response order; content holds the clip URL and duration its length in
         * seconds, and audioIndex and downloadIndex both index into this list.
         */
        private List<ChatRecordMessage> audioMessages = new ArrayList<ChatRecordMessage>();

        private ChatInteractor.ChatService2 interactor;

        /**
         * Sum of the declared audio durations in seconds; it is the slider maximum and the
         * total-time label.
         */
        private int totalDuration = 0;
        private MediaPlayer mediaPlayer = null;
        /**
         * Clip currently playing or due to play next.
         */
        private int audioIndex = 0;

        /**
         * Clip the download walk is checking or fetching; it moves independently of audioIndex.
         */
        private int downloadIndex = 0;

        /**
         * These three describe the clip at downloadIndex; the download callback writes to
         * currentLocalPath, so they must not change while a fetch is in flight.
         */
        private String currentAudioUrl;
        private String currentFileName;
        private String currentLocalPath;
        private  AudioManager audioManager;

        /**
         * While true, downloadNextAudio keeps walking the queue; it is cleared after the last
         * clip, on network loss and at the end of playback, and restartPlayback sets it again.
         */
        private boolean hasPendingDownload = true;

        /**
         * Set by playAudioContent when the clip to play is not on disk and the walk is on another
         * clip; the next walk step then jumps downloadIndex to audioIndex instead of advancing.
         */
        private boolean shouldSyncIndex = false;
        /**
         * Offset in seconds inside the current clip, set by seekToProgress and applied once by
         * startPlayback after the player starts.
         */
        private int pendingSeekSeconds =  0;
        /**
         * Absolute seconds shown at once when prev or next starts a clip; startPlayback sets it
         * back to 0 after showing it.
         */
        private int pendingProgress = 0;

        /**
         * True after the last clip completes or a seek goes past the end; the play button then
         * calls restartPlayback.
         */
        private boolean  playbackFinished = false;
        /**
         * Becomes true when a started clip's real length in whole seconds differs from its
         * declared duration; nothing here sets it back to false.
         */
        private boolean durationMismatch = false;

        /**
         * Only stored and returned in this class.
         */
        private boolean autoPlayEnabled = false;

        private final static  int MSG_UPDATE_PROGRESS = 2;

        /**
         * Each tick adds the current clip's position in seconds to the durations of all earlier
         * clips, pushes the sum to the slider and label, and schedules the next tick a second
         * later: at audioIndex 2 with earlier durations 10 and 15 and the player at 4500 ms, it
         * shows 4 + 25 = 29. Ticks stop only through removeMessages in updateProgressTimer or
         * releasePlayer.
         */
        private Handler progressHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int progress =  mediaPlayer.getCurrentPosition()/ 1000;
                for(int i = 0; i< audioIndex; i++){
                    progress+= audioMessages.get(i).duration;
                }
                view.setProgress(progress);
                view.setPlayTime(progress);
                sendMessageDelayed(Message.obtain(this,MSG_UPDATE_PROGRESS), 1000);
            }
        };

        private  File cacheDir;
        /**
         * The cache directory and the AudioManager are fetched once here; all audio files are read
         * from and written to that directory.
         */
        public ChatRecordPresenterImpl(BaseActivity activity, ChatRecordView view) {
            super(activity, view);
            interactor = new ChatInteractor.ChatInteractorImpl();
            cacheDir = FileUtils.getAudioDir(activity);
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }




        @Override
        public void setUserVisible(boolean visible) {
            // The visible flag is not checked; each call sends a fresh album request and shows the
            // loading indicator.
            interactor.getAlbumDetail2(this,ownerId,albumId);
            activity.getPresenter().showLoading();

        }




        @Override
        public void onResponse(Call<AlbumDetailResult> call, Response<AlbumDetailResult> response) {
            // Loading is hidden first so it closes on both the success and error branches.
            activity.getPresenter().hideLoading();
            if(response.body() != null && response.body().historyMessages != null){
                view.setTitle(response.body().title);
                for(ChatRecordMessage m : response.body().historyMessages){
                    // Text and image messages become pages, audio messages join the queue and add
                    // to the total; any other type is dropped.
                    if(m.getType() == ChatMessageType.TEXT){
                        displayMessages.add(m);
                    }else if(m.getType() == ChatMessageType.IMAGE) {
                        displayMessages.add(m);
                    }else if(m.getType() == ChatMessageType.AUDIO){
                        audioMessages.add(m);
                        totalDuration+= m.duration;
                    }
                }
                // This check runs before the title page is added, so it sees only real content.
                if(displayMessages.size() == 0){
                    view.hideNextButton();
                }

                // The title page is a new message whose content is the album title; putting it at
                // index 0 makes real content start on page 1.
                ChatRecordMessage titleMessage = new ChatRecordMessage();
                titleMessage.content = response.body().title;
                displayMessages.add(0,titleMessage);


                ChatRecordPagerAdapter adapter = new ChatRecordPagerAdapter(activity.getSupportFragmentManager());

                adapter.addRecords(displayMessages);
                view.setPagerAdapter(adapter);
                view.setMaxProgress(totalDuration);
                view.setTotalTime(totalDuration);
                view.setPlayTime(0);

                // Without audio the action bar is hidden for good; otherwise the walk starts at
                // clip 0, and because audioIndex and downloadIndex are both 0 and no player exists
                // yet, clip 0 starts playing as soon as its file is on disk.
                if(audioMessages.size() == 0){
                    view.hideActionBar();
                }else{
                    this.downloadNextAudio();
                    view.showGuide();
                }

            }else{
                // A missing body or message list is handled like a failed request.
                view.hideActionBar();
                activity.showToast(getString(R.string.get_album_detail_fail), Toast.LENGTH_SHORT);
            }


        }

        @Override
        public void onFailure(Call<AlbumDetailResult> call, Throwable t) {
            // Request failure: the controls are hidden because there is nothing to play, and an
            // error toast is shown.
            activity.getPresenter().hideLoading();
            view.hideActionBar();
            activity.showToast(getString(R.string.get_album_detail_fail), Toast.LENGTH_SHORT);

        }

        @Override
        public void setChatIds(int bid, int mid) {
            this.ownerId = bid;
            this.albumId = mid;
        }

        @Override
        public int getMessageCount() {
             // The count includes the title page.
             return  displayMessages.size();
        }

        @Override
        public boolean isPlaying() {
             return mediaPlayer != null && mediaPlayer.isPlaying();
        }

        /**
         * Handles the clip at downloadIndex and then moves on. The local file is named after the
         * last path segment of the URL (for a/b/c it is c) inside cacheDir, and a file already
         * there counts as complete, with no network call. When the clip is the one due to play and
         * the player is idle, playback starts. The next index is then audioIndex if
         * shouldSyncIndex is set, otherwise downloadIndex + 1, and after the last clip the walk
         * stops. Cached files recurse at once, and fetched ones recurse from the download
         * callback.
         */
        private void downloadNextAudio(){
             if(hasPendingDownload){
                 currentAudioUrl = audioMessages.get(downloadIndex).content;
                 currentFileName = this.currentAudioUrl.substring(this.currentAudioUrl.lastIndexOf("/") + 1);

                 currentLocalPath = cacheDir.getAbsolutePath() + File.separator + currentFileName;

                 File file = new File(currentLocalPath);
                 if(file.exists()){
                     if(audioIndex == downloadIndex && (mediaPlayer == null || !mediaPlayer.isPlaying())){
                         playAudioContent(currentLocalPath);
                     }
                     if(shouldSyncIndex){
                         downloadIndex = audioIndex;
                         shouldSyncIndex = false;
                     }else if(downloadIndex < audioMessages.size() -1){
                         downloadIndex++;
                     }else{
                         hasPendingDownload = false;
                     }
                     downloadNextAudio();
                 }else{
                     interactor.downloadAudio(new okhttp3.Callback() {
                         @Override
                         public void onFailure(okhttp3.Call call, IOException e) {
                             // On failure the walk retries the same clip (downloadIndex is
                             // unchanged) while a network is connected; otherwise it stops and
                             // shows a toast saying the network is down.
                             if(DensityUtil.isNetworkConnected(activity)){
                                 downloadNextAudio();
                             }else{
                                 hasPendingDownload = false;
                                 activity.showToast("网络已断开，无法获取语音", Toast.LENGTH_SHORT);
                             }

                         }

                         @Override
                         public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                             try {
                                 // A non-successful response writes no file but still advances the
                                 // walk, and playAudioContent then finds no file for that clip.
                                 if(response.isSuccessful()){
                                     byte[] contents = response.body().bytes();
                                     // The whole body is written to the path for this clip, and
                                     // the stream is closed in finally even when the write throws.
                                     FileOutputStream outputStream = new FileOutputStream(currentLocalPath);
                                     try {
                                         outputStream.write(contents);
                                         outputStream.flush();
                                     } finally {
                                         outputStream.close();
                                     }
                                 }

                                 if(audioIndex == downloadIndex && (mediaPlayer == null || !mediaPlayer.isPlaying())){
                                     playAudioContent(currentLocalPath);
                                 }

                                 if(shouldSyncIndex){
                                     downloadIndex = audioIndex;
                                     shouldSyncIndex = false;
                                 }else if(downloadIndex < audioMessages.size() -1){
                                     downloadIndex++;
                                 }else {
                                     hasPendingDownload = false;
                                 }
                                 downloadNextAudio();
                             } catch (IOException e) {
                                 e.printStackTrace();
                                 new File(currentLocalPath).delete();
                                 onFailure(call, e);
                             }



                         }
                     },currentAudioUrl);


                 }



             }
        }

        /**
         * Rebuilds the cache path from the URL with the same last-segment rule and plays it if
         * present. When it is missing and the walk is on another clip, shouldSyncIndex sends the
         * walk to this clip; when the indices already match, the fetch in progress starts it
         * through the audioIndex == downloadIndex check.
         */
        private void playAudioContent(String url){
           //提取语音的名称
           String fileName= url.substring(url.lastIndexOf("/") + 1);
           String filePath = cacheDir.getAbsolutePath() + File.separator + fileName;
           File file = new File(filePath);
           if(file.exists()) {
               startPlayer(filePath);
           }else {
               if(downloadIndex != audioIndex){
                     shouldSyncIndex = true;
               }
           }

        }


        private void startPlayer(String localPath){
            // The player is created once and reused, so the completion listener is attached only
            // at creation.
            if(mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // After stopping, the next clip is started or requested through
                        // playAudioContent.
                        stopPlayback();
                        if(audioIndex < audioMessages.size() -1){
                            audioIndex++;
                            playAudioContent(audioMessages.get(audioIndex).content);
                        }else{
                            // End of queue: both indices go back to 0 and the finished flag is
                            // set, so the next press of play restarts from the first clip.
                            hasPendingDownload = false;
                            playbackFinished = true;
                            audioIndex = 0;
                            downloadIndex = 0;
                            view.setPlayIcon(true);

                            // Ticks use the real player positions, so when declared and real
                            // lengths differ the last value shown may not equal the total; the UI
                            // is set to the total before the delayed reset to zero.
                            if(durationMismatch){
                                syncProgressUi();
                            }
                            //延时更新UI
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    view.setPlayTime(0);
                                    view.setProgress(0);
                                }
                            }, 200);
                        }


                    }
                });
            }


            try {
                // reset puts the player back to idle from any state, so setDataSource is allowed;
                // prepare runs synchronously before startPlayback.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(localPath);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();

                startPlayback();


            } catch (IOException e) {
                e.printStackTrace();
                new File(localPath).delete();
                if(audioIndex < audioMessages.size() -1){
                    audioIndex++;
                    playAudioContent(audioMessages.get(audioIndex).content);
                }else{
                    hasPendingDownload = false;
                    playbackFinished = true;
                    audioIndex = 0;
                    downloadIndex = 0;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setPlayIcon(true);
                        }
                    });
                }
            }

        }



        /**
         * Called after each start, pause and stop: a playing player gets its first tick scheduled
         * one second out, otherwise all pending ticks are removed.
         */
        private  void  updateProgressTimer(){
            if(mediaPlayer.isPlaying()){
                progressHandler.sendMessageDelayed(Message.obtain(progressHandler, MSG_UPDATE_PROGRESS),1000);
            }else{
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }
        }

        /**
         * Asks for long-lasting focus on the music stream; returns true only when it is granted.
         */
        public boolean  requestAudioFocus(){
            int ret =  audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            return  ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }


        /**
         * Regaining focus resumes, permanent loss pauses and gives focus up, and a short loss only
         * pauses.
         */
        AudioManager.OnAudioFocusChangeListener audioFocusListener =
                new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                                startPlayback();
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                                pausePlayback();
                                audioManager.abandonAudioFocus(audioFocusListener);
                                break;

                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                pausePlayback();

                                break;
                            default:
                                break;
                        }
                    }
                };


        @Override
        public void startPlayback(){


            if(requestAudioFocus()){
                if(mediaPlayer != null && !mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                    // The real length is cut to whole seconds before the compare: 12800 ms gives
                    // 12, which against a declared 13 sets the flag, and later clips are no longer
                    // checked.
                    if(!durationMismatch){
                        //比较duration
                        int duration =  mediaPlayer.getDuration()/1000;
                        durationMismatch = (duration != audioMessages.get(audioIndex).duration);
                    }

                    if(pendingSeekSeconds > 0){
                        // The stored offset is in seconds and seekTo takes milliseconds, so 7
                        // becomes 7000.
                        mediaPlayer.seekTo(pendingSeekSeconds * 1000);
                        pendingSeekSeconds = 0;
                    }

                    // Shown at once because the first tick comes a second later.
                    if(pendingProgress > 0){
                        view.setPlayTime(pendingProgress);
                        view.setProgress(pendingProgress);
                        pendingProgress = 0;
                    }

                    updateProgressTimer();
                }
            }


        }

        @Override
        public void pausePlayback(){
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                updateProgressTimer();
            }
        }

        @Override
        public void playPrevious() {
            // pendingProgress gains the durations of all clips before the new index: with
            // durations 10, 15 and 20, going from index 2 to 1 adds 10, so the display jumps to 10
            // s when the clip starts.
            if(audioIndex > 0){
               stopPlayback();
               audioIndex --;
               for(int i = 0; i< audioIndex; i++){
                  this.pendingProgress+=audioMessages.get(i).duration;
               }

               // The pause icon is shown before the clip has started, since playAudioContent may
               // have to wait for its download.
               view.setPlayIcon(false);
               playAudioContent(audioMessages.get(audioIndex).content);
            }else{
               activity.showToast("已在播放第一条语音", Toast.LENGTH_SHORT);
            }

        }

        @Override
        public void playNext() {
            // Same scheme as playPrevious: with durations 10 and 15, going from index 0 to 1 adds
            // 10 to pendingProgress.
            if(audioIndex < audioMessages.size() -1){
                stopPlayback();
                audioIndex ++;
                for(int i = 0; i< audioIndex; i++){
                    this.pendingProgress+=audioMessages.get(i).duration;
                }
                view.setPlayIcon(false);

                playAudioContent(audioMessages.get(audioIndex).content);
            }else{
                activity.showToast("已在播放最后一条语音", Toast.LENGTH_SHORT);
            }

        }


        /**
         * Sets the label and the slider to the full total in seconds.
         */
        private void syncProgressUi(){
            view.setPlayTime(totalDuration);
            view.setProgress(totalDuration);
        }

        @Override
        public void seekToProgress(int progress) {

            stopPlayback();
            // The player is stopped just above, so the pause icon is shown before the clip
            // restarts.
            if(mediaPlayer != null && !mediaPlayer.isPlaying()){
                view.setPlayIcon(false);
            }
            //定位到指定的语音
            int part = 0;
            for(int i = 0; i< audioMessages.size(); i++){
                 part+= audioMessages.get(i).duration;
                 if(progress < part){
                     //定位到当前的语音
                    audioIndex = i;
                    int startPart = part -  audioMessages.get(i).duration;
                    pendingSeekSeconds = progress - startPart;
                    playAudioContent(audioMessages.get(audioIndex).content);
                    break;

                 }else if(i == audioMessages.size() -1 && progress >= part){
                      //已经末尾了
                    hasPendingDownload = false;
                    playbackFinished = true;
                    // Seeking to or past the end resets everything to the start, as when the last
                    // clip completes.
                    audioIndex = 0;
                    downloadIndex = 0;
                    view.setPlayIcon(true);
                    view.setPlayTime(0);
                    view.setProgress(0);

                 }
            }
        }

        /**
         * Only stored and returned in this class.
         */
        private boolean pausedInBackground;

        @Override
        public boolean isPausedInBackground() {
            return pausedInBackground;
        }

        @Override
        public void setPausedInBackground(boolean paused) {
            this.pausedInBackground = paused;
        }

        @Override
        public boolean isAutoPlay() {
            return autoPlayEnabled;
        }


        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlayEnabled = autoPlay;
        }

        @Override
        public boolean isPlaybackFinished() {
            return playbackFinished;
        }

        @Override
        public void restartPlayback() {
            hasPendingDownload = true;
            downloadNextAudio();
            playbackFinished = false;

        }

        @Override
        public void stopPlayback() {
            if(mediaPlayer != null){
                mediaPlayer.stop();
                audioManager.abandonAudioFocus(audioFocusListener);
                updateProgressTimer();

            }

        }

        @Override
        public void releasePlayer() {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            if(mediaPlayer != null){
               mediaPlayer.stop();
               mediaPlayer.release();
               mediaPlayer = null;
               audioManager.abandonAudioFocus(audioFocusListener);
            }
        }


    }

}
