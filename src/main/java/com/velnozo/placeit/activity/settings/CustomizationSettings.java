/*
 * Shows a settings screen whose rows open the per-area customization screens, the theme picker and
 * a reset action. onCreate skips ads when the stored "placeit_pro" flag is set, applies the stored
 * theme to the background and system bars, then plays an entry animation and wires the rows. Only
 * the theme picker is started for a result: when it returns SUCCESS the theme is reapplied and
 * SETTINGS_CHANGED becomes 1, as it also does after a reset. That field is handed back as this
 * screen's result code once the exit animation ends, whether the back button or the system back
 * key started it.
 */
package com.velnozo.placeit.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.data.PredefinedSharedData;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.widget.LoaderFragment;
import com.velnozo.placeit.widget.Toaster;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CustomizationSettings extends AppCompatActivity {

    Context context;
    Activity activity;

    private AdView mAdView;

    String THEME;
    static final int THEME_REQUEST = 101;
    /**
     * THEME_REQUEST is the request code matched in onActivityResult, and the theme screen must
     * answer with this value for its change to be applied here.
     */
    static final int SUCCESS = 1;
    /**
     * Result code given to the caller in finished(). It starts at 0, is set to 1 after a
     * successful theme change or a completed reset, and is never set back to 0.
     */
    int SETTINGS_CHANGED = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customization_settings);

        // The application context is used for shared-data reads and writes, animation loading and
        // toasts, so none of these hold on to the activity itself.
        context = getApplicationContext();
        activity = this;

        // Runs after setContentView because both initAds and initTheme look up views in the
        // inflated layout.
        initAds();

        initTheme();

        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finished();
            }
        });
        initSettings();

    }


    public boolean premiumUser(){
        return SharedData.get(context,"placeit_pro");
    }

    private void initAds(){
        // Premium users send no ad request at all; for everyone else the ad view is only made
        // visible once an ad has actually loaded.
        if(!premiumUser()){
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener(){

                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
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

                }
            });
        }
    }

    public void initTheme(){
        // The theme name falls back to "cbe_theme" and becomes the prefix of resource names looked
        // up by name, so "cbe_theme" resolves drawable cbe_theme_settings_bg here and color
        // cbe_theme_navBar in colorNavStatusBar.
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");
        LinearLayout content = findViewById(R.id.main_content);
        // getIdentifier returns 0 when no resource has the built name, so every stored theme name
        // needs a matching _settings_bg drawable.
        int contentBg = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_settings_bg", null, null);
        content.setBackgroundResource(contentBg);

        colorNavStatusBar();

    }


    public void colorNavStatusBar(){
        // Bar colors can only be set from Lollipop on; older devices keep their default status and
        // navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // This flag is needed for setStatusBarColor and setNavigationBarColor to have any
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int navBar = getResources().getIdentifier("com.velnozo.placeit:color/"+THEME+"_navBar", null, null);
            int colorId = ResourcesCompat.getColor(getResources(), navBar, null);

            window.setStatusBarColor(colorId);
            window.setNavigationBarColor(colorId);
        }
    }

    /**
     * Closing waits for the return animation: the result is set and the activity finished only in
     * onAnimationEnd, so the code reported is whatever SETTINGS_CHANGED holds at that moment.
     */
    public void finished(){
        final LinearLayout contentLL = findViewById(R.id.contentLL);
        final Animation contentAnim = AnimationUtils.loadAnimation(context, R.anim.settings_ll_return_anim);
        contentLL.startAnimation(contentAnim);
        // Attaching the listener just after starting still works, because the animation begins on
        // the next drawn frame.
        contentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLL.clearAnimation();
                // clearAnimation drops the animated transform, so the content is hidden to keep it
                // from showing in its resting place before the activity closes.
                contentLL.setVisibility(View.GONE);
                Intent intent = new Intent();
                // The intent carries no extras; the caller only gets the result code.
                setResult(SETTINGS_CHANGED, intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same animated exit, so the result code is set on
        // this path too.
        finished();
    }

    public void initSettings(){

        final LinearLayout contentLL = findViewById(R.id.contentLL);
        final Animation contentAnim = AnimationUtils.loadAnimation(context, R.anim.settings_ll_anim);
        contentLL.startAnimation(contentAnim);
        contentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished entry animation leaves the content in its laid-out
                // position.
                contentLL.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TextView myThingsCustomize = findViewById(R.id.myThingsCustomize);
        myThingsCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyThingsSettings();
            }
        });

        TextView myDiaryCustomize = findViewById(R.id.myDiaryCustomize);
        myDiaryCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyDiarySettings();
            }
        });

        TextView myMoneyCustomize = findViewById(R.id.myMoneyCustomize);
        myMoneyCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyMoneySettings();
            }
        });

        TextView iconCustomize = findViewById(R.id.iconCustomize);
        iconCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIconSettings();
            }
        });

        TextView themeSettings = findViewById(R.id.themeSettings);
        themeSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openThemeSettings();
            }
        });



        TextView reset = findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task that writes the defaults off the main thread while a
                // loader dialog is shown.
                new ResetInBackground().execute();
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case THEME_REQUEST:
                // Any other result, including a cancelled theme screen, leaves both the theme and
                // SETTINGS_CHANGED as they were.
                if (resultCode == SUCCESS) {
                    SETTINGS_CHANGED = 1;
                    // Reapplied here so this screen shows the newly chosen theme at once.
                    initTheme();
                }
                break;
        }
    }


    public void openThemeSettings(){
        Intent intent = new Intent(CustomizationSettings.this, ThemeSettings.class);
        startActivityForResult(intent, THEME_REQUEST);
    }

    public void openIconSettings(){
        Intent intent = new Intent(CustomizationSettings.this, IconSettings.class);
        // These screens are started without a result, so changes made in them never set
        // SETTINGS_CHANGED.
        startActivity(intent);
    }

    public void openMyThingsSettings(){
        Intent intent = new Intent(CustomizationSettings.this, MyThingsSettings.class);
        startActivity(intent);
    }

    public void openMyDiarySettings(){
        Intent intent = new Intent(CustomizationSettings.this, MyDiarySettings.class);
        startActivity(intent);
    }

    public void openMyMoneySettings(){
        Intent intent = new Intent(CustomizationSettings.this, MyMoneySettings.class);
        startActivity(intent);
    }




    private void showToast(String statement){
        Toaster toaster = new Toaster(context);
        toaster.show(statement);
    }


    /**
     * onPreExecute shows the loader on the main thread, doInBackground writes every default on a
     * worker thread, and onPostExecute, back on the main thread, marks settings changed, dismisses
     * the loader and shows a toast. The String parameters are not read.
     */
    private class ResetInBackground extends AsyncTask<String, String, String> {

        LoaderFragment lFragment;

        @Override
        protected String doInBackground(String... strings) {

            // The defaults are written here, so they are stored before onPostExecute reports it.
            resetToDefaults();
            // The result string is not read by onPostExecute.
            return "";
        }

        @Override
        protected void onPreExecute() {
            lFragment = new LoaderFragment();
            lFragment.setTitle("Restoring Defaults styles and colors..");
            lFragment.show(getSupportFragmentManager(), "Dialog Fragment");
        }

        @Override
        protected void onPostExecute(String result) {

            // Set only after the writes have finished, so leaving the screen afterwards reports a
            // change to the caller.
            SETTINGS_CHANGED = 1;

            lFragment.dismiss();
            showToast("Restored Successfully");

        }


        /**
         * Order matters: the per-area colors are written after PredefinedSharedData.store, so for
         * any key written by both, the values below are the ones that remain.
         */
        public void resetToDefaults(){

            SharedData.store(context, "SelectedTheme", "cbe_theme");

            PredefinedSharedData.store(context);

            myThingsDefaults();

            myDiaryDefaults();

            myMoneyDefaults();

        }


        /**
         * Keys for this area start with "mT". Search and filter controls get grey #C0C0C0, and
         * their backgrounds get #00000000, whose alpha byte of 00 makes them fully transparent.
         */
        public void myThingsDefaults(){

            SharedData.store(context, "mTSearchBtnColor", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mTFilterDropDown", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mTSearchTextColor", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mTFilterTextColor", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mTSearchBackground", Color.parseColor("#00000000"));
            SharedData.store(context, "mTFilterBackground", Color.parseColor("#00000000"));

            SharedData.store(context, "mTThingsTextColor", Color.parseColor("#57AE00"));
            SharedData.store(context, "mTPlaceTextColor", Color.parseColor("#6B6B6B"));
            SharedData.store(context, "mTDateTextColor", Color.parseColor("#6B6B6B"));

        }

        /**
         * Same search and filter defaults as above under the "mD" prefix, plus the colors for the
         * emotion, reason, date and time texts.
         */
        public void myDiaryDefaults(){

            SharedData.store(context, "mDSearchBtnColor", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mDFilterDropDown", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mDSearchTextColor", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mDFilterTextColor", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mDSearchBackground", Color.parseColor("#00000000"));
            SharedData.store(context, "mDFilterBackground", Color.parseColor("#00000000"));

            SharedData.store(context, "mDEmotionsTextColor", Color.parseColor("#6B6B6B"));
            SharedData.store(context, "mDReasonTextColor", Color.parseColor("#6B6B6B"));
            SharedData.store(context, "mDDateTextColor", Color.parseColor("#000000"));
            SharedData.store(context, "mDTimeTextColor", Color.parseColor("#57AE00"));


        }

        /**
         * Same search and filter defaults under the "mM" prefix, plus the transaction, details,
         * date and time text colors.
         */
        public void myMoneyDefaults(){

            SharedData.store(context, "mMSearchBtnColor", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mMFilterDropDown", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mMSearchTextColor", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mMFilterTextColor", Color.parseColor("#C0C0C0"));
            SharedData.store(context, "mMSearchBackground", Color.parseColor("#00000000"));
            SharedData.store(context, "mMFilterBackground", Color.parseColor("#00000000"));

            SharedData.store(context, "mMTransactionTextColor", Color.parseColor("#6B6B6B"));
            SharedData.store(context, "mMTransactionDetailsTextColor", Color.parseColor("#0080FF"));
            SharedData.store(context, "mMDateTextColor", Color.parseColor("#000000"));
            SharedData.store(context, "mMTimeTextColor", Color.parseColor("#57AE00"));


        }

    }
}
