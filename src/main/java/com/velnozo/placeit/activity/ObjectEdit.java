/*
 * Edits an existing entry made of an object name, a place and one of 31 icons, writes it back
 * through DatabaseHelper and returns the new values to the caller. onCreate fills the fields from
 * the launching intent's extras, wires each icon view to its index through initViews and loads
 * object-name suggestions in the background with Suggestions. The selected icon is tracked by
 * lastClickedIV and lastIndex, which the tap handlers, initObjectAndPlace and updateData all
 * share; the time saved is the moment captured by initDateTime. Icons above index 6 need the
 * premium flag, and leaving by back or after a save goes through loadAd, which may show an
 * interstitial before finishing.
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
import android.widget.HorizontalScrollView;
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

public class ObjectEdit extends AppCompatActivity {

    /**
     * Request code for PurchaseActivity; onActivityResult matches on it to set PURCHASED.
     */
    static final int PREMIUM_PURCHASE_REQUEST = 1111;
    /**
     * In-memory premium flag, set only after a successful purchase result; premiumUser checks it
     * before the stored preference.
     */
    boolean PURCHASED = false;
    /**
     * Result code used both to read PurchaseActivity's outcome and to report a saved edit to the
     * caller.
     */
    static final int SUCCESS = 1;
    String THEME;
    Context context;
    AutoCompleteTextView objectTV;
    /**
     * Row id of the entry being edited, read from the "id" extra (0 when absent) and passed to
     * update_tracks.
     */
    long ID;

    /**
     * Icon view currently shown in color; paired with lastIndex, its position 1 to 31 in getIcon,
     * and the two must always change together.
     */
    ImageView lastClickedIV;
    int lastIndex;

    /**
     * Current date and time fields filled by initDateTime; mMonth holds Calendar's zero-based
     * month.
     */
    int mHour, mMinute, mYear, mMonth, mDay;
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.objectadd);
        context = getApplicationContext();
        // Ads start loading first so an interstitial may be ready by the time the user leaves.
        initAds();

        initTheme();

        // Favorites (index 1) starts as the selection; initObjectAndPlace then switches to the
        // entry's own icon.
        lastClickedIV = findViewById(R.id.favorites_iv);
        lastIndex = 1;

        initAutoCompleteTextView();

        Intent i = getIntent();
        if (i != null) {
            int tday = i.getIntExtra("day", 0);
            int tmonth = i.getIntExtra("month", 0);
            int tyear = i.getIntExtra("year", 0);
            int thour = i.getIntExtra("hour", 0);
            int tminute = i.getIntExtra("minute", 0);
            String object = i.getStringExtra("value");
            final String place = i.getStringExtra("additional_value");
            String icon_name = i.getStringExtra("icon_name");
            // The id identifies the row that update_tracks overwrites on save.
            ID = i.getLongExtra("id", 0);

            // Must run after initAutoCompleteTextView, since it writes into objectTV.
            initObjectAndPlace(object, place, icon_name);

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
                    loadAd();
                }
            });

            // The index given here must match getIcon, iconToIndex and iconToIvId, so each icon
            // keeps the same number in all four places; numbers above 6 are premium-only.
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

            // Captures the current time, which updateData stores as the entry's date.
            initDateTime();
            // Fills the object field's suggestions off the UI thread.
            new Suggestions().execute();
        } else {
            // With no intent there is nothing to edit, so the screen leaves at once through the ad
            // path.
            loadAd();
        }

        initFirebase();
    }

    public void initFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * The background drawable is looked up by name, built from the saved theme key (default
     * "cbe_theme") plus "_bg1", so each theme key needs a drawable with that suffix.
     */
    public void initTheme() {
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");

        LinearLayout ll = findViewById(R.id.main_content);
        int bgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_bg1", null, null);
        ll.setBackgroundResource(bgId);
        colorNavStatusBar();
    }

    /**
     * On Lollipop and later, paints the status and navigation bars with the theme's "_tab1" color;
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, and
     * older versions keep their default bar colors.
     */
    public void colorNavStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusLayoutId = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab1", null, null);
            int color = ResourcesCompat.getColor(getResources(), statusLayoutId, null);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
    }

    public void initAutoCompleteTextView() {
        objectTV = findViewById(R.id.object);
    }

    /**
     * Creates the interstitial and starts loading it; of the listener callbacks only onAdClosed
     * acts, finishing the activity once the user dismisses the ad.
     */
    private void initAds() {
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADDMOB_INTERSTITIAL_ID));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int error) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                finishActivity();
            }
        });
    }

    /**
     * Shows the interstitial when it has loaded and the user is not premium, leaving finish to
     * onAdClosed; otherwise finishes at once, so an ad that failed or is still loading never
     * delays leaving.
     */
    public void loadAd() {
        if (mInterstitialAd.isLoaded() && !premiumUser())
            mInterstitialAd.show();
        else
            finishActivity();
    }

    @Override
    public void onBackPressed() {
        loadAd();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Requires non-null object and icon_name: the cursor is placed at object.length() and
     * icon_name is switched on.
     */
    public void initObjectAndPlace(String object, String place, String icon_name) {
        objectTV.setText(object);
        objectTV.setSelection(object.length());

        TextInputEditText placeET = findViewById(R.id.place);
        placeET.setText(place);

        // Resets the default favorites icon to its plain drawable before the entry's icon is
        // colored, so only one icon appears selected.
        String blackImageName = "ic_ofavorites";
        int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + blackImageName, null, null);
        lastClickedIV.setImageResource(img_id);

        // An icon name outside the 31 known ones maps to view id 0 and index 0.
        final ImageView iv = findViewById(iconToIvId(icon_name));
        lastClickedIV = iv;
        lastIndex = iconToIndex(icon_name);

        // Colored drawables follow "ic_o" + icon + "_color"; for "key" that is ic_okey_color.
        String colorImageName = "ic_o" + icon_name + "_color";
        int colorImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + colorImageName, null, null);
        iv.setImageResource(colorImgId);

        final HorizontalScrollView hsv = findViewById(R.id.emoji_scroll);
        // Deferred by 100 ms so the icon has been laid out; asking its parent chain to focus it
        // lets the enclosing horizontal scroll strip scroll it into view.
        hsv.postDelayed(new Runnable() {
            public void run() {
                iv.getParent().requestChildFocus(iv, iv);
            }
        }, 100);
    }

    /**
     * Maps an icon name to its view id; unknown names return 0.
     */
    public int iconToIvId(String icon) {
        int w = 0;
        switch (icon) {
            case "favorites":
                w = R.id.favorites_iv;
                break;
            case "bell":
                w = R.id.bell_iv;
                break;
            case "key":
                w = R.id.key_iv;
                break;
            case "edit":
                w = R.id.edit_iv;
                break;
            case "credit_card":
                w = R.id.credit_card_iv;
                break;
            case "money":
                w = R.id.money_iv;
                break;
            case "shield":
                w = R.id.shield_iv;
                break;
            case "trophy":
                w = R.id.trophy_iv;
                break;
            case "cursor":
                w = R.id.cursor_iv;
                break;
            case "calculator":
                w = R.id.calculator_iv;
                break;
            case "clock":
                w = R.id.clock_iv;
                break;
            case "envelope":
                w = R.id.envelope_iv;
                break;
            case "chart":
                w = R.id.chart_iv;
                break;
            case "cutlery":
                w = R.id.cutlery_iv;
                break;
            case "battery":
                w = R.id.battery_iv;
                break;
            case "box":
                w = R.id.box_iv;
                break;
            case "eraser":
                w = R.id.eraser_iv;
                break;
            case "eye":
                w = R.id.eye_iv;
                break;
            case "heart":
                w = R.id.heart_iv;
                break;
            case "information":
                w = R.id.information_iv;
                break;
            case "laptop":
                w = R.id.laptop_iv;
                break;
            case "megaphone":
                w = R.id.megaphone_iv;
                break;
            case "microphone":
                w = R.id.microphone_iv;
                break;
            case "music":
                w = R.id.music_iv;
                break;
            case "paint_brush":
                w = R.id.paint_brush_iv;
                break;
            case "phone_call":
                w = R.id.phone_call_iv;
                break;
            case "photo_camera":
                w = R.id.photo_camera_iv;
                break;
            case "printer":
                w = R.id.printer_iv;
                break;
            case "safebox":
                w = R.id.safebox_iv;
                break;
            case "smartphone":
                w = R.id.smartphone_iv;
                break;
            case "trash":
                w = R.id.trash_iv;
                break;
        }
        return w;
    }

    /**
     * Maps an icon name to its index 1 to 31, the inverse of getIcon; unknown names return 0.
     */
    public int iconToIndex(String icon) {
        int w = 0;
        switch (icon) {
            case "favorites":
                w = 1;
                break;
            case "bell":
                w = 2;
                break;
            case "key":
                w = 3;
                break;
            case "edit":
                w = 4;
                break;
            case "credit_card":
                w = 5;
                break;
            case "money":
                w = 6;
                break;
            case "shield":
                w = 7;
                break;
            case "trophy":
                w = 8;
                break;
            case "cursor":
                w = 9;
                break;
            case "calculator":
                w = 10;
                break;
            case "clock":
                w = 11;
                break;
            case "envelope":
                w = 12;
                break;
            case "chart":
                w = 13;
                break;
            case "cutlery":
                w = 14;
                break;
            case "battery":
                w = 15;
                break;
            case "box":
                w = 16;
                break;
            case "eraser":
                w = 17;
                break;
            case "eye":
                w = 18;
                break;
            case "heart":
                w = 19;
                break;
            case "information":
                w = 20;
                break;
            case "laptop":
                w = 21;
                break;
            case "megaphone":
                w = 22;
                break;
            case "microphone":
                w = 23;
                break;
            case "music":
                w = 24;
                break;
            case "paint_brush":
                w = 25;
                break;
            case "phone_call":
                w = 26;
                break;
            case "photo_camera":
                w = 27;
                break;
            case "printer":
                w = 28;
                break;
            case "safebox":
                w = 29;
                break;
            case "smartphone":
                w = 30;
                break;
            case "trash":
                w = 31;
                break;
        }
        return w;
    }


    /**
     * Takes the current moment once when the screen opens; only the numeric fields are kept for
     * saving, and updateData adds 1 to the zero-based month.
     */
    public void initDateTime() {
        Date c = Calendar.getInstance().getTime();

        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);

        final Calendar cldr = Calendar.getInstance();
        mDay = cldr.get(Calendar.DAY_OF_MONTH);
        mMonth = cldr.get(Calendar.MONTH);
        mYear = cldr.get(Calendar.YEAR);
        mHour = cldr.get(Calendar.HOUR_OF_DAY);
        mMinute = cldr.get(Calendar.MINUTE);
    }

    /**
     * Turns an index from initViews into the icon name used in drawable names and stored with the
     * entry; outside 1 to 31 it returns an empty string.
     */
    public String getIcon(int p) {
        String w = "";
        switch (p) {
            case 1:
                w = "favorites";
                break;
            case 2:
                w = "bell";
                break;
            case 3:
                w = "key";
                break;
            case 4:
                w = "edit";
                break;
            case 5:
                w = "credit_card";
                break;
            case 6:
                w = "money";
                break;
            case 7:
                w = "shield";
                break;
            case 8:
                w = "trophy";
                break;
            case 9:
                w = "cursor";
                break;
            case 10:
                w = "calculator";
                break;
            case 11:
                w = "clock";
                break;
            case 12:
                w = "envelope";
                break;
            case 13:
                w = "chart";
                break;
            case 14:
                w = "cutlery";
                break;
            case 15:
                w = "battery";
                break;
            case 16:
                w = "box";
                break;
            case 17:
                w = "eraser";
                break;
            case 18:
                w = "eye";
                break;
            case 19:
                w = "heart";
                break;
            case 20:
                w = "information";
                break;
            case 21:
                w = "laptop";
                break;
            case 22:
                w = "megaphone";
                break;
            case 23:
                w = "microphone";
                break;
            case 24:
                w = "music";
                break;
            case 25:
                w = "paint_brush";
                break;
            case 26:
                w = "phone_call";
                break;
            case 27:
                w = "photo_camera";
                break;
            case 28:
                w = "printer";
                break;
            case 29:
                w = "safebox";
                break;
            case 30:
                w = "smartphone";
                break;
            case 31:
                w = "trash";
                break;
        }
        return w;
    }

    /**
     * Attaches the tap handler for one icon. For a non-premium user any index above 6 opens the
     * purchase screen and leaves the selection unchanged; otherwise the old icon returns to its
     * plain drawable and this one turns colored. Example: with bell (2) selected, tapping key (3)
     * sets ic_obell on the bell view and ic_okey_color on the key view, then lastIndex becomes 3.
     */
    public void initViews(final ImageView imageView, final int index) {

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!premiumUser() && index > 6) {
                    callPurchaseActivity();
                } else {
                    // Uses lastIndex, not the view, to name the plain drawable, so the pair must
                    // already agree.
                    String blackImageName = "ic_o" + getIcon(lastIndex);
                    int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + blackImageName, null, null);
                    lastClickedIV.setImageResource(img_id);

                    lastClickedIV = imageView;
                    lastIndex = index;
                    String object = getIcon(index);

                    String colorImageName = "ic_o" + object + "_color";
                    int colorImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + colorImageName, null, null);
                    imageView.setImageResource(colorImgId);


                }
            }
        });

    }

    /**
     * True when a purchase succeeded during this activity's life, or else when the stored
     * "placeit_pro" flag is set.
     */
    public boolean premiumUser() {
        return PURCHASED ? PURCHASED : SharedData.get(context, "placeit_pro");
    }

    /**
     * The outcome comes back in onActivityResult under PREMIUM_PURCHASE_REQUEST.
     */
    public void callPurchaseActivity() {
        Intent intent = new Intent(context, PurchaseActivity.class);
        startActivityForResult(intent, PREMIUM_PURCHASE_REQUEST);
    }

    /**
     * Checks the object name first, then the place; only the first empty field gets an error and
     * focus, and nothing is saved until both are filled.
     */
    public void checkandInsertData() {
        String object = objectTV.getText().toString();
        TextInputEditText placeET = findViewById(R.id.place);
        String place = placeET.getText().toString();

        if (object.isEmpty()) {
            objectTV.setError("Enter atleast one thing");
            objectTV.requestFocus();
        } else if (place.isEmpty()) {
            placeET.setError("You didn't enter the placeit of object");
            placeET.requestFocus();
        } else {
            updateData(object, place);
        }
    }


    /**
     * Writes the edited row with the time from initDateTime, the "OP" tag and the selected icon.
     * Only when update_tracks reports success are the values put into the result intent, with
     * month made one-based, and the screen left; on failure the activity stays open with no
     * message.
     */
    public void updateData(String object, String place) {


        String date = mergeDate(mYear, mMonth + 1, mDay, mHour, mMinute);

        // Icon name comes from lastIndex; index 3, for example, saves "key".
        String object_icon = getIcon(lastIndex);

        DatabaseHelper dh = new DatabaseHelper(getApplicationContext());
        boolean isUpdated = dh.update_tracks(date, object, "OP", place, object_icon, ID);

        if (isUpdated) {
            Intent i = new Intent();
            i.putExtra("value", object);
            i.putExtra("year", mYear);
            i.putExtra("month", mMonth + 1);
            i.putExtra("day", mDay);
            i.putExtra("hour", mHour);
            i.putExtra("minute", mMinute);
            i.putExtra("additional_value", place);
            i.putExtra("icon_name", object_icon);
            i.putExtra("id", ID);
            // Result is set before loadAd so it is in place whenever finish runs, now or after the
            // ad closes.
            setResult(SUCCESS, i);
            loadAd();
        }

    }


    /**
     * Builds "year-MM-dd HH:mm", zero-padding each part below 10 while the year is left as given.
     * Example: month 11, day 4, hour 9, minute 30 append "-11-04 09:30" after the year.
     */
    public String mergeDate(int currentyear, int currentmonth, int currentday,
                            int currenthour, int currentminute) {
        String total = "";
        if (currentmonth < 10) {
            total = currentyear + "-0" + currentmonth;
        } else {
            total = currentyear + "-" + currentmonth;
        }

        if (currentday < 10) {
            total = total + "-0" + currentday;
        } else {
            total = total + "-" + currentday;
        }

        if (currenthour < 10) {
            total = total + " 0" + currenthour;
        } else {
            total = total + " " + currenthour;
        }

        if (currentminute < 10) {
            total = total + ":0" + currentminute;
        } else {
            total = total + ":" + currentminute;
        }
        return total;
    }

    /**
     * A successful purchase sets PURCHASED so premium icons unlock at once without rereading
     * preferences; other results and request codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PREMIUM_PURCHASE_REQUEST:
                if (resultCode == SUCCESS) {
                    PURCHASED = true;
                }
                break;
        }

    }

    /**
     * Loads suggestion strings for the object field: the query runs in doInBackground off the UI
     * thread, and the adapter is attached in onPostExecute back on the UI thread.
     */
    private class Suggestions extends AsyncTask<Void, Integer, String[]> {

        protected String[] doInBackground(Void... value) {
            return getFromDb();
        }


        private String[] getFromDb() {
            DatabaseHelper db = new DatabaseHelper(context);
            // Same "OP" tag that updateData writes, so suggestions come from entries of this kind.
            String[] keys = {"OP"};
            return db.getSuggestions(keys);
        }


        protected void onPostExecute(String[] result) {
            // Each suggestion is shown with the auto_complete_suggestion row layout.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    R.layout.auto_complete_suggestion, result);
            objectTV.setAdapter(adapter);
        }
    }

}
