/*
 * Lets the user choose colours for eight elements of the diary screen, each previewed by a sample
 * icon whose first vector path is tinted. initSettings binds each row to a SharedData key, a
 * default colour and a request id. initColorsAndPickers paints the sample from the stored or
 * default colour and opens a colour picker dialog tagged with that id. onColorSelected maps the id
 * back to its icon and key, then repaints and stores the chosen colour. The content panel slides
 * in on creation and slides out before the activity closes, and a banner ad loads only for
 * non-premium users.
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

public class MyDiarySettings extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener{

    Context context;
    String THEME;
    private AdView mAdView;

    /**
     * These ids serve as colour-picker dialog ids, and each must appear in both colorChangeChooser
     * and onColorSelected; an id missing from either switch leaves its row unpainted or unsaved.
     */
    static final int SEARCH_ICON_COLOR_REQUEST = 1;
    static final int FILTER_ICON_COLOR_REQUEST = 2;
    static final int SEARCH_TEXT_COLOR_REQUEST = 3;
    static final int FILTER_TEXT_COLOR_REQUEST = 4;
    static final int EMOTIONS_TEXT_COLOR_REQUEST = 7;
    static final int REASON_TEXT_COLOR_REQUEST = 8;
    static final int DATE_TEXT_COLOR_REQUEST = 9;
    static final int TIME_TEXT_COLOR_REQUEST = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_diary_settings);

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

        initSettings();

    }

    /**
     * Reads only the stored "placeit_pro" entry; no billing check is made on this screen.
     */
    public boolean premiumUser(){

        return SharedData.get(context,"placeit_pro");

    }

    private void initAds(){
        // Premium users get no ad request, and the view is not looked up at all.
        if(!premiumUser()) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The banner is made visible only once an ad has loaded.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() { mAdView.setVisibility(View.VISIBLE); }

                @Override
                public void onAdFailedToLoad(int i) {}

                @Override
                public void onAdOpened() {}

                @Override
                public void onAdLeftApplication() {}

                @Override
                public void onAdClosed() {}
            });
        }
    }

    public void initTheme(){

        // Falls back to "cbe_theme" when no theme has been stored.
        THEME = SharedData.getString(context, "SelectedTheme","cbe_theme");

        LinearLayout content = findViewById(R.id.main_content);

        // For example, "cbe_theme" resolves drawable cbe_theme_settings_bg, applied to the main
        // content layout.
        int settings_bg_id = getResources()
                .getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_settings_bg", null, null);
        content.setBackgroundResource(settings_bg_id);

        colorNavStatusBar();

    }

    public void colorNavStatusBar(){

        // Bar colours can only be set from API 21 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int navBar_id = getResources()
                    .getIdentifier("com.velnozo.placeit:color/" + THEME + "_navBar", null, null);
            int navStatusColor = ResourcesCompat.getColor(getResources(), navBar_id, null);

            window.setStatusBarColor(navStatusColor);
            window.setNavigationBarColor(navStatusColor);

        }

    }

    /**
     * Plays the exit animation and, when it ends, hides the panel and calls goBack, so the
     * activity closes only after the slide-out finishes.
     */
    public void backPressed(){

        final LinearLayout contentLL = findViewById(R.id.contentLL);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.settings_ll_return_anim);
        contentLL.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                contentLL.clearAnimation();
                contentLL.setVisibility(View.GONE);
                goBack();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

    }

    /**
     * System back and the toolbar button both go through the animated exit.
     */
    @Override
    public void onBackPressed(){
        backPressed();
    }

    /**
     * Calls the superclass handler directly, because calling onBackPressed here would re-enter
     * backPressed and restart the animation.
     */
    public void goBack(){
        super.onBackPressed();
    }

    public void initSettings(){

        final LinearLayout contentLL = findViewById(R.id.contentLL);
        // Entry animation for the panel; clearing it at the end leaves the views at their layout
        // positions.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.settings_ll_anim);
        contentLL.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) { contentLL.clearAnimation(); }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Each row gets its view, its storage key, the colour used until the user picks one, and
        // its request id. The four search and filter rows share one default, and the emotions and
        // reason rows share another.
        initColorsAndPickers(findViewById(R.id.searchIconColorLL), "mDSearchBtnColor", 0xFFC0C0C0, SEARCH_ICON_COLOR_REQUEST);
        initColorsAndPickers(findViewById(R.id.filterIconColorLL), "mDFilterDropDown", 0xFFC0C0C0, FILTER_ICON_COLOR_REQUEST);
        initColorsAndPickers(findViewById(R.id.searchTextColorLL), "mDSearchTextColor", 0xFFC0C0C0, SEARCH_TEXT_COLOR_REQUEST);
        initColorsAndPickers(findViewById(R.id.filterTextColorLL), "mDFilterTextColor", 0xFFC0C0C0, FILTER_TEXT_COLOR_REQUEST);
        initColorsAndPickers(findViewById(R.id.emotionsTextColorLL), "mDEmotionsTextColor", 0xFF6B6B6B, EMOTIONS_TEXT_COLOR_REQUEST);
        initColorsAndPickers(findViewById(R.id.reasonTextColorLL), "mDReasonTextColor", 0xFF6B6B6B, REASON_TEXT_COLOR_REQUEST);
        initColorsAndPickers(findViewById(R.id.dateTextColorLL), "mDDateTextColor", 0xFF000000, DATE_TEXT_COLOR_REQUEST);
        initColorsAndPickers(findViewById(R.id.timeTextColorLL), "mDTimeTextColor", 0xFF57AE00, TIME_TEXT_COLOR_REQUEST);

    }

    /**
     * Reads the stored colour, or defaultColor if none is stored, and paints the sample through
     * colorChangeChooser. The click opens a picker whose dialog id is REQUEST, which is how
     * onColorSelected knows which row was changed.
     */
    public void initColorsAndPickers(LinearLayout ll, final String sharedDataKey, final int defaultColor, final int REQUEST){

        int TEXT_COLOR = SharedData.get(context, sharedDataKey, defaultColor);
        colorChangeChooser(REQUEST, TEXT_COLOR);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the colour stored last.
                ColorPickerDialogFragment f = ColorPickerDialogFragment.newInstance(REQUEST,
                        null, null, SharedData.get(context, sharedDataKey, defaultColor), true);
                // The fragment tag is "d"; the style comes from R.style.colorPickerDialog.
                f.setStyle(DialogFragment.STYLE_NORMAL, R.style.colorPickerDialog);
                f.show(getFragmentManager(), "d");
            }
        });

    }

    /**
     * Only paints the sample icon and stores nothing; an id with no matching case does nothing.
     * Search and filter icons use their own drawables, and every text row uses ic_text.
     */
    public void colorChangeChooser(int choice, int color){

        switch (choice){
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

            case EMOTIONS_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.emotions_text_color_icon, R.drawable.ic_text, color);
                break;

            case REASON_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.reason_text_color_icon, R.drawable.ic_text, color);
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
        switch (dialogId){
            case SEARCH_ICON_COLOR_REQUEST:
                iconColorChange(R.id.search_icon, R.drawable.ic_search, color);
                SharedData.store(context, "mDSearchBtnColor", color);
                break;

            case FILTER_ICON_COLOR_REQUEST:
                iconColorChange(R.id.dropdown_icon, R.drawable.ic_drop_down, color);
                SharedData.store(context, "mDFilterDropDown", color);
                break;

            case SEARCH_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.search_text_icon, R.drawable.ic_text, color);
                SharedData.store(context, "mDSearchTextColor", color);
                break;

            case FILTER_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.filter_text_icon, R.drawable.ic_text, color);
                SharedData.store(context, "mDFilterTextColor", color);
                break;

            case EMOTIONS_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.emotions_text_color_icon, R.drawable.ic_text, color);
                SharedData.store(context, "mDEmotionsTextColor", color);
                break;

            case REASON_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.reason_text_color_icon, R.drawable.ic_text, color);
                SharedData.store(context, "mDReasonTextColor", color);
                break;

            case DATE_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.date_text_color_icon, R.drawable.ic_text, color);
                SharedData.store(context, "mDDateTextColor", color);
                break;

            case TIME_TEXT_COLOR_REQUEST:
                iconColorChange(R.id.time_text_color_icon, R.drawable.ic_text, color);
                SharedData.store(context, "mDTimeTextColor", color);
                break;
        }
    }

    /**
     * Closing the picker without choosing leaves the stored colour unchanged.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Binds the given vector drawable to the view on every call, then sets the fill of the path
     * named "path1"; any other paths keep their drawable colours. invalidate redraws the icon.
     */
    public void iconColorChange(int id, int drawable, int color){

        ImageView icon = findViewById(id);

        VectorChildFinder vector = new VectorChildFinder(context, drawable, icon);

        VectorDrawableCompat.VFullPath path1 = vector.findPathByName("path1");

        path1.setFillColor(color);

        icon.invalidate();

    }

}
