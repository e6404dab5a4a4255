/*
 * Settings screen that lets the user choose eight colours, shows each choice on a tinted vector
 * icon and saves it in SharedData. onCreate sets the context, loads an ad unless the user is
 * premium, and applies the stored theme to the background and system bars. It then plays the entry
 * animation and wires one row per colour. Each row tints its icon with the saved colour through
 * colorChangeChooser, and a tap opens a colour picker whose dialog id is the row's request code.
 * onColorSelected maps that id back to the same icon and key, and back plays an exit animation
 * before leaving.
 */
package com.velnozo.placeit.activity.settings;

import android.app.DialogFragment;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnozo.placeit.R;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.drawable.VectorChildFinder;
import com.velnozo.placeit.drawable.VectorDrawableCompat;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MyMoneySettings extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    private AdView mAdView;
    /**
     * Application context, assigned first in onCreate. premiumUser, initTheme, the animations and
     * every SharedData call read it, so it must be set before initAds runs.
     */
    Context context;
    /**
     * Theme name set by initTheme and reused by colorNavStatusBar to build resource names, so
     * initTheme has to run before the bar colours are looked up.
     */
    String THEME;

    /**
     * Request codes serve as picker dialog ids and as the switch keys in colorChangeChooser and
     * onColorSelected. Each must stay distinct, or two rows would tint and save the same target.
     */
    static final int SEARCH_ICON_COLOR_REQUEST = 1;
    static final int FILTER_ICON_COLOR_REQUEST = 2;
    static final int SEARCH_TEXT_COLOR_REQUEST = 3;
    static final int FILTER_TEXT_COLOR_REQUEST = 4;

    static final int TRANSACTION_TEXT_COLOR_REQUEST = 7;
    static final int DETAILS_TEXT_COLOR_REQUEST = 8;
    static final int DATE_TEXT_COLOR_REQUEST = 9;
    static final int TIME_TEXT_COLOR_REQUEST = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_settings);

        context = getApplicationContext();

        initAds();
        initTheme();


        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        // Runs after the layout, ads and theme are set up, so the icons it tints already exist.
        initSettings();
    }


    /**
     * Reads the stored boolean under "placeit_pro". When it is true, initAds does nothing.
     */
    public boolean premiumUser() {
        return SharedData.get(context, "placeit_pro");
    }

    private void initAds() {

        if (!premiumUser()) {


            // For premium users mAdView stays null and the ad view is never touched.
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();


            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad view is shown only once an ad arrives. The other callbacks are empty,
                    // so a failed load leaves the view as the layout defined it.
                    mAdView.setVisibility(View.VISIBLE);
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

                @Override
                public void onAdClosed() {
                }
            });


        }
    }

    public void initTheme() {
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");
        LinearLayout content = findViewById(R.id.main_content);

        // The drawable name is built from the theme. For example, "cbe_theme" gives
        // "com.velnozo.placeit:drawable/cbe_theme_settings_bg". A missing drawable makes
        // getIdentifier return 0, which clears the background.
        int BackgroundImageId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_settings_bg", null, null);
        content.setBackgroundResource(BackgroundImageId);

        colorNavStatusBar();
    }

    public void colorNavStatusBar() {


        // setStatusBarColor and setNavigationBarColor exist only from Lollipop on, so older
        // devices keep their default bar colours.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The window applies the bar colours set below only while this flag is on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Uses the same naming scheme as the background: "cbe_theme" gives
            // "com.velnozo.placeit:color/cbe_theme_navBar". One colour is applied to both bars.
            int navColor = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_navBar", null, null);
            int colorID = ResourcesCompat.getColor(getResources(), navColor, null);
            window.setStatusBarColor(colorID);
            window.setNavigationBarColor(colorID);


        }
    }

    /**
     * Plays the exit animation and hands off to the normal back handling only when it ends, so the
     * content slides out before the activity goes.
     */
    public void backPressed() {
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
                // After clearAnimation the view would be drawn at its layout position again.
                // Hiding it prevents that before the activity leaves.
                contentLL.setVisibility(View.GONE);
                goBack();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sends the system back key through the same animated path as the on-screen button.
     */
    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Calls the superclass directly because onBackPressed is overridden to call backPressed.
     * Calling onBackPressed here would restart the animation instead of leaving.
     */
    public void goBack() {
        super.onBackPressed();
    }

    /**
     * Starts the entry animation, then sets up every colour row while it plays. The listener only
     * clears the finished animation.
     */
    public void initSettings() {

        final LinearLayout contentLL = findViewById(R.id.contentLL);
        Animation contentAnim = AnimationUtils.loadAnimation(context, R.anim.settings_ll_anim);
        contentLL.startAnimation(contentAnim);
        contentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLL.clearAnimation();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //customizable
        LinearLayout searchBtnColor = findViewById(R.id.searchIconColorLL);
        // Each row pairs a layout, a SharedData key, an opaque ARGB default and a request code.
        // The key must match the one onColorSelected writes for the same code, or saved picks
        // would not be read back here.
        initColorsAndPickers(searchBtnColor, "mMSearchBtnColor", 0xffc0c0c0, SEARCH_ICON_COLOR_REQUEST);

        LinearLayout FilterDD = findViewById(R.id.filterIconColorLL);
        initColorsAndPickers(FilterDD, "mMFilterDropDown", 0xffc0c0c0, FILTER_ICON_COLOR_REQUEST);

        LinearLayout searchTextColor = findViewById(R.id.searchTextColorLL);
        initColorsAndPickers(searchTextColor, "mMSearchTextColor", 0xffc0c0c0, SEARCH_TEXT_COLOR_REQUEST);

        LinearLayout FilterTextColor = findViewById(R.id.filterTextColorLL);
        initColorsAndPickers(FilterTextColor, "mMFilterTextColor", 0xffc0c0c0, FILTER_TEXT_COLOR_REQUEST);

        LinearLayout transactionColor = findViewById(R.id.transactionTextColorLL);
        initColorsAndPickers(transactionColor, "mMTransactionTextColor", 0xff6b6b6b, TRANSACTION_TEXT_COLOR_REQUEST);

        LinearLayout detailsColor = findViewById(R.id.detailsTextColorLL);
        initColorsAndPickers(detailsColor, "mMTransactionDetailsTextColor", 0xff0080ff, DETAILS_TEXT_COLOR_REQUEST);

        LinearLayout dateColor = findViewById(R.id.dateTextColorLL);
        initColorsAndPickers(dateColor, "mMDateTextColor", 0xff000000, DATE_TEXT_COLOR_REQUEST);

        LinearLayout timeColor = findViewById(R.id.timeTextColorLL);
        initColorsAndPickers(timeColor, "mMTimeTextColor", 0xff57ae00, TIME_TEXT_COLOR_REQUEST);


    }


    /**
     * Tints the row's icon with the stored colour at once, then makes the row open a picker. For
     * the date row, code 9 and key "mMDateTextColor" are captured. A pick calls onColorSelected(9,
     * color), which saves under that key, and the next onCreate reads it back here.
     */
    public void initColorsAndPickers(LinearLayout ll, final String sharedDataKey, final int defaultColor, final int REQUEST) {
        int initColor = SharedData.get(context, sharedDataKey, defaultColor);

        colorChangeChooser(REQUEST, initColor);

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST comes back as dialogId in onColorSelected, which is how this one
                // listener tells the eight pickers apart. The picker opens at the colour stored last.
                ColorPickerDialogFragment f = ColorPickerDialogFragment.newInstance(
                        REQUEST, null, null, SharedData.get(context, sharedDataKey, defaultColor), true);

                f.setStyle(DialogFragment.STYLE_NORMAL, R.style.colorPickerDialog);
                f.show(MyMoneySettings.this.getFragmentManager(), "d");
            }
        });
    }

    /**
     * Maps a request code to its preview icon and vector drawable, then tints that icon. The same
     * mapping is repeated in onColorSelected, so the two must change together. A code with no case
     * does nothing.
     */
    public void colorChangeChooser(int choice, int color) {
        switch (choice) {

            case SEARCH_ICON_COLOR_REQUEST:
                iconColorChange(R.id.search_icon, R.drawable.ic_search, color);
                break;

            case FILTER_ICON_COLOR_REQUEST:
                iconColorChange(R.id.dropdown_icon, R.drawable.ic_drop_down, color);
                break;

            case SEARCH_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.search_text_icon, R.drawable.ic_text, color);
                break;

            case FILTER_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.filter_text_icon, R.drawable.ic_text, color);
                break;


            case TRANSACTION_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.transaction_text_color_icon, R.drawable.ic_text, color);
                break;

            case DETAILS_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.details_text_color_icon, R.drawable.ic_text, color);
                break;
            case DATE_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.date_text_color_icon, R.drawable.ic_text, color);
                break;
            case TIME_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.time_text_color_icon, R.drawable.ic_text, color);
                break;



        }
    }


    @Override
    public void onColorSelected(int dialogId, int color) {
        switch (dialogId) {

            case SEARCH_ICON_COLOR_REQUEST:
                iconColorChange(R.id.search_icon, R.drawable.ic_search, color);

                //store resource in sharedData
                SharedData.store(context, "mMSearchBtnColor", color);
                break;

            case FILTER_ICON_COLOR_REQUEST:
                iconColorChange(R.id.dropdown_icon, R.drawable.ic_drop_down, color);

                //store resource in sharedData
                SharedData.store(context, "mMFilterDropDown", color);
                break;
            case SEARCH_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.search_text_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mMSearchTextColor", color);

                break;
            case FILTER_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.filter_text_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mMFilterTextColor", color);

                break;

            case TRANSACTION_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.transaction_text_color_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mMTransactionTextColor", color);

                break;
            case DETAILS_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.details_text_color_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mMTransactionDetailsTextColor", color);
                break;


            case DATE_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.date_text_color_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mMDateTextColor", color);
                break;

            case TIME_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.time_text_color_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mMTimeTextColor", color);
                break;


        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Builds a VectorChildFinder over the drawable and the ImageView, then sets the fill of the
     * path named "path1". Invalidating the view makes it redraw with the new fill.
     */
    public void iconColorChange(int id, int drawable, int color) {
        ImageView icon = findViewById(id);

        VectorChildFinder vector = new VectorChildFinder(context, drawable, icon);
        VectorDrawableCompat.VFullPath path1 = vector.findPathByName("path1");
        path1.setFillColor(color);
        icon.invalidate();
    }

}
