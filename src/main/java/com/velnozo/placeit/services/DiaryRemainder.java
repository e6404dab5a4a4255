/*
 * Schedules three daily repeating alarms that open the morning, evening and night diary screens at
 * 09:00, 17:00 and 20:00. As a started service, onHandleIntent reads the "automaticRemainders"
 * setting (default true) and, when it is on, builds the three PendingIntents and alarm managers
 * and then calls setRemainder. The Context constructor prepares the same fields, so another
 * component can call setRemainder or cancel on an instance directly. Each alarm has its own
 * PendingIntent request code, so scheduling it again replaces the earlier alarm instead of adding
 * another.
 */
package com.velnozo.placeit.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velnozo.placeit.activity.remainder.EveningDiary;
import com.velnozo.placeit.activity.remainder.MorningDiary;
import com.velnozo.placeit.activity.remainder.NightDiary;
import com.velnozo.placeit.data.SharedData;

import java.util.Calendar;

/**
 * Reminder for Diary
 */
public class DiaryRemainder extends IntentService {
    /**
     * Set by the constructor or onHandleIntent; the init methods read it, so it must be assigned
     * before they run.
     */
    Context context;

    /**
     * All three hold the same system service; each is paired with one PendingIntent below.
     */
    private AlarmManager mAlarmMgr;
    private AlarmManager eAlarmMgr;
    private AlarmManager nAlarmMgr;

    /**
     * Request codes 1, 2 and 3 keep the morning, evening and night alarms separate; cancel needs
     * matching PendingIntents.
     */
    private PendingIntent mPIntent;
    private PendingIntent ePIntent;
    private PendingIntent nPIntent;

    public DiaryRemainder() {
        super("DiaryRemainder");
    }

    /**
     * The context is assigned first because the init methods below build their intents from it.
     */
    public DiaryRemainder(Context context) {
        super("DiaryRemainder");
        this.context = context;
        mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        eAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        nAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        initMorningIntent();
        initEveningIntent();
        initNightIntent();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        this.context = getApplicationContext();
        // Defaults to true when the setting was never saved.
        boolean remainders = SharedData.get(context, "automaticRemainders", true);
        if (remainders) {
            initMorningIntent();
            initEveningIntent();
            initNightIntent();
            // Both the PendingIntents and the managers must exist before setRemainder uses them.
            mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            eAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            nAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            setRemainder();
        }
    }

    public void setRemainder() {
        setMorning();
        setEvening();
        setNight();
    }

    private void initMorningIntent() {
        Intent morningRemainder = new Intent(context, MorningDiary.class);
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent for code 1, so an alarm set
        // earlier matches this one and can be cancelled from a new instance.
        mPIntent = PendingIntent.getActivity(context, 1, morningRemainder, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void initEveningIntent() {
        Intent eveningRemainder = new Intent(context, EveningDiary.class);
        ePIntent = PendingIntent.getActivity(context, 2, eveningRemainder, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void initNightIntent() {
        Intent nightRemainder = new Intent(context, NightDiary.class);
        nPIntent = PendingIntent.getActivity(context, 3, nightRemainder, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Morning Remainder at 09.00 am  everyday
     */
    private void setMorning() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Targets 09:00 on today's date; the next check moves it to tomorrow when that time is too
        // close or already past.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);

        long longMilis = calendar.getTimeInMillis();

        // Requires a 6-minute margin: at 08:58 the 09:00 target is only 2 minutes ahead, so the
        // first trigger is tomorrow at 09:00; at 08:50 it fires today.
        if (longMilis > (System.currentTimeMillis() + (1000 * 60 * 6))) {
            // Inexact, so the system may deliver it somewhat later, then roughly once a day.
            mAlarmMgr.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    longMilis,
                    AlarmManager.INTERVAL_DAY, mPIntent
            );
        } else {
            mAlarmMgr.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    longMilis + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, mPIntent
            );
        }
    }

    /**
     * Evening Remainder at 05.00 pm  everyday
     */
    private void setEvening() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);

        long longMilis = calendar.getTimeInMillis();

        // Same 6-minute rule: at 16:57 the first evening alarm moves to 17:00 tomorrow.
        if (longMilis > (System.currentTimeMillis() + (1000 * 60 * 6))) {
            eAlarmMgr.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    longMilis,
                    AlarmManager.INTERVAL_DAY, ePIntent
            );
        } else {
            eAlarmMgr.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    longMilis + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, ePIntent
            );
        }
    }

    /**
     * Night Remainder at 08.00 pm everyday
     */
    private void setNight() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);

        long longMilis = calendar.getTimeInMillis();

        // Same 6-minute rule: at 19:55 the first night alarm is set for 20:00 today.
        if (longMilis > (System.currentTimeMillis() + (1000 * 60 * 6))) {
            nAlarmMgr.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    longMilis,
                    AlarmManager.INTERVAL_DAY, nPIntent
            );
        } else {
            nAlarmMgr.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    longMilis + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, nPIntent
            );
        }

    }

    /**
     * The managers are null on an instance made with the no-argument constructor that has not
     * scheduled anything, and then nothing is cancelled.
     */
    public void cancel() {
        //cancel all the remainders
        if (mAlarmMgr != null) {
            mAlarmMgr.cancel(mPIntent);
        }
        if (eAlarmMgr != null) {
            eAlarmMgr.cancel(ePIntent);
        }
        if (nAlarmMgr != null) {
            nAlarmMgr.cancel(nPIntent);
        }
    }

}
