/*
 * Edits one stored money record: onCreate reads the record's date, time, amount, type and notes
 * from intent extras, fills the editable fields, and checkAndUpdateData validates them before
 * updateData writes them back through DatabaseHelper.update_tracks. The "received" or "spent"
 * choice is kept in lastIndex together with lastClickedIV and lastClickedTV; both
 * initAmountAndReason and the initViews click listeners repaint the old choice black and then
 * highlight the new one. The date and time live in mDay, mMonth, mYear, mHour and mMinute, with
 * mMonth zero-based to suit the picker dialogs. The back button, a back press, a successful save
 * and a missing intent each end in loadAd, which either shows a loaded interstitial and finishes
 * when it closes, or finishes at once.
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
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MoneyEdit extends AppCompatActivity {

    /**
     * Result code passed to setResult together with the updated record's extras after
     * update_tracks succeeds.
     */
    static final int SUCCESS = 1;

    /**
     * mMonth is zero-based (0 = January) to match DatePickerDialog; it is turned back into 1..12
     * whenever it is shown, saved or returned.
     */
    int mDay, mMonth, mYear, mHour, mMinute;
    /**
     * Row id from the "id" extra (0 when absent); it selects the row in update_tracks and is
     * echoed back in the result intent.
     */
    long ID;

    /**
     * Theme name prefix used to build resource names such as THEME + "_bg3" and THEME + "_tab3".
     */
    String THEME;

    /**
     * The views of the currently highlighted choice, kept so the next selection can repaint them
     * black before highlighting another pair.
     */
    TextView lastClickedTV;
    ImageView lastClickedIV;
    /**
     * Selected transaction index: 1 maps to "received" and 2 to "spent" in getTransaction and
     * getTextColor.
     */
    int lastIndex;

    /**
     * Application context used for the SharedData reads in initTheme and premiumUser.
     */
    Context context;

    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneyadd);
        // context must be assigned before initTheme and premiumUser run, because both read
        // SharedData through it.
        context = getApplicationContext();

        // initAds has to run before any loadAd call, including the one in the else branch below,
        // because loadAd uses mInterstitialAd.
        initAds();
        initTheme();

        // Start with "received" highlighted so the reset step in initAmountAndReason has a
        // previous pair of views to repaint.
        lastClickedTV = findViewById(R.id.received_tv);
        lastClickedIV = findViewById(R.id.received_iv);
        lastIndex = 1;

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to 0; a month of 0 gives mMonth = -1 and month_in_words(0)
            // returns "", so the date label shows no month.
            int day = intent.getIntExtra("day", 0);
            int month = intent.getIntExtra("month", 0);
            int year = intent.getIntExtra("year", 0);
            int hour = intent.getIntExtra("hour", 0);
            int minute = intent.getIntExtra("minute", 0);

            // key is expected to be "received" or "spent"; the transactionTo* helpers switch on
            // it, so a null key throws NullPointerException there.
            String key = intent.getStringExtra("key");        //spent received
            String value = intent.getStringExtra("value");    //amount
            String reason = intent.getStringExtra("additional_value2");    //reason
            String forWhat = intent.getStringExtra("additional_value");    //forwhat

            ID = intent.getLongExtra("id", 0);

            // initAmountAndReason relies on lastIndex and the last-clicked views set just above.
            initDateTime(day, month, year, hour, minute);
            initAmountAndReason(key, value, forWhat, reason);


            ImageButton saveBtn = findViewById(R.id.save_btn);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAndUpdateData();
                }
            });

            ImageButton backBtn = findViewById(R.id.back_btn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAd();
                }
            });

            // The indexes 1 and 2 given here must agree with getTransaction, which turns them back
            // into "received" and "spent".
            initViews(findViewById(R.id.received_ll), findViewById(R.id.received_iv), findViewById(R.id.received_tv), 1);

            initViews(findViewById(R.id.spent_ll), findViewById(R.id.spent_iv), findViewById(R.id.spent_tv), 2);
        } else {
            loadAd();
        }


        initFirebase();
    }


    public void initFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Reads the chosen theme (default "cbe_theme") and applies "<theme>_bg3" as the background, so
     * the default gives cbe_theme_bg3; getIdentifier returns 0 when no resource has that name.
     */
    public void initTheme() {

        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");

        LinearLayout mainContent = findViewById(R.id.main_content);
        int backgroundResource = MoneyEdit.this.getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_bg3", null, null);
        mainContent.setBackgroundResource(backgroundResource);

        colorNavStatusBar();

    }

    /**
     * Colors the status and navigation bars with "<theme>_tab3"; it runs only on Lollipop and
     * later, where Window.setStatusBarColor and setNavigationBarColor exist.
     */
    public void colorNavStatusBar() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = MoneyEdit.this.getWindow();
            // let the window draw the system bar backgrounds so their colors can be set
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int tabColorResource = MoneyEdit.this.getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab3", null, null);
            int tabColor = ResourcesCompat.getColor(getResources(), tabColorResource, null);

            window.setStatusBarColor(tabColor);
            window.setNavigationBarColor(tabColor);
        }

    }

    /**
     * Starts loading the interstitial as soon as the screen opens so it can be ready by the time
     * the user leaves. The listener's onAdClosed finishes the activity, so when an ad is shown the
     * finish waits until it is dismissed.
     */
    private void initAds() {
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADDMOB_INTERSTITIAL_ID));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);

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
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                finishActivity();
            }
        });
    }

    /**
     * True when the "placeit_pro" flag is stored in SharedData; premium users skip the
     * interstitial.
     */
    public boolean premiumUser() {

        return SharedData.get(context, "placeit_pro");
    }

    /**
     * Shows the interstitial only when it has finished loading and the user is not premium, and
     * then relies on onAdClosed to finish. Otherwise it finishes right away, so leaving never
     * waits for an ad that is still loading.
     */
    public void loadAd() {

        if (mInterstitialAd.isLoaded() && !premiumUser()) {
            mInterstitialAd.show();
        } else {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back press through loadAd instead of the default finish, so it behaves
        // like the back button.
        loadAd();
    }

    private void finishActivity() {
        finish();
    }


    /**
     * Repaints the previous choice with its plain icon "ic_<type>" and black text, then highlights
     * the given type with "ic_<type>_color" and its text color. For example, with "spent" after
     * the initial state, received_iv gets ic_received, while spent_iv gets ic_spent_color, the
     * text turns #ff7816, and lastIndex becomes 2.
     */
    public void initAmountAndReason(String transaction, String value, String forWhat, String reason) {
        //reset lastClickedTV
        String blackImageName = "ic_" + getTransaction(lastIndex);
        int img_id = MoneyEdit.this.getResources().getIdentifier("com.velnozo.placeit:drawable/" + blackImageName, null, null);
        lastClickedIV.setImageResource(img_id);
        String color = "#FF000000";
        lastClickedTV.setTextColor(Color.parseColor(color));

        //set
        final ImageView imageView = findViewById(transactionToIv(transaction));
        final TextView textView = findViewById(transactionToTv(transaction));
        lastClickedIV = imageView;
        lastClickedTV = textView;
        int index = transactionToIndex(transaction);
        lastIndex = index;
        String colorImageName = "ic_" + transaction + "_color";
        int img_id2 = MoneyEdit.this.getResources().getIdentifier("com.velnozo.placeit:drawable/" + colorImageName, null, null);
        imageView.setImageResource(img_id2);
        textView.setTextColor(Color.parseColor(getTextColor(index)));

        // The amount is always set, but forWhat and reason are set only when non-empty, with the
        // cursor placed at the end of the text.
        TextInputEditText moneyET = findViewById(R.id.money);
        moneyET.setText(value);

        if (!Utils.isNullOrEmpty(forWhat)) {
            TextInputEditText forWhatET = findViewById(R.id.forWhat);
            forWhatET.setText(forWhat);
            forWhatET.setSelection(forWhat.length());
        }
        if (!Utils.isNullOrEmpty(reason)) {
            TextInputEditText reasonET = findViewById(R.id.reason);
            reasonET.setText(reason);
            reasonET.setSelection(reason.length());
        }

        // Makes the forWhat hint name the chosen type.
        explanationHintChange(transaction);

    }

    /**
     * Maps "received" to 1 and "spent" to 2; any other string gives 0, which getTransaction and
     * getTextColor turn into "".
     */
    public int transactionToIndex(String transaction) {
        int index = 0;
        switch (transaction) {
            case "received":
                index = 1;
                break;
            case "spent":
                index = 2;
                break;
        }
        return index;
    }

    /**
     * Gives the icon view id for a type, or 0 for any other string.
     */
    public int transactionToIv(String transaction) {
        int id = 0;
        switch (transaction) {
            case "received":
                id = R.id.received_iv;
                break;
            case "spent":
                id = R.id.spent_iv;
                break;
        }
        return id;
    }

    /**
     * Gives the label view id for a type, or 0 for any other string.
     */
    public int transactionToTv(String transaction) {
        int id = 0;
        switch (transaction) {
            case "received":
                id = R.id.received_tv;
                break;
            case "spent":
                id = R.id.spent_tv;
                break;
        }
        return id;
    }

    /**
     * Checks the fields in order (empty amount, amount not above zero, empty forWhat), marks and
     * focuses only the first field that fails, and saves only when all checks pass. Long.parseLong
     * accepts only whole numbers, so text such as "12.5" throws NumberFormatException here.
     */
    public void checkAndUpdateData() {
        TextInputEditText moneyET = findViewById(R.id.money);
        String money = moneyET.getText().toString();
        TextInputEditText forWhatET = findViewById(R.id.forWhat);
        String forWhat = forWhatET.getText().toString();
        if (money.isEmpty()) {
            moneyET.setError("You didn't enter amount");
            moneyET.requestFocus();
        } else if (Long.parseLong(money) <= 0) {
            moneyET.setError("You entered 0 or very lesser amount");
            moneyET.requestFocus();
        } else if (forWhat.isEmpty()) {
            forWhatET.setError("For what you spent / received the amount");
            forWhatET.requestFocus();
        } else {
            updateData(money, forWhat);
        }
    }

    /**
     * Builds the stored timestamp with mMonth + 1 and saves the type currently selected through
     * lastIndex. For month 3, day 5, hour 9 and minute 7, mergeDate adds "-03-05 09:07" after the
     * year.
     */
    public void updateData(String money, String forWhat) {
        TextInputEditText reasonView = findViewById(R.id.reason);
        String reason = reasonView.getText().toString();


        String dateTime = mergeDate(mYear, mMonth + 1, mDay, mHour, mMinute);
        String transaction = getTransaction(lastIndex);
        DatabaseHelper dh = new DatabaseHelper(getApplicationContext());

        // When update_tracks returns false, nothing further happens and the screen stays open.
        boolean isInserted = dh.update_tracks(dateTime, money, transaction, forWhat, reason, ID);

        if (isInserted == true) {
            // The result uses the same extra keys that onCreate reads, with the month one-based
            // again, so the caller can read it like the incoming intent.
            Intent i = new Intent();
            i.putExtra("value", money);
            i.putExtra("key", transaction);
            i.putExtra("year", mYear);
            i.putExtra("month", mMonth + 1);
            i.putExtra("day", mDay);
            i.putExtra("hour", mHour);
            i.putExtra("minute", mMinute);
            i.putExtra("additional_value", forWhat);
            i.putExtra("additional_value2", reason);
            i.putExtra("id", ID);
            // setResult comes before loadAd so the result is already set when the activity
            // finishes, whether or not an ad is shown first.
            setResult(SUCCESS, i);
            loadAd();
        }
    }

    /**
     * Makes a row select its type on click, with the same repaint steps as initAmountAndReason;
     * clicking the row that is already selected resets and then re-highlights it, so nothing
     * visibly changes.
     */
    public void initViews(LinearLayout linearLayout, final ImageView imageView, final TextView textView, final int index) {

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //reset lastClickedTV
                String blackImageName = "ic_" + getTransaction(lastIndex);
                int img_id = MoneyEdit.this.getResources().getIdentifier("com.velnozo.placeit:drawable/" + blackImageName, null, null);
                lastClickedIV.setImageResource(img_id);
                String color = "#FF000000";
                lastClickedTV.setTextColor(Color.parseColor(color));

                //set
                lastClickedIV = imageView;
                lastClickedTV = textView;
                lastIndex = index;
                String transaction = getTransaction(index);
                String colorImageName = "ic_" + transaction + "_color";
                int img_id2 = MoneyEdit.this.getResources().getIdentifier("com.velnozo.placeit:drawable/" + colorImageName, null, null);
                imageView.setImageResource(img_id2);
                color = getTextColor(index);
                textView.setTextColor(Color.parseColor(color));

                explanationHintChange(transaction);
            }
        });

    }

    /**
     * Zero-pads month, day, hour and minute to two digits and appends the year unchanged, giving
     * "year-MM-dd HH:mm"; for example, hour 14 stays "14" while minute 5 becomes "05".
     */
    public String mergeDate(int currentyear, int currentmonth, int currentday, int currenthour, int currentminute) {
        String dateTime = "";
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

    /**
     * Takes a one-based month and stores it zero-based for the pickers; the date label converts it
     * back to words through month_in_words.
     */
    public void initDateTime(int day, int month, int year, int hours, int minutes) {
        mDay = day;
        mMonth = month - 1;
        mYear = year;
        mHour = hours;
        mMinute = minutes;
        String monthInWords = month_in_words(mMonth + 1);
        TextView dateView = findViewById(R.id.date);
        dateView.setText(mDay + " " + monthInWords + ", " + mYear);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSetListener dsListener = new DateSetListener();
                // Each click builds a new picker starting from the current fields, so reopening it
                // shows the last date picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(MoneyEdit.this, dsListener, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        ImageView date_icon = findViewById(R.id.date_ic);
        date_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSetListener dsListener = new DateSetListener();
                DatePickerDialog datePickerDialog = new DatePickerDialog(MoneyEdit.this, dsListener, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        TextView timeView = findViewById(R.id.time);
        timeView.setText(mHour + ":" + mMinute);
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSetListener tsListener = new TimeSetListener();
                // false asks for a 12-hour picker display, but onTimeSet still receives hourOfDay
                // in the range 0..23.
                TimePickerDialog timePickerDialog = new TimePickerDialog(MoneyEdit.this, tsListener, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        ImageView time_icon = findViewById(R.id.time_ic);
        time_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSetListener tsListener = new TimeSetListener();
                TimePickerDialog timePickerDialog = new TimePickerDialog(MoneyEdit.this, tsListener, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

    }

    /**
     * Returns a three-letter abbreviation for months 1..12, and "" for any other value.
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

        }
        return words;
    }

    /**
     * Puts the type word into the hint, so "spent" gives "For what you have spent the amount ?".
     */
    public void explanationHintChange(String transaction) {
        String question = "For what you have " + transaction + " the amount ?";
        TextInputLayout forWhatTIL = findViewById(R.id.forWhatTIL);
        forWhatTIL.setHint(question);
    }

    /**
     * monthOfYear arrives zero-based and is stored as is, which keeps mMonth consistent with
     * initDateTime.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            String monthInWords = month_in_words(mMonth + 1);
            TextView dateView = findViewById(R.id.date);
            dateView.setText(mDay + " " + monthInWords + ", " + mYear);
        }
    }

    /**
     * Stores the picked 24-hour time and shows it unpadded, so 9:05 is shown as "9:5".
     */
    class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;

            TextView timeView = findViewById(R.id.time);
            timeView.setText(hourOfDay + ":" + minute);
        }
    }

    /**
     * Reverse of transactionToIndex: 1 gives "received", 2 gives "spent", and anything else gives
     * "".
     */
    public String getTransaction(int index) {
        String transaction = "";
        switch (index) {
            case 1:
                transaction = "received";
                break;
            case 2:
                transaction = "spent";
                break;

        }
        return transaction;
    }

    /**
     * Highlight text color for the selected type: amber for index 1 and orange for index 2, and ""
     * for any other index.
     */
    public String getTextColor(int index) {
        String color = "";
        switch (index) {
            case 1:
                color = "#ffb41f";
                break;
            case 2:
                color = "#ff7816";
                break;

        }
        return color;
    }


}
