/*
 * Runs a countdown in a Timer that, every 100 ms, recomputes the remaining milliseconds into the
 * static time field from the start moment and the stored "remTime" preference. At zero it sets
 * "alarmDialog" in preferences and opens the AsbTimer activity. When the task is removed, it
 * writes time back as "remTime".
 */
package com.norverio.ads.asbtimer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norverio.ads.asbtimer.AsbTimer;
import com.norverio.ads.asbtimer.preference.TimerPreference;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimerService extends Service {

    public static Timer timer=new Timer();
    public static long time=0;
    private long countdownStartTime;

    @Override
    public IBinder onBind(Intent intent){return null;}

    @Override
    public int onStartCommand(Intent intent, int flag, int startId){

        // A fresh Timer is made on each start, replacing the one of an earlier start, which is
        // cancelled so that only the newest counts down.
        timer.cancel();
        timer=new Timer();
        countdownStartTime=System.currentTimeMillis();
        System.out.println("Service:"+ TimerPreference.getLong(this.getApplicationContext(),"remTime",60000));
        try {
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    long remTime = TimerPreference.getLong(getApplicationContext(), "remTime", 60000);
                    // remTime is reread on each tick, so for example 60000 with 1500 ms elapsed
                    // gives 58500.
                    time = countdownStartTime + remTime - System.currentTimeMillis();
                    if(time <= 0) {
                        // Cancelling here ends the periodic runs after this one, and clamping to 0
                        // lets the alarm below fire once.
                        timer.cancel();
                        time = 0;
                    }
                    if(time==0){
                        TimerPreference.putInt(getApplicationContext(),"alarmDialog",1);
                        Intent intent=new Intent(getBaseContext(), AsbTimer.class);
                        intent.setFlags (Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // NEW_TASK is required to start an activity from a service context.
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        getApplication().startActivity(intent);
                    }
                }
            }, 0, 100);
        }catch(Exception e){}
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        TimerPreference.putLong(this.getApplicationContext(),"remTime",time);
        // The service stops itself only when the stored "timerButton" value is 0.
        if( TimerPreference.getInt(this,"timerButton",0)==0 ){
            stopSelf();
        }
    }
}
