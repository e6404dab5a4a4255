/*
 * Settings screen that lets the user choose seven colours, previews each on a tinted vector icon
 * and saves each pick in SharedData under keys starting "mT". Startup sets the context, loads an
 * ad for non-premium users and applies the saved theme to the background and system bars. It then
 * animates the content in and binds each colour row to a picker. The request code given to each
 * picker returns as its dialog id, and onColorSelected uses it to tint the matching icon and store
 * the colour. Both back paths play an exit animation before the default back handling runs.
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

public class MyThingsSettings extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    private AdView mAdView;
    /**
     * Application context assigned at the start of onCreate. premiumUser, the animations and all
     * SharedData reads and writes depend on it being set first.
     */
    Context context;
    /**
     * Holds the selected theme name. initTheme fills it and colorNavStatusBar reads it, so that
     * order must hold.
     */
    String THEME;

    /**
     * Codes 1 to 4 and 7 to 9 key both switches and the picker dialog ids. Two rows sharing a
     * value would update the same icon and key.
     */
    static final int SEARCH_ICON_COLOR_REQUEST = 1;
    static final int FILTER_ICON_COLOR_REQUEST = 2;
    static final int SEARCH_TEXT_COLOR_REQUEST = 3;
    static final int FILTER_TEXT_COLOR_REQUEST = 4;

    static final int THINGS_TEXT_COLOR_REQUEST = 7;
    static final int PLACE_TEXT_COLOR_REQUEST = 8;
    static final int DATE_TEXT_COLOR_REQUEST = 9;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_things_settings);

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

        // Comes last so the theme and layout are in place before the rows are tinted.
        initSettings();
    }


    /**
     * True when the stored "placeit_pro" flag is set, which disables ad loading.
     */
    public boolean premiumUser() {
        return SharedData.get(context, "placeit_pro");
    }

    private void initAds() {

        if (!premiumUser()) {


            // Only reached for non-premium users, so mAdView is null otherwise.
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();


            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad view becomes visible only after a successful load. No other callback
                    // changes it.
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

        // For example, "cbe_theme" gives "com.velnozo.placeit:drawable/cbe_theme_settings_bg". An
        // unknown name resolves to 0 and leaves no background.
        int BackgroundImageId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_settings_bg", null, null);
        content.setBackgroundResource(BackgroundImageId);

        colorNavStatusBar();
    }

    public void colorNavStatusBar() {


        // The bar colour setters need Lollipop or later. Below that the bars keep their defaults.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Required for the window to draw the bar colours set below.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // For "cbe_theme" the lookup is "com.velnozo.placeit:color/cbe_theme_navBar", and that
            // one colour goes to both the status and navigation bars.
            int navColor = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_navBar", null, null);
            int colorID = ResourcesCompat.getColor(getResources(), navColor, null);
            window.setStatusBarColor(colorID);
            window.setNavigationBarColor(colorID);


        }
    }

    /**
     * Runs the return animation and leaves only in its end callback, so the content finishes
     * sliding out before the activity goes.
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
                // Once the animation is cleared the view would reappear at its layout position, so
                // it is hidden before leaving.
                contentLL.setVisibility(View.GONE);
                goBack();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Makes the hardware back key take the same animated exit as the back button.
     */
    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Goes straight to the superclass, since this class's onBackPressed calls backPressed and
     * would only restart the animation.
     */
    public void goBack() {
        super.onBackPressed();
    }

    /**
     * Plays the entry animation and binds each colour row. Clearing the animation on end is the
     * listener's only job.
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
        // Each call links a row layout, its SharedData key, an opaque ARGB default and its request
        // code. The key must equal the one saved for that code in onColorSelected.
        initColorsAndPickers(searchBtnColor, "mTSearchBtnColor", 0xffc0c0c0, SEARCH_ICON_COLOR_REQUEST);

        LinearLayout FilterDD = findViewById(R.id.filterIconColorLL);
        initColorsAndPickers(FilterDD, "mTFilterDropDown", 0xffc0c0c0, FILTER_ICON_COLOR_REQUEST);

        LinearLayout searchTextColor = findViewById(R.id.searchTextColorLL);
        initColorsAndPickers(searchTextColor, "mTSearchTextColor", 0xffc0c0c0, SEARCH_TEXT_COLOR_REQUEST);

        LinearLayout FilterTextColor = findViewById(R.id.filterTextColorLL);
        initColorsAndPickers(FilterTextColor, "mTFilterTextColor", 0xffc0c0c0, FILTER_TEXT_COLOR_REQUEST);

        LinearLayout thingsColor = findViewById(R.id.thingsTextColorLL);
        initColorsAndPickers(thingsColor, "mTThingsTextColor", 0xff57ae00, THINGS_TEXT_COLOR_REQUEST);

        LinearLayout placeColor = findViewById(R.id.placeTextColorLL);
        initColorsAndPickers(placeColor, "mTPlaceTextColor", 0xff6b6b6b, PLACE_TEXT_COLOR_REQUEST);



        LinearLayout dateColor = findViewById(R.id.dateTextColorLL);
        initColorsAndPickers(dateColor, "mTDateTextColor", 0xff6b6b6b, DATE_TEXT_COLOR_REQUEST);



    }


    /**
     * Applies the saved colour to the row's icon immediately, then sets a click listener that
     * captures the key, default and code. For the place row, code 8 and "mTPlaceTextColor" are
     * captured. A pick returns as onColorSelected(8, color), saves under that key and is read back
     * on the next launch.
     */
    public void initColorsAndPickers(LinearLayout ll, final String sharedDataKey, final int defaultColor, final int REQUEST) {
        int initColor = SharedData.get(context, sharedDataKey, defaultColor);

        colorChangeChooser(REQUEST, initColor);

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST returns as dialogId in onColorSelected, so each of the seven rows
                // reaches its own case. The picker opens at the colour stored last.
                ColorPickerDialogFragment f = ColorPickerDialogFragment.newInstance(
                        REQUEST, null, null, SharedData.get(context, sharedDataKey, defaultColor), true);

                f.setStyle(DialogFragment.STYLE_NORMAL, R.style.colorPickerDialog);
                f.show(MyThingsSettings.this.getFragmentManager(), "d");
            }
        });
    }

    /**
     * Tints the preview icon tied to a request code. The code-to-icon table repeats the one in
     * onColorSelected and must stay in step with it. Unmatched codes are ignored.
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


            case THINGS_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.things_text_color_icon, R.drawable.ic_text, color);
                break;

            case PLACE_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.place_text_color_icon, R.drawable.ic_text, color);
                break;
            case DATE_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.date_text_color_icon, R.drawable.ic_text, color);
                break;



        }
    }


    @Override
    public void onColorSelected(int dialogId, int color) {
        switch (dialogId) {

            case SEARCH_ICON_COLOR_REQUEST:
                iconColorChange(R.id.search_icon, R.drawable.ic_search, color);

                //store resource in sharedData
                SharedData.store(context, "mTSearchBtnColor", color);
                break;

            case FILTER_ICON_COLOR_REQUEST:
                iconColorChange(R.id.dropdown_icon, R.drawable.ic_drop_down, color);

                //store resource in sharedData
                SharedData.store(context, "mTFilterDropDown", color);
                break;
            case SEARCH_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.search_text_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mTSearchTextColor", color);

                break;
            case FILTER_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.filter_text_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mTFilterTextColor", color);

                break;

            case THINGS_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.things_text_color_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mTThingsTextColor", color);

                break;
            case PLACE_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.place_text_color_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mTPlaceTextColor", color);
                break;


            case DATE_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.date_text_color_icon, R.drawable.ic_text, color);
                //store resource in sharedData
                SharedData.store(context, "mTDateTextColor", color);
                break;



        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Finds the ImageView and wraps it with the drawable in a VectorChildFinder. It then sets the
     * fill of the path named "path1" and invalidates the view so the change is redrawn.
     */
    public void iconColorChange(int id, int drawable, int color) {
        ImageView icon = findViewById(id);

        VectorChildFinder vector = new VectorChildFinder(context, drawable, icon);
        VectorDrawableCompat.VFullPath path1 = vector.findPathByName("path1");
        path1.setFillColor(color);
        icon.invalidate();
    }

}
