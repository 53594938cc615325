/*
 * Shows one guide image over a given background color and, on the page whose image equals the last
 * entry of MainPagerAdapter.pageTitles, lets a tap hand control to
 * SplashActivity.startLoginActivity. newInstance stores the image and color in fields, and
 * onActivityCreated applies them to the inflated ImageView. A Timer task can post message 1 after
 * five seconds. The Handler receives that message on its own looper thread and either starts login
 * on the last page or schedules the task again. guideCount is set in onActivityCreated and read by
 * the handler, so a message must not arrive before that call.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltario.bang.R;
import com.weltario.bang.adapter.MainPagerAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class GuideImageFragment extends Fragment {

    public static GuideImageFragment newInstance(int resId, @ColorInt int backgroundColor) {
        GuideImageFragment fragment = new GuideImageFragment();
        fragment.imageRes = resId;
        fragment.backgroundColor = backgroundColor;
        return fragment;
    }

    private int imageRes;
    private int backgroundColor;
    private Timer timer;
    private TimerTask timerTask;
    private int guideCount;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, which lets the timer thread hand work back to it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // guideCount - 1 indexes the last page; with guideCount still 0 this would index
                // -1.
                if(imageRes == MainPagerAdapter.pageTitles[guideCount - 1]){
                    // getActivity() returns null once the fragment is detached, hence the check
                    // before starting login.
                    SplashActivity splashActivity = (SplashActivity)getActivity();
                    if (splashActivity != null)
                        splashActivity.startLoginActivity();
                }else {
                    timer.schedule(timerTask, 5*1000);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_image, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView imgv = (ImageView) getView().findViewById(R.id.image);
        imgv.setImageResource(imageRes);
        imgv.setBackgroundColor(backgroundColor);
        // Recomputed on each call so the last-page test matches the current length of pageTitles.
        guideCount = MainPagerAdapter.pageTitles.length;
        if(imageRes == MainPagerAdapter.pageTitles[guideCount - 1]) { //  最后一个播放页面
            imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashActivity splashActivity = (SplashActivity)getActivity();
                    if (splashActivity != null) {
                        // Disabling the view first keeps a second tap from starting the login
                        // activity again.
                        view.setEnabled(false);
                        splashActivity.startLoginActivity();
                    }
                }
            });

            imgv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    switch(motionEvent.getAction()){
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still receives the tap.
                    return false;
                }
            });
        }
    }

    private void startTimer(){
        timerTask = new TimerTask(){
            @Override
            public void run() {
                // what = 1 is the only value handleMessage acts on.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 5 * 1000);//5秒后执行
    }
}
