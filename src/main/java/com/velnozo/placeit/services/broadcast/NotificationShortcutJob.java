/*
 * Posts a persistent notification whose custom layout holds four buttons that open the add-things,
 * add-diary, add-money and settings screens, while a tap on the body opens the home screen. start
 * queues work under job id 1000; onHandleWork refreshes the static context and builds the
 * notification only when the notificationShortcut flag reads true. showNotificationShortcut
 * creates the manager, builder and PendingIntents, creates the channel on Android 8.0 and later,
 * and posts under a fixed id so each run replaces the previous notification.
 */
package com.velnozo.placeit.services.broadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.DiaryAdd;
import com.velnozo.placeit.activity.HomeActivity;
import com.velnozo.placeit.activity.MoneyAdd;
import com.velnozo.placeit.activity.ObjectAdd;
import com.velnozo.placeit.activity.settings.GeneralSettings;
import com.velnozo.placeit.data.SharedData;

public class NotificationShortcutJob extends JobIntentService {
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    /**
     * Used both as the notify id and as the request code of the home PendingIntent; notify with
     * the same id updates the existing notification in place.
     */
    Integer notificationID = 2001;

    static final int JOB_ID = 1000;
    static Context context;

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationShortcutJob.class);
        enqueueWork(context,intent);
    }

    private static void enqueueWork(Context ctxt, Intent intent) {
        context = ctxt;
        enqueueWork(context, NotificationShortcutJob.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        context = getApplicationContext();
        boolean notification = SharedData.get(context, "notificationShortcut", true);
        if (notification) {
            showNotificationShortcut();
        }
    }

    public void showNotificationShortcut() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, HomeActivity.class);
        PendingIntent homePIntent = PendingIntent.getActivity(context, notificationID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Intent addThings = new Intent(context, ObjectAdd.class);
        // Request codes 1 to 4 here point at different activities than the alarm PendingIntents
        // that use the same codes, so they do not overwrite those alarms.
        PendingIntent addThingsPIntent = PendingIntent.getActivity(context, 1, addThings, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent addDiary = new Intent(context, DiaryAdd.class);
        PendingIntent addDiaryPIntent = PendingIntent.getActivity(context, 2, addDiary, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent addMoney = new Intent(context, MoneyAdd.class);
        PendingIntent addMoneyPIntent = PendingIntent.getActivity(context, 3, addMoney, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent settings = new Intent(context, GeneralSettings.class);
        // The passwordAuth extra travels inside the PendingIntent; FLAG_UPDATE_CURRENT makes a
        // later run refresh the extras of an existing matching one.
        settings.putExtra("passwordAuth", true);
        PendingIntent settingsPIntent = PendingIntent.getActivity(context, 4, settings, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_shortcut);
        notificationLayout.setOnClickPendingIntent(R.id.thingsAdd, addThingsPIntent);
        notificationLayout.setOnClickPendingIntent(R.id.diaryAdd, addDiaryPIntent);
        notificationLayout.setOnClickPendingIntent(R.id.moneyAdd, addMoneyPIntent);
        notificationLayout.setOnClickPendingIntent(R.id.settings, settingsPIntent);

        // setOngoing keeps the notification from being swiped away; the same RemoteViews is set as
        // both the legacy content and the custom content view.
        notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContent(notificationLayout)
                .setCustomContentView(notificationLayout)
                .setContentIntent(homePIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);


        //Notification Channel is required for Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Build.VERSION_CODES.O - 26

            String name = "Shortcut";
            String description = "Add things,diary,money";
            int importance =  android.app.NotificationManager.IMPORTANCE_HIGH;
            final String CHANNEL_ID = "10001"; // The id of the channel.

            // The channel must exist before notify on Android 8.0 and later, or the notification
            // is dropped. Creating a channel whose id already exists does not reset its
            // importance, so only the first creation fixes it.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(mChannel);
        }


        notificationManager.notify(notificationID, notificationBuilder.build());
    }
}
