/*
 * Counts whole seconds and shows them as mm:ss. start() resets the count and schedules a task that
 * runs every second after a one-second delay and passes each tick to the activity's UI thread.
 * There the count grows and goes to the TextView for seconds 1 to 299, and to the listener from
 * 300 on.
 */
package com.zentania.android.util;

import android.content.Context;
import android.widget.TextView;

import com.daldaza.BaseActivity;
import com.evnera.develop.log.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

public class ElapsedTimer {
    private Timer timer;
    public int elapsedSeconds;

    /**
     * Hours are dropped: 3725 gives (3725 % 3600) / 60 = 2 and 3725 % 60 = 5, so "02:05".
     */
    public String formatTime(int elapsedSeconds) {
        int minute1 = (elapsedSeconds%3600)/60;
        int second1 = elapsedSeconds%60;

        DebugLog.debug("minute1 = "+minute1+" second1 = " + second1);

        String minutes1 = "" + minute1;
        String seconds1 = "" + second1;
        if(second1<10){
            seconds1 = "0"+second1;
        }
        if(minute1<10){
            minutes1 = "0"+minute1;
        }
        return minutes1+":"+seconds1;
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void start(final Context context, final TextView textView, final TimeListener listener) {
        this.elapsedSeconds = 0;
        if (timer == null) {
            timer = new Timer();
        }
        // context must be a BaseActivity, because every tick casts it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        elapsedSeconds += 1;
                        String elapsedTime = formatTime(elapsedSeconds);
                        if (elapsedSeconds < 300){
                            textView.setText(elapsedTime);
                        }else {
                            if(listener !=null)listener.onTick(elapsedTime);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    public void stop() {
        try{
            if(timer !=null) timer.cancel();
            // A cancelled Timer rejects new tasks, so clearing the field lets the next start()
            // create a fresh one.
            timer = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public interface TimeListener {
        void onTick(String elapsedTime);
    }
}
