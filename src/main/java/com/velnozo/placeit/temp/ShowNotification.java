/*
 * Posts a heads-up notification saying an Excel file was created. Tapping it opens the supplied
 * intent and then dismisses it. On Android O and later, it first registers a high-importance
 * export channel and attaches the notification to that channel.
 */
package com.velnozo.placeit.temp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velnozo.placeit.R;

import java.util.Random;

public class ShowNotification {

    public static void notifyAsFileCreated(String filename, Intent intent, Context context){

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("PlaceIt").setSmallIcon(R.mipmap.ic_logo).setContentText("Created excel file " + filename);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("Created excel file " + filename);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(soundUri);
        builder.setStyle(bigTextStyle);

        // The random value from 1 to 20 is used as both the PendingIntent request code and the
        // notification id, so separate calls usually show separate notifications. Two calls that
        // draw the same number replace the earlier notification, and FLAG_CANCEL_CURRENT cancels
        // its old pending intent.
        int UNIQUE_INT_PER_CALL = new Random().nextInt( 20 ) + 1;
        PendingIntent pIntent = PendingIntent.getActivity(context, UNIQUE_INT_PER_CALL, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pIntent);
        builder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Exports";
            String channelDescription = "Export as xls or pdf files";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = "10002";
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);
            builder.setChannelId(channelId);

            // Creating a channel whose id already exists keeps a single channel, so this can run
            // on every call.
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // notificationId is a unique int for each notification that you must define
        mNotificationManager.notify(UNIQUE_INT_PER_CALL, builder.build());
    }

}
