/*
 * Posts an ongoing notification with a custom layout whose four buttons open the add-things,
 * add-diary, add-money and general settings screens, while tapping the body opens HomeActivity.
 * onHandleIntent shows it only when the "notificationShortcut" setting is on (default true). The
 * Context constructor lets another component call showNotificationShortcut or cancelNotification
 * directly. Both methods use the same fixed id, so showing again replaces the notification and
 * cancelling removes it.
 */
package com.velnozo.placeit.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.DiaryAdd;
import com.velnozo.placeit.activity.HomeActivity;
import com.velnozo.placeit.activity.MoneyAdd;
import com.velnozo.placeit.activity.ObjectAdd;
import com.velnozo.placeit.activity.settings.GeneralSettings;
import com.velnozo.placeit.data.SharedData;

/**
 * Ongoing notification with shortcuts to add things, diary, money and open settings
 */
public class NotificationShortcut extends IntentService {
    Context context;

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Shared by show and cancel; also the request code of the home PendingIntent (2001), apart
     * from the button codes 1 to 4.
     */
    Integer notificationID = 2001;

    public NotificationShortcut() {
        super("NotificationShortcut");
    }

    public NotificationShortcut(Context context) {
        super("NotificationShortcut");
        this.context = context;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        this.context = getApplicationContext();

        boolean isNotified = SharedData.get(context, "notificationShortcut", true);
        if (isNotified) {
            showNotificationShortcut();
        }
    }

    public void showNotificationShortcut() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);

        final Intent homeActIntent = new Intent(context, HomeActivity.class);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent instead of making a new
        // one each time the notification is rebuilt.
        PendingIntent homePIntent = PendingIntent.getActivity(context, notificationID, homeActIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent addThingsIntent = new Intent(context, ObjectAdd.class);
        PendingIntent addThingsPIntent = PendingIntent.getActivity(context, 1, addThingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent addDiaryIntent = new Intent(context, DiaryAdd.class);
        PendingIntent addDiaryPIntent = PendingIntent.getActivity(context, 2, addDiaryIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent addMoneyIntent = new Intent(context, MoneyAdd.class);
        PendingIntent addMoneyPIntent = PendingIntent.getActivity(context, 3, addMoneyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent settingsIntent = new Intent(context, GeneralSettings.class);
        // The settings screen is opened with the extra "passwordAuth" set to true.
        settingsIntent.putExtra("passwordAuth", true);

        PendingIntent settingsPIntent = PendingIntent.getActivity(context, 4, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The layout must contain views with the ids thingsAdd, diaryAdd, moneyAdd and settings
        // for the click handlers below.
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_shortcut);

        notificationLayout.setOnClickPendingIntent(R.id.thingsAdd, addThingsPIntent);
        notificationLayout.setOnClickPendingIntent(R.id.diaryAdd, addDiaryPIntent);
        notificationLayout.setOnClickPendingIntent(R.id.moneyAdd, addMoneyPIntent);
        notificationLayout.setOnClickPendingIntent(R.id.settings, settingsPIntent);

        // Ongoing keeps it from being swiped away; PRIORITY_MAX applies below API 26, where
        // channel importance is not used.
        notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContent(notificationLayout)
                .setCustomContentView(notificationLayout)
                .setContentIntent(homePIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);


        //notification channel for API 26 (Android)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Shortcut";
            String description = "Add things,diary,money";
            String CHANNEL_ID = "10001";

            // High importance is the channel counterpart of the maximum priority set on the
            // builder.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id means running the service again refreshes the existing notification rather
        // than adding a second one.
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * cancel Notifications
     */
    public void cancelNotification() {
        // Gets the manager itself, so cancelling works even when showNotificationShortcut never
        // ran on this instance; it needs context to be set first.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationID);
    }
}
