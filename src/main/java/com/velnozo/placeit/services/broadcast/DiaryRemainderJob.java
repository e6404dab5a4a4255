/*
 * Schedules three daily reminder alarms, each opening its own diary screen at 09:00, 17:00 and
 * 20:00 local time. start queues work on the JobIntentService queue under a fixed job id.
 * onHandleWork then runs on a background thread, refreshes the static context, and calls the three
 * scheduling methods in turn only when the stored automaticRemainders flag reads true (true is
 * passed as the fallback). Each method builds its own Calendar and PendingIntent and reads the
 * shared static context, so that field must be set before any of them runs.
 */
package com.velnozo.placeit.services.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.velnozo.placeit.activity.remainder.EveningDiary;
import com.velnozo.placeit.activity.remainder.MorningDiary;
import com.velnozo.placeit.activity.remainder.NightDiary;
import com.velnozo.placeit.data.SharedData;

import java.util.Calendar;

public class DiaryRemainderJob extends JobIntentService {
    private AlarmManager mAlarmMgr;
    private PendingIntent mPIntent;

    private AlarmManager eAlarmMgr;
    private PendingIntent ePIntent;

    private AlarmManager nAlarmMgr;
    private PendingIntent nPIntent;

    /**
     * Job id for JobIntentService, which must stay the same for every enqueue of this class; the
     * other jobs in this package use 1000 and 1002.
     */
    static final int JOB_ID = 1001;

    /**
     * Set by enqueueWork, and again by onHandleWork from this service, so work that the system
     * delivers again in a new process finds it too.
     */
    static Context context;

    public static void start(Context context) {
        Intent intent = new Intent(context, DiaryRemainderJob.class);
        enqueueWork(context, intent);
    }

    private static void enqueueWork(Context ctxt, Intent intent) {
        context = ctxt;
        enqueueWork(context, DiaryRemainderJob.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        context = getApplicationContext();
        if (SharedData.get(context, "automaticRemainders", true)) {
            setRemainder();
        }
    }

    public void setRemainder() {
        setMorning();
        setEvening();
        setNight();
    }

    /**
     * Only the hour and minute are replaced in today's date, so the seconds and milliseconds of
     * the current time carry over into the trigger time.
     */
    private void setMorning() {
        mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        Intent mIntent = new Intent(context, MorningDiary.class);
        // Request code 1 together with the MorningDiary intent identifies this PendingIntent. A
        // later run builds an equal one, and AlarmManager replaces an alarm set with an equal
        // PendingIntent, so repeated runs keep one morning alarm instead of stacking them.
        mPIntent = PendingIntent.getActivity(context, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Example: at 08:50 the target is ten minutes ahead, so the first alarm is today at 09:00;
        // at 08:57 it is only three minutes ahead, and at 10:00 it has passed, so both of those
        // take the next-day branch.
        long time = calendar.getTimeInMillis();

        //start today if the time is more than five minutes ahead, otherwise start tomorrow
        if (time > (System.currentTimeMillis() + (60_000 * 5))) {
            mAlarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, mPIntent);
        } else {
            // Adds exactly one day to today's target; setInexactRepeating lets the system shift
            // each daily delivery, and RTC_WAKEUP wakes the device for it.
            mAlarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, (time + AlarmManager.INTERVAL_DAY), AlarmManager.INTERVAL_DAY, mPIntent);
        }
    }

    /**
     * Same scheme as setMorning with 17:00 and request code 2, so the evening alarm stays apart
     * from the morning and night ones.
     */
    private void setEvening() {
        eAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        Intent eIntent = new Intent(context, EveningDiary.class);
        ePIntent = PendingIntent.getActivity(context, 2, eIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long time = calendar.getTimeInMillis();

        //start today if the time is more than five minutes ahead, otherwise start tomorrow
        if (time > (System.currentTimeMillis() + (60_000 * 5))) {
            eAlarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, ePIntent);
        } else {
            eAlarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, (time + AlarmManager.INTERVAL_DAY), AlarmManager.INTERVAL_DAY, ePIntent);
        }


    }

    /**
     * Same scheme with 20:00 and request code 3.
     */
    private void setNight() {
        nAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        Intent nIntent = new Intent(context, NightDiary.class);
        nPIntent = PendingIntent.getActivity(context, 3, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long time = calendar.getTimeInMillis();

        //start today if the time is more than five minutes ahead, otherwise start tomorrow
        if (time > (System.currentTimeMillis() + (60_000 * 5))) {
            nAlarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, nPIntent);
        } else {
            nAlarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, (time + AlarmManager.INTERVAL_DAY), AlarmManager.INTERVAL_DAY, nPIntent);
        }


    }
}
