/*
 * Runs a stopwatch in a Timer that, every 100 ms, sets the static stopwatchTime to the time
 * elapsed since onCreate plus the total saved in the "stopwatchSaveTime" preference. It writes
 * that value back on each tick and when the task is removed.
 */
package com.norverio.ads.asbtimer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.norverio.ads.asbtimer.preference.TimerPreference;

import java.util.Timer;
import java.util.TimerTask;

public class StopwatchService extends Service{

    public static Handler stopwatchHandler=new Handler();
    public Runnable stopwatchRunnable=null;

    public static Timer stopwatchTimer;
    public static long stopwatchTime;
    private long stopwatchSaveTime;
    public static long stopwatchStartTime;

    @Override
    public IBinder onBind(Intent intent){return null;}

    @Override
    public void onCreate() {
        System.out.println("Service time:");
        stopwatchTimer=new Timer();
        stopwatchStartTime=System.currentTimeMillis();
        // The elapsed time from earlier runs is read once here, so the writes on each tick do not
        // change this copy.
        stopwatchSaveTime=TimerPreference.getLong(this.getApplicationContext(),"stopwatchSaveTime",0);
        try {
            stopwatchTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // For example, 5000 saved and 2000 ms since start gives 7000.
                    stopwatchTime = System.currentTimeMillis() + stopwatchSaveTime - stopwatchStartTime;
                    TimerPreference.putLong(getApplicationContext(), "stopwatchSaveTime", stopwatchTime);
                }
            }, 0, 100);
        }catch (Exception e){}
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        TimerPreference.putLong(this.getApplicationContext(),"stopwatchSaveTime",stopwatchTime);
    }
}
