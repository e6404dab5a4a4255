/*
 * Settings screen that signs the user in with a Google account, uploads the app's SQLite database
 * to the account's Drive app folder, and starts a background service to restore it. Each action
 * button first checks LOGGED_IN. If the user is not signed in, it launches sign-in with a request
 * code that tells onActivityResult which action to resume afterwards. Backup is gated by
 * premiumUser, which combines the in-memory PURCHASED flag with the stored "placeit_pro" flag kept
 * current by the Play Billing callbacks. The upload runs as a chain of Drive Task callbacks inside
 * BackUpInBackground, and every end of that chain dismisses the shared loader dialog.
 */
package com.velnozo.placeit.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.data.RestoreService;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.utils.Date;
import com.velnozo.placeit.widget.LoaderFragment;
import com.velnozo.placeit.widget.Toaster;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

public class BackupRestore extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Theme name read in initTheme and turned into resource names there and in colorNavStatusBar,
     * so it must be set before either builds a name.
     */
    String THEME;

    /**
     * Request codes for sign-in; the one used tells onActivityResult whether to only refresh the
     * UI or also continue with backup or restore.
     */
    private static final int REQUEST_CODE_SIGN_IN = 120;
    private static final int REQUEST_CODE_SIGN_IN_AND_BACKUP = 121;
    private static final int REQUEST_CODE_SIGN_IN_AND_RESTORE = 122;
    /**
     * Same value as Activity.RESULT_OK, which the sign-in activity returns when the user completes
     * sign-in.
     */
    private static final int SUCCESS = -1;

    /**
     * Compared against the result code of PurchaseActivity when it returns under
     * PREMIUM_PURCHASE_REQUEST.
     */
    static final int PREMIUM_SUCCESS = 1;
    static final int PREMIUM_PURCHASE_REQUEST = 1111;

    /**
     * Kept in step with the signing button text by signedIn and signedOut; every click handler
     * branches on it.
     */
    boolean LOGGED_IN = false;
    /**
     * In-memory premium flag set by a successful purchase result or a non-empty purchase history;
     * premiumUser checks it before the stored flag.
     */
    boolean PURCHASED = false;

    /**
     * Assigned in initOptions; signedIn and signedOut write its text, so they must not run before
     * initOptions has found it.
     */
    Button signingButton;

    /**
     * Application context used for preferences, toasts, the Drive client and starting the restore
     * service.
     */
    Context context;
    /**
     * Lets the backup task post work to the UI thread.
     */
    Activity activity;
    GoogleSignInClient googleSignInClient;

    /**
     * Created only by checkAppPurchase when the stored pro flag is not true; isPurchased uses it
     * and is only called after setup reports OK.
     */
    BillingClient mBillingClient1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_restore);
        activity = this;
        // Must be assigned before initTheme, which reads the stored theme through it.
        context = getApplicationContext();

        initTheme();
        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        // Wires the buttons and reflects any account already signed in, so it must run before
        // anything that relies on LOGGED_IN.
        initOptions();

        updateLastBackUpTime();

        checkAppPurchase();
    }

    /**
     * Shows the "time, date" string that step4_createBackUp stores after a successful upload;
     * called at startup and again after each backup.
     */
    public void updateLastBackUpTime(){
        TextView lastbackUpTime = findViewById(R.id.lastbackUpTime);
        // "Could not update" is passed as the third argument alongside the key "lastBackUpTime".
        String time = SharedData.getString(context,"lastBackUpTime","Could not update");
        lastbackUpTime.setText("Last Backup : " + time);
    }


    /**
     * Plays the entry animation, then binds the sign-in/out, restore and backup handlers, each
     * using its own request code when sign-in is needed first.
     */
    public void initOptions(){
        final LinearLayout contentLL = findViewById(R.id.contentLL);
        Animation contentAnim = AnimationUtils.loadAnimation(context, R.anim.settings_ll_anim);
        contentLL.startAnimation(contentAnim);
        contentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation so the layout stays in its final state.
                contentLL.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        signingButton = findViewById(R.id.signingButton);
        signingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!LOGGED_IN){
                    signInWithGoogle(REQUEST_CODE_SIGN_IN);
                }
                else{
                    signOut();
                }
            }
        });

        googleSignInClient = buildGoogleSignInClient();
        // Runs after signingButton is found because signedIn sets its text; with no stored account
        // nothing changes and LOGGED_IN stays false.
        isSignedIn();


        LinearLayout reStoreLL = findViewById(R.id.reStoreLL);
        reStoreLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!LOGGED_IN){
                    signInWithGoogle(REQUEST_CODE_SIGN_IN_AND_RESTORE);
                }
                else{
                    reStoreFromDrive();
                }
            }
        });


        LinearLayout backUpLL = findViewById(R.id.backUpLL);
        backUpLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(!LOGGED_IN){
                    signInWithGoogle(REQUEST_CODE_SIGN_IN_AND_BACKUP);
                  }
                 else{
                     backUpToDrive();
                 }
            }
        });
    }

    /**
     * Shows a loader, passes the last signed-in account to RestoreService as the "signedInAccount"
     * extra, and after one second starts the service, closes the loader and toasts. The restore
     * itself runs in the service, and this screen does not wait for its outcome.
     */
    public void reStoreFromDrive(){
        final LoaderFragment lFragment = new LoaderFragment();
        lFragment.setTitle("Initializing Restore from Google Drive..");
        lFragment.show(getSupportFragmentManager(),"Dialog Fragment");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        final Intent intent = new Intent(this, RestoreService.class);
        intent.putExtra("signedInAccount",account);
        // Created on the main thread, so the delayed runnable also runs there and can touch the
        // dialog.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startService(intent);
                dialogDismiss(lFragment);
                showToast("Restoring databases in background, see in Notification");
            }
        },1000);
    }


    private void showToast(String content){
        Toaster toaster = new Toaster(context);
        toaster.show(content);
    }


    /**
     * REQUEST is returned to onActivityResult, which uses it to decide what to do once sign-in
     * finishes.
     */
    public void signInWithGoogle(int REQUEST){
        startActivityForResult(googleSignInClient.getSignInIntent(),REQUEST);
    }


    /**
     * The completion listener runs when the sign-out task finishes, whether it succeeded or
     * failed. It resets the account text to "No Accounts" and returns the button and LOGGED_IN to
     * the signed-out state.
     */
    public void signOut(){
        googleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        updateUI("No Accounts","");
                        signedOut();
                    }
                });

    }


    /**
     * Asks for the email and the Drive app-folder scope; getAppFolder in the backup chain works
     * within that scope.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        return GoogleSignIn.getClient(this, signInOptions);
    }


    public void initTheme(){

        THEME = SharedData.getString(context,"SelectedTheme","cbe_theme");
        CoordinatorLayout coordinateLayout = findViewById(R.id.coordinateLayout);
        // Builds the drawable name from the theme, e.g. the fallback "cbe_theme" gives
        // "cbe_theme_settings_bg"; the same resource is applied to the root layout and the
        // toolbar.
        int backgroundResource = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_settings_bg", null, null);
        coordinateLayout.setBackgroundResource(backgroundResource);


        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(backgroundResource);

        colorNavStatusBar();

    }


    /**
     * Only on API 21 and later, where Window.setStatusBarColor exists. The
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag is needed for the bar colors to be drawn. The color
     * name is the theme plus "_navBar", e.g. "cbe_theme_navBar".
     */
    public void colorNavStatusBar(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color_navBar = getResources().getIdentifier("com.velnozo.placeit:color/"+THEME+"_navBar",null,null);
            int color = ResourcesCompat.getColor(getResources(), color_navBar, null);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
    }


    /**
     * Plays the exit animation and only when it ends hides the content and finishes through
     * goBack, so the screen closes after the animation rather than cutting it off.
     */
    public void backPressed(){

        final LinearLayout contentLL = findViewById(R.id.contentLL);
        Animation contentAnim = AnimationUtils.loadAnimation(context, R.anim.settings_ll_return_anim);
        contentLL.startAnimation(contentAnim);
        contentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLL.clearAnimation();
                contentLL.setVisibility(View.GONE);
                goBack();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    @Override
    public void onBackPressed(){
        backPressed();
    }

    /**
     * Calls the superclass handler directly; calling the overridden onBackPressed here would start
     * the exit animation again instead of leaving.
     */
    public void goBack(){
        super.onBackPressed();
    }


    /**
     * A cancelled sign-in falls through without action. After a successful one, isSignedIn runs
     * first so LOGGED_IN and the account text are current, and then the pending backup or restore
     * runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if(resultCode == SUCCESS) {
                    isSignedIn();
                }
                break;

            case REQUEST_CODE_SIGN_IN_AND_BACKUP:
                if(resultCode == SUCCESS) {
                    isSignedIn();
                    backUpToDrive();
                }
                break;

            case REQUEST_CODE_SIGN_IN_AND_RESTORE:
                if(resultCode == SUCCESS) {
                    isSignedIn();
                    reStoreFromDrive();
                }
                break;

            case PREMIUM_PURCHASE_REQUEST:
                // Sets only the in-memory flag; the stored "placeit_pro" value is written by the
                // billing callbacks.
                if(resultCode == PREMIUM_SUCCESS){
                    PURCHASED = true;
                }
                break;
        }
    }


    /**
     * Acts only when an account is stored; a null account leaves LOGGED_IN and the UI as they are.
     */
    public void isSignedIn(){
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            String personName = account.getDisplayName();
            String personEmail = account.getEmail();
            updateUI(personName,personEmail);
            signedIn();
        }
    }

    /**
     * Formats the name in bold above the mail as HTML. API 24 and later use the Html.fromHtml
     * overload that takes flags. signOut passes "No Accounts" with an empty mail line.
     */
    public void updateUI(String name , String mail){
        TextView accountsTV = findViewById(R.id.accountsTV);
        String content = "<font size='20'><b>"+name+"</b></font>"+"<br>"+"<font size='15'>"+mail+"</font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            accountsTV.setText(Html.fromHtml(content,  Html.FROM_HTML_MODE_COMPACT));
        } else {
            accountsTV.setText(Html.fromHtml(content));
        }
    }

    public void signedIn(){
        signingButton.setText("Log Out");
        LOGGED_IN = true;
    }

    public void signedOut(){
        signingButton.setText("Sign In with GOOGLE");
        LOGGED_IN = false;
    }


    /**
     * Three outcomes: with a signed-in account and premium, the upload starts; without premium,
     * the purchase screen opens whether or not an account exists; with premium but no account,
     * nothing happens.
     */
    private void backUpToDrive(){
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if(account!=null && premiumUser()){
            new BackUpInBackground(account).execute();
        }
        else if(!premiumUser()){
            callPurchaseActivity();
        }
    }


    /**
     * onPreExecute shows the loader on the main thread. doInBackground only posts step1 to the UI
     * thread with a one-second delay and returns at once. The upload then proceeds through Drive
     * Task callbacks, each step starting the next on success and any failure closing the loader
     * with a toast.
     */
    private class BackUpInBackground extends AsyncTask<String,String,String>{

        /**
         * Bound to the account passed to the constructor; every step uses it.
         */
        DriveResourceClient mDriveResourceClient;
        /**
         * Created in onPreExecute and dismissed by whichever step ends the chain, on success or
         * failure.
         */
        LoaderFragment lFragment;

        private BackUpInBackground(GoogleSignInAccount account){
            mDriveResourceClient = Drive.getDriveResourceClient(context,account);
        }

        @Override
        protected String doInBackground(String... params) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            step1_getAppFolderForDelete();
                        }
                    },1000);
                }
            });
            return "";
        }

        @Override
        protected void onPreExecute() {
            lFragment = new LoaderFragment();
            lFragment.setTitle("Creating Backup in Google Drive..");
            lFragment.show(getSupportFragmentManager(),"Dialog Fragment");
        }


        /**
         * Resolves the app folder that holds the single backup file, then searches it for an older
         * copy.
         */
        public void step1_getAppFolderForDelete(){

            final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
            appFolderTask
                    .addOnSuccessListener(new OnSuccessListener<DriveFolder>() {
                        @Override
                        public void onSuccess(DriveFolder driveFolder) {
                            // Gives the same folder as the listener argument, since the task has
                            // already succeeded.
                            DriveFolder dFolder = appFolderTask.getResult();
                            step2_getFileInFolderForDelete(dFolder);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            dialogDismiss(lFragment);
                            showToast("Error : Could not access folder on drive");
                        }
                    });

        }


        /**
         * Looks for a child titled "BackupTP.db". If at least one exists, only the first match is
         * deleted before uploading; with none, the chain goes straight to the upload.
         */
        public void step2_getFileInFolderForDelete(DriveFolder dFolder){

            Query query = new Query.Builder()
                    .addFilter(Filters.eq(SearchableField.TITLE, "BackupTP.db"))
                    .build();
            Task<MetadataBuffer> searchTask = mDriveResourceClient.queryChildren(dFolder, query);
            searchTask
                    .addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
                        @Override
                        public void onSuccess(MetadataBuffer metaDataBuffer) {
                             if (metaDataBuffer.getCount() > 0) {
                                 step3_deleteFile(metaDataBuffer.get(0).getDriveId().asDriveResource());
                             }
                             else{
                                 step4_createBackUp();
                             }
                             // The buffer is released only after the first entry has been turned
                             // into a DriveResource, since its entries are read from the buffer.
                             metaDataBuffer.release();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            dialogDismiss(lFragment);
                            showToast("Error : Could not create File on Drive");
                        }
                    });

        }


        /**
         * Deletes the previous backup first, so the new upload does not sit beside it under the
         * same title.
         */
        public void step3_deleteFile(DriveResource dFile){

            mDriveResourceClient.delete(dFile)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {
                                        step4_createBackUp();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        dialogDismiss(lFragment);
                                        showToast("Error in Backing up");
                                    }
                                });

        }


        /**
         * Requests the app folder and new empty contents in parallel and waits for both with
         * whenAll. If either fails, getResult throws inside the continuation, which fails the
         * chained task and reaches the failure listener.
         */
        public void step4_createBackUp(){

            final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
            final Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();
            // Backup source is the app database named "THINGS_PLACE" in the app's database
            // directory.
            final File dbFile = new File(context.getDatabasePath("THINGS_PLACE").toString());

            Tasks.whenAll(appFolderTask, createContentsTask)
                    .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                        @Override
                        public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                            DriveFolder parent = appFolderTask.getResult();
                            DriveContents contents = createContentsTask.getResult();
                            OutputStream outputStream = contents.getOutputStream();
                            // Copies the database file into the Drive contents stream until read
                            // returns no bytes. The stream is closed in finally, so it is closed
                            // even when reading throws.
                            try(FileInputStream fileInputStream = new FileInputStream(dbFile)){
                                byte[] buffer = new byte[fileInputStream.available()];
                                int bytesReturn;
                                while((bytesReturn = fileInputStream.read(buffer,0,buffer.length)) > 0){
                                    outputStream.write(buffer,0,bytesReturn);
                                    outputStream.flush();
                                }
                            }
                            finally{
                                outputStream.close();
                            }

                            // The title must match the one searched in step2 so the next backup
                            // finds and replaces this file.
                            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                    .setTitle("BackupTP.db")
                                    .setMimeType("application/x-sqlite3")
                                    .setStarred(true)
                                    .build();
                            return mDriveResourceClient.createFile(parent, changeSet, contents);
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<DriveFile>() {
                        @Override
                        public void onSuccess(DriveFile driveFile) {
                            Calendar instance = Calendar.getInstance();
                            int mDay = instance.get(Calendar.DAY_OF_MONTH);
                            int mMonth = instance.get(Calendar.MONTH);
                            // Calendar months are zero-based, so e.g. March, returned as 2,
                            // becomes 3 before formatting.
                            ++mMonth;
                            int mYear = instance.get(Calendar.YEAR);
                            int mHour = instance.get(Calendar.HOUR_OF_DAY);
                            int mMinute = instance.get(Calendar.MINUTE);
                            final String currTime = Date.timeFormat(mHour,mMinute,"hh : mm a");
                            final String currDate = Date.dateFormat(mDay,mMonth,mYear,"EEE dd MMM yyyy");
                            // Saved as "time, date" using the two patterns above, the value
                            // updateLastBackUpTime shows.
                            SharedData.store(context,"lastBackUpTime",currTime+", "+currDate);
                            dialogDismiss(lFragment);
                            updateLastBackUpTime();
                            showToast("Created Backup on Drive successfully");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            dialogDismiss(lFragment);
                            showToast("Error : Could not create backup on Drive");
                        }
                    });

        }


    }


    /**
     * The result comes back to onActivityResult under PREMIUM_PURCHASE_REQUEST.
     */
    public void callPurchaseActivity(){
        Intent intent = new Intent(context,PurchaseActivity.class);
        startActivityForResult(intent,PREMIUM_PURCHASE_REQUEST);
    }


    /**
     * True if PURCHASED is set; otherwise the stored "placeit_pro" flag decides.
     */
    public boolean premiumUser(){
        if(!PURCHASED){
            return SharedData.get(context,"placeit_pro");
        }
        return true;
    }


    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                SharedData.store(context,purchase.getSku(),true);
            }
        }
    }


    /**
     * Skipped when "placeit_pro" is already stored as true. Otherwise it builds a new billing
     * client and queries purchase history once setup reports OK. On disconnect it calls itself
     * again, creating a fresh client and connection.
     */
    private void checkAppPurchase(){
        if(SharedData.get(context,"placeit_pro")!=true) {
            mBillingClient1 = BillingClient.newBuilder(this).setListener(this).build();
            mBillingClient1.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                    if (billingResponseCode == BillingClient.BillingResponse.OK) {
                        isPurchased();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    checkAppPurchase();
                }
            });
        }
    }


    /**
     * Stores every SKU found in the in-app purchase history as true, and sets PURCHASED if the
     * list has at least one purchase of any SKU.
     */
    public void isPurchased(){
        mBillingClient1.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@BillingClient.BillingResponse int responseCode, List<Purchase> purchasesList) {
                if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        SharedData.store(context,purchase.getSku(),true);
                        PURCHASED = true;
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rechecks purchases each time the screen returns, e.g. after coming back from the
        // purchase screen.
        checkAppPurchase();
    }


    /**
     * Uses commitAllowingStateLoss because Drive and delayed callbacks can arrive after
     * onSaveInstanceState, when a plain commit would throw IllegalStateException.
     */
    public void dialogDismiss(LoaderFragment lFragment){
        getSupportFragmentManager()
                .beginTransaction()
                .remove(lFragment)
                .commitAllowingStateLoss();
    }


}
