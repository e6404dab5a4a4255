/*
 * Settings screen where the user turns password protection on or off and, when it is on, enters a
 * password, picks a security question and types an answer, all written through SharedData.
 * onCreate sets up an interstitial ad and the theme colours, then initOptions fills the form from
 * stored values and keeps PASSWORD_PROTECTED and SELECTION_QUESTION_POSITION in step with the
 * checkbox and spinner. Saving, the back button and the system back key all leave through loadAd.
 * loadAd either shows the interstitial, whose close callback finishes the activity, or finishes at
 * once.
 */
package com.velnozo.placeit.activity.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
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

import com.velnozo.placeit.R;
import com.velnozo.placeit.constants.SecurityQuestions;
import com.velnozo.placeit.data.SharedData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PasswordSettings extends AppCompatActivity {

	Context context;
	/**
	 * ON and OFF are the only values PASSWORD_PROTECTED takes; it starts OFF, and initOptions
	 * raises it when the stored flag is true.
	 */
	int ON = 1, OFF = 0;
	int PASSWORD_PROTECTED = OFF;
	ArrayAdapter<String> securityQuestionAdapter;
	/**
	 * Spinner index saved under "securityQuestion"; the default of 3 matches the fallback
	 * initOptions uses when reading that key.
	 */
	int SELECTION_QUESTION_POSITION = 3;
	private InterstitialAd mInterstitialAd;
	String THEME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_settings);
		// The application context is used for every SharedData call and animation load, so it must
		// be set before initTheme and initOptions run.
		context = getApplicationContext();
		initAds();
		initTheme();
		ImageButton backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button saves nothing and leaves the same way as the system back key.
				loadAd();
			}
		});
		ImageButton saveBtn = findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndSave();
			}
		});

		initOptions();
	}

	/**
	 * With protection on, values are written only when isDataFilled passes; otherwise the screen
	 * stays open with the field error showing. With protection off, only the flag is cleared, and
	 * the stored password and answer are left as they were.
	 */
	public void checkAndSave() {
		if (PASSWORD_PROTECTED == ON) {
			if(isDataFilled()){
				final TextInputEditText passwordET = findViewById(R.id.passwordET);
				TextInputEditText securityAnswerET = findViewById(R.id.securityAnswerET);
				// Stores the spinner position index, not the question text.
				SharedData.store(context, "securityQuestion", SELECTION_QUESTION_POSITION);
				SharedData.store(context, "securityAnswer", securityAnswerET.getText().toString());
				SharedData.store(context, "password", passwordET.getText().toString());
				SharedData.store(context, "passwordProtected", true);
				loadAd();
			}

		} else {
			SharedData.store(context, "passwordProtected", false);
			loadAd();
		}
	}

	/**
	 * True when the boolean stored under "placeit_pro" is set; used to skip the interstitial.
	 */
	public boolean premiumUser() {
		return SharedData.get(context, "placeit_pro");
	}

	private void initAds() {
		// The ad is requested once, at creation; loadAd shows it only if it has finished loading
		// by then.
		mInterstitialAd = new InterstitialAd(PasswordSettings.this);
		mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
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

			@Override
			public void onAdClosed() {
				// When the ad was shown, closing it is the only path in this class that ends the
				// activity.
				finishActivity();
			}
		});
	}

	public void loadAd() {
		// Examples: a premium user finishes without an ad even when one is loaded, and a
		// non-premium user whose ad has not loaded also finishes directly.
		if (mInterstitialAd.isLoaded() && !premiumUser()) {
			mInterstitialAd.show();
		} else {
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

	/**
	 * The password is checked first, so when both fields are empty only the password field gets
	 * the error and focus. The method returns true only when both are non-empty, and text made
	 * only of spaces counts as filled.
	 */
	public boolean isDataFilled(){
		boolean filled = false;
		TextInputEditText passwordET = findViewById(R.id.passwordET);
		String password = passwordET.getText().toString();

		TextInputEditText securityAnswerET = findViewById(R.id.securityAnswerET);
		String securityAnswer = securityAnswerET.getText().toString() ;

		if (password.isEmpty()){
			passwordET.setError("You didn't enter password");
			passwordET.requestFocus();
		}else if (securityAnswer.isEmpty()){
			securityAnswerET.setError("You didn't enter any security answer");
			securityAnswerET.requestFocus();
		}else{
			filled = true;
		}
		return filled;
	}

	public void initOptions() {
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

		final CheckBox passwordProtection = findViewById(R.id.passwordProtection);
		// The checkbox starts unchecked, and a missing stored flag defaults to false.
		if (SharedData.get(context, "passwordProtected", false)) {
			passwordProtection.setChecked(true);
			PASSWORD_PROTECTED = ON;
		}
		passwordProtection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already reflects the new state when the click listener runs, so the
				// field follows each toggle.
				if (passwordProtection.isChecked()) {
					PASSWORD_PROTECTED = ON;
				} else {
					PASSWORD_PROTECTED = OFF;
				}
			}
		});

		TextInputEditText passwordET = findViewById(R.id.passwordET);
		// Prefills the stored password, or an empty string when none is stored.
		String password = SharedData.getString(context, "password", "");
		passwordET.setText(password);

		Spinner securityQuestion = findViewById(R.id.securityQuestion);
		securityQuestionAdapter = new ArrayAdapter<>(context, R.layout.currency_spinner_item, SecurityQuestions.questions);
		securityQuestionAdapter.setDropDownViewResource(R.layout.currency_spinner_item);
		securityQuestion.setAdapter(securityQuestionAdapter);
		// A missing key falls back to index 3, matching the field's default.
		int sQPosition = SharedData.get(context, "securityQuestion", 3);
		securityQuestion.setSelection(sQPosition);

		securityQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SELECTION_QUESTION_POSITION = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		TextInputEditText securityAnswerET = findViewById(R.id.securityAnswerET);
		String sAnswer = SharedData.getString(context, "securityAnswer", "");
		securityAnswerET.setText(sAnswer);
	}

	/**
	 * Plays the return animation. When it ends, the content is hidden and goBack runs the platform
	 * back behaviour, bypassing the ad path in onBackPressed.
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
				goBack();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public void goBack() {
		// Calls the superclass directly because this class's own onBackPressed would route back
		// into loadAd.
		super.onBackPressed();
	}

	public void initTheme() {
		// The theme name defaults to cbe_theme and is kept in THEME for colorNavStatusBar.
		THEME = SharedData.getString(context,"SelectedTheme","cbe_theme");
		LinearLayout content = findViewById(R.id.main_content);
		// The resource name is built from the theme, so "cbe_theme" looks up drawable
		// "cbe_theme_settings_bg". getIdentifier yields 0 when no resource has that name.
		int backgroundResource = getResources().getIdentifier("com.velnozo.placeit:drawable/"+THEME+"_settings_bg",null,null);
		content.setBackgroundResource(backgroundResource);
		colorNavStatusBar();
	}

	public void colorNavStatusBar(){
		// Bar colours can be set only from API 21; on older versions the system bars keep their
		// defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// The colour is looked up the same way as the background, so "cbe_theme" uses color
			// "cbe_theme_navBar" for both the status bar and the navigation bar.
			int colorResource = getResources().getIdentifier("com.velnozo.placeit:color/"+THEME+"_navBar",null,null);
			int color = ResourcesCompat.getColor(getResources(), colorResource, null);
			window.setStatusBarColor(color);
			window.setNavigationBarColor(color);
		}
	}
}
