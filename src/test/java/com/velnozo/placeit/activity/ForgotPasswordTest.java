/*
 * Checks that the password-recovery screen shows the stored security question and lets the user
 * through only on an exact, case-sensitive match with the stored answer, returning result code 1.
 */
package com.velnozo.placeit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.data.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void onlyTheStoredAnswerToTheStoredQuestionLetsTheUserIn() {
        Context context = RuntimeEnvironment.getApplication();
        // Question index 1 is the movie question, as the first assert shows.
        SharedData.store(context, "securityQuestion", 1);
        SharedData.store(context, "securityAnswer", "Casablanca");
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        assertEquals("What is your favourite movie ?", ((TextView) screen.findViewById(R.id.securityQuestion)).getText().toString());

        EditText answer = screen.findViewById(R.id.securityAnswerET);
        // The lower-case answer is refused with an error on the field and the screen stays open,
        // so the comparison is case-sensitive.
        answer.setText("casablanca");
        screen.findViewById(R.id.checkAnswer).performClick();
        assertEquals("Your answer is wrong", answer.getError().toString());
        assertFalse(screen.isFinishing());

        answer.setText("Casablanca");
        screen.findViewById(R.id.checkAnswer).performClick();
        assertTrue(screen.isFinishing());
        // Result code 1 is what the caller receives when the answer matches.
        assertEquals(1, shadowOf(screen).getResultCode());
    }
}
