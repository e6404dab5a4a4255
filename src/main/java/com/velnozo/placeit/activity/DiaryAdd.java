/*
 * Records one diary entry: the user picks a mood from nineteen tiles, a date, a time and a reason,
 * and saving writes them through DatabaseHelper. onCreate sets up ads, theme, mood tiles and
 * date/time pickers; the pickers and mood clicks update shared fields that insertData later reads.
 * Moods above index 6 are gated behind premiumUser, which either opens PurchaseActivity or lets
 * the selection through. Every exit path (save, back button, system back) goes through loadAd,
 * which shows an interstitial to non-premium users and finishes the activity when the ad closes,
 * or finishes at once.
 */
package com.velnozo.placeit.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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

public class DiaryAdd extends AppCompatActivity {

    /**
     * lastIndex is the selected mood index (1 to 19, matching getEmotion); the date fields seed
     * the pickers and feed mergeDate, with mMonth kept zero-based as Calendar and DatePicker give
     * it.
     */
    int lastIndex, mYear, mMonth, mDay, mHour, mMinute;
    /**
     * SUCCESS is both the result this activity returns after a saved entry and the result code it
     * expects back from PurchaseActivity; PREMIUM_PURCHASE_REQUEST is the request code matched in
     * onActivityResult.
     */
    static final int SUCCESS = 1, PREMIUM_PURCHASE_REQUEST = 1111;

    /**
     * Views of the currently highlighted mood, kept so the next selection can turn them back to
     * black.
     */
    ImageView lastClickedIV;
    TextView lastClickedTV;
    /**
     * Application context, used for SharedData reads and the purchase intent; it must be set
     * before initTheme and any premiumUser call.
     */
    Context context;
    /**
     * Set only by onActivityResult after a successful purchase and held for this activity instance
     * only, so premiumUser can skip the stored flag.
     */
    boolean PURCHASED = false;
    /**
     * Theme name prefix used to build drawable and color resource names.
     */
    String THEME;

    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diaryadd);

        context = this.getApplicationContext();

        // Ads are set up first so mInterstitialAd is non-null before any button or back press can
        // reach loadAd.
        initAds();
        initTheme();

        // The happy tile starts selected, so lastIndex 1 and these views must agree with
        // getEmotion(1).
        lastClickedTV = findViewById(R.id.happy_tv);
        lastClickedIV = findViewById(R.id.happy_iv);
        lastIndex = 1;

        ImageButton saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult is only called on a successful insert; loadAd still runs either way,
                // so a failed insert closes the screen without the SUCCESS result.
                boolean isInserted = insertData();
                if (isInserted) {
                    Intent intent = new Intent();
                    setResult(SUCCESS, intent);
                }
                loadAd();
            }
        });

        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAd();
            }
        });

        // The index passed to each tile must match the getEmotion and getTextColor switches, and
        // the drawable names they build.
        initViews(findViewById(R.id.happy_ll), findViewById(R.id.happy_iv), findViewById(R.id.happy_tv), 1);
        initViews(findViewById(R.id.sad_ll), findViewById(R.id.sad_iv), findViewById(R.id.sad_tv), 2);
        initViews(findViewById(R.id.cool_ll), findViewById(R.id.cool_iv), findViewById(R.id.cool_tv), 3);
        initViews(findViewById(R.id.laughing_ll), findViewById(R.id.laughing_iv), findViewById(R.id.laughing_tv), 4);
        initViews(findViewById(R.id.angry_ll), findViewById(R.id.angry_iv), findViewById(R.id.angry_tv), 5);
        initViews(findViewById(R.id.bored_ll), findViewById(R.id.bored_iv), findViewById(R.id.bored_tv), 6);
        initViews(findViewById(R.id.crying_ll), findViewById(R.id.crying_iv), findViewById(R.id.crying_tv), 7);
        initViews(findViewById(R.id.greed_ll), findViewById(R.id.greed_iv), findViewById(R.id.greed_tv), 8);
        initViews(findViewById(R.id.shocked_ll), findViewById(R.id.shocked_iv), findViewById(R.id.shocked_tv), 9);
        initViews(findViewById(R.id.surprised_ll), findViewById(R.id.surprised_iv), findViewById(R.id.surprised_tv), 10);
        initViews(findViewById(R.id.confused_ll), findViewById(R.id.confused_iv), findViewById(R.id.confused_tv), 11);
        initViews(findViewById(R.id.arrogant_ll), findViewById(R.id.arrogant_iv), findViewById(R.id.arrogant_tv), 12);
        initViews(findViewById(R.id.serious_ll), findViewById(R.id.serious_iv), findViewById(R.id.serious_tv), 13);
        initViews(findViewById(R.id.sleepy_ll), findViewById(R.id.sleepy_iv), findViewById(R.id.sleepy_tv), 14);
        initViews(findViewById(R.id.embarrassed_ll), findViewById(R.id.embarrassed_iv), findViewById(R.id.embarrassed_tv), 15);
        initViews(findViewById(R.id.muted_ll), findViewById(R.id.muted_iv), findViewById(R.id.muted_tv), 16);
        initViews(findViewById(R.id.scare_ll), findViewById(R.id.scare_iv), findViewById(R.id.scare_tv), 17);
        initViews(findViewById(R.id.sick_ll), findViewById(R.id.sick_iv), findViewById(R.id.sick_tv), 18);
        initViews(findViewById(R.id.suspicious_ll), findViewById(R.id.suspicious_iv), findViewById(R.id.suspicious_tv), 19);

        // Runs after the tiles so the initial date and time fields are filled before anything can
        // be saved.
        initDateTime();
        initFirebase();
    }


    public void initFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public void initTheme() {
        // Falls back to "cbe_theme" when no theme is stored; the value is later joined with "_bg2"
        // and "_tab2" to look up resources by name.
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");
        LinearLayout mainContent = findViewById(R.id.main_content);
        int backgroundResource = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_bg2", null, null);
        mainContent.setBackgroundResource(backgroundResource);
        // Called after THEME is assigned because it builds the bar color name from it.
        colorNavStatusBar();
    }

    public void colorNavStatusBar() {
        // Status and navigation bar colors can only be set on API 21 and above, so older devices
        // keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab2", null, null);
            int tabColor = ResourcesCompat.getColor(getResources(), tabColorResource, null);
            window.setStatusBarColor(tabColor);
            window.setNavigationBarColor(tabColor);
        }
    }


    private void initAds() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADDMOB_INTERSTITIAL_ID));
        // The ad starts loading as the screen opens, so it can be ready by the time the user saves
        // or leaves.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Closing the ad is what ends the activity when an ad was shown, since loadAd does
                // not call finish in that branch.
                finishActivity();
            }
        });
    }


    public boolean premiumUser() {
        // A purchase made during this activity wins; otherwise the stored "placeit_pro" flag
        // decides.
        return (!PURCHASED) ? SharedData.get(context, "placeit_pro") : true;
    }

    public void loadAd() {
        // If the ad has not loaded yet, or the user is premium, the activity closes with no ad.
        if (mInterstitialAd.isLoaded() && !premiumUser()) {
            mInterstitialAd.show();
        } else {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through loadAd so it follows the same ad-then-finish path as the back
        // button.
        loadAd();
    }

    private void finishActivity() {
        finish();
    }


    public void initDateTime() {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        // Initial display uses this "dd MMM yyyy" pattern, while DateSetListener later writes day,
        // upper-case month word, comma and year, so the text format changes after the first pick.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);

        // A second Calendar instance seeds the fields; mMonth stays zero-based here and gets +1
        // only when converted to words or merged for storage.
        final Calendar instance = Calendar.getInstance();
        mDay = instance.get(Calendar.DAY_OF_MONTH);
        mMonth = instance.get(Calendar.MONTH);
        mYear = instance.get(Calendar.YEAR);
        mHour = instance.get(Calendar.HOUR_OF_DAY);
        mMinute = instance.get(Calendar.MINUTE);


        TextView dateView = findViewById(R.id.date);
        dateView.setText(formattedDate);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DateSetListener dsListener = new DateSetListener();
                // The picker opens at the last chosen date because it reads the fields that
                // onDateSet updates.
                DatePickerDialog datePickerDialog = new DatePickerDialog(DiaryAdd.this, dsListener, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // The date icon opens the same picker as the date text, with the same listener behaviour.
        ImageView date_icon = findViewById(R.id.date_ic);
        date_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSetListener dsListener = new DateSetListener();
                DatePickerDialog datePickerDialog = new DatePickerDialog(DiaryAdd.this, dsListener, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
        String formattedTime = tf.format(c);

        TextView timeView = findViewById(R.id.time);
        timeView.setText(formattedTime);
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSetListener tsListener = new TimeSetListener();
                // The last argument false asks for a 12-hour picker, but onTimeSet still stores
                // and shows the 24-hour values.
                TimePickerDialog timePickerDialog = new TimePickerDialog(DiaryAdd.this, tsListener, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        ImageView time_icon = findViewById(R.id.time_ic);
        time_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSetListener tsListener = new TimeSetListener();
                TimePickerDialog timePickerDialog = new TimePickerDialog(DiaryAdd.this, tsListener, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });
    }

    /**
     * Writes the chosen date into the shared fields used by insertData and the next picker
     * opening, then refreshes the date label.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // Adds 1 because monthOfYear is zero-based while month_in_words expects 1 to 12; for
            // example monthOfYear 2 gives "MAR".
            String monthInWords = month_in_words(mMonth + 1);

            TextView dateView = findViewById(R.id.date);
            dateView.setText(mDay + " " + monthInWords + ", " + mYear);
        }
    }

    class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            TextView timeView = findViewById(R.id.time);
            // Pads both parts to two digits, so hour 9 and minute 5 are shown as "09:05".
            timeView.setText(String.format("%02d:%02d", hourOfDay, minute));
        }

    }


    /**
     * Attaches the click handler for one mood tile; index identifies the mood for names, colors
     * and the premium gate.
     */
    public void initViews(LinearLayout linearLayout, final ImageView imageView, final TextView textView, final int index) {
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles 7 to 19 need premium; a non-premium click opens the purchase screen and
                // leaves the current selection unchanged.
                if (!premiumUser() && index > 6) {
                    callPurchaseActivity();
                } else {
                    // Reverts the previously selected tile to its plain "ic_<mood>" image before
                    // the new one is highlighted.
                    String blackImageName = "ic_" + getEmotion(lastIndex); //mood names should be same as resource name
                    int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + blackImageName, null, null);
                    lastClickedIV.setImageResource(img_id);

                    String color = "#FF000000";
                    lastClickedTV.setTextColor(Color.parseColor(color));

                    // The new tile becomes the one remembered for the next click and for
                    // insertData's mood.
                    lastClickedIV = imageView;
                    lastClickedTV = textView;
                    lastIndex = index;

                    String emotion = getEmotion(index);
                    // The highlighted image is "ic_<mood>_color"; for index 3 this resolves
                    // "ic_cool_color".
                    String colorImageName = "ic_" + emotion + "_color"; //mood names should be same as resource name
                    img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + colorImageName, null, null);
                    imageView.setImageResource(img_id);

                    color = getTextColor(index);
                    textView.setTextColor(Color.parseColor(color));
                    // The reason field's hint follows the selected mood, e.g. "Why you are cool
                    // ?".
                    explanationHintChange(emotion);
                }
            }
        });
    }

    public void callPurchaseActivity() {
        Intent intent = new Intent(context, PurchaseActivity.class);
        // Started for a result so onActivityResult can mark the purchase for this activity.
        startActivityForResult(intent, PREMIUM_PURCHASE_REQUEST);
    }

    /**
     * Maps mood index 1 to 19 to its name, which is also the resource name stem and the value
     * stored as the mood; any other index gives an empty string.
     */
    public String getEmotion(int index) {

        String imageName = "";

        switch (index) {
            case 1:
                imageName = "happy";
                break;
            case 2:
                imageName = "sad";
                break;
            case 3:
                imageName = "cool";
                break;
            case 4:
                imageName = "laughing";
                break;
            case 5:
                imageName = "angry";
                break;
            case 6:
                imageName = "bored";
                break;
            case 7:
                imageName = "crying";
                break;
            case 8:
                imageName = "greed";
                break;
            case 9:
                imageName = "shocked";
                break;
            case 10:
                imageName = "surprised";
                break;
            case 11:
                imageName = "confused";
                break;
            case 12:
                imageName = "arrogant";
                break;
            case 13:
                imageName = "serious";
                break;
            case 14:
                imageName = "sleepy";
                break;
            case 15:
                imageName = "embarrassed";
                break;
            case 16:
                imageName = "muted";
                break;
            case 17:
                imageName = "scare";
                break;
            case 18:
                imageName = "sick";
                break;
            case 19:
                imageName = "suspicious";
                break;

        }
        return imageName;
    }

    /**
     * Gives the highlight text color for index 1 to 19 as an ARGB string for Color.parseColor; any
     * other index returns an empty string, which parseColor would not accept.
     */
    public String getTextColor(int index) {
        String colorCode = "";
        switch (index) {
            case 1:
                colorCode = "#FF008080";
                break;
            case 2:
                colorCode = "#FFbd914f";
                break;
            case 3:
                colorCode = "#FF840084";
                break;
            case 4:
                colorCode = "#FF01efef";
                break;
            case 5:
                colorCode = "#FF00ce67";
                break;
            case 6:
                colorCode = "#FF6767b4";
                break;
            case 7:
                colorCode = "#FF0080ff";
                break;
            case 8:
                colorCode = "#FFb3b300";
                break;
            case 9:
                colorCode = "#FF800000";
                break;
            case 10:
                colorCode = "#FF004080";
                break;
            case 11:
                colorCode = "#FFff8000";
                break;
            case 12:
                colorCode = "#FF962dff";
                break;
            case 13:
                colorCode = "#FF400040";
                break;
            case 14:
                colorCode = "#FF0080c0";
                break;
            case 15:
                colorCode = "#FFff0000";
                break;
            case 16:
                colorCode = "#FFff80c0";
                break;

            case 17:
                colorCode = "#FFff80ff";
                break;

            case 18:
                colorCode = "#FF008040";
                break;

            case 19:
                colorCode = "#FF01cb34";
                break;

        }

        return colorCode;
    }


    /**
     * Uses the mood name directly in the hint text.
     */
    public void explanationHintChange(String emotion) {
        String question = "Why you are " + emotion + " ?";
        TextInputLayout reasonTIL = findViewById(R.id.reasonTIL);
        reasonTIL.setHint(question);
    }

    /**
     * Maps a one-based month 1 to 12 to a three-letter upper-case word; anything else returns an
     * empty string.
     */
    public String month_in_words(int n) {
        String words = "";
        switch (n) {
            case 1:
                words = "JAN";
                break;
            case 2:
                words = "FEB";
                break;
            case 3:
                words = "MAR";
                break;
            case 4:
                words = "APR";
                break;
            case 5:
                words = "MAY";
                break;
            case 6:
                words = "JUN";
                break;
            case 7:
                words = "JUL";
                break;
            case 8:
                words = "AUG";
                break;
            case 9:
                words = "SEP";
                break;
            case 10:
                words = "OCT";
                break;
            case 11:
                words = "NOV";
                break;
            case 12:
                words = "DEC";
                break;
            default:
                break;
        }
        return (words);
    }

    /**
     * Builds the stored entry from the shared fields: the reason text, the merged date and time,
     * and the mood name of lastIndex, under the "Diary" category with an empty final field.
     */
    public boolean insertData() {
        TextInputEditText reasonView = findViewById(R.id.reason);
        String reason = reasonView.getText().toString();

        // mMonth is zero-based, so 1 is added before merging to get a calendar month.
        String dateTime = mergeDate(mYear, mMonth + 1, mDay, mHour, mMinute);
        String mood = getEmotion(lastIndex);

        DatabaseHelper dh = new DatabaseHelper(getApplicationContext());
        return dh.insert_tracks(dateTime, mood, "Diary", reason, "");
    }


    /**
     * Builds a "yyyy-MM-dd HH:mm" string by zero-padding each part below 10; for example month 3,
     * day 7, hour 9, minute 5 give "-03-07 09:05" after the year.
     */
    public String mergeDate(int currentyear, int currentmonth, int currentday, int currenthour, int currentminute) {
        String dateTime;
        if (currentmonth < 10)
            dateTime = currentyear + "-0" + currentmonth;
        else
            dateTime = currentyear + "-" + currentmonth;


        if (currentday < 10)
            dateTime = dateTime + "-0" + currentday;
        else
            dateTime = dateTime + "-" + currentday;


        if (currenthour < 10)
            dateTime = dateTime + " 0" + currenthour;
        else
            dateTime = dateTime + " " + currenthour;


        if (currentminute < 10)
            dateTime = dateTime + ":0" + currentminute;
        else
            dateTime = dateTime + ":" + currentminute;

        return dateTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the purchase request is handled; a result other than SUCCESS leaves PURCHASED
        // false, so the gate stays closed.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PREMIUM_PURCHASE_REQUEST:
                if (resultCode == SUCCESS) {
                    PURCHASED = true;
                }
                break;
        }
    }
}
