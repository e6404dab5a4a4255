/*
 * Edits one existing diary entry: the launching Intent supplies its date, time, mood name, reason
 * text and row id. The screen shows these values and lets the user pick a new mood from nineteen
 * emoji tiles, a new date and time through picker dialogs, and new reason text. Saving writes the
 * row back through DatabaseHelper.update_tracks and returns the new values as the activity result.
 * The mood choice lives in lastIndex and the lastClicked views, and the date and time live in the
 * m* fields; the listeners, dialogs and updateData all share these. Every exit goes through
 * loadAd, which shows an interstitial ad to non-premium users when one has loaded, and otherwise
 * finishes at once.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DiaryEdit extends AppCompatActivity {

    /**
     * Database row id of the entry being edited, read from the "id" extra (0 when absent). It is
     * passed to update_tracks and sent back in the result.
     */
    long ID;
    /**
     * mMonth is zero-based, as DatePickerDialog expects, while the Intent extras, the result and
     * mergeDate use one-based months; the +1 and -1 conversions keep the two forms apart.
     */
    int mYear, mDay, mHour, mMinute, mMonth;
    Context context;
    /**
     * Image and label of the selected mood tile, kept so the next selection can turn them back to
     * the plain icon and black text.
     */
    ImageView lastClickedIV;
    TextView lastClickedTV;
    /**
     * Index (1 to 19) of the selected mood; updateData saves getEmotion(lastIndex), so this field
     * alone decides the stored mood.
     */
    int lastIndex;
    /**
     * Theme name used as a prefix when looking up background and bar-colour resources by name.
     */
    String THEME;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Result code this screen returns after a save, and also the result code it expects from the
     * purchase screen.
     */
    static final int SUCCESS = 1;
    /**
     * Set once a purchase succeeds during this session, so premiumUser answers true without
     * reading stored preferences.
     */
    boolean PURCHASED = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Inflate the Layout.
        setContentView(R.layout.diaryadd);
        // Application context, used for SharedData lookups and to build the purchase Intent.
        context = getApplicationContext();
        // The ad must be created before any path reaches loadAd, which reads mInterstitialAd;
        // loading it early gives it time to finish while the user edits.
        initAds();
        initTheme();

        // Seeds the selection with the happy tile (index 1), so initDiaryAndReason has a previous
        // tile to reset before it highlights the incoming mood.
        lastClickedTV = findViewById(R.id.happy_tv);
        lastClickedIV = findViewById(R.id.happy_iv);
        lastIndex = 1;

        //Get the Intent and get the data.
        Intent intent = getIntent();

        if (intent!=null){

            // Missing extras default to 0. A missing "month" makes mMonth -1, and the label then
            // gets an empty month word from month_in_words(0).
            int day = intent.getIntExtra("day",0);
            int month = intent.getIntExtra("month",0);
            int year = intent.getIntExtra("year",0);
            int hour = intent.getIntExtra("hour",0);
            int minute = intent.getIntExtra("minute",0);
            // Mood name; it must be non-null and one of the nineteen names handled by the
            // emotionTo* switches so that the tile lookups find views.
            String moods = intent.getStringExtra("value");
            String reason = intent.getStringExtra("additional_value");
            ID = intent.getLongExtra("id",0);

            initDateTime(day,month,year,hour,minute);

            initDiaryAndReason(moods,reason);

            //Save Button Click Listener.
            final ImageButton saveBtn = findViewById(R.id.save_btn);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateData();
                }
            });

            //Back Button Click Listener.
            ImageButton backBtn = findViewById(R.id.back_btn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button follows the same path as the system back key, so both may
                    // show the ad before leaving.
                    loadAd();
                }
            });

            // Each tile gets its index here; the numbers must match the order in getEmotion,
            // emotionToIndex and getTextColor, and indices above 6 are premium-only.
            initViews(findViewById(R.id.happy_ll),findViewById(R.id.happy_iv),findViewById(R.id.happy_tv),1);
            initViews(findViewById(R.id.sad_ll),findViewById(R.id.sad_iv),findViewById(R.id.sad_tv),2);
            initViews(findViewById(R.id.cool_ll),findViewById(R.id.cool_iv),findViewById(R.id.cool_tv),3);
            initViews(findViewById(R.id.laughing_ll),findViewById(R.id.laughing_iv),findViewById(R.id.laughing_tv),4);
            initViews(findViewById(R.id.angry_ll),findViewById(R.id.angry_iv),findViewById(R.id.angry_tv),5);
            initViews(findViewById(R.id.bored_ll),findViewById(R.id.bored_iv),findViewById(R.id.bored_tv),6);
            initViews(findViewById(R.id.crying_ll),findViewById(R.id.crying_iv),findViewById(R.id.crying_tv),7);
            initViews(findViewById(R.id.greed_ll),findViewById(R.id.greed_iv),findViewById(R.id.greed_tv),8);
            initViews(findViewById(R.id.shocked_ll),findViewById(R.id.shocked_iv),findViewById(R.id.shocked_tv),9);
            initViews(findViewById(R.id.surprised_ll),findViewById(R.id.surprised_iv),findViewById(R.id.surprised_tv),10);
            initViews(findViewById(R.id.confused_ll),findViewById(R.id.confused_iv),findViewById(R.id.confused_tv),11);
            initViews(findViewById(R.id.arrogant_ll),findViewById(R.id.arrogant_iv),findViewById(R.id.arrogant_tv),12);
            initViews(findViewById(R.id.serious_ll),findViewById(R.id.serious_iv),findViewById(R.id.serious_tv),13);
            initViews(findViewById(R.id.sleepy_ll),findViewById(R.id.sleepy_iv),findViewById(R.id.sleepy_tv),14);
            initViews(findViewById(R.id.embarrassed_ll),findViewById(R.id.embarrassed_iv),findViewById(R.id.embarrassed_tv),15);
            initViews(findViewById(R.id.muted_ll),findViewById(R.id.muted_iv),findViewById(R.id.muted_tv),16);
            initViews(findViewById(R.id.scare_ll),findViewById(R.id.scare_iv),findViewById(R.id.scare_tv),17);
            initViews(findViewById(R.id.sick_ll),findViewById(R.id.sick_iv),findViewById(R.id.sick_tv),18);
            initViews(findViewById(R.id.suspicious_ll),findViewById(R.id.suspicious_iv),findViewById(R.id.suspicious_tv),19);

        }else {
            // Without an Intent there is nothing to edit, so the screen leaves at once by the
            // usual ad-or-finish path.
            loadAd();
        }

        initFirebase();
    }

    public void initFirebase(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }


    //Theme Colour.
    public void initTheme(){
        // Reads the saved theme name and falls back to "cbe_theme" when none is stored.
        THEME = SharedData.getString(context,"SelectedTheme","cbe_theme");

        LinearLayout mainContent = findViewById(R.id.main_content);
        // Resolves the background by name at runtime; for example, "cbe_theme" looks up the
        // drawable "cbe_theme_bg2". getIdentifier returns 0 when no resource has that name.
        int backgroundResource = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_bg2", null, null);
        mainContent.setBackgroundResource(backgroundResource);
        colorNavStatusBar();
    }
    public void colorNavStatusBar(){
        // Status and navigation bar colours can only be set from Lollipop on; older devices keep
        // their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            // setStatusBarColor only has an effect when the window draws the system bar
            // backgrounds, so this flag comes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Both bars use the theme colour named THEME + "_tab2".
            int tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab2", null, null);
            int tabColor = ResourcesCompat.getColor(getResources(),tabColorResource,null);
            window.setStatusBarColor(tabColor);
            window.setNavigationBarColor(tabColor);
        }
    }

    //Interstitial Ad.
    private InterstitialAd mInterstitialAd;
    private void initAds(){
        //Initiate the AddMob InterstitialAd.
        mInterstitialAd = new InterstitialAd(this);

        //Set the ad unit Id to new Interstitial Ad.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADDMOB_INTERSTITIAL_ID));

        //Load Interstitial Ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; until it completes isLoaded is false, and loadAd then simply
        // finishes the screen.
        mInterstitialAd.loadAd(adRequest);

        //Listen to the AddMob Actions.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {}
            @Override
            public void onAdFailedToLoad(int errorCode) {}
            @Override
            public void onAdOpened() {}
            @Override
            public void onAdLeftApplication() {}
            @Override
            public void onAdClosed() {
                // Closing the ad finishes the screen, so when show() runs, leaving waits until the
                // user dismisses the ad.
                finishActivity();
            }
        });
    }
    public boolean premiumUser(){
        // A purchase made in this session wins; otherwise the stored "placeit_pro" flag decides.
        if (PURCHASED!=true){
            return SharedData.get(context,"placeit_pro");
        }
        else {
            return true;
        }
    }
    /**
     * Request code that onActivityResult matches to detect the purchase result.
     */
    static final int PREMIUM_PURCHASE_REQUEST = 1111;
    public void callPurchaseActivity(){
        Intent intent = new Intent(context,PurchaseActivity.class);
        // Opened when a non-premium user taps a tile above index 6; its result comes back in
        // onActivityResult.
        startActivityForResult(intent, PREMIUM_PURCHASE_REQUEST);
    }
    public void loadAd(){
        // The ad shows only when it has loaded and the user is not premium; in both branches the
        // screen ends, so setResult has to be called before this point.
        if (mInterstitialAd.isLoaded() && premiumUser() != true) {
            mInterstitialAd.show();
        } else {
            finishActivity();
        }
    }

    //Preset BackButton Pressed Event.
    @Override
    public void onBackPressed() {
        // Back goes through loadAd and does not finish directly, so it gets the same ad handling
        // as the buttons.
        loadAd();
    }

    private void finishActivity(){
        finish();
    }



    //Initiate the Diary and the Reason.
    public void initDiaryAndReason(String emotion,String reason){

        //First change it's image to the black_image.
        String blackImageName ="ic_happy";

        // Resets the seeded happy tile to its plain icon; the name is fixed because onCreate
        // always selects index 1 first.
        int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/"+blackImageName,null,null);
        lastClickedIV.setImageResource(img_id);
        String color="#FF000000";

        lastClickedTV.setTextColor(Color.parseColor(color));

        // Finds the tile views for the incoming mood; they become the new selection below.
        ImageView imageView = findViewById(emotionToIvId(emotion));
        final TextView textView = findViewById(emotionToTvId(emotion));

        lastClickedIV=imageView;
        lastClickedTV=textView;

        // Setting lastIndex means that saving without touching the tiles keeps the original mood.
        int index = emotionToIndex(emotion);

        lastIndex=index;

        // Highlighted icons follow the name pattern "ic_<mood>_color"; for example, "sad" gives
        // "ic_sad_color".
        String colorImageName = "ic_"+emotion+"_color";

        int img_id2 = getResources().getIdentifier("com.velnozo.placeit:drawable/"+colorImageName,null,null);
        imageView.setImageResource(img_id2);

        color = getTextColor(index);

        textView.setTextColor(Color.parseColor(color));

        //Change the explanation hint.
        explanationHintChange(emotion);
        //Auto Scroll to the Frame.
        final HorizontalScrollView scrollView = findViewById(R.id.emoji_scroll);
        // Posting with a 100 ms delay runs this after the current layout pass. requestChildFocus
        // then travels up the parents so that the horizontal scroll brings the selected tile into
        // view.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.getParent().requestChildFocus(textView, textView);
            }
        }, 100);

        // A null or empty reason leaves the field as laid out; otherwise the text is shown and the
        // cursor is placed after the last character.
        if (!Utils.isNullOrEmpty(reason)){
            TextInputEditText reasonView = findViewById(R.id.reason);
            reasonView.setText(reason);
            reasonView.setSelection(reason.length());
        }
    }

    //Set Current Date and Time into the TextView.
    public void initDateTime(int day,int month,int year,int hours,int minutes){
        mDay = day;
        // Stored zero-based for the pickers; month 3 becomes mMonth 2.
        mMonth = month-1;
        mYear = year;
        mHour = hours;
        mMinute = minutes;

        // Converted back to one-based for the label, so month 3 gives "MAR" and the label reads
        // like "5 MAR, " followed by the year.
        String monthInWords = month_in_words(mMonth+1);

        TextView dateView = findViewById(R.id.date);
        dateView.setText(mDay+" "+monthInWords+", "+mYear);

        //Display Date Picker when clicked.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DateSetListener dsListener = new DateSetListener();
                // The dialog opens at the current fields, with the month still zero-based, and
                // writes its choice back through DateSetListener.
                DatePickerDialog datePickerDialog = new DatePickerDialog(DiaryEdit.this,
                        dsListener,
                        mYear,
                        mMonth,
                        mDay);

                datePickerDialog.show();

            }
        });
        // The date icon opens the same dialog as tapping the date text.
        ImageView date_icon = findViewById(R.id.date_ic);
        date_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DateSetListener dsListener = new DateSetListener();
                DatePickerDialog datePickerDialog = new DatePickerDialog(DiaryEdit.this,
                        dsListener,
                        mYear,
                        mMonth,
                        mDay);

                datePickerDialog.show();

            }
        });

        TextView timeView = findViewById(R.id.time);
        // The label is not zero-padded, so 9 h 5 min shows as "9:5"; mergeDate adds the padding
        // when the entry is saved.
        timeView.setText(mHour+":"+mMinute);

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimeSetListener tsListener = new TimeSetListener();
                // false asks for a 12-hour dial; the listener still receives hourOfDay in the
                // range 0 to 23.
                TimePickerDialog timePickerDialog = new TimePickerDialog(DiaryEdit.this,
                        tsListener,
                        mHour,
                        mMinute,
                        false);


                timePickerDialog.show();

            }
        });

        // The time icon opens the same dialog as tapping the time text.
        ImageView time_icon = findViewById(R.id.time_ic);
        time_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimeSetListener tsListener = new TimeSetListener();
                TimePickerDialog timePickerDialog = new TimePickerDialog(DiaryEdit.this,
                        tsListener,
                        mHour,
                        mMinute,
                        false);


                timePickerDialog.show();

            }
        });
    }

    //Date Picker Dialog Box.
    class DateSetListener implements DatePickerDialog.OnDateSetListener {
        /**
         * Stores the chosen date (monthOfYear is zero-based, matching mMonth) and refreshes the
         * label; nothing is saved until updateData runs.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear =year;
            mMonth=monthOfYear;
            mDay=dayOfMonth;

            String monthInWords = month_in_words(mMonth+1);
            TextView dateView = findViewById(R.id.date);
            dateView.setText(mDay+" "+monthInWords+", "+mYear);

        }
    }

    //Time Picker Dialog Box.
    class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        /**
         * Stores the chosen 24-hour time and refreshes the label in the same unpadded form as
         * initDateTime.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;

            TextView timeView = findViewById(R.id.time);
            timeView.setText(hourOfDay+":"+minute);
        }
    }

    //Initiate the Views.
    public void initViews(LinearLayout linearLayout, final ImageView imageView, final TextView textView, final int index){

        // Each tap swaps the highlight from the previous tile to this one and updates lastIndex,
        // which is the value updateData saves.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (premiumUser()!=true) {
                    // For non-premium users, tiles 7 to 19 open the purchase screen and leave the
                    // current selection unchanged; tiles 1 to 6 switch directly.
                    if (index > 6) {
                        callPurchaseActivity();
                    }else {
                        //First change the last clicked emoji image to black_image.
                        String blackImageName ="ic_"+getEmotion(lastIndex);

                        // Turns the previous tile back to its plain icon "ic_<mood>", found
                        // through lastIndex.
                        int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/"+blackImageName,null,null);
                        lastClickedIV.setImageResource(img_id);
                        String color="#FF000000";

                        lastClickedTV.setTextColor(Color.parseColor(color));

                        // Records this tile as the selection before highlighting it, so the next
                        // tap resets this one.
                        lastClickedIV=imageView;
                        lastClickedTV=textView;

                        lastIndex=index;
                        String emotion= getEmotion(index);

                        String colorImageName = "ic_"+emotion+"_color";

                        int img_id2 = getResources().getIdentifier("com.velnozo.placeit:drawable/"+colorImageName,null,null);
                        imageView.setImageResource(img_id2);

                        color = getTextColor(index);

                        textView.setTextColor(Color.parseColor(color));

                        //Change the explanation hint.
                        explanationHintChange(emotion);
                    }
                }else {

                    //First change the last clicked emoji image to black_image.
                    String blackImageName ="ic_"+getEmotion(lastIndex);

                    // Premium users get the same swap for every tile index.
                    int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/"+blackImageName,null,null);
                    lastClickedIV.setImageResource(img_id);
                    String color="#FF000000";

                    lastClickedTV.setTextColor(Color.parseColor(color));

                    lastClickedIV=imageView;
                    lastClickedTV=textView;

                    lastIndex=index;
                    String emotion= getEmotion(index);

                    String colorImageName = "ic_"+emotion+"_color";

                    int img_id2 = getResources().getIdentifier("com.velnozo.placeit:drawable/"+colorImageName,null,null);
                    imageView.setImageResource(img_id2);

                    color = getTextColor(index);

                    textView.setTextColor(Color.parseColor(color));

                    //Change the explanation hint.
                    explanationHintChange(emotion);
                }
            }
        });

    }
    //Emotion from Index.
    public String getEmotion(int index){
        // Maps a tile index from 1 to 19 to its mood name; any other index gives an empty string.
        String imageName="";
        switch (index){
            case 1:imageName="happy";break;
            case 2:imageName="sad";break;
            case 3:imageName="cool";break;
            case 4:imageName="laughing";break;
            case 5:imageName="angry";break;
            case 6:imageName="bored";break;
            case 7:imageName="crying";break;
            case 8:imageName="greed";break;
            case 9:imageName="shocked";break;
            case 10:imageName="surprised";break;
            case 11:imageName="confused";break;
            case 12:imageName="arrogant";break;
            case 13:imageName="serious";break;
            case 14:imageName="sleepy";break;
            case 15:imageName="embarrassed";break;
            case 16:imageName="muted";break;
            case 17:imageName="scare";break;
            case 18:imageName="sick";break;
            case 19:imageName="suspicious";break;
        }
        return imageName;
    }

    //Emotion to tvId.
    public int emotionToTvId(String emotion){
        // Maps a mood name to its label view id, or 0 for an unknown name; switching on a null
        // String throws NullPointerException.
        int id=0;
        switch (emotion){
            case "happy":id=R.id.happy_tv;break;
            case "sad":id=R.id.sad_tv;break;
            case "cool":id=R.id.cool_tv;break;
            case "laughing":id=R.id.laughing_tv;break;
            case "angry":id=R.id.angry_tv;break;
            case "bored":id=R.id.bored_tv;break;
            case "crying":id=R.id.crying_tv;break;
            case "greed":id=R.id.greed_tv;break;
            case "shocked":id=R.id.shocked_tv;break;
            case "surprised":id=R.id.surprised_tv;break;
            case "confused":id=R.id.confused_tv;break;
            case "arrogant":id=R.id.arrogant_tv;break;
            case "serious":id=R.id.serious_tv;break;
            case "sleepy":id=R.id.sleepy_tv;break;
            case "embarrassed":id=R.id.embarrassed_tv;break;
            case "muted":id=R.id.muted_tv;break;
            case "scare":id=R.id.scare_tv;break;
            case "sick":id=R.id.sick_tv;break;
            case "suspicious":id=R.id.suspicious_tv;break;
        }
        return id;
    }

    //Emotion to ivId.
    public int emotionToIvId(String emotion){
        // Same mapping as emotionToTvId, for the icon view ids.
        int id=0;
        switch (emotion){
            case "happy":id=R.id.happy_iv;break;
            case "sad":id=R.id.sad_iv;break;
            case "cool":id=R.id.cool_iv;break;
            case "laughing":id=R.id.laughing_iv;break;
            case "angry":id=R.id.angry_iv;break;
            case "bored":id=R.id.bored_iv;break;
            case "crying":id=R.id.crying_iv;break;
            case "greed":id=R.id.greed_iv;break;
            case "shocked":id=R.id.shocked_iv;break;
            case "surprised":id=R.id.surprised_iv;break;
            case "confused":id=R.id.confused_iv;break;
            case "arrogant":id=R.id.arrogant_iv;break;
            case "serious":id=R.id.serious_iv;break;
            case "sleepy":id=R.id.sleepy_iv;break;
            case "embarrassed":id=R.id.embarrassed_iv;break;
            case "muted":id=R.id.muted_iv;break;
            case "scare":id=R.id.scare_iv;break;
            case "sick":id=R.id.sick_iv;break;
            case "suspicious":id=R.id.suspicious_iv;break;
        }
        return id;
    }

    //Emotion to index
    public int emotionToIndex(String emotion){
        // Inverse of getEmotion; an unknown name gives 0, which lies outside the tile range 1 to
        // 19.
        int index=0;
        switch (emotion){
            case "happy":index=1;break;
            case "sad":index=2;break;
            case "cool":index=3;break;
            case "laughing":index=4;break;
            case "angry":index=5;break;
            case "bored":index=6;break;
            case "crying":index=7;break;
            case "greed":index=8;break;
            case "shocked":index=9;break;
            case "surprised":index=10;break;
            case "confused":index=11;break;
            case "arrogant":index=12;break;
            case "serious":index=13;break;
            case "sleepy":index=14;break;
            case "embarrassed":index=15;break;
            case "muted":index=16;break;
            case "scare":index=17;break;
            case "sick":index=18;break;
            case "suspicious":index=19;break;
        }
        return index;
    }


    //Color the text when it is clicked.
    public String getTextColor(int index){
        // Highlight colours as opaque ARGB strings for Color.parseColor; for an index outside 1 to
        // 19 it returns "", which parseColor rejects with IllegalArgumentException.
        String colorCode="";
        switch (index){
            case 1:colorCode = "#FF008080";break;
            case 2:colorCode = "#FFbd914f";break;
            case 3:colorCode = "#FF840084";break;
            case 4:colorCode = "#FF01efef";break;
            case 5:colorCode = "#FF00ce67";break;
            case 6:colorCode = "#FF6767b4";break;
            case 7:colorCode = "#FF0080ff";break;
            case 8:colorCode = "#FFb3b300";break;
            case 9:colorCode = "#FF800000";break;
            case 10:colorCode = "#FF004080";break;
            case 11:colorCode = "#FFff8000";break;
            case 12:colorCode = "#FF962dff";break;
            case 13:colorCode = "#FF400040";break;
            case 14:colorCode = "#FF0080c0";break;
            case 15:colorCode = "#FFff0000";break;
            case 16:colorCode = "#FFff80c0";break;
            case 17:colorCode = "#FFff80ff";break;
            case 18:colorCode = "#FF008040";break;
            case 19:colorCode = "#FF01cb34";break;
        }
        return colorCode;
    }

    //Change the explanationHint.
    public void explanationHintChange(String emotion){
        // For example, "sad" gives the hint "Why you are sad ?".
        String question = "Why you are "+emotion+" ?";
        TextInputLayout reasonTIL = findViewById(R.id.reasonTIL);
        reasonTIL.setHint(question);
    }

    //Month in words.
    public String month_in_words(int n){
        // Takes a one-based month; any value outside 1 to 12 gives an empty string.
        String words="";
        switch (n){
            case 1: words="JAN";break;
            case 2: words="FEB";break;
            case 3: words="MAR";break;
            case 4: words="APR";break;
            case 5: words="MAY";break;
            case 6: words="JUN";break;
            case 7: words="JUL";break;
            case 8: words="AUG";break;
            case 9: words="SEP";break;
            case 10: words="OCT";break;
            case 11: words="NOV";break;
            case 12: words="DEC";break;
        }
        return  words;
    }

    //Update the data.
    public void updateData(){
        TextInputEditText reasonView = findViewById(R.id.reason);
        // The reason is read as typed; an empty field saves an empty reason.
        String reason = reasonView.getText().toString();

        // mMonth is zero-based, so it gets +1 here to give the one-based month in the stored text.
        String dateTime = mergeDate(mYear,mMonth+1,mDay,mHour,mMinute);
        String mood = getEmotion(lastIndex);
        // Entries saved from this screen always carry the activity "Diary" and an empty track
        // note.
        String activity = "Diary";
        String track_note = "";

        DatabaseHelper DB = new DatabaseHelper(getApplicationContext());
        // Overwrites the row with id ID; the result and the exit happen only when this returns
        // true, and otherwise the screen stays open.
        boolean isUpdated = DB.update_tracks(dateTime,mood,activity,reason,track_note,ID);

        if (isUpdated) {

            //Give the values back to the calling screen.

            Intent i = new Intent();
            // Uses the same extra keys and one-based month as the incoming Intent, so the caller
            // can read the result the same way it built the request.
            i.putExtra("value",mood);
            i.putExtra("year",mYear);
            i.putExtra("month",mMonth+1);
            i.putExtra("day",mDay);
            i.putExtra("hour",mHour);
            i.putExtra("minute",mMinute);
            i.putExtra("additional_value",reason);
            i.putExtra("id",ID);

            // The result is set before loadAd because loadAd may finish the screen right away.
            setResult(SUCCESS,i);
            loadAd();

        }

    }

    //Merge the date.
    public String mergeDate(int currentyear,int currentmonth,int currentday,int currenthour,int currentminute){

        // Builds "year-MM-dd HH:mm" with every part except the year padded to two digits; month 3,
        // day 5, hour 9 and minute 7 give the year followed by "-03-05 09:07".
        String dateTime="";

        if (currentmonth<10){
            dateTime +=currentyear + "-0" + currentmonth;
        }else {
            dateTime +=currentyear + "-" + currentmonth;
        }

        if (currentday<10){
            dateTime +="-0" + currentday;
        }else {
            dateTime += "-" +currentday;
        }

        if (currenthour<10){
            dateTime+= " 0" + currenthour;
        }else{
            dateTime+=" "+currenthour;
        }

        if (currentminute<10){
            dateTime+= ":0" + currentminute;
        }else{
            dateTime+=":"+currentminute;
        }
        return  dateTime;
    }

    //OnActivityResult.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the purchase request is handled; a SUCCESS result unlocks the premium tiles for the
        // rest of this screen's life through PURCHASED, and nothing is written to SharedData here.
        switch(requestCode) {
            case PREMIUM_PURCHASE_REQUEST:
                if (resultCode == SUCCESS) {
                    PURCHASED = true;
                }
                break;
        }
    }
}
