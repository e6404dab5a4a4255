/*
 * Schedules one daily repeating alarm that opens the Money screen at 18:00, using request code 4.
 * onHandleIntent schedules it only when "automaticRemainders" is on (default true). The Context
 * constructor prepares the manager and PendingIntent, so setRemainder or cancel can be called
 * directly.
 */
package com.velnozo.placeit.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velnozo.placeit.activity.remainder.Money;
import com.velnozo.placeit.data.SharedData;

import java.util.Calendar;

/**
 * Reminder for Money
 */
public class MoneyRemainder extends IntentService {
    Context context;

    private AlarmManager nAlarmMgr;

    private PendingIntent nPIntent;

    public MoneyRemainder() {
        super("MoneyRemainder");
    }

    /**
     * Context is assigned before initRemainderIntent, which builds its intent from it.
     */
    public MoneyRemainder(Context context) {
        super("MoneyRemainder");
        this.context = context;
        nAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        initRemainderIntent();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        this.context = getApplicationContext();

        boolean remainders = SharedData.get(context, "automaticRemainders", true);
        if (remainders) {
            nAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            initRemainderIntent();

            setRemainder();
        }
    }

    private void initRemainderIntent() {
        Intent moneyRemainder = new Intent(context, Money.class);
        // FLAG_UPDATE_CURRENT reuses the code-4 PendingIntent, so cancel on a new instance matches
        // an alarm set earlier.
        nPIntent = PendingIntent.getActivity(context, 4, moneyRemainder, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setRemainder() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);

        long longMilis = calendar.getTimeInMillis();

        // Uses a 5-minute margin: at 17:56 the target is 4 minutes ahead, so the first alarm is
        // tomorrow at 18:00; at 17:50 it fires today.
        if (longMilis > (System.currentTimeMillis() + (1000 * 60 * 5))) {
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

    public void cancel() {
        // Null when the instance came from the no-argument constructor and nothing was scheduled.
        if (nAlarmMgr != null) {
            nAlarmMgr.cancel(nPIntent);
        }
    }

}
