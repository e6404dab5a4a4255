/*
 * Settings screen that can first require a password check, then builds a settings layout whose
 * checkboxes and spinners write straight into SharedData and start or cancel reminder and
 * notification services. Layout setup happens only in initLayouts, called from onCreate directly
 * or from onActivityResult after PasswordAuth reports LOG_IN_SUCCESS; any other result closes the
 * screen. The stored theme name picks background and bar color resources by building their names
 * at runtime. For users without the placeit_pro flag, a banner ad loads and a billing history
 * query stores each purchased SKU as a true flag in SharedData.
 */
package com.velnozo.placeit.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.PasswordAuth;
import com.velnozo.placeit.constants.CurrenciesList;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.services.DiaryRemainder;
import com.velnozo.placeit.services.MoneyRemainder;
import com.velnozo.placeit.services.NotificationShortcut;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class GeneralSettings extends AppCompatActivity implements PurchasesUpdatedListener {

    Context context;

    /**
     * Theme name set by initTheme; colorNavStatusBar builds a resource name from it, so initTheme
     * must assign it before calling that method.
     */
    String THEME;

    private AdView mAdView;

    /**
     * Built in checkAppPurchase; isPurchased uses it and expects its connection to have reported
     * OK.
     */
    BillingClient mBillingClient1;

    ArrayAdapter<String> currencyTypeAdapter;
    ArrayAdapter<String> timeFormatAdapter;
    /**
     * Result code from PasswordAuth that counts as a successful unlock; any other code makes
     * onActivityResult finish this screen.
     */
    static final int LOG_IN_SUCCESS = 1;
    /**
     * Request tag that lets onActivityResult tell the PasswordAuth result apart from other
     * results.
     */
    static final int PASSWORD_AUTH_REQUEST = 2222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The extra defaults to false, so a launch without it skips the password check even when
        // protection is switched on.
        boolean isAuthRequired = getIntent().getBooleanExtra("passwordAuth",false);
        if(isAuthRequired) {
            boolean passwordProtect = SharedData.get(context, "passwordProtected", false);
            // When protected, no layout is set here, so the screen stays blank until
            // onActivityResult calls initLayouts.
            if (passwordProtect == true) {
                Intent intent = new Intent(context, PasswordAuth.class);
                startActivityForResult(intent,PASSWORD_AUTH_REQUEST);
            }else{
                initLayouts();
            }
        }else {
            initLayouts();
        }
    }

    public void initLayouts(){
        // Must run before the findViewById calls in initAds, initTheme and initOptions, which
        // would otherwise find no views.
        setContentView(R.layout.general_settings);
        initAds();
        initTheme();
        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        initOptions();

        // onResume calls checkAppPurchase again, and each call builds a fresh billing client into
        // mBillingClient1.
        checkAppPurchase();
    }

    public boolean premiumUser(){
        // Reads the placeit_pro flag, which checkAppPurchase also checks before querying billing.
        return SharedData.get(context,"placeit_pro");
    }

    private void initAds(){
        // Premium users skip the ad entirely, leaving mAdView null.
        if(!premiumUser()) {
            // BANNER ADVERTISEMENT
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner is shown only after an ad loads; on failure its visibility stays
                    // as the layout set it.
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

    public void openPasswordOptions(){
        Intent intent = new Intent(this,PasswordSettings.class);
        startActivity(intent);
    }

    public void initOptions(){
        final LinearLayout contentLL = findViewById(R.id.contentLL);
        Animation contentAnim = AnimationUtils.loadAnimation(context,R.anim.settings_ll_anim);
        contentLL.startAnimation(contentAnim);
        contentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished entrance animation so the content stays in its laid-out
                // position.
                contentLL.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        TextView passwordOptions = findViewById(R.id.passwordOptions);
        passwordOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPasswordOptions();
            }
        });
        final CheckBox notificationShortcut = findViewById(R.id.notificationShortcut);
        // The stored value defaults to true, so with nothing saved the box starts checked; a
        // stored false leaves the layout's initial state.
        if(SharedData.get(context,"notificationShortcut",true) == true){
            notificationShortcut.setChecked(true);
        }
        notificationShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs after the toggle, so isChecked is already the new state
                // that gets saved and applied.
                if(notificationShortcut.isChecked()){
                    SharedData.store(context,"notificationShortcut",true);
                    showNotificationShortcut();
                }else{
                    SharedData.store(context,"notificationShortcut",false);
                    cancelNotification();
                }
            }
        });
        final CheckBox automaticRemainders = findViewById(R.id.automaticRemainders);
        if(SharedData.get(context,"automaticRemainders",true) == true){
            automaticRemainders.setChecked(true);
        }
        automaticRemainders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(automaticRemainders.isChecked()){
                    SharedData.store(context,"automaticRemainders",true);
                    showAutomaticRemainders();
                }else{
                    SharedData.store(context,"automaticRemainders",false);
                    cancelAutomaticRemainders();
                }
            }
        });

        // Currency Type Options

        Spinner currencyType = findViewById(R.id.currencyType);
        currencyTypeAdapter = new ArrayAdapter<String>(context,R.layout.currency_spinner_item, CurrenciesList.country);
        currencyTypeAdapter.setDropDownViewResource(R.layout.currency_spinner_item);
        currencyType.setAdapter(currencyTypeAdapter);
        // Saved value is a spinner position into CurrenciesList.country, defaulting to index 44;
        // reordering that array would change what existing saved positions mean.
        int cTPosition = SharedData.get(context,"currencyType",44);
        currencyType.setSelection(cTPosition);
        // Spinner usually fires onItemSelected once for the initial selection, which simply
        // re-stores the same position.
        currencyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedData.store(context,"currencyType",position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Time format

        Spinner timeFormat = findViewById(R.id.timeFormat);
        // Position 0 is the 12 hour clock and 1 the 24 hour clock; the saved timeFormat value is
        // this index, defaulting to 0.
        String[] formats = {"12 hour clock","24 hour clock"};
        timeFormatAdapter = new ArrayAdapter<String>(context,R.layout.currency_spinner_item, formats);
        timeFormatAdapter.setDropDownViewResource(R.layout.currency_spinner_item);
        timeFormat.setAdapter(timeFormatAdapter);
        int tFPosition = SharedData.get(context,"timeFormat",0);
        timeFormat.setSelection(tFPosition);
        timeFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedData.store(context,"timeFormat",position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Creates new DiaryRemainder and MoneyRemainder instances with the application context and
     * asks each to schedule its reminder.
     */
    public void showAutomaticRemainders(){
        DiaryRemainder dR = new DiaryRemainder(context);
        dR.setRemainder();
        MoneyRemainder mR = new MoneyRemainder(context);
        mR.setRemainder();
    }

    /**
     * Mirrors showAutomaticRemainders, cancelling both reminder kinds.
     */
    public void cancelAutomaticRemainders(){
        DiaryRemainder dR = new DiaryRemainder(context);
        dR.cancel();
        MoneyRemainder mR = new MoneyRemainder(context);
        mR.cancel();
    }

    public void cancelNotification(){
        NotificationShortcut shortcut = new NotificationShortcut(context);
        shortcut.cancelNotification();
    }

    public void showNotificationShortcut(){
        NotificationShortcut shortcut = new NotificationShortcut(context);
        shortcut.showNotificationShortcut();
    }

    /**
     * Plays the exit animation and only leaves the screen once it ends, so the animation is seen
     * before the activity closes.
     */
    public void backPressed(){
        final LinearLayout contentLL = findViewById(R.id.contentLL);
        Animation contentAnim = AnimationUtils.loadAnimation(context,R.anim.settings_ll_return_anim);
        contentLL.startAnimation(contentAnim);
        contentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLL.clearAnimation();
                // Hiding the content stops it snapping back into view after clearAnimation and
                // before the activity goes away.
                contentLL.setVisibility(View.GONE);
                goBack();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through the same animated exit as the on-screen back button.
        backPressed();
    }

    public void goBack(){
        // Calls the superclass directly; calling onBackPressed here would re-enter the override
        // and restart the animation forever.
        super.onBackPressed();
    }

    public void initTheme() {
        // With no stored theme, "cbe_theme" gives the name
        // com.velnozo.placeit:drawable/cbe_theme_settings_bg; getIdentifier returns 0 when no such
        // resource exists.
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");
        LinearLayout content = findViewById(R.id.main_content);

        int backgroundResource = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_settings_bg", null, null);

        content.setBackgroundResource(backgroundResource);

        colorNavStatusBar();
    }

    public void colorNavStatusBar() {
        // For color changing at statusbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = GeneralSettings.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // For the default theme this looks up com.velnozo.placeit:color/cbe_theme_navBar and
            // applies that one color to both bars.
            int colorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_navBar", null, null);
            int color = ResourcesCompat.getColor(getResources(), colorResource, null);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Each purchased SKU string becomes a SharedData key set to true; this code never stores
        // false, so a flag once set stays set here.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                SharedData.store(context,purchase.getSku(),true);
            }
        }
    }

    private void checkAppPurchase() {
        // Skips billing entirely once placeit_pro is recorded, so premium users never open a
        // billing connection from this screen.
        if (!SharedData.get(context, "placeit_pro")) {
            mBillingClient1 = BillingClient.newBuilder(GeneralSettings.this).setListener(this).build();
            mBillingClient1.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                    // The purchase history query runs only after setup reports OK; other codes end
                    // the check silently.
                    if (billingResponseCode == BillingClient.BillingResponse.OK) {
                        isPurchased();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // On disconnect the whole check restarts, building a new client and connecting
                    // again, as long as placeit_pro is still unset.
                    checkAppPurchase();
                }
            });
        }
    }

    public void isPurchased(){
        // Queries in-app purchase history asynchronously; results arrive on the listener and are
        // stored the same way as onPurchasesUpdated.
        mBillingClient1.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        SharedData.store(context,purchase.getSku(),true);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks purchases each time the screen returns to the foreground, including right after
        // onCreate.
        checkAppPurchase();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the password request is handled; a result such as cancel (0) differs from
        // LOG_IN_SUCCESS (1) and finishes the screen.
        switch(requestCode) {
            case (PASSWORD_AUTH_REQUEST) : {
                if (resultCode == LOG_IN_SUCCESS) {
                    initLayouts();
                }else{
                    finish();
                }
                break;
            }
        }
    }
}
