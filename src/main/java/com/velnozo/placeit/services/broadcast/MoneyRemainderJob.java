/*
 * Schedules one daily reminder that opens the Money screen at 18:00 local time, using the same
 * queue-then-schedule path as the diary reminder job. start queues work under job id 1002, and
 * onHandleWork refreshes the static context and schedules only when the automaticRemainders flag
 * reads true.
 */
package com.velnozo.placeit.services.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.velnozo.placeit.activity.remainder.Money;
import com.velnozo.placeit.data.SharedData;

import java.util.Calendar;

public class MoneyRemainderJob extends JobIntentService {
    private AlarmManager nAlarmMgr;
    private PendingIntent nPIntent;

    static final int JOB_ID = 1002;
    /**
     * Filled by enqueueWork, and again by onHandleWork from this service, so work that the
     * system delivers again in a new process finds it too.
     */
    static Context context;

    public static void start(Context context) {
        Intent intent = new Intent(context, MoneyRemainderJob.class);
        enqueueWork(context, intent);
    }

    private static void enqueueWork(Context ctxt, Intent intent) {
        context = ctxt;
        enqueueWork(context, MoneyRemainderJob.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        context = getApplicationContext();
        if (SharedData.get(context, "automaticRemainders", true)) {
            setRemainder();
        }
    }

    /**
     * Request code 4 with the Money intent keeps this alarm distinct from the diary ones, and an
     * equal PendingIntent on a later run replaces the alarm rather than adding one. Example: at
     * 17:58 the target is two minutes ahead, under the five-minute margin, so the first alarm is
     * tomorrow at 18:00.
     */
    public void setRemainder() {
        nAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        Intent nIntent = new Intent(context, Money.class);
        nPIntent = PendingIntent.getActivity(context, 4, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long time = calendar.getTimeInMillis();

        //start today if the time is more than five minutes ahead, otherwise start tomorrow
        if (time > (System.currentTimeMillis() + (60_000 * 5))) {
            nAlarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, nPIntent);
        } else {
            nAlarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, (time + AlarmManager.INTERVAL_DAY), AlarmManager.INTERVAL_DAY, nPIntent);
        }
    }
}
