/*
 * Drives the password screens through Robolectric. PasswordSettings turns protection on or off and
 * stores it in SharedData. PasswordAuth checks the typed password against the stored one,
 * finishing with result code 1 on a match and 0 on back. GeneralSettings opened with the
 * passwordAuth extra starts PasswordAuth before showing itself. Each activity is built fresh and
 * reads SharedData through the shared Application context, so a value saved in one step is what
 * the next screen loads.
 */
package com.velnozo.placeit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.settings.GeneralSettings;
import com.velnozo.placeit.activity.settings.PasswordSettings;
import com.velnozo.placeit.data.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * The Robolectric application; every SharedData read and write here goes through it, so the
     * asserts see exactly what the activities stored.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void passwordSettingsStoreProtectionOrTurnItOff() {
        PasswordSettings settings = Robolectric.buildActivity(PasswordSettings.class).setup().get();
        // Clicking the box turns protection on; the later screen must show it checked.
        settings.findViewById(R.id.passwordProtection).performClick();
        ((EditText) settings.findViewById(R.id.passwordET)).setText("1234");
        ((Spinner) settings.findViewById(R.id.securityQuestion)).setSelection(5);
        settings.findViewById(R.id.save_btn).performClick();
        // With the answer empty, save sets this error on the answer field and stores nothing, so
        // passwordProtected still reads as its default false.
        assertEquals("You didn't enter any security answer", ((EditText) settings.findViewById(R.id.securityAnswerET)).getError().toString());
        assertFalse(SharedData.get(context, "passwordProtected", false));
        ((EditText) settings.findViewById(R.id.securityAnswerET)).setText("Batman");
        settings.findViewById(R.id.save_btn).performClick();
        // Once every field is filled, save stores the flag, password and answer and finishes the
        // screen.
        assertTrue(settings.isFinishing());
        assertTrue(SharedData.get(context, "passwordProtected", false));
        assertEquals("1234", SharedData.getString(context, "password", ""));
        assertEquals("Batman", SharedData.getString(context, "securityAnswer", ""));

        // A new instance loads the stored values back into the password field and the checkbox.
        PasswordSettings again = Robolectric.buildActivity(PasswordSettings.class).setup().get();
        assertEquals("1234", ((EditText) again.findViewById(R.id.passwordET)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.passwordProtection)).isChecked());
        // Unticking and saving writes false; it is read with a true default, so the false can only
        // come from storage.
        again.findViewById(R.id.passwordProtection).performClick();
        again.findViewById(R.id.save_btn).performClick();
        assertFalse(SharedData.get(context, "passwordProtected", true));
    }

    @Test
    public void logInRejectsEmptyAndWrongPasswordsAndAcceptsTheRightOne() {
        SharedData.store(context, "password", "1234");
        // The password is stored before the screen is built, and PasswordAuth reads it itself.
        PasswordAuth auth = Robolectric.buildActivity(PasswordAuth.class).setup().get();
        EditText password = auth.findViewById(R.id.passwordET);
        // An empty field and a wrong password each set their own error and keep the screen open;
        // only the matching password finishes it.
        auth.findViewById(R.id.logIn).performClick();
        assertEquals("You didn't enter password", password.getError().toString());
        password.setText("4321");
        auth.findViewById(R.id.logIn).performClick();
        assertEquals("Your password is wrong", password.getError().toString());
        assertFalse(auth.isFinishing());
        password.setText("1234");
        auth.findViewById(R.id.logIn).performClick();
        assertTrue(auth.isFinishing());
        assertEquals(1, shadowOf(auth).getResultCode());

        // Back on a fresh login screen finishes it with result code 0.
        PasswordAuth cancelled = Robolectric.buildActivity(PasswordAuth.class).setup().get();
        cancelled.findViewById(R.id.back_btn).performClick();
        assertEquals(0, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void forgotPasswordsRightAnswerLetsTheUserIn() {
        PasswordAuth auth = Robolectric.buildActivity(PasswordAuth.class).setup().get();
        auth.findViewById(R.id.forgotPassword).performClick();
        // The forgot-password link starts ForgotPassword; Robolectric runs no second screen, so
        // its result is fed back by hand.
        Intent forgot = shadowOf(auth).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), forgot.getComponent().getClassName());
        // Result 0 from ForgotPassword leaves the login open, while result 1 becomes the login's
        // own result 1.
        shadowOf(auth).receiveResult(forgot, 0, new Intent());
        assertFalse(auth.isFinishing());
        shadowOf(auth).receiveResult(forgot, 1, new Intent());
        assertEquals(1, shadowOf(auth).getResultCode());
    }

    @Test
    public void settingsFromTheNotificationAskForThePassword() {
        SharedData.store(context, "passwordProtected", true);
        // With protection on, the passwordAuth extra makes GeneralSettings start PasswordAuth as
        // soon as it is set up, and a 0 result from it closes the settings.
        Intent fromNotification = new Intent(context, GeneralSettings.class).putExtra("passwordAuth", true);
        GeneralSettings settings = Robolectric.buildActivity(GeneralSettings.class, fromNotification).setup().get();
        Intent auth = shadowOf(settings).getNextStartedActivity();
        assertEquals(PasswordAuth.class.getName(), auth.getComponent().getClassName());
        shadowOf(settings).receiveResult(auth, 0, new Intent());
        assertTrue(settings.isFinishing());
    }
}
