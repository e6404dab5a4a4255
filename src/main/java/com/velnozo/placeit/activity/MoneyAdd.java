/*
 * Records one money entry: the user marks it as received or spent by tapping one of two rows,
 * enters an amount and a purpose, can add a reason, and can change the date and time, which start
 * at the current moment. The current choice is kept in lastIndex and the lastClicked views, and
 * the picked date and time are kept in the m fields, which the two picker listeners update. On
 * save these become a transaction word and a padded date-time string, written through
 * DatabaseHelper. Leaving the screen by the back button, system back or a valid save goes through
 * loadAd, which either shows an interstitial and finishes when it closes, or finishes at once.
 * Backgrounds and bar colours are resolved at runtime from a stored theme prefix.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MoneyAdd extends AppCompatActivity {

    /**
     * Application context, set at the start of onCreate; initTheme and premiumUser read
     * preferences through it, so it must be assigned before either runs.
     */
    Context context;
    /**
     * Theme name prefix, filled by initTheme and used to build drawable and colour resource names
     * such as THEME + "_bg3".
     */
    String THEME;

    /**
     * mMonth is zero-based as Calendar and DatePickerDialog give it, so anything that shows or
     * stores it adds 1 first.
     */
    int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Result code sent to the caller only when the database insert reports success.
     */
    static final int SUCCESS = 1;
    /**
     * Selected transaction kind, 1 for received and 2 for spent, as mapped by getTransaction;
     * insertData stores whichever is selected at save time.
     */
    int lastIndex;

    /**
     * The icon and label of the currently selected row; the next row click resets them to the
     * plain style before the new row is highlighted.
     */
    ImageView lastClickedIV;
    TextView lastClickedTV;

    private InterstitialAd mInterstitialAd;

    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneyadd);

        // Must come before initTheme, which reads the stored theme through this context.
        context = getApplicationContext();
        initAds();
        initTheme();

        // Starts with the received row as the selection, matching lastIndex 1, so the first row
        // click resets the received views.
        lastClickedTV = findViewById(R.id.received_tv);
        lastClickedIV = findViewById(R.id.received_iv);
        lastIndex = 1;

        ImageButton saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkAndInsertData();
            }
        });

       ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadAd();
            }
        });

        LinearLayout receivedLL = findViewById(R.id.received_ll);
        ImageView receivedIV = findViewById(R.id.received_iv);
        TextView receivedTV = findViewById(R.id.received_tv);
        initViews(receivedLL, receivedIV, receivedTV, 1);

        LinearLayout spentLL = findViewById(R.id.spent_ll);
        ImageView spentIV = findViewById(R.id.spent_iv);
        TextView spentTV = findViewById(R.id.spent_tv);
        initViews(spentLL, spentIV, spentTV, 2);

        initDateTime();
        initFirebase();


    }

    public void initFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public void initTheme() {
        THEME = SharedData.getString(context,"SelectedTheme","cbe_theme");
        LinearLayout mainContent = findViewById(R.id.main_content);
        // getIdentifier looks the drawable up by name, so each theme prefix needs a matching
        // "_bg3" drawable.
        int backgroundResource = getResources().getIdentifier("com.velnozo.placeit:drawable/"+THEME+"_bg3",null, null);
        mainContent.setBackgroundResource(backgroundResource);
        // Called after THEME is set because the colour resource name is built from it.
        colorNavStatusBar();
    }

    public void colorNavStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag the window does not draw the system bar backgrounds and the
            // colours set below have no visible effect; the block runs only on API 21 and higher.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/"+THEME+"_tab3",null, null);
            int tabColor = ResourcesCompat.getColor(getResources(), tabColorResource, null);

            window.setStatusBarColor(tabColor);
            window.setNavigationBarColor(tabColor);

        }
    }

    private void initAds() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADDMOB_INTERSTITIAL_ID));
        // Loading starts when the screen opens so the ad has a chance to be ready by the time the
        // user leaves.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            // Closing the ad is what ends the screen when loadAd chose to show it.
            @Override
            public void onAdClosed() {
                finishActivity();
            }
        });
    }

    public boolean premiumUser() {
        // Reads the stored flag under "placeit_pro"; when it is true, loadAd skips the ad.
        boolean result = SharedData.get(context, "placeit_pro");
        return result;
    }

    public void loadAd() {
        // Shows the ad only if it has finished loading and the user is not premium; in every other
        // case the screen closes at once without an ad.
        if(mInterstitialAd.isLoaded() && !premiumUser()) {
            mInterstitialAd.show();
        }
        else {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        loadAd();
    }

    private void finishActivity() {
        finish();
    }

    public void checkAndInsertData() {

        TextInputEditText moneyET = findViewById(R.id.money);
        String money = moneyET.getText().toString();

        TextInputEditText forWhatET = findViewById(R.id.forWhat);
        String forWhat = forWhatET.getText().toString();

        // Checks run in order and only the first failing field gets an error and focus; for
        // example, an amount of "0" stops at the second check even if the purpose is also empty.
        // The reason field is not checked.
        if (money.isEmpty()) {
            moneyET.setError("You didn't enter amount");
            moneyET.requestFocus();
        }
        else if(Long.parseLong(money) <= 0) {
            moneyET.setError("You entered 0 or very lesser amount");
            moneyET.requestFocus();
        } else if(forWhat.isEmpty()) {
            forWhatET.setError("For what you spent / received the amount");
            forWhatET.requestFocus();
        }
        else {
            // The result is set only when the insert succeeds, but the screen closes through
            // loadAd either way.
            boolean isInserted = insertData(money,forWhat);
            if(isInserted) {
                Intent intent = new Intent();
                setResult(SUCCESS,intent);
            }
            loadAd();
        }
    }

    public boolean insertData(String money, String forWhat) {

        TextInputEditText reasonView = findViewById(R.id.reason);
        String reason = reasonView.getText().toString();

        // Adds 1 to turn the zero-based month into the calendar month before formatting.
        String dateTime = mergeDate(mYear, mMonth + 1, mDay, mHour, mMinute);

        String transaction = getTransaction(lastIndex);


        // A new helper is made on each save, and its insert_tracks boolean becomes the return
        // value.
        DatabaseHelper dh=new DatabaseHelper(getApplicationContext());
        return dh.insert_tracks(dateTime,money,transaction,forWhat,reason);
    }

    /**
     * Wires one selectable row; index is the value lastIndex takes when that row is tapped, and it
     * picks the transaction word, icon name and text colour.
     */
    public void initViews(final LinearLayout linearLayout, final ImageView imageView, final TextView textView, final int index) {
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the previous selection first: its icon goes back to "ic_" plus its
                // transaction word and its label to opaque black.
                String blackImageName = "ic_"+getTransaction(lastIndex);
                int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/"+blackImageName,null, null);
                lastClickedIV.setImageResource(img_id);

                String color = "#FF000000";
                lastClickedTV.setTextColor(Color.parseColor(color));

                // Records the tapped row as the new selection before styling it, so the next tap
                // resets this row.
                lastClickedIV = imageView;
                lastClickedTV = textView;
                lastIndex = index;

                String transaction = getTransaction(index);
                // The highlighted icon uses the "_color" variant of the same name, for example
                // "ic_spent_color" for index 2.
                String colorImageName = "ic_" + transaction + "_color";
                int img_id2 = getResources().getIdentifier("com.velnozo.placeit:drawable/"+colorImageName,null, null);
                imageView.setImageResource(img_id2);

                color = getTextColor(index);
                textView.setTextColor(Color.parseColor(color));

                // Updates the purpose field's hint to match the new choice.
                explanationHintChange(transaction);
            }
        });
    }

    /**
     * Pads month, day, hour and minute to two digits and leaves the year as given; for example
     * month 3, day 7, hour 9, minute 5 gives the year followed by "-03-07 09:05", while month 11
     * stays "-11".
     */
    public String mergeDate(int currentyear, int currentmonth, int currentday, int currenthour, int currentminute) {

        /* Returns valid expression for the DB requires
           Expression Format: "%04d-%02d-%02d %02d:%02d" */

        String dateTime;
        if(currentmonth < 10) {
            dateTime = currentyear + "-0" + currentmonth;
        }
        else {
            dateTime = currentyear + "-" + currentmonth;
        }

        if(currentday < 10) {
            dateTime = dateTime + "-0" + currentday;
        }
        else {
            dateTime = dateTime + "-" + currentday;
        }

        if(currenthour < 10) {
            dateTime = dateTime + " 0" + currenthour;
        }
        else {
            dateTime = dateTime + " " + currenthour;
        }

        if(currentminute < 10) {
            dateTime = dateTime + ":0" + currentminute;
        }
        else {
            dateTime = dateTime + ":" + currentminute;
        }

        return dateTime;
    }

    public void initDateTime() {

        // This moment is used only for the two labels; the m fields are read from a second
        // Calendar instance just below.
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // The first label uses this pattern; after the user picks a date, DateSetListener writes
        // its own "day MON, year" form instead.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);

        Calendar instance = Calendar.getInstance();
        mDay = instance.get(Calendar.DATE);
        mMonth = instance.get(Calendar.MONTH);
        mYear = instance.get(Calendar.YEAR);
        mHour = instance.get(Calendar.HOUR_OF_DAY);
        mMinute = instance.get(Calendar.MINUTE);

        TextView dateView = findViewById(R.id.date);
        dateView.setText(formattedDate);

        dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MoneyAdd.DateSetListener dsListener = new MoneyAdd.DateSetListener();
                // Opens at the stored date, so reopening the picker shows the last choice rather
                // than today.
                DatePickerDialog datePickerDialog = new DatePickerDialog(MoneyAdd.this, dsListener, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        ImageView date_icon =findViewById(R.id.date_ic);

        // The icon opens the same picker as the date label.
        date_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MoneyAdd.DateSetListener dsListener = new MoneyAdd.DateSetListener();
                DatePickerDialog datePickerDialog = new DatePickerDialog(MoneyAdd.this, dsListener, mYear, mMonth, mDay);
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
                MoneyAdd.TimeSetListener tsListener = new MoneyAdd.TimeSetListener();
                // The last argument makes the picker use 12-hour mode, while the label always
                // shows 24-hour "HH:mm".
                TimePickerDialog timePickerDialog = new TimePickerDialog(MoneyAdd.this, tsListener, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        ImageView time_icon = findViewById(R.id.time_ic);

        // The icon opens the same picker as the time label.
        time_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MoneyAdd.TimeSetListener tsListener = new MoneyAdd.TimeSetListener();
                TimePickerDialog timePickerDialog = new TimePickerDialog(MoneyAdd.this, tsListener, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });
    }

    /**
     * Maps a one-based month, 1 to 12, to a three-letter upper-case name; any other value returns
     * words as it was first set.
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

        return words;

    }

    /**
     * Rewrites the floating hint of the purpose field; for example "spent" gives "For what you
     * have spent the amount ?".
     */
    public void explanationHintChange(String transaction) {

        //change HINT

        String question = "For what you have " + transaction + " the amount ?";
        TextInputLayout forWhatTIL = findViewById(R.id.forWhatTIL);
        forWhatTIL.setHint(question);

    }

    /**
     * Only 1 and 2 are mapped; any other index returns transaction as it was first set.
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
     * Colour strings for the selected label, in a form Color.parseColor accepts; only indices 1
     * and 2 are mapped.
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

    /**
     * Stores the picked date in the shared fields read by insertData and by the next picker, then
     * rewrites the date label.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            // monthOfYear is zero-based, so 1 is added before looking up the name.
            String monthInWords = month_in_words(mMonth + 1);

            TextView dateView = findViewById(R.id.date);
            dateView.setText(mDay + " " + monthInWords + ", " + mYear);

        }
    }

    /**
     * Stores the picked time in the shared fields and shows it zero-padded, for example 9 and 5 as
     * "09:05".
     */
    class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;

            TextView timeView = findViewById(R.id.time);
            timeView.setText(String.format("%02d:%02d", hourOfDay, minute));
        }
    }
}
