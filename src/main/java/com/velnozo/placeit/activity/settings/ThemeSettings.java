/*
 * Theme picker that shows thirteen theme rows and marks the stored SelectedTheme with a single
 * tick view. Tapping a row switches the theme when the theme is free or the user is premium;
 * otherwise it opens PurchaseActivity. A switch stores the name, moves the tick, recolours this
 * screen at once and sets THEME_CHANGED, which becomes the result code when the return animation
 * finishes. Premium status comes from PURCHASED, which is set when PurchaseActivity returns
 * SUCCESS, or from the stored placeit_pro flag. While that flag is false, a BillingClient started
 * on create and on each resume stores every purchased SKU as true. Banner ads load only for
 * non-premium users.
 */
package com.velnozo.placeit.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.data.SharedData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ThemeSettings extends AppCompatActivity implements PurchasesUpdatedListener {

	/**
	 * Result code from PurchaseActivity that counts as a completed purchase.
	 */
	static final int SUCCESS = 1;
	/**
	 * Request code that lets onActivityResult tell the purchase screen's result apart from others.
	 */
	static final int PREMIUM_PURCHASE_REQUEST = 1111;
	Context context;
	/**
	 * One tick view is shared by all rows. A view can have only one parent, so it must be removed
	 * from lastTickedRL before it is added to another row.
	 */
	ImageView tick;
	RelativeLayout lastTickedRL;
	/**
	 * Sent back as the activity result code: 0 unless changeTheme ran at least once.
	 */
	int THEME_CHANGED = 0;
	private AdView mAdView;
	/**
	 * Held in memory only, for this activity instance.
	 */
	boolean PURCHASED = false;
	BillingClient mBillingClient1;
	String THEME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_settings);
		context = getApplicationContext();
		// initAds checks premium status once here, before the billing check runs, so a purchase
		// restored later in the session does not hide a banner that is already loading.
		initAds();
		initTheme();
		ImageButton backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		initThemeOptions();
		checkAppPurchase();
	}

	public boolean premiumUser() {
		// PURCHASED short-circuits the check; otherwise the stored "placeit_pro" flag decides.
		return PURCHASED ? true : SharedData.get(context, "placeit_pro");
	}

	private void initAds() {
		mAdView = findViewById(R.id.adView);
		// Premium users get no ad request, so the banner is never made visible for them.
		if (!premiumUser()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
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
		THEME = SharedData.getString(context,"SelectedTheme","cbe_theme");
		LinearLayout content = findViewById(R.id.main_content);
		int backgroundResource = getResources().getIdentifier("com.velnozo.placeit:drawable/"+THEME+"_settings_bg",null,null);
		content.setBackgroundResource(backgroundResource);
		colorNavStatusBar();
	}

	public void colorNavStatusBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int colorResource = getResources().getIdentifier("com.velnozo.placeit:color/"+THEME+"_navBar",null,null);
			int color = ResourcesCompat.getColor(getResources(), colorResource, null);
			window.setStatusBarColor(color);
			window.setNavigationBarColor(color);
		}
	}

	/**
	 * The result is set and the activity finished only after the return animation ends, so the
	 * slide-out plays before the screen closes.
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
				contentLL.setVisibility(View.GONE);
				Intent intent = new Intent();
				// Changing from theme A to B and back to A still returns 1, because the flag is
				// never reset.
				setResult(THEME_CHANGED, intent);
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// System back takes the same animated path as the back button.
		backPressed();
	}

	public void initThemeOptions() {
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

		// The view is inflated without a parent, so its layout params are set here to align it to
		// the right of whichever RelativeLayout holds it.
		tick = (ImageView) LayoutInflater.from(context).inflate(R.layout.theme_selected, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tick.setLayoutParams(params);
		// This must run before the rows are wired, because every click handler compares against
		// and removes from lastTickedRL.
		tickCurrentTheme();

		// Each name passed here must match a case in tickCurrentTheme and the resource prefixes
		// used by initTheme.
		initLayout(R.id.kovaiThemeLL, R.id.kovaiThemeRL, "cbe_theme");
		initLayout(R.id.skinThemeLL, R.id.skinThemeRL, "skin_theme");
		initLayout(R.id.blueThemeLL, R.id.blueThemeRL, "blue_theme");
		initLayout(R.id.greenThemeLL, R.id.greenThemeRL, "green_theme");
		initLayout(R.id.yellowOrangeThemeLL, R.id.yellowOrangeThemeRL, "yellow_orange_theme");
		initLayout(R.id.blueDiffThemeLL, R.id.blueDiffThemeRL, "blue_diff_theme");
		initLayout(R.id.violetGreenThemeLL, R.id.violetGreenThemeRL, "violet_green_theme");
		initLayout(R.id.skyRedThemeLL, R.id.skyRedThemeRL, "sky_red_theme");
		initLayout(R.id.pinkSkyThemeLL, R.id.pinkSkyThemeRL, "pink_sky_theme");
		initLayout(R.id.orangeRedThemeLL, R.id.orangeRedThemeRL, "orange_red_theme");
		initLayout(R.id.yellowPinkThemeLL, R.id.yellowPinkThemeRL, "yellow_pink_theme");
		initLayout(R.id.greyOrangeThemeLL, R.id.greyOrangeThemeRL, "grey_orange_theme");
		initLayout(R.id.tightGreenThemeLL, R.id.tightGreenThemeRL, "tight_green_theme");
	}

	public void callPurchaseActivity() {
		Intent intent = new Intent(context, PurchaseActivity.class);
		startActivityForResult(intent, PREMIUM_PURCHASE_REQUEST);
	}

	public void tickCurrentTheme() {
		RelativeLayout currentThemeRL;
		String currentTheme = SharedData.getString(context, "SelectedTheme", "cbe_theme");
		// Any unknown stored name falls back to the first row, the same as the default theme.
		switch (currentTheme) {
			case "cbe_theme":
				currentThemeRL = findViewById(R.id.kovaiThemeRL);
				break;
			case "skin_theme":
				currentThemeRL = findViewById(R.id.skinThemeRL);
				break;
			case "blue_theme":
				currentThemeRL = findViewById(R.id.blueThemeRL);
				break;
			case "green_theme":
				currentThemeRL = findViewById(R.id.greenThemeRL);
				break;
			case "yellow_orange_theme":
				currentThemeRL = findViewById(R.id.yellowOrangeThemeRL);
				break;
			case "blue_diff_theme":
				currentThemeRL = findViewById(R.id.blueDiffThemeRL);
				break;
			case "violet_green_theme":
				currentThemeRL = findViewById(R.id.violetGreenThemeRL);
				break;
			case "sky_red_theme":
				currentThemeRL = findViewById(R.id.skyRedThemeRL);
				break;
			case "pink_sky_theme":
				currentThemeRL = findViewById(R.id.pinkSkyThemeRL);
				break;
			case "orange_red_theme":
				currentThemeRL = findViewById(R.id.orangeRedThemeRL);
				break;
			case "yellow_pink_theme":
				currentThemeRL = findViewById(R.id.yellowPinkThemeRL);
				break;
			case "grey_orange_theme":
				currentThemeRL = findViewById(R.id.greyOrangeThemeRL);
				break;
			case "tight_green_theme":
				currentThemeRL = findViewById(R.id.tightGreenThemeRL);
				break;
			default:
				currentThemeRL = findViewById(R.id.kovaiThemeRL);
				break;
		}
		currentThemeRL.addView(tick);
		lastTickedRL = currentThemeRL;
	}

	public void initLayout(int themeLLId, int themeRLId, final String themeName) {
		LinearLayout themeLL = findViewById(themeLLId);
		final RelativeLayout themeRL = findViewById(themeRLId);
		themeLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: a non-premium user tapping blue_theme opens the purchase screen, while
				// tapping skin_theme switches to it. Tapping the row that is already ticked does
				// nothing.
				if (premiumUser() || isThemeFree(themeName)) {
					if (lastTickedRL != themeRL) {
						changeTheme(themeName, themeRL);
					}
				} else {
					callPurchaseActivity();
				}
			}
		});
	}

	public boolean isThemeFree(String theme) {
		// Only these three themes can be used without premium status.
		return theme.equals("cbe_theme") || theme.equals("skin_theme") || theme.equals("tight_green_theme");
	}

	public void changeTheme(String themeName, RelativeLayout themeRL) {
		// Removal has to come before addView, or adding a view that still has a parent throws.
		lastTickedRL.removeView(tick);
		themeRL.addView(tick);
		SharedData.store(context, "SelectedTheme", themeName);
		lastTickedRL = themeRL;
		// initTheme rereads SelectedTheme from storage, so the store call above must come first.
		initTheme();
		THEME_CHANGED = 1;
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

		// Each purchased SKU is stored as a true boolean under its own name; premiumUser reads the
		// "placeit_pro" one.
		if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				String SKU = purchase.getSku();
				SharedData.store(context, SKU, true);
			}
		}
	}

	private void checkAppPurchase() {
		// No billing connection is made once the stored pro flag is true.
		if (!SharedData.get(context, "placeit_pro")) {

			mBillingClient1 =
					BillingClient.newBuilder(ThemeSettings.this).setListener(ThemeSettings.this).build();

			mBillingClient1.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
					if (billingResponseCode == BillingClient.BillingResponse.OK) {
						isPurchased();
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
					// Reconnects by running the whole check again, which builds a fresh client.
					checkAppPurchase();
				}
			});
		}

	}

	public void isPurchased() {
		// Restores past in-app purchases into storage. Neither PURCHASED nor the banner changes
		// here, so premiumUser picks up a restored flag on the next row tap.
		mBillingClient1.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
				new PurchaseHistoryResponseListener() {
					@Override
					public void onPurchaseHistoryResponse(int responseCode, final List<Purchase> purchasesList) {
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
		// Re-checks purchases each time the screen returns to the foreground, including after
		// PurchaseActivity closes.
		checkAppPurchase();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PREMIUM_PURCHASE_REQUEST:
				// Any other result code leaves the state unchanged. On success the banner is
				// hidden at once, and themes unlock for this instance through PURCHASED.
				if (resultCode == SUCCESS) {
					PURCHASED = true;
					if (mAdView != null) {
						mAdView.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
		}
	}
}
