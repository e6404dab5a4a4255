/*
 * Restores tracking rows from a Google Drive app-folder backup into the local database, working
 * from the account passed in the start intent. onHandleIntent builds the Drive clients, then
 * restore posts a progress notification and starts a chain of asynchronous Task steps: request a
 * sync, get the app folder, find the newest file titled "BackupTP.db", open it read-only, copy it
 * to external storage, then read its tracking table and insert rows not already present. Each step
 * starts the next one from its success listener. Any failure ends the chain by setting the shared
 * notification to 100, and the Drive steps also show a toast. The notification fields are shared
 * by all steps, so initNotification must run before any updateNotification call.
 */
package com.velnozo.placeit.data;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.HomeActivity;
import com.velnozo.placeit.widget.Toaster;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Restores backed up tracking data from the Google Drive app folder
 */
public class RestoreService extends IntentService {
    /**
     * Set in onHandleIntent to the application context, which every later step uses for system
     * services, toasts and the database helper.
     */
    Context context;
    /**
     * Bound to the signed-in account; step0 uses this client and the later Drive steps use the
     * resource client.
     */
    DriveClient mDriveClient;
    DriveResourceClient mDriveResourceClient;

    /**
     * Manager and builder are shared by initNotification and updateNotification, so each update
     * only changes progress and text on the same builder.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Fixed id, so every notify call replaces the one restore notification; it also serves as the
     * request code of the content PendingIntent.
     */
    Integer notificationID = 100;

    /**
     * IntentService needs a no-argument constructor; the name is given to its worker thread.
     */
    public RestoreService() {
        super("RestoreService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The caller must put the account under the "signedInAccount" extra; both Drive clients
        // are built for it.
        GoogleSignInAccount signedInAccount = intent.getParcelableExtra("signedInAccount");
        this.context = getApplicationContext();
        mDriveClient = Drive.getDriveClient(context, signedInAccount);
        mDriveResourceClient = Drive.getDriveResourceClient(context, signedInAccount);

        // Returns once step0 has queued the sync request; the remaining steps run later from Task
        // listeners.
        restore();
    }

    public void restore() {
        // Must come before step0, because every step's failure handler calls updateNotification,
        // which needs the builder created here.
        initNotification("Syncing from server");
        step0_syncFromServer();
    }

    /**
     * @param message to show the message as Toast
     */
    private void showToast(String message) {
        // A new Toaster is built for each message.
        Toaster t = new Toaster(context);
        t.show(message);
    }

    public void initNotification(String message) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        // Starts ongoing with an empty bar (0 of 100), so the user cannot dismiss it until a final
        // update reaches 100.
        notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle("PlaceIt")
                .setContentText(message)
                .setProgress(100, 0, false)
                .setAutoCancel(true);

        Intent i = new Intent(context, HomeActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so a
        // tap opens HomeActivity.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationID, i, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pIntent);

        //notification channel for API 26 (Android)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Restore data";
            String description = "Restore data from Google Drive";
            // The builder's channel id must match the channel created below, or the notification
            // has no channel on API 26 and above.
            String CHANNEL_ID = "10003";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(channel);
        }

        // First post at 0%, before any Drive call is made.
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * @param percentage
     * @param message    to show the progress
     */
    private void updateNotification(int percentage, String message) {
        // The maximum stays 100, so percentage is absolute; 40 shows the bar two-fifths full.
        notificationBuilder.setProgress(100, percentage, false)
                .setContentText(message);

        // Only a final update makes the notification dismissible; every success and error end
        // passes 100.
        if (percentage == 100) {
            notificationBuilder.setOngoing(false);
        }
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * First step sync the data from server
     */
    private void step0_syncFromServer() {
        // Asks Drive to fetch metadata changes from the server so the later search sees recently
        // uploaded backups.
        mDriveClient.requestSync()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        //got success
                        //step1 getAppFolder
                        step1_getAppFolder();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        updateNotification(100, "Error : Could not sync data from server, Check internet connection and try again");
                        //on failure
                        showToast("Error : Could not sync data from server, Check internet connection and try again");
                    }
                });
    }

    /**
     * step1 getAppFolder
     */
    private void step1_getAppFolder() {
        // Kept final so the listener can read getResult, which is the same folder handed to
        // onSuccess.
        final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
        appFolderTask.addOnSuccessListener(new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                //got success
                updateNotification(20, "Searching Backup Files");
                //step2 searchFileInFolder
                step2_searchFileInFolder(appFolderTask.getResult());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                updateNotification(100, "Error : Could not access Folders in Google Drive");
                //on failure
                showToast("Error : Could not access Folders in Google Drive");
            }
        });
    }

    /**
     * step2 search the newest backup file in the folder
     *
     * @param dFolder
     */
    private void step2_searchFileInFolder(DriveFolder dFolder) {
        // Newest first by creation date, so index 0 of the result is the most recent backup.
        SortOrder sortOrder =
                new SortOrder.Builder()
                        .addSortDescending(SortableField.CREATED_DATE)
                        .build();

        Query querySelectedFolders = new Query.Builder()
                .setSortOrder(sortOrder)
                .addFilter(Filters.eq(SearchableField.TITLE, "BackupTP.db"))
                .build();

        Task<MetadataBuffer> queryTask = mDriveResourceClient.queryChildren(dFolder, querySelectedFolders);
        queryTask.addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer metaDataBuffer) {
                //got success
                if (metaDataBuffer.getCount() > 0) {
                    updateNotification(40, "Downloading Backup Files");
                    DriveId driveId = metaDataBuffer.get(0).getDriveId();
                    //step3 downloadFile
                    step3_downloadFile(driveId.asDriveFile());
                } else {
                    updateNotification(100, "No Backup Files Found");
                    //showing toast message Backup doest exist
                    showToast("No Backup Found in this account");
                }
                // Released on both branches; the DriveId is taken out before release, so step3
                // does not depend on the buffer.
                metaDataBuffer.release();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                updateNotification(100, "Error : Could not search Files in Google Drive");
                //on failure
                showToast("Error : Could not search Files in Google Drive");
            }
        });
    }

    private void step3_downloadFile(DriveFile driveFile) {
        // Opened read-only because the contents are only read and copied.
        final Task<DriveContents> openFileTask =
                mDriveResourceClient.openFile(driveFile, DriveFile.MODE_READ_ONLY);

        openFileTask.addOnSuccessListener(new OnSuccessListener<DriveContents>() {
            @Override
            public void onSuccess(DriveContents driveContents) {
                //got success
                updateNotification(60, "Reading Backup Files");
                // Same contents object as the onSuccess argument; its stream is handed to step4.
                DriveContents contents = openFileTask.getResult();
                //step 4 saving file
                step4_savingFile(contents.getInputStream());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                updateNotification(100, "Error : Could not download backup files from Google Drive");
                //on failure
                showToast("Error : Could not download backup files from Google Drive");
            }
        });

    }

    private void step4_savingFile(InputStream inputStream) {

        try {
            // available() and one read() may give only part of the file, so it is read to its end.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in 8192-byte chunks; a 20000-byte file takes three reads of 8192, 8192 and
            // 3616 bytes.
            byte[] chunk = new byte[8192];
            for (int count; (count = inputStream.read(chunk)) != -1; ) {
                bytes.write(chunk, 0, count);
            }
            inputStream.close();
            byte[] buffer = bytes.toByteArray();

            // The trailing slash lets step5 build the full path by plain concatenation of folder
            // and file name.
            String folder_name = Environment.getExternalStorageDirectory() + "/Things/BackUp/";
            File directory = new File(folder_name);
            // mkdirs also creates any missing parent folders.
            if (directory.isDirectory() == false) {
                directory.mkdirs();
            }

            Calendar cal = Calendar.getInstance();
            long now = cal.getTimeInMillis();
            //file name with date and time for backup
            String dbFileName = "BackupTP" + now + ".db";
            File targetFile = new File(directory, dbFileName);
            OutputStream outStream = new FileOutputStream(targetFile);
            outStream.write(buffer);
            outStream.close();

            updateNotification(80, "Reading Backup Files");

            //step5 Opening database and reading data
            step5_openDBFromFile(folder_name, dbFileName);
        } catch (Exception e) {
            // Any read, folder or write error ends the chain here, step5 is not reached, and no
            // toast is shown.
            updateNotification(100, "Error : Could not read backup files from Google Drive");
            //on failure
        }
    }

    private void step5_openDBFromFile(String folderName, String dbFileName) {
        SQLiteDatabase dbObj = null;
        try {
            // The downloaded copy is opened read-only with the default cursor factory; it is never
            // modified.
            dbObj = SQLiteDatabase.openDatabase(folderName + dbFileName,
                    null, SQLiteDatabase.OPEN_READONLY);

            // The backup must hold a tracking table with these five columns, otherwise rawQuery
            // throws and the catch reports the error.
            String selectQuery = "SELECT DATE_TIME, VALUE, KEY, ADDITIONAL_VALUE, ADDITIONAL_VALUE2 FROM tracking";

            Cursor cursor = dbObj.rawQuery(selectQuery, null);
            // An empty table skips the loop, inserts nothing, and still reports success.
            if (cursor.moveToFirst()) {
                do {
                    String dateTime = cursor.getString(cursor.getColumnIndex("DATE_TIME"));
                    String value = cursor.getString(cursor.getColumnIndex("VALUE"));
                    String key = cursor.getString(cursor.getColumnIndex("KEY"));
                    String additional_value = cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE"));
                    String additional_value2 = cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE2"));

                    DatabaseHelper dH = new DatabaseHelper(context);

                    // Duplicates are judged on all five values, so restoring the same backup twice
                    // inserts nothing the second time.
                    boolean isExists = dH.checkIfExistsWithValues(dateTime, value, key, additional_value, additional_value2);
                    if (!isExists) {
                        dH.insert_tracks(dateTime, value, key, additional_value, additional_value2);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

            updateNotification(100, "Successfully Restored");
            showToast("SuccessFully Restored");
        } catch (Exception e) {

            // Failures while opening or querying the copy end here with no toast.
            updateNotification(100, "Error : Could not restore backup files from Google Drive");

        } finally {
            // Runs on both success and failure; dbObj stays null when openDatabase itself threw.
            if (dbObj != null) {
                dbObj.close();
            }
        }
    }

}
