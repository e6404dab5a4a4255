/*
 * Backs up the app's local SQLite database to the account's Google Drive app folder as a single
 * file titled BackupTP.db, replacing the first earlier copy it finds. Work starts in
 * onHandleIntent, which sets the context and Drive client that every later step reads, then runs a
 * chain of asynchronous Drive tasks: fetch the app folder, search it, optionally delete the old
 * file, then upload. Each step starts the next only from its success listener, and each advances
 * one shared notification's progress bar. Any failure ends the chain at progress 100 with a toast,
 * and success also records the backup time in shared preferences.
 */
package com.velnozo.placeit.data;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.HomeActivity;
import com.velnozo.placeit.utils.Date;
import com.velnozo.placeit.widget.Toaster;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class BackupService extends IntentService {
    /**
     * Application context set in onHandleIntent; notifications, toasts, the database path and the
     * stored backup time all depend on it.
     */
    Context context;
    /**
     * Drive client bound to the signed-in account; every step of the chain uses this same
     * instance.
     */
    DriveResourceClient mDriveResourceClient;
    /**
     * Created by initNotification and reused by updateNotification, so initNotification must run
     * before any progress update.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    /**
     * Serves as both the notify id and the PendingIntent request code, so every update replaces
     * one and the same notification.
     */
    Integer notificationID = 100;

    public BackupService() {
        super("BackupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The caller must put the account in the intent under "signedInAccount"; the Drive client
        // below is built from it.
        GoogleSignInAccount account = intent.getParcelableExtra("signedInAccount");
        context = getApplicationContext();
        mDriveResourceClient = Drive.getDriveResourceClient(context, account);
        backUp();
    }

    /* Starting backing up to Google Drive */
    public void backUp() {
        /* Create notification about the backup process */
        initNotification("Backup to Google Drive Started");
        // Order of the chain: step1 gets the folder, step2 searches it, step3 runs only if an old
        // file exists, and step4 uploads.
        step1_getAppFolderForDelete();
    }

    /* Getting the App Folder on Google Drive */
    public void step1_getAppFolderForDelete() {
        /* Request the app folder on Google Drive */
        final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
        appFolderTask.addOnSuccessListener(new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                // Progress 20 means the folder was reached; the folder is then searched for an
                // earlier backup.
                updateNotification(20, "Backup to Google Drive Started");
                /* Looking for the old backup File on Google Drive */
                step2_getFileInFolderForDelete(appFolderTask.getResult());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Progress 100 also clears the ongoing flag, so the error notification can be
                // dismissed.
                updateNotification(100, "Error in Backing up");
                showToast("Error : Could not access folder on drive");
            }
        });
    }

    /* Method to create Toast */
    private void showToast(String msg) {
        Toaster toaster = new Toaster(context);
        toaster.show(msg);
    }

    /* Init notification about the backup process */
    public void initNotification(String msg) {
        // Builds the notification with a 0-of-100 progress bar that stays pinned until
        // updateNotification reaches 100.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle("PlaceIt")
                .setContentText(msg)
                .setProgress(100, 0, false)
                .setAutoCancel(true);
        Intent i = new Intent(context, HomeActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
        // tapping opens HomeActivity with this intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationID, i, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pIntent);
        // From Android 8.0 on, a notification needs a channel, so the builder is tied to channel
        // "10004", which is registered first.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            CharSequence name = "Backup data";
            String description = "Backup data to Google Drive";
            final String CHANNEL_ID = "10004";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /* Updating notification about the Backup progress is visible to user */
    private void updateNotification(int progress, String msg) {
        notificationBuilder.setProgress(100, progress, false)
                .setContentText(msg);
        // Progress 100 marks the end of the run, whether it succeeded or failed, so only then does
        // the notification stop being ongoing.
        if (progress == 100) {
            notificationBuilder.setOngoing(false);
        }
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /* Getting the old backup file from AppData on Google Drive */
    public void step2_getFileInFolderForDelete(DriveFolder dFolder) {
        /* create query to find file with the name "BackupTP.db" in DriveFolder */
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, "BackupTP.db"))
                .build();
        // Matches by exact title among the children of the app folder only.
        Task<MetadataBuffer> searchTask = mDriveResourceClient.queryChildren(dFolder, query);
        searchTask.addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer metaDataBuffer) {
                /* If file is not present in DriveFolder then create new file */
                if (metaDataBuffer.getCount() > 0) {
                    /* if file "BackupTP.db" is found then delete that file first */
                    updateNotification(40, "Backup to Google Drive Started");
                    // Only the first match is deleted, at progress 40, and step4 follows once the
                    // delete succeeds; with no match the run jumps straight to 60 and uploads.
                    step3_deleteFile(metaDataBuffer.get(0).getDriveId().asDriveResource());
                } else {
                    updateNotification(60, "Backup to Google Drive started");
                    step4_createBackUp();
                }
                // The buffer is released only after the DriveId has been read from it, so the
                // delete still has its target.
                metaDataBuffer.release();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                updateNotification(100, "Error in Backing up");
                showToast("Error : Could not create File on Drive");
            }
        });
    }

    /* Deleting the old backup file from google drive */
    public void step3_deleteFile(DriveResource dFile) {
        // A failed delete stops the chain, so no new backup is uploaded.
        mDriveResourceClient.delete(dFile).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                updateNotification(60, "Backup to Google Drive Started");
                step4_createBackUp();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                updateNotification(100, "Error in Backing up");
                showToast("Error in Backing up");
            }
        });
    }

    /* Creating Backup in Google Drive */
    public void step4_createBackUp() {
        // The folder is fetched again rather than passed in, and both requests run together;
        // whenAll completes once both have finished.
        final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
        final Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();
        // Path of the app's database named "THINGS_PLACE"; this file's bytes become the backup.
        final File dbFile = new File(context.getDatabasePath("THINGS_PLACE").toString());
        /* Performing all the tasks */
        Tasks.whenAll(appFolderTask, createContentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        /* Retrieving the results from tasks */
                        DriveFolder parent = appFolderTask.getResult();
                        // If either request failed, getResult throws, which fails the continued
                        // task and leads to the onFailure listener at the end.
                        DriveContents contents = createContentsTask.getResult();
                        OutputStream outputStream = contents.getOutputStream();
                        try (FileInputStream fis = new FileInputStream(dbFile)) {
                            // The buffer is sized by available(), usually the whole file, so one
                            // read mostly copies everything. The loop ends when read returns -1,
                            // or 0 for an empty file, where the buffer has length 0.
                            byte[] buf = new byte[fis.available()];
                            int c = 0;
                            while ((c = fis.read(buf, 0, buf.length)) > 0) {
                                outputStream.write(buf, 0, c);
                                outputStream.flush();
                            }
                        } finally {
                            // The stream is closed whether or not the copy succeeded; a failed copy
                            // fails this task, so nothing is uploaded.
                            outputStream.close();
                        }
                        /* Adding Metadata to the file */
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle("BackupTP.db")
                                .setMimeType("application/x-sqlite3")
                                .setStarred(true)
                                .build();
                        /* Creating new File in AppData */
                        return mDriveResourceClient.createFile(parent, changeSet, contents);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<DriveFile>() {
                    @Override
                    public void onSuccess(DriveFile driveFile) {
                        /* Getting the current date and time */
                        final Calendar c = Calendar.getInstance();
                        int dd = c.get(Calendar.DAY_OF_MONTH);
                        // Calendar.MONTH is zero-based, so March gives 2, which becomes 3 for
                        // formatting.
                        int mm = c.get(Calendar.MONTH) + 1;
                        int yy = c.get(Calendar.YEAR);
                        int hh = c.get(Calendar.HOUR_OF_DAY);
                        int min = c.get(Calendar.MINUTE);
                        // The stored value is the time, a comma, then the date, with patterns such
                        // as "hh : mm a" and "EEE dd MMM yyyy".
                        String time = Date.timeFormat(hh, min, "hh : mm a");
                        String date = Date.dateFormat(dd, mm, yy, "EEE dd MMM yyyy");
                        /* Storing backup time */
                        SharedData.store(context, "lastBackUpTime", time + ", " + date);
                        /* Show Toast to user */
                        updateNotification(100, "Backup to Google Drive Completed");
                        showToast("Created Backup on Drive successfully");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Covers both a failed copy and a failed createFile, since either one fails the
                // continued task.
                updateNotification(100, "Error : Could not create backup on Drive");
                showToast("Error : Could not create backup on Drive");
            }
        });
    }
}
