/*
 * Re-arms the shortcut notification and reminders when it receives a broadcast. From Android 5.0
 * it schedules one JobScheduler job whose service starts all three work queues; on older versions
 * it starts three services directly.
 */
package com.velnozo.placeit.services.broadcast;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.velnozo.placeit.services.DiaryRemainder;
import com.velnozo.placeit.services.MoneyRemainder;
import com.velnozo.placeit.services.NotificationShortcut;

//restart notificationShortcut,remainders
public class RestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleNotificationJob(context);
        } else {
            // Below API 21 there is no JobScheduler, so the three services are started directly.
            Intent notificationShortcut = new Intent(context, NotificationShortcut.class);
            context.startService(notificationShortcut);

            Intent diaryRemainder = new Intent(context, DiaryRemainder.class);
            context.startService(diaryRemainder);

            Intent moneyRemainder = new Intent(context, MoneyRemainder.class);
            context.startService(moneyRemainder);
        }
    }

    //schedule the notification and remainder jobs with the JobScheduler
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scheduleNotificationJob(Context context) {
        // Job id 0 is fixed, so scheduling again replaces a pending job with the same id rather
        // than adding one; the job runs one to three seconds after scheduling, with no other
        // constraints.
        ComponentName serviceComponent = new ComponentName(context, NotificationJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
        builder.setMinimumLatency(1 * 1000); // wait at least
        builder.setOverrideDeadline(3 * 1000); // maximum delay

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

}
