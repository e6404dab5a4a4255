/*
 * Lets the user record an object and where it was put, pick an icon for it from a grid, save the
 * entry to the database and close the screen, possibly after an interstitial ad. onCreate runs its
 * setup steps in order: ads, theme, icon grid, timestamp and a background load of suggestions for
 * the object field. lastClickedIV and lastIndex hold the current icon choice; getIcon turns an
 * index into a drawable name, and insertData stores that name. Saving, the back button and the
 * system back press all end in loadAd, which either finishes at once or shows the ad and finishes
 * when it closes. Icons above index 6 stay locked until premiumUser is true, which a purchase
 * result can make true for this instance.
 */
package com.velnozo.placeit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ObjectAdd extends AppCompatActivity {

    /**
     * Has the value 1, so a caller checking for RESULT_OK (-1) will not match it. It is sent back
     * after a successful insert and is also expected as the purchase screen's result code.
     */
    static final int SUCCESS = 1;
    /**
     * Request code that onActivityResult matches to spot the purchase screen's reply.
     */
    static final int PREMIUM_PURCHASE_REQUEST = 1111;

    //UI views

    ImageView lastClickedIV;
    /**
     * Index (1 to 31) of the selected icon. It must always describe lastClickedIV, because the
     * next click uses it to put that view's plain drawable back.
     */
    int lastIndex;

    AutoCompleteTextView objectTV;

    //Date calculator variables
    int mYear, mMonth, mDay, mHour, mMinute;

    //Firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    //Theme variables
    String THEME;
    /**
     * Set only in onActivityResult and not saved by this class, so it lasts only as long as this
     * activity instance.
     */
    boolean PURCHASED = false;

    //google ads
    private InterstitialAd mInterstitialAd;

    /**
     * Application context, used for SharedData, the purchase intent, DatabaseHelper and the
     * suggestion adapter.
     */
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById, including those inside initTheme and the icon setup.
        setContentView(R.layout.objectadd);

        //initialize the variables
        context = getApplicationContext();

        // Starts loading the ad as early as possible, so it may be ready by the time the user
        // saves or leaves.
        initAds();
        // Reads context, so it must run after the assignment above.
        initTheme();

        // The default selection is the favorites icon, matching the index 1 passed to initViews
        // for that view. If these disagree, the first click restores the wrong drawable.
        lastClickedIV = findViewById(R.id.favorites_iv);
        lastIndex = 1;


        //Auto complete textview initialized
        initAutoCompleteTextView();

        ImageButton saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkandInsertData();

            }
        });

        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the ad path instead of calling finish directly.
                loadAd();
            }
        });

        // Each index here is what getIcon maps to a drawable name and what gets stored with the
        // entry. Indexes 7 to 31 are premium only.
        initViews(findViewById(R.id.favorites_iv), 1);
        initViews(findViewById(R.id.bell_iv), 2);
        initViews(findViewById(R.id.key_iv), 3);
        initViews(findViewById(R.id.edit_iv), 4);
        initViews(findViewById(R.id.credit_card_iv), 5);
        initViews(findViewById(R.id.money_iv), 6);
        initViews(findViewById(R.id.shield_iv), 7);
        initViews(findViewById(R.id.trophy_iv), 8);
        initViews(findViewById(R.id.cursor_iv), 9);
        initViews(findViewById(R.id.calculator_iv), 10);
        initViews(findViewById(R.id.clock_iv), 11);
        initViews(findViewById(R.id.envelope_iv), 12);
        initViews(findViewById(R.id.chart_iv), 13);
        initViews(findViewById(R.id.cutlery_iv), 14);

        initViews(findViewById(R.id.battery_iv), 15);
        initViews(findViewById(R.id.box_iv), 16);
        initViews(findViewById(R.id.eraser_iv), 17);
        initViews(findViewById(R.id.eye_iv), 18);
        initViews(findViewById(R.id.heart_iv), 19);
        initViews(findViewById(R.id.information_iv), 20);
        initViews(findViewById(R.id.laptop_iv), 21);
        initViews(findViewById(R.id.megaphone_iv), 22);
        initViews(findViewById(R.id.microphone_iv), 23);
        initViews(findViewById(R.id.music_iv), 24);
        initViews(findViewById(R.id.paint_brush_iv), 25);
        initViews(findViewById(R.id.phone_call_iv), 26);
        initViews(findViewById(R.id.photo_camera_iv), 27);
        initViews(findViewById(R.id.printer_iv), 28);
        initViews(findViewById(R.id.safebox_iv), 29);
        initViews(findViewById(R.id.smartphone_iv), 30);
        initViews(findViewById(R.id.trash_iv), 31);

        // The timestamp is taken once, when the screen opens, so a saved entry records that moment
        // and not the moment save is pressed.
        initDateTime();

        //getting set of values and array adapter
        new Suggestions().execute();

        initFirebase();

    }

    public void initFirebase() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }


    public void initTheme() {

        // Theme name (default "cbe_theme") used as a prefix to build resource names.
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");

        LinearLayout mainContent = findViewById(R.id.main_content);

        // Looks up the drawable "<theme>_bg1" by name. If no such drawable exists, getIdentifier
        // returns 0.
        int backgroundResource = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_bg1", null, null);

        mainContent.setBackgroundResource(backgroundResource);

        colorNavStatusBar();
    }


    public void colorNavStatusBar() {
        // Bar colouring only runs on Lollipop (API 21) and later; older devices keep the default
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag, the status and navigation bar colours set below have no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Uses the colour "<theme>_tab1" for both system bars.
            int tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab1", null, null);

            int tabColor = ResourcesCompat.getColor(getResources(), tabColorResource, null);
            window.setStatusBarColor(tabColor);
            window.setNavigationBarColor(tabColor);
        }

    }

    public void initAutoCompleteTextView() {

        //Auto complete Text view variables
        objectTV = findViewById(R.id.object);

    }

    private void initAds() {

        //interstitial ad loaded
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADDMOB_INTERSTITIAL_ID));
        // The load request goes out before the listener below is attached.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            // Because the activity finishes here, showing the ad delays closing until the user
            // dismisses it.
            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed
                finishActivity();
            }
        });
    }

    public boolean premiumUser() {
        // The in-memory flag takes priority; otherwise the stored "placeit_pro" value decides.
        return (PURCHASED ? true : SharedData.get(context, "placeit_pro"));
    }

    public void callPurchaseActivity() {

        Intent intent = new Intent(context, PurchaseActivity.class);
        // The answer comes back through onActivityResult with PREMIUM_PURCHASE_REQUEST.
        startActivityForResult(intent, PREMIUM_PURCHASE_REQUEST);

    }
    public void loadAd() {

        // Premium users, or cases where the ad has not finished loading, close immediately.
        // Otherwise the ad is shown, and onAdClosed finishes the activity.
        if (!mInterstitialAd.isLoaded() || premiumUser()) {
            finishActivity();
        } else {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the ad path also runs here.
        loadAd();
    }

    private void finishActivity() {

        this.finish();
    }

    public void initDateTime() {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);

        // Calendar.MONTH is zero based (0 to 11), which is why insertData adds 1 before
        // formatting.
        final Calendar c1 = Calendar.getInstance();
        mDay = c1.get(Calendar.DAY_OF_MONTH);
        mMonth = c1.get(Calendar.MONTH);
        mYear = c1.get(Calendar.YEAR);
        mHour = c1.get(Calendar.HOUR_OF_DAY);
        mMinute = c1.get(Calendar.MINUTE);

    }


    /**
     * Maps indexes 1 to 31 to drawable base names; any other index returns an empty string. For
     * example, 25 gives "paint_brush", and callers build "ic_opaint_brush" and
     * "ic_opaint_brush_color" from it.
     */
    public String getIcon(int index) {

        String imageName = "";
        switch (index) {
            case 1:
                imageName = "favorites";
                break;
            case 2:
                imageName = "bell";
                break;
            case 3:
                imageName = "key";
                break;
            case 4:
                imageName = "edit";
                break;
            case 5:
                imageName = "credit_card";
                break;
            case 6:
                imageName = "money";
                break;
            case 7:
                imageName = "shield";
                break;
            case 8:
                imageName = "trophy";
                break;
            case 9:
                imageName = "cursor";
                break;
            case 10:
                imageName = "calculator";
                break;
            case 11:
                imageName = "clock";
                break;
            case 12:
                imageName = "envelope";
                break;

            case 13:
                imageName = "chart";
                break;

            case 14:
                imageName = "cutlery";
                break;

            case 15:
                imageName = "battery";
                break;

            case 16:
                imageName = "box";
                break;

            case 17:
                imageName = "eraser";
                break;

            case 18:
                imageName = "eye";
                break;

            case 19:
                imageName = "heart";
                break;

            case 20:
                imageName = "information";
                break;

            case 21:
                imageName = "laptop";
                break;

            case 22:
                imageName = "megaphone";
                break;

            case 23:
                imageName = "microphone";
                break;

            case 24:
                imageName = "music";
                break;

            case 25:
                imageName = "paint_brush";
                break;

            case 26:
                imageName = "phone_call";
                break;

            case 27:
                imageName = "photo_camera";
                break;

            case 28:
                imageName = "printer";
                break;

            case 29:
                imageName = "safebox";
                break;

            case 30:
                imageName = "smartphone";
                break;


            case 31:
                imageName = "trash";
                break;

        }

        return imageName;
    }

    public void initViews(final ImageView imageView, final int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the user is not premium, a locked icon opens the purchase screen and leaves
                // the current selection unchanged.
                if(!premiumUser() && index > 6) {
                    callPurchaseActivity();
                    }
                else {
                    // Puts the previously selected view back to its plain drawable, named by
                    // lastIndex, before moving the selection.
                    String blackImageName = "ic_o" + getIcon(lastIndex);
                    int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + blackImageName, null, null);
                    lastClickedIV.setImageResource(img_id);


                    // Both fields are updated together so the next click can restore this view.
                    lastClickedIV = imageView;
                    lastIndex = index;
                    String object = getIcon(index);
                    // The selected icon shows the "_color" variant of the same base name.
                    String colorImageName = "ic_o" + object + "_color";
                    int img_id2 = getResources().getIdentifier("com.velnozo.placeit:drawable/" + colorImageName, null, null);
                    imageView.setImageResource(img_id2);

                }
            }
        });
    }

    public void checkandInsertData() {

        String object = objectTV.getText().toString();

        TextInputEditText placeET = findViewById(R.id.place);
        String place = placeET.getText().toString();

        // The object is checked first, so if both fields are empty only the object error is shown.
        if (object.isEmpty()) {
            objectTV.setError("Enter atleast one thing");
            objectTV.requestFocus();
        } else if (place.isEmpty()) {
            placeET.setError("You didn't enter the placeit of object");
            placeET.requestFocus();
        }

        else {
            boolean isInserted = insertData(object, place);
            if(isInserted) {
                Intent intent = new Intent();
                // The result must be set before loadAd can finish the activity. If the insert
                // returns false, no result is set, and the screen still closes through loadAd.
                setResult(SUCCESS, intent);
            }
            loadAd();
        }
    }


    public boolean insertData(String object, String place) {
        // Converts the zero-based month to 1 to 12 for the stored text.
        String dateTime = mergeDate(mYear, mMonth + 1, mDay, mHour, mMinute);
        String object_icon = getIcon(lastIndex);
        DatabaseHelper dh = new DatabaseHelper(getApplicationContext());

        // The "OP" tag stored here is the same key the Suggestions task queries.
        return dh.insert_tracks(dateTime, object, "OP", place, object_icon);
    }

    /**
     * Builds "Y-MM-DD HH:MM" by hand, padding each part below 10 with a zero. For example, month
     * 3, day 9, hour 14 and minute 5 give "-03-09 14:05" after the year. Values are not range
     * checked, and the year is not padded.
     */
    public String mergeDate(int currentyear, int currentmonth, int currentday, int currenthour, int currentminute) {
        String dateTime;

        if (currentmonth < 10) {
            dateTime = currentyear + "-0" + currentmonth;
        } else {
            dateTime = currentyear + "-" + currentmonth;
        }

        if (currentday < 10) {
            dateTime = dateTime + "-0" + currentday;
        } else {
            dateTime = dateTime + "-" + currentday;
        }
        if (currenthour < 10) {
            dateTime = dateTime + " 0" + currenthour;
        } else {
            dateTime = dateTime + " " + currenthour;
        }

        if (currentminute < 10) {
            dateTime = dateTime + ":0" + currentminute;
        } else {
            dateTime = dateTime + ":" + currentminute;
        }

        return dateTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchase request is handled; any other request code is ignored.
        switch (requestCode) {
            case PREMIUM_PURCHASE_REQUEST:

                // Only a result code of 1 (SUCCESS) unlocks the premium icons for this instance.
                if(resultCode == SUCCESS) {
                    PURCHASED = true;
                }
                break;

            default:
                    break;



        }
    }


    /***
     * Async Task Classes
     */

    private class Suggestions extends AsyncTask<Void, Integer, String[]> {
        /**
         * Runs the database query off the UI thread.
         */
        @Override
        protected String[] doInBackground(Void... params) {


            return getFromDb();
        }

        private String[] getFromDb() {
            DatabaseHelper db = new DatabaseHelper(context);
            // Same tag that insertData stores, so suggestions come from earlier entries.
            String[] keys = {"OP"};
            return db.getSuggestions(keys);
        }


        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the UI thread after the query, so it is safe to attach the adapter to
            // objectTV here.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (context, R.layout.auto_complete_suggestion, result);
            objectTV.setAdapter(adapter);
        }
    }
}
