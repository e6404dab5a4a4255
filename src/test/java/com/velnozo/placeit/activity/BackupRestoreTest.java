/*
 * Drives the backup-and-restore settings screen and the backup and restore intent services under
 * Robolectric. Instead of a real sign-in, a test account is planted in the sign-in library's local
 * store. Backups are counted as .properties files in a per-account appfolder directory under the
 * app's files dir. Service outcomes are read from the notification posted under id 100 and from
 * toasts. Each test first resets the library's static store so no account carries over from an
 * earlier test. The main looper is advanced by hand so delayed work posted by the screen runs
 * before the asserts.
 */
package com.velnozo.placeit.activity;

import static com.velnozo.placeit.activity.TabScreens.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.auth.api.signin.internal.zzq;
import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.activity.settings.BackupRestore;
import com.velnozo.placeit.data.BackupService;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.RestoreService;
import com.velnozo.placeit.data.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);
    /**
     * Where the tests look for backups: a folder named after the account email under drive/ in the
     * files dir, so the email here must match the one signIn() stores.
     */
    private final File appFolder = new File(context.getFilesDir(), "drive/ann@mail.example/appfolder");

    /** The sign-in library keeps its store in a static field, while each test has its own app. */
    @Before
    public void freshSignInStore() throws ReflectiveOperationException {
        // Besides clearing the Storage singleton, the reflection below nulls the static field zzfa
        // of zzq so no instance cached by an earlier test survives into this one.
        Storage.setInstance(null);
        java.lang.reflect.Field store = zzq.class.getDeclaredField("zzfa");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** Plays the sign-in service: it keeps the signed-in account where GoogleSignIn looks. */
    private GoogleSignInAccount signIn() {
        // The returned account is also handed to the services as their signedInAccount extra, so
        // the screen and the services see the same user.
        GoogleSignInAccount account = GoogleSignInAccount.create("1", null, "ann@mail.example", "Ann", (Uri) null,
                Long.MAX_VALUE / 2000, "ann", Collections.emptySet());
        zzq.zze(context).zzd(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return account;
    }

    private static void idleFor(long millis) {
        // Runs only the main-looper tasks due within the given time, so postDelayed work fires
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private BackupRestore openFromMenu() {
        HomeActivity home = startHome(0);
        home.findViewById(R.id.moreOptions_btn).performClick();
        home.findViewById(R.id.backupRestore).performClick();
        // The two clicks open the more-options panel and pick its backup entry; TabScreens.open
        // then returns the activity that click started.
        return TabScreens.open(home, BackupRestore.class);
    }

    private File[] backups() {
        File[] files = appFolder.listFiles((dir, name) -> name.endsWith(".properties"));
        return files == null ? new File[0] : files;
    }

    private String notificationText() {
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        return shadowOf(shown).getContentText().toString();
    }

    @Test
    public void signInShowsTheAccountAndLogOutForgetsIt() {
        BackupRestore screen = openFromMenu();
        screen.findViewById(R.id.signingButton).performClick();
        // The sign-in intent is captured so a result can be delivered against it, and the account
        // is stored before that result so the screen finds it while handling it.
        Intent signInRequest = shadowOf(screen).getNextStartedActivity();
        signIn();
        // -1 is Activity.RESULT_OK.
        shadowOf(screen).receiveResult(signInRequest, -1, new Intent());
        assertTrue(((TextView) screen.findViewById(R.id.accountsTV)).getText().toString().contains("ann@mail.example"));
        Button signing = screen.findViewById(R.id.signingButton);
        assertEquals("Log Out", signing.getText().toString());
        signing.performClick();
        // The library forgets the account at once; its answer to the listener needs Play
        // services, which this machine lacks, so the screen is opened again to see it.
        BackupRestore reopened = Robolectric.buildActivity(BackupRestore.class).setup().get();
        assertEquals("No Accounts", ((TextView) reopened.findViewById(R.id.accountsTV)).getText().toString());
        assertEquals("Sign In with GOOGLE", ((Button) reopened.findViewById(R.id.signingButton)).getText().toString());
    }

    @Test
    public void backupNeedsPremiumThenReplacesTheOlderBackup() {
        signIn();
        // One row so the backup has data to write.
        db.insert_tracks("2018-03-05 09:05", "keys", "OP", "drawer", "key");
        BackupRestore unpaid = openFromMenu();
        unpaid.findViewById(R.id.backUpLL).performClick();
        // Without the placeit_pro flag the backup tap leads to the purchase screen instead of
        // starting a backup.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());

        SharedData.store(context, "placeit_pro", true);
        // A new screen is built after the flag is stored so the paid path is taken.
        BackupRestore screen = Robolectric.buildActivity(BackupRestore.class).setup().get();
        screen.findViewById(R.id.backUpLL).performClick();
        // 1500 ms lets the work delayed by the first tap finish before the second tap.
        idleFor(1500);
        screen.findViewById(R.id.backUpLL).performClick();
        idleFor(1500);
        assertEquals("Created Backup on Drive successfully", ShadowToast.getTextOfLatestToast());
        // Two backups in a row leave one file, so a new backup replaces the older one rather than
        // adding beside it.
        assertEquals(1, backups().length);
        assertTrue(((TextView) screen.findViewById(R.id.lastbackUpTime)).getText().toString().startsWith("Last Backup : "));
        // The stored time must differ from the default passed here, which proves lastBackUpTime
        // was written.
        assertTrue(!SharedData.getString(context, "lastBackUpTime", "Could not update").equals("Could not update"));
    }

    @Test
    public void backupServiceAndRestoreServiceMergeTheRowsBack() {
        GoogleSignInAccount account = signIn();
        // No database yet: the copy fails, so nothing is uploaded and the error is shown.
        Robolectric.buildIntentService(BackupService.class, new Intent().putExtra("signedInAccount", account)).create().handleIntent();
        // handleIntent runs the service's work on this thread; idling afterwards lets anything it
        // posted to the main looper run before the notification is read.
        idleFor(100);
        assertEquals(0, backups().length);
        assertEquals("Error : Could not create backup on Drive", notificationText());

        // Two rows of different types so the restore can be checked per type.
        db.insert_tracks("2018-03-05 09:05", "keys", "OP", "drawer", "key");
        db.insert_tracks("2018-03-06 10:00", "happy", "Diary", "sunny", "");
        Robolectric.buildIntentService(BackupService.class, new Intent().putExtra("signedInAccount", account)).create().handleIntent();
        idleFor(100);
        assertEquals(1, backups().length);
        assertEquals("Backup to Google Drive Completed", notificationText());

        // Deletes the OP row by its id, leaving only the Diary row in the database.
        db.deleteTracks(String.valueOf(db.getFullData("", new String[]{"OP"}).get(0).getId()));
        Robolectric.buildIntentService(RestoreService.class, new Intent().putExtra("signedInAccount", account)).create().handleIntent();
        idleFor(100);
        assertEquals("Successfully Restored", notificationText());
        // One OP and one Diary row after the restore: the deleted row returns and the kept Diary
        // row is not doubled, so the restore merges with what is there.
        assertEquals(1, db.getFullData("", new String[]{"OP"}).size());
        assertEquals(1, db.getFullData("", new String[]{"Diary"}).size());

        HomeActivity home = startHome(0);
        // Tab 0 lists the restored OP row.
        assertEquals(1, TabScreens.rows(home, 0).size());
    }

    @Test
    public void restoreFromTheScreenWithNoBackupSaysSo() {
        signIn();
        BackupRestore screen = openFromMenu();
        screen.findViewById(R.id.reStoreLL).performClick();
        idleFor(1500);
        // Other services may have been started before the restore, so the queue is walked until
        // the RestoreService intent appears; that intent is then run by hand with its own extras.
        Intent started = shadowOf(context).getNextStartedService();
        while (!started.getComponent().getClassName().equals(RestoreService.class.getName())) {
            started = shadowOf(context).getNextStartedService();
        }
        Robolectric.buildIntentService(RestoreService.class, started).create().handleIntent();
        idleFor(100);
        assertEquals("No Backup Files Found", notificationText());
        assertEquals("No Backup Found in this account", ShadowToast.getTextOfLatestToast());
    }
}
