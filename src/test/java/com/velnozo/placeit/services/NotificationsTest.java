/*
 * Robolectric tests for the app's background work. The shortcut notification with id 2001 is
 * ongoing and opens HomeActivity; its four buttons open the add screens and settings, with
 * "passwordAuth" true only for settings. It is removed on cancel and not posted while
 * "notificationShortcut" is false. The diary and money reminder services schedule four daily
 * repeating alarms whose screens forward to DiaryAdd or MoneyAdd, and cancelling both clears them.
 * A boot broadcast schedules NotificationJobService, whose start queues jobs 1000 to 1002; those
 * jobs rebuild the alarms and the notification even when their static "context" field is null. An
 * excel-export notification carries the file's view intent.
 */
package com.velnozo.placeit.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.DiaryAdd;
import com.velnozo.placeit.activity.HomeActivity;
import com.velnozo.placeit.activity.MoneyAdd;
import com.velnozo.placeit.activity.ObjectAdd;
import com.velnozo.placeit.activity.remainder.EveningDiary;
import com.velnozo.placeit.activity.remainder.Money;
import com.velnozo.placeit.activity.remainder.MorningDiary;
import com.velnozo.placeit.activity.remainder.NightDiary;
import com.velnozo.placeit.activity.settings.GeneralSettings;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.services.broadcast.DiaryRemainderJob;
import com.velnozo.placeit.services.broadcast.MoneyRemainderJob;
import com.velnozo.placeit.services.broadcast.NotificationJobService;
import com.velnozo.placeit.services.broadcast.NotificationShortcutJob;
import com.velnozo.placeit.services.broadcast.RestartReceiver;
import com.velnozo.placeit.temp.ShowNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Returns the class name of the component a PendingIntent would start, read from the intent
     * Robolectric saved when the PendingIntent was made.
     */
    private static String target(android.app.PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void shortcutNotificationOpensHomeAndGoesWhenSwitchedOff() {
        // handleIntent runs the IntentService's work directly on the test thread.
        Robolectric.buildIntentService(NotificationShortcut.class, new Intent()).create().handleIntent();
        Notification shortcut = shadowOf(notifications).getNotification(2001);
        assertTrue((shortcut.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(HomeActivity.class.getName(), target(shortcut.contentIntent));
        // Inflates the notification's RemoteViews into a real view tree, so each button's click
        // intent fires as it would for a user.
        android.view.View bar = shortcut.contentView.apply(context, new android.widget.FrameLayout(context));
        int[] buttons = {R.id.thingsAdd, R.id.diaryAdd, R.id.moneyAdd, R.id.settings};
        Class<?>[] screens = {ObjectAdd.class, DiaryAdd.class, MoneyAdd.class, GeneralSettings.class};
        // buttons and screens are parallel arrays; only index 3, settings, must carry
        // "passwordAuth" as true.
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(context).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(i == 3, opened.getBooleanExtra("passwordAuth", false));
        }

        // A freshly constructed instance removes notification 2001, so cancelling does not depend
        // on the instance that posted it.
        new NotificationShortcut(context).cancelNotification();
        assertNull(shadowOf(notifications).getNotification(2001));
        SharedData.store(context, "notificationShortcut", false);
        // With the setting stored as false, running the service again posts nothing.
        Robolectric.buildIntentService(NotificationShortcut.class, new Intent()).create().handleIntent();
        assertNull(shadowOf(notifications).getNotification(2001));
    }

    @Test
    public void remindersSetFourDailyAlarmsThatOpenTheirScreensAndCancel() {
        Robolectric.buildIntentService(DiaryRemainder.class, new Intent()).create().handleIntent();
        Robolectric.buildIntentService(MoneyRemainder.class, new Intent()).create().handleIntent();
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Every scheduled alarm repeats once a day.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            targets.add(target(alarm.operation));
        }
        assertTrue(targets.contains(MorningDiary.class.getName()) && targets.contains(EveningDiary.class.getName())
                && targets.contains(NightDiary.class.getName()) && targets.contains(Money.class.getName()));

        // Each reminder screen starts its add screen as soon as it is created.
        MorningDiary morning = Robolectric.buildActivity(MorningDiary.class).setup().get();
        assertEquals(DiaryAdd.class.getName(), shadowOf(morning).getNextStartedActivity().getComponent().getClassName());
        Money money = Robolectric.buildActivity(Money.class).setup().get();
        assertEquals(MoneyAdd.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());

        new DiaryRemainder(context).cancel();
        new MoneyRemainder(context).cancel();
        // Cancelling through new instances must still leave no alarm scheduled.
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootSchedulesTheRestartJob() throws ReflectiveOperationException {
        // Calls onReceive directly with the boot action, as the system would deliver it.
        new RestartReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<JobInfo> jobs = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(NotificationJobService.class.getName(), jobs.get(0).getService().getClassName());

        // Passing null shows onStartJob does not read its parameters; false tells the scheduler no
        // work is still running.
        assertFalse(Robolectric.buildService(NotificationJobService.class).create().get().onStartJob(null));
        List<Integer> queued = new ArrayList<>();
        for (JobInfo job : ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            queued.add(job.getId());
        }
        // containsAll allows other pending jobs besides 1000, 1001 and 1002.
        assertTrue(queued.containsAll(java.util.Arrays.asList(1000, 1001, 1002)));

        // The system hands the work again to a new process, where start() has not run.
        for (Class<?> job : new Class<?>[]{NotificationShortcutJob.class, DiaryRemainderJob.class, MoneyRemainderJob.class}) {
            // Each job class keeps a static field named "context". Setting it to null mimics a new
            // process, and onHandleWork is reached by reflection on a freshly created service
            // instance.
            java.lang.reflect.Field started = job.getDeclaredField("context");
            started.setAccessible(true);
            started.set(null, null);
            java.lang.reflect.Method work = job.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            work.invoke(Robolectric.buildService(job.asSubclass(android.app.Service.class)).create().get(), new Intent());
        }
        // The two reminder jobs together rebuild four alarms.
        assertEquals(4, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // The shortcut job posts notification 2001 again, and it still opens HomeActivity.
        assertEquals(HomeActivity.class.getName(), target(shadowOf(notifications).getNotification(2001).contentIntent));
    }

    @Test
    public void excelNotificationOpensTheFilesViewIntent() {
        // The file path is only compared, never opened.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///x/things.xls"), "application/vnd.ms-excel");
        ShowNotification.notifyAsFileCreated("things.xls", view, context);
        // This is the only notification posted in the test, so it sits at index 0.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The text is "Created excel file " followed by the name passed in.
        assertEquals("Created excel file things.xls", shadowOf(shown).getContentText().toString());
        assertEquals(view.getData(), shadowOf(shown.contentIntent).getSavedIntent().getData());
    }
}
