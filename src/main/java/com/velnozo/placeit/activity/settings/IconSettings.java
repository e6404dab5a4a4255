/*
 * Shows three groups of icons (emoji, things, money) that the user can recolour, with most of them
 * open only to premium users. onCreate applies the stored theme to the app bar and system bars,
 * queues the icon lists for building, and starts a billing connection that writes each purchased
 * product id into SharedData. Tapping an icon opens CustomizeIcon if the icon is free or the user
 * is premium, and PurchaseActivity otherwise. The tapped view and its name are kept in fields so
 * onActivityResult can repaint that icon from its saved path colours and then try to show an
 * interstitial ad.
 */
package com.velnozo.placeit.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.drawable.VectorChildFinder;
import com.velnozo.placeit.drawable.VectorDrawableCompat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class IconSettings extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * The application context, used for SharedData, resource lookups and inflation; the activity
     * reference lets LoadImages reach the UI thread.
     */
    Context context;
    Activity activity;
    /**
     * Name prefix of the selected theme; the app bar background and system bar colour resource
     * names are built from it, so it must be set before colorNavStatusBar runs.
     */
    String THEME;
    RelativeLayout emojiRL, moneyRL, thingsRL;
    /**
     * Set only when PurchaseActivity returns result code 1, so premiumUser answers true for the
     * rest of this activity's life without reading storage.
     */
    boolean PURCHASED = false;
    ProgressBar loader;

    /**
     * Request codes that keep the two child activity results apart in onActivityResult.
     */
    static final int ICON_EDIT_REQUEST = 100;
    static final int PREMIUM_PURCHASE_REQUEST = 1111;

    /**
     * The icon tapped last; onActivityResult repaints this view from this name, so both are
     * assigned just before CustomizeIcon starts.
     */
    ImageView clickedImgView;
    String clickedImgName;

    /**
     * Built by checkAppPurchase only while "placeit_pro" is not stored; isPurchased queries it
     * after setup reports OK.
     */
    BillingClient mBillingClient1;
    /**
     * Result code compared after an icon edit; only this value makes onActivityResult repaint the
     * edited icon.
     */
    static final int SUCCESS = 1;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_settings);

        activity = this;
        context = getApplicationContext();

        // The interstitial starts loading here, long before loadAd can be called after an edit.
        initAds();
        initTheme();

        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        // Shows the loader and queues the three icon lists.
        initSettings();

        checkAppPurchase();

    }

    public void initTheme(){

        // Falls back to "cbe_theme" when no theme has been stored.
        THEME = SharedData.getString(context, "SelectedTheme","cbe_theme");

        AppBarLayout appbar = findViewById(R.id.appbar);

        // Resolves the drawable by name at run time; for example, theme "cbe_theme" looks up
        // com.velnozo.placeit:drawable/cbe_theme_settings_bg.
        int settings_bg_id = getResources()
                .getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_settings_bg", null, null);
        appbar.setBackgroundResource(settings_bg_id);

        colorNavStatusBar();

    }

    private void initAds(){
        // Loaded once per activity creation; it is shown only by loadAd, which runs when an icon
        // edit returns.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADDMOB_INTERSTITIAL_ID));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {}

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

    /**
     * Shows the interstitial only when it has finished loading and the user is not premium; a call
     * made before loading finishes shows nothing.
     */
    public void loadAd(){
        if (mInterstitialAd.isLoaded()&&!premiumUser()) {
            mInterstitialAd.show();
        }
    }

    public void colorNavStatusBar(){

        // Status and navigation bar colours can only be set from API 21; on older devices the bars
        // keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // For example, "cbe_theme" reads the colour cbe_theme_navBar, which is applied to both
            // bars.
            int navBar_id = getResources()
                    .getIdentifier("com.velnozo.placeit:color/" + THEME + "_navBar", null, null);
            int navStatusColor = ResourcesCompat.getColor(getResources(), navBar_id, null);

            window.setStatusBarColor(navStatusColor);
            window.setNavigationBarColor(navStatusColor);

        }

    }

    /**
     * Calls the framework's default back handling directly, which closes the activity.
     */
    public void backPressed(){

        super.onBackPressed();

    }

    public void initSettings(){

        emojiRL = findViewById(R.id.emojiRL);
        thingsRL = findViewById(R.id.thingsRL);
        moneyRL = findViewById(R.id.moneyRL);
        loader = findViewById(R.id.loader);
        new LoadImages().execute();

    }

    /**
     * Checks the in-session flag first, then the stored "placeit_pro" entry, which the billing
     * callbacks write when a product with that id is owned.
     */
    public boolean premiumUser(){

        if (!PURCHASED)
            return SharedData.get(context,"placeit_pro");
        else
            return true;

    }

    /**
     * Free icons are matched by exact drawable name: the first six emoji and the first six things
     * icons. Every other name, including both money icons, needs premium.
     */
    public boolean isIconFree(String image){

        if (/*Happy*/image.equals("ic_happy_big") || /*Sad*/image.equals("ic_sad_big")
                || /*Cool*/image.equals("ic_cool_big") || /*Laughing*/image.equals("ic_laughing_big")
                || /*Angry*/image.equals("ic_angry_big") || /*Bored*/image.equals("ic_bored_big")
                || image.equals("ic_ofavorites_color") || image.equals("ic_obell_color")
                || image.equals("ic_okey_color") || image.equals("ic_oedit_color")
                || image.equals("ic_ocredit_card_color") || image.equals("ic_omoney_color"))
            return true;
        else
            return false;

    }

    public void callPurchaseActivity(){

        // The outcome comes back to onActivityResult under PREMIUM_PURCHASE_REQUEST.
        Intent intent = new Intent(context, PurchaseActivity.class);
        startActivityForResult(intent, PREMIUM_PURCHASE_REQUEST);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            // The icon is repainted only on SUCCESS, but loadAd runs for any result of an edit.
            case ICON_EDIT_REQUEST:
                if (resultCode == SUCCESS)
                    updateSavedImageColors(clickedImgName, clickedImgView);
                loadAd();
                break;
            case PREMIUM_PURCHASE_REQUEST:
                // The literal 1 has the same value as SUCCESS.
                if (resultCode == 1){
                    PURCHASED = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reads the number of paths stored under imgName, then the colour stored under imgName +
     * ":path" + n for each path. For example, a count of 2 for "ic_happy_big" reads
     * "ic_happy_big:path1" and "ic_happy_big:path2". With no stored count the loop runs zero times
     * and the icon keeps its drawable colours.
     */
    public void updateSavedImageColors(String imgName, ImageView icon){

        int drawable_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + imgName, null, null);

        // Binds the named vector drawable to the given view so that its paths can be found by name
        // and recoloured.
        VectorChildFinder vector = new VectorChildFinder(context, drawable_id, icon);
        int numberOfPaths = SharedData.get(context, imgName,0);

        for (int i=0;i<numberOfPaths;i++)
        {
            // Path names start at 1, hence i + 1.
            String pathName = "path" + (i + 1);
            // A path with no stored colour gets 0.
            int pathColor = SharedData.get(context, imgName + ":" + pathName,0);
            VectorDrawableCompat.VFullPath path = vector.findPathByName(pathName);
            path.setFillColor(pathColor);
        }

        // Redraws the view so the new fill colours appear.
        icon.invalidate();

    }

    /** INAPP CHECK */

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Marks each returned product id as owned in SharedData; a non-OK response or a null list
        // stores nothing.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                SharedData.store(context, purchase.getSku(), true);
            }
        }
    }

    /**
     * Skipped once "placeit_pro" is stored. It runs from both onCreate and onResume, and calls
     * itself again when the service disconnects, which builds a new client and connection each
     * time.
     */
    private void checkAppPurchase(){
        if (!SharedData.get(context,"placeit_pro")){
            mBillingClient1 = BillingClient
                    .newBuilder(this)
                    .setListener(this)
                    .build();
            mBillingClient1.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                    if (billingResponseCode == BillingClient.BillingResponse.OK) {
                        // Purchase history is queried only after setup reports OK.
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

    public void isPurchased(){
        // Queries in-app purchase history and stores each product id found as true. The screen is
        // not refreshed here; the next premiumUser call reads the stored value.
        mBillingClient1.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {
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
        // Re-checks on every return to this screen, for example after PurchaseActivity closes.
        checkAppPurchase();
    }

    /**
     * Shows the loader and fills the three containers. doInBackground only posts work to the UI
     * thread, where a Handler delays the inflation by 500 ms; the views are added, wired and the
     * loader hidden inside that delayed runnable, so onPostExecute has nothing left to do.
     */
    public class LoadImages extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute(){

            loader.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Created inside the UI-thread runnable, so the Handler is bound to the main
                    // looper and the delayed block runs on the UI thread.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Inflated without a parent, so layout params are set explicitly (full
                            // width, wrap height) before the list is added to its container.
                            LinearLayout emojiList = (LinearLayout) LayoutInflater.from(context)
                                    .inflate(R.layout.emoji_customizing_list, null);
                            emojiList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            emojiRL.addView(emojiList);

                            LinearLayout thingsList = (LinearLayout) LayoutInflater.from(context)
                                    .inflate(R.layout.things_customizing_list, null);
                            thingsList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            thingsRL.addView(thingsList);

                            LinearLayout moneyList = (LinearLayout) LayoutInflater.from(context)
                                    .inflate(R.layout.money_customizing_list, null);
                            moneyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            moneyRL.addView(moneyList);

                            // Runs after all three lists are attached; each list is passed in so
                            // the icon ids are searched within that list.
                            initEmojiList(emojiList);
                            initThingsList(thingsList);
                            initMoneyList(moneyList);

                            // The loader is hidden only after every icon has been wired and
                            // painted.
                            loader.setVisibility(View.GONE);

                        }
                    }, 500);
                }
            });

            return null;

        }

        /**
         * Thirty icons; the first six are free in isIconFree.
         */
        public void initThingsList(LinearLayout thingsList){

            initImageView(R.id.favorites_iv, "ic_ofavorites_color", thingsList);
            initImageView(R.id.bell_iv, "ic_obell_color", thingsList);
            initImageView(R.id.key_iv, "ic_okey_color", thingsList);
            initImageView(R.id.edit_iv, "ic_oedit_color", thingsList);
            initImageView(R.id.credit_card_iv, "ic_ocredit_card_color", thingsList);
            initImageView(R.id.money_iv, "ic_omoney_color", thingsList);
            initImageView(R.id.shield_iv, "ic_oshield_color", thingsList);
            initImageView(R.id.trophy_iv, "ic_otrophy_color", thingsList);
            initImageView(R.id.cursor_iv, "ic_ocursor_color", thingsList);
            initImageView(R.id.clock_iv, "ic_oclock_color", thingsList);
            initImageView(R.id.envelope_iv, "ic_oenvelope_color", thingsList);
            initImageView(R.id.chart_iv, "ic_ochart_color", thingsList);
            initImageView(R.id.cutlery_iv, "ic_ocutlery_color", thingsList);
            initImageView(R.id.battery_iv, "ic_obattery_color", thingsList);
            initImageView(R.id.box_iv, "ic_obox_color", thingsList);
            initImageView(R.id.eraser_iv, "ic_oeraser_color", thingsList);
            initImageView(R.id.eye_iv, "ic_oeye_color", thingsList);
            initImageView(R.id.heart_iv, "ic_oheart_color", thingsList);
            initImageView(R.id.information_iv, "ic_oinformation_color", thingsList);
            initImageView(R.id.laptop_iv, "ic_olaptop_color", thingsList);
            initImageView(R.id.megaphone_iv, "ic_omegaphone_color", thingsList);
            initImageView(R.id.microphone_iv, "ic_omicrophone_color", thingsList);
            initImageView(R.id.music_iv, "ic_omusic_color", thingsList);
            initImageView(R.id.paint_brush_iv, "ic_opaint_brush_color", thingsList);
            initImageView(R.id.phone_call_iv, "ic_ophone_call_color", thingsList);
            initImageView(R.id.photo_camera_iv, "ic_ophoto_camera_color", thingsList);
            initImageView(R.id.printer_iv, "ic_oprinter_color", thingsList);
            initImageView(R.id.safebox_iv, "ic_osafebox_color", thingsList);
            initImageView(R.id.smartphone_iv, "ic_osmartphone_color", thingsList);
            initImageView(R.id.trash_iv, "ic_otrash_color", thingsList);

        }

        /**
         * Nineteen emoji; the first six are free in isIconFree.
         */
        public void initEmojiList(LinearLayout emojiList){

            initImageView(R.id.happy_iv, "ic_happy_big", emojiList);
            initImageView(R.id.sad_iv, "ic_sad_big", emojiList);
            initImageView(R.id.cool_iv, "ic_cool_big", emojiList);
            initImageView(R.id.laughing_iv, "ic_laughing_big", emojiList);
            initImageView(R.id.angry_iv, "ic_angry_big", emojiList);
            initImageView(R.id.bored_iv, "ic_bored_big", emojiList);
            initImageView(R.id.crying_iv, "ic_crying_big", emojiList);
            initImageView(R.id.greed_iv, "ic_greed_big", emojiList);
            initImageView(R.id.shocked_iv, "ic_shocked_big", emojiList);
            initImageView(R.id.surprised_iv, "ic_surprised_big", emojiList);
            initImageView(R.id.confused_iv, "ic_confused_big", emojiList);
            initImageView(R.id.arrogant_iv, "ic_arrogant_big", emojiList);
            initImageView(R.id.serious_iv, "ic_serious_big", emojiList);
            initImageView(R.id.sleepy_iv, "ic_sleepy_big", emojiList);
            initImageView(R.id.embarrassed_iv, "ic_embarrassed_big", emojiList);
            initImageView(R.id.muted_iv, "ic_muted_big", emojiList);
            initImageView(R.id.scare_iv, "ic_scare_big", emojiList);
            initImageView(R.id.sick_iv, "ic_sick_big", emojiList);
            initImageView(R.id.suspicious_iv, "ic_suspicious_big", emojiList);

        }

        /**
         * Neither money icon is listed in isIconFree, so both need premium.
         */
        public void initMoneyList(LinearLayout moneyList){

            initImageView(R.id.received_iv, "ic_received_color", moneyList);
            initImageView(R.id.spent_iv, "ic_spent_color", moneyList);

        }

        /**
         * Access is checked at tap time, so a purchase made while this screen is open unlocks
         * icons without rebuilding the lists.
         */
        public void initImageView(int id, final String imgName, LinearLayout list){

            final ImageView iv = list.findViewById(id);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (premiumUser() || isIconFree(imgName)) {
                        // Recorded before launching so that onActivityResult repaints this exact
                        // view.
                        clickedImgName = imgName;
                        clickedImgView = iv;
                        Intent intent = new Intent(context, CustomizeIcon.class);
                        // CustomizeIcon receives the drawable name under the extra "icon".
                        intent.putExtra("icon", imgName);
                        startActivityForResult(intent, ICON_EDIT_REQUEST);
                    }
                    else
                        callPurchaseActivity();
                }
            });

            // Paints any saved colours as soon as the icon is wired.
            updateSavedImageColors(imgName, iv);

        }

        @Override
        protected void onPostExecute(Void aVoid){

        }

    }

}
