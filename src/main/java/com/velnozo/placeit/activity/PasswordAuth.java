/*
 * Asks for the app password and returns SUCCESS or FAILURE to the launching activity as its result
 * code. The typed text is compared with the stored "password" preference; a match, or a SUCCESS
 * result from ForgotPassword, sets PASSWORD_AUTH. The back button, system back and both success
 * paths end in backPressed, which hands the caller that value.
 */
package com.velnozo.placeit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.data.SharedData;

public class PasswordAuth extends AppCompatActivity {
    static final int SUCCESS = 1;
    static final int FAILURE = 0;

    static final int FORGOT_PASSWORD_REQUEST = 2001;

    /**
     * Starts as FAILURE and becomes SUCCESS only after a correct password or a successful reset;
     * backPressed passes it to setResult.
     */
    int PASSWORD_AUTH = FAILURE;
    ArrayAdapter<String> securityQuestionAdapter;


    String THEME;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_auth);
        context = getApplicationContext();

        initTheme();

        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPressed();
            }
        });
        initOptions();
    }

    public void initOptions() {
        Button logIn = findViewById(R.id.logIn);
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logInCheck();
            }
        });

        Button forgotPassword = findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotPasswordOpen();
            }
        });

        TextInputEditText passwordET = findViewById(R.id.passwordET);
        // The keyboard's done action runs the same check as the log-in button; returning false for
        // other actions leaves their default handling in place.
        passwordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    logInCheck();
                    handled = true;
                }
                return handled;
            }
        });
    }


    public void forgotPasswordOpen() {
        Intent intent = new Intent(context, ForgotPassword.class);
        startActivityForResult(intent, FORGOT_PASSWORD_REQUEST);

    }

    public void logInCheck() {
        // Stored password, defaulting to an empty string.
        String currPassword = SharedData.getString(context, "password", "");
        TextInputEditText passwordET = findViewById(R.id.passwordET);
        String typedPassword = passwordET.getText().toString();

        // Empty input is rejected before comparing, so while the stored password is the "" default
        // no input can log in.
        if (typedPassword.isEmpty()) {
            passwordET.setError("You didn't enter password");
            passwordET.requestFocus();
        } else if (!currPassword.equals(typedPassword)) {
            passwordET.setError("Your password is wrong");
            passwordET.requestFocus();
        } else {
            PASSWORD_AUTH = SUCCESS;
            backPressed();
        }
    }

    /**
     * The theme key selects the app bar drawable ending "_settings_bg" and, in colorNavStatusBar,
     * the color ending "_navBar".
     */
    public void initTheme() {
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");
        AppBarLayout appbar = findViewById(R.id.appbar);
        int bgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_settings_bg", null, null);
        appbar.setBackgroundResource(bgId);
        colorNavStatusBar();
    }

    public void colorNavStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusLayoutId = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_navBar", null, null);
            int color = ResourcesCompat.getColor(getResources(), statusLayoutId, null);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
    }


    /**
     * Reports the current PASSWORD_AUTH as the result code with an empty intent, then closes.
     */
    public void backPressed() {
        Intent intent = new Intent();
        setResult(PASSWORD_AUTH, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * A SUCCESS from ForgotPassword counts as authenticated and closes at once; any other result
     * keeps this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FORGOT_PASSWORD_REQUEST:
                if (resultCode == SUCCESS) {
                    PASSWORD_AUTH = SUCCESS;
                    backPressed();
                }
                break;
        }

    }

}
