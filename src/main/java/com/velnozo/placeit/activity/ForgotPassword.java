/*
 * Shows the stored security question and checks the typed answer against the stored one. A match
 * finishes with result 1; backing out finishes with 0. The question index and the answer both come
 * from SharedData, and the app bar takes a drawable named after the selected theme. A wrong or
 * empty answer keeps the screen open with an error on the field, so finishWith(SUCCESS) is reached
 * only through a matching answer.
 */
package com.velnozo.placeit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.constants.SecurityQuestions;
import com.velnozo.placeit.data.SharedData;

/** Asks the security question set in PasswordSettings; the right answer returns 1. */
public class ForgotPassword extends AppCompatActivity {
    /**
     * Result codes handed back to the caller through setResult in finishWith.
     */
    static final int SUCCESS = 1;
    static final int FAILURE = 0;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        context = getApplicationContext();

        String theme = SharedData.getString(context, "SelectedTheme", "cbe_theme");
        AppBarLayout appbar = findViewById(R.id.appbar);
        // The drawable is resolved by name at runtime; for example, theme "cbe_theme" gives
        // "cbe_theme_settings_bg". getIdentifier returns 0 when no such drawable exists.
        appbar.setBackgroundResource(getResources().getIdentifier("com.velnozo.placeit:drawable/" + theme + "_settings_bg", null, null));

        TextView question = findViewById(R.id.securityQuestion);
        // The stored value is an index into SecurityQuestions.questions, 3 when none is stored; an
        // index outside the array throws here.
        question.setText(SecurityQuestions.questions[SharedData.get(context, "securityQuestion", 3)]);

        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWith(FAILURE);
            }
        });
        Button check = findViewById(R.id.checkAnswer);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerCheck();
            }
        });
    }

    public void answerCheck() {
        TextInputEditText answerET = findViewById(R.id.securityAnswerET);
        String typedAnswer = answerET.getText().toString();

        // The empty check runs first so an empty field gets its own message. The comparison after
        // it uses String.equals, so it is exact and case-sensitive.
        if (typedAnswer.isEmpty()) {
            answerET.setError("You didn't enter any security answer");
            answerET.requestFocus();
        } else if (!typedAnswer.equals(SharedData.getString(context, "securityAnswer", ""))) {
            answerET.setError("Your answer is wrong");
            answerET.requestFocus();
        } else {
            finishWith(SUCCESS);
        }
    }

    private void finishWith(int result) {
        // The Intent carries no extras; the result code alone tells the outcome.
        setResult(result, new Intent());
        finish();
    }

    /**
     * System back ends with FAILURE, the same as the back button in the bar.
     */
    @Override
    public void onBackPressed() {
        finishWith(FAILURE);
    }
}
