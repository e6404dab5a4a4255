/*
 * Runs the app's main screen: a pager of three tab fragments under a collapsing app bar, with a
 * floating add button, a slide-in options panel and a background billing check. onCreate either
 * waits for a password screen's result or builds the screen at once through initLayouts.
 * TAB_SELECTED is the shared state: the page listener writes it, and the add button, back key,
 * export and color methods read it to pick a fragment or a themed resource. Premium status lives
 * in a stored flag keyed by purchase SKU, written by the billing callbacks and read by premiumUser
 * with the PURCHASED field.
 */
package com.velnozo.placeit.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.introscreen.WelcomeScreen;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.activity.settings.BackupRestore;
import com.velnozo.placeit.activity.settings.CustomizationSettings;
import com.velnozo.placeit.activity.settings.GeneralSettings;
import com.velnozo.placeit.data.PredefinedSharedData;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.services.DiaryRemainder;
import com.velnozo.placeit.services.MoneyRemainder;
import com.velnozo.placeit.services.NotificationShortcut;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

public class HomeActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Request codes passed to startActivityForResult; their values are distinct, so
     * onActivityResult can route each returning result by requestCode alone.
     */
    static final int PREMIUM_PURCHASE_REQUEST = 1111;
    static final int PASSWORD_AUTH_REQUEST = 2222;
    static final int SETTINGS_REQUEST = 1002;
    static final int CUSTOMIZE_REQUEST = 10001; // Theme and Background

    /**
     * LOG_IN_SUCCESS, SETTINGS_CHANGED and PREMIUM_SUCCESS all equal 1, which is
     * Activity.RESULT_FIRST_USER rather than RESULT_OK (-1), so a child screen must set 1
     * explicitly. They never clash because each is compared only inside its own request's case.
     * LOG_IN_FAILURE is 0, the same value as RESULT_CANCELED.
     */
    static final int LOG_IN_SUCCESS = 1;
    static final int LOG_IN_FAILURE = 0;
    static final int SETTINGS_CHANGED = 1;
    static final int PREMIUM_SUCCESS = 1;
    /**
     * This request has no case in onActivityResult and falls through to default, so the welcome
     * screen's result changes nothing here.
     */
    static final int WELCOME_SCREEN_REQUEST = 9999;

    int TAB_SELECTED = 0; // 0 -> Things; 1 -> Diary; 2 -> Money

    Context context;
    /**
     * Kept so the activity can call into each page directly; replaced with new instances whenever
     * initFragments runs.
     */
    Tab1Fragment myThings;
    Tab2Fragment myDiary;
    Tab3Fragment myMoney;
    ImageButton menu_btn, premium_btn, moreOptions_btn;
    LinearLayout moreOptions;
    ImageView moreOptionsOuter;
    /**
     * Assigned only on Lollipop and later and left null otherwise; every use of it sits behind the
     * same version check.
     */
    Window window;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    FloatingActionButton add_btn;
    /**
     * Prefix of the selected theme, joined with suffixes such as "_fab1" or "_bg3" to build
     * resource names at run time.
     */
    String THEME;
    /**
     * Set only when PurchaseActivity returns PREMIUM_SUCCESS in this session; it is not saved, so
     * after a restart premiumUser relies on the stored flag.
     */
    boolean PURCHASED = false;
    /**
     * Replaced with a fresh client by each checkAppPurchase call that finds no stored pro flag.
     */
    BillingClient mBillingClient1;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Both strips follow the same pager; viewPagerTabUp is shown only while the app bar is fully
     * collapsed.
     */
    SmartTabLayout viewPagerTab, viewPagerTabUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status and navigation bar coloring needs API 21; this flag lets the setStatusBarColor
        // and setNavigationBarColor calls in the color methods take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // The application context is used for preference reads, intents and animation loading
        // throughout the activity.
        context = getApplicationContext();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // With protection on, nothing is built here; PasswordAuth's result decides in
        // onActivityResult whether initLayouts runs or the activity finishes. That path skips the
        // first-run welcome and the version check below.
        boolean passwordProtect = SharedData.get(context, "passwordProtected", false);
        if (passwordProtect) {
            Intent intent = new Intent(context, PasswordAuth.class);
            startActivityForResult(intent, PASSWORD_AUTH_REQUEST);
        } else {
            initLayouts();
            // The flag defaults to true, so a fresh install opens the welcome screen over the
            // layout just built.
            if (SharedData.get(context, "firstTime", true)) {
                startActivityForResult(new Intent(context, WelcomeScreen.class), WELCOME_SCREEN_REQUEST);
            }

            // The stored version defaults to "1.0". When it differs from the version resource, the
            // reminder and shortcut services are started and the current value is stored, so they
            // start again only after the resource changes.
            String prev_version = SharedData.getString(context, "version", "1.0");
            String curr_version = this.getResources().getString(R.string.version);
            if (!prev_version.equals(curr_version)) {
                setRemainder();
                SharedData.store(context, "version", curr_version);
                notificationService();
            }
        }
        // Runs on both paths, including while the password screen is still pending.
        initFirebase();
    }

    /**
     * Starts the notification shortcut service; called only from onCreate's version-change branch.
     */
    public void notificationService() {
        Intent i = new Intent(this, NotificationShortcut.class);
        startService(i);
    }

    /**
     * Starts the diary and money reminder services one after the other; like notificationService,
     * it runs only when the stored version differs from the current one.
     */
    public void setRemainder() {
        Intent i1 = new Intent(context, DiaryRemainder.class);
        startService(i1);

        Intent i2 = new Intent(context, MoneyRemainder.class);
        startService(i2);
    }

    public void initFirebase() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Builds or rebuilds the whole screen: called from onCreate, after a successful password check
     * and after customization changes. setContentView must come first because every later step
     * finds views in the new layout, and initFragments must precede initTheme because changeColors
     * tints add_btn.
     */
    public void initLayouts() {
        setContentView(R.layout.home_activity);
        initFragments();
        initTheme();
        moreBtnInit();

        // The preset data is written by an AsyncTask so the preference writes run off the main
        // thread; it starts whenever the "predefined" flag reads false.
        if (!SharedData.get(context, "predefined")) {
            new PredefineData().execute(); // Predefined Data Store in Shared Preferences
        }

        checkAppPurchase();
    }

    /**
     * Creates new fragments, a new adapter and new listeners on every call, binding both tab
     * strips and the app bar to the fresh pager.
     */
    public void initFragments() {
        viewPager = findViewById(R.id.viewPager);
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        add_btn = findViewById(R.id.add_btn);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addChooser();
            }
        });

        // Pages are added in the order things, diary, money, so page positions 0, 1 and 2 match
        // the TAB_SELECTED values used by addChooser, onBackPressed, selectXlsExportMethod and the
        // color methods.
        adapter = new TabAdapter(getSupportFragmentManager(), getApplicationContext());
        myThings = new Tab1Fragment();
        myDiary = new Tab2Fragment();
        myMoney = new Tab3Fragment();
        adapter.addFragment(myThings, "My Things");
        adapter.addFragment(myDiary, "My Diary");
        adapter.addFragment(myMoney, "My Money");

        viewPager.setAdapter(adapter);
        // A new pager opens on its first page, whichever tab was shown before.
        TAB_SELECTED = 0;
        // With three pages, a limit of 3 keeps every page retained by the pager whichever one is
        // showing, so the fragment fields can be called for any tab.
        viewPager.setOffscreenPageLimit(3);

        viewPagerTab = findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);

        viewPagerTabUp = findViewById(R.id.viewpagertabup);
        viewPagerTabUp.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // TAB_SELECTED must be updated before changeColors, which reads it to pick the new
                // page's colors and backgrounds.
                TAB_SELECTED = position;
                changeColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // isShow starts true, so the first callback with the bar not collapsed applies the
            // normal colors once. After that, the expanded branch runs only once per return from
            // the collapsed state, not on every scroll step.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // scrollRange + verticalOffset == 0 means the appBar is fully collapsed.
                if (scrollRange == -1) {
                    // Read on the first callback, after layout has run, and then cached; -1 marks
                    // a value not yet read.
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Example: with a total range of 300, an offset of -300 sums to 0, so the upper
                // strip shows and inverse colors apply on every such callback. At -150, the normal
                // colors return only if isShow is false, that is, once after leaving the collapsed
                // state.
                if (scrollRange + verticalOffset == 0) {
                    viewPagerTabUp.setVisibility(View.VISIBLE);
                    changeAppBarStateInverseColors();
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                    viewPagerTabUp.setVisibility(View.GONE);
                    changeAppBarStateColors();
                }
            }
        });
    }

    /**
     * Sends a plain-text share intent to whatever app the user picks, then closes the options
     * panel.
     */
    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Take a look at this app at: https://play.google.com/store/apps/details?id=com.velnozo.placeit");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
        closeMoreOptions();
    }

    /**
     * Routes the add button to the fragment of the current page; any other TAB_SELECTED value does
     * nothing.
     */
    public void addChooser() { // FAB -> add button function
        switch (TAB_SELECTED) {
            case 0:
                myThings.callThingsAdd();
                break;

            case 1:
                myDiary.callDiaryAdd();
                break;

            case 2:
                myMoney.callMoneyAdd();
                break;

            default:
                break;
        }
    }

    /**
     * Back presses are handled in priority order: an open options panel closes first, then an open
     * search on the current page, and only then does the default back run.
     */
    @Override
    public void onBackPressed() {
        // closeMoreOptions hides the panel only when its animation ends, so a second back press
        // during the close animation still lands in this branch.
        if (moreOptions.getVisibility() == View.VISIBLE) {
            closeMoreOptions();
        } else if (TAB_SELECTED == 0) {
            if (myThings.isSearchOpen()) {
                myThings.closeSearch();
            } else {
                super.onBackPressed();
            }
        } else if (TAB_SELECTED == 1) {
            if (myDiary.isSearchOpen()) {
                myDiary.closeSearch();
            } else {
                super.onBackPressed();
            }
        } else if (TAB_SELECTED == 2) {
            if (myMoney.isSearchOpen()) {
                myMoney.closeSearch();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void moreBtnInit() {
        premium_btn = findViewById(R.id.premium_btn);
        premium_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPurchaseActivity();
            }
        });

        moreOptions_btn = findViewById(R.id.moreOptions_btn);
        moreOptions_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreOptions();
            }
        });

        moreOptions = findViewById(R.id.moreOptions);
        // An empty listener makes the panel clickable, so taps on it are consumed by the panel
        // instead of reaching views beneath it.
        moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        moreOptionsOuter = findViewById(R.id.moreOptionsOuter);
        // The overlay shown with the panel closes it when tapped.
        moreOptionsOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMoreOptions();
            }
        });

        TextView exportAsXls = findViewById(R.id.exportAsXls);
        exportAsXls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export runs for premium users; others are sent to the purchase screen instead.
                if (premiumUser()) {
                    selectXlsExportMethod();
                } else {
                    callPurchaseActivity();
                }
            }
        });

        ImageView exportIcon = findViewById(R.id.exportIcon);
        exportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectXlsExportMethod();
            }
        });

        TextView customization = findViewById(R.id.customization);
        customization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomization();
                closeMoreOptions();
            }
        });

        TextView backupRestore = findViewById(R.id.backupRestore);
        backupRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBackupRestore();
                closeMoreOptions();
            }
        });

        TextView generalSettings = findViewById(R.id.generalSettings);
        generalSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralSettings();
                closeMoreOptions();
            }
        });

        TextView restartApp = findViewById(R.id.restartApp);
        restartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is left as is, since restartApp finishes this instance and relaunches
                // it.
                restartApp();
            }
        });

        TextView premium = findViewById(R.id.premium);
        premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPurchaseActivity();
                closeMoreOptions();
            }
        });

        TextView shareApp = findViewById(R.id.shareApp);
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        TextView feedback = findViewById(R.id.sendFeedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    /**
     * Opens an email composer through a mailto intent with recipient, subject and body filled in.
     */
    public void sendFeedback() {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:")); // only email apps should handle this
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for PlaceIt Android Application");
        email.putExtra(Intent.EXTRA_TEXT, "Hi...,");

        // Nothing is started when no installed app can handle the mailto intent; the panel closes
        // either way.
        if (email.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(email, "Send Feedback"));
        }

        closeMoreOptions();
    }

    /**
     * Finishes this instance and relaunches it with the same intent, so onCreate runs again,
     * including the password check and the theme read.
     */
    public void restartApp() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void openGeneralSettings() {
        Intent intent = new Intent(this, GeneralSettings.class);
        startActivity(intent);
    }

    public void openBackupRestore() {
        Intent intent = new Intent(this, BackupRestore.class);
        startActivity(intent);
    }

    /**
     * Started for a result: a SETTINGS_CHANGED reply makes onActivityResult rebuild the layout,
     * which re-reads the stored theme.
     */
    public void openCustomization() {
        Intent intent = new Intent(this, CustomizationSettings.class);
        startActivityForResult(intent, CUSTOMIZE_REQUEST);
    }

    /**
     * Closes the panel, then asks the current page's fragment to start its xls export; other tab
     * values do nothing.
     */
    public void selectXlsExportMethod() {
        closeMoreOptions();
        switch (TAB_SELECTED) {
            case 0:
                myThings.xlsServiceStart();
                break;
            case 1:
                myDiary.xlsServiceStart();
                break;
            case 2:
                myMoney.xlsServiceStart();
                break;
            default:
                break;
        }
    }

    /**
     * The panel is made visible before its open animation starts so it has something to draw,
     * while the overlay appears at once without animation.
     */
    public void openMoreOptions() {

        Animation moreOptionsOpen = AnimationUtils.loadAnimation(context, R.anim.more_options_open);
        moreOptions.setVisibility(View.VISIBLE);
        moreOptions.startAnimation(moreOptionsOpen);
        moreOptionsOuter.setVisibility(View.VISIBLE);
        moreOptionsOpen.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished animation leaves the panel in its laid-out state.
                moreOptions.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The panel and overlay stay visible until the close animation ends, when both are set to
     * GONE. The listener is attached right after startAnimation, which is early enough because the
     * animation runs on later frames.
     */
    public void closeMoreOptions() {
        Animation moreOptionsClose = AnimationUtils.loadAnimation(context, R.anim.more_options_close);
        moreOptions.startAnimation(moreOptionsClose);
        moreOptionsClose.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreOptions.clearAnimation();
                moreOptions.setVisibility(View.GONE);
                moreOptionsOuter.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Recolors the screen for the current page: the add button tint comes from "<THEME>_fabN", the
     * system bars from "<THEME>_tabN", and the tab area, toolbar and pager backgrounds from
     * drawable "<THEME>_bgN", where N is TAB_SELECTED + 1. Example: theme "cbe_theme" on page 1
     * uses cbe_theme_fab2, cbe_theme_tab2 and cbe_theme_bg2.
     */
    public void changeColors() {
        int tabColorResource = 0;
        int fabColorResource = 0;
        int img_id = 0;
        switch (TAB_SELECTED) {
            case 0:
                // getIdentifier returns 0 for a name the theme does not define, and the color
                // lookups then throw Resources.NotFoundException, so each theme needs all six
                // color names and all three drawable names.
                fabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_fab1", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab1", null, null);
                    // tabColorResource first holds the resource id and is then overwritten with
                    // the resolved ARGB color, which is what the window setters take.
                    tabColorResource = ResourcesCompat.getColor(getResources(), tabColorResource, null);
                    window.setStatusBarColor(tabColorResource);
                    window.setNavigationBarColor(tabColorResource);
                }
                img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_bg1", null, null);
                break;

            case 1:
                fabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_fab2", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab2", null, null);
                    tabColorResource = ResourcesCompat.getColor(getResources(), tabColorResource, null);
                    window.setStatusBarColor(tabColorResource);
                    window.setNavigationBarColor(tabColorResource);
                }
                img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_bg2", null, null);
                break;

            case 2:
                fabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_fab3", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab3", null, null);
                    tabColorResource = ResourcesCompat.getColor(getResources(), tabColorResource, null);
                    window.setStatusBarColor(tabColorResource);
                    window.setNavigationBarColor(tabColorResource);
                }
                img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_bg3", null, null);
                break;

            default:
                break;
        }
        // A TAB_SELECTED outside 0 to 2 leaves the ids at 0. The tint lookup then throws, while
        // setBackgroundResource(0) would only clear the backgrounds.
        add_btn.setBackgroundTintList(ResourcesCompat.getColorStateList(this.getResources(), fabColorResource, null));

        // Views are looked up again on every call, so they always come from the current content
        // view.
        RelativeLayout navTabRL = findViewById(R.id.navTabRL);
        navTabRL.setBackgroundResource(img_id);

        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.setBackgroundResource(img_id);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setBackgroundResource(img_id);
    }

    /**
     * Started for a result; PREMIUM_SUCCESS sets PURCHASED for the rest of this session.
     */
    public void callPurchaseActivity() {
        Intent intent = new Intent(context, PurchaseActivity.class);
        startActivityForResult(intent, PREMIUM_PURCHASE_REQUEST);
    }

    /**
     * True when this session's purchase screen reported success; otherwise, the stored
     * "placeit_pro" flag written by the billing callbacks.
     */
    public boolean premiumUser() {
        return PURCHASED ? true : SharedData.get(context, "placeit_pro");
    }

    /**
     * Normal colors for the expanded app bar: the same lookups as changeColors, without touching
     * backgrounds. Called when the bar leaves the collapsed state.
     */
    public void changeAppBarStateColors() {
        int tabColorResource = 0;
        int fabColorResource = 0;
        switch (TAB_SELECTED) {
            case 0:
                fabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_fab1", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab1", null, null);
                    tabColorResource = ResourcesCompat.getColor(getResources(), tabColorResource, null);
                    window.setStatusBarColor(tabColorResource);
                    window.setNavigationBarColor(tabColorResource);
                }
                break;
            case 1:
                fabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_fab2", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab2", null, null);
                    tabColorResource = ResourcesCompat.getColor(getResources(), tabColorResource, null);
                    window.setStatusBarColor(tabColorResource);
                    window.setNavigationBarColor(tabColorResource);
                }
                break;
            case 2:
                fabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_fab3", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab3", null, null);
                    tabColorResource = ResourcesCompat.getColor(getResources(), tabColorResource, null);
                    window.setStatusBarColor(tabColorResource);
                    window.setNavigationBarColor(tabColorResource);
                }
                break;
            default:
                break;
        }
        add_btn.setBackgroundTintList(ResourcesCompat.getColorStateList(this.getResources(), fabColorResource, null));
    }

    /**
     * Collapsed-state colors swap the fab and tab resources, so the add button takes
     * "<THEME>_tabN" and the system bars take "<THEME>_fabN". Example: page 2 with "cbe_theme"
     * tints the button with cbe_theme_tab3 and the bars with cbe_theme_fab3.
     */
    public void changeAppBarStateInverseColors() {
        int tabColorResource = 0;
        int fabColorResource = 0;
        switch (TAB_SELECTED) {
            case 0:
                fabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab1", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_fab1", null, null);
                    tabColorResource = ResourcesCompat.getColor(getResources(), tabColorResource, null);
                    window.setStatusBarColor(tabColorResource);
                    window.setNavigationBarColor(tabColorResource);
                }
                break;
            case 1:
                fabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab2", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_fab2", null, null);
                    tabColorResource = ResourcesCompat.getColor(getResources(), tabColorResource, null);
                    window.setStatusBarColor(tabColorResource);
                    window.setNavigationBarColor(tabColorResource);
                }
                break;
            case 2:
                fabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab3", null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_fab3", null, null);
                    tabColorResource = ResourcesCompat.getColor(getResources(), tabColorResource, null);
                    window.setStatusBarColor(tabColorResource);
                    window.setNavigationBarColor(tabColorResource);
                }
                break;
            default:
                break;
        }
        add_btn.setBackgroundTintList(ResourcesCompat.getColorStateList(this.getResources(), fabColorResource, null));
    }

    /**
     * Falls back to "cbe_theme" when no theme is stored, then applies the current page's colors.
     */
    public void initTheme() {
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");
        changeColors();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PREMIUM_PURCHASE_REQUEST:
                if (resultCode == PREMIUM_SUCCESS) {
                    PURCHASED = true;
                }
                break;
            case PASSWORD_AUTH_REQUEST:
                // Any other result, including RESULT_CANCELED from backing out, finishes the
                // activity, so the screen is never built without a successful check.
                if (resultCode == LOG_IN_SUCCESS) {
                    initLayouts();
                } else {
                    finish();
                }
                break;
            case CUSTOMIZE_REQUEST:
                // initLayouts re-reads THEME and rebuilds the pager, which opens again on its
                // first page.
                if (resultCode == SETTINGS_CHANGED) {
                    initLayouts();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the preset preference data on a background thread; the empty string it returns is not
     * used.
     */
    private class PredefineData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            PredefinedSharedData.store(context);
            return "";
        }
    }

    /**
     * Set by initFragments; changeColors looks the pager up on its own.
     */
    private TabAdapter adapter;
    private ViewPager viewPager;

    /**
     * On an OK response, each new purchase's SKU is stored as a true flag, so a SKU named
     * "placeit_pro" is what premiumUser and checkAppPurchase read. Error codes or a null list
     * change nothing.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                SharedData.store(context, purchase.getSku(), true);
            }
        }
    }

    /**
     * Skips billing entirely once the pro flag is stored. Otherwise, it builds a client with this
     * activity as purchase listener and connects. A successful setup queries purchase history, and
     * a lost connection calls this method again, which builds and connects a new client. Runs from
     * initLayouts and from every onResume.
     */
    private void checkAppPurchase() {
        final boolean proPurchased = SharedData.get(context, "placeit_pro");
        if(!proPurchased) {
            // Establish a connection to Google Play
            mBillingClient1 = BillingClient.newBuilder(this).setListener(this).build();
            mBillingClient1.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int billingResponseCode) {
                    if (billingResponseCode == BillingClient.BillingResponse.OK) {
                        // The billing client is ready. You can query purchases here.
                        isPurchased();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    checkAppPurchase();
                }
            });
        }
    }

    /**
     * Runs only from a setup callback that reported OK, since it needs the client's live
     * connection. Each SKU in the returned in-app history is stored as a true flag, as in
     * onPurchasesUpdated; the reply is asynchronous, so premiumUser sees it only on later calls.
     */
    public void isPurchased() {
        // Updating purchases for saved history
        mBillingClient1.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                if (responseCode == BillingClient.BillingResponse.OK
                        && purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        SharedData.store(context, purchase.getSku(), true);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the billing check each time the screen returns to the foreground; it does
        // nothing once the pro flag is stored.
        checkAppPurchase();
    }
}
