/*
 * Robolectric tests for paid features when no purchase has been made. PurchaseActivity's buy
 * button leaves the status text "Purchase not completed" and the screen open. Paid choices on
 * three screens (a shield icon, a crying mood, the blue theme) open PurchaseActivity while
 * "placeit_pro" is false; once it is stored as true, the same taps start nothing and the theme is
 * saved. With no ad loaded, MoneyAdd's back button finishes the screen at once and the settings
 * banner stays hidden.
 */
package com.velnozo.placeit.activity.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.DiaryAdd;
import com.velnozo.placeit.activity.MoneyAdd;
import com.velnozo.placeit.activity.ObjectAdd;
import com.velnozo.placeit.activity.settings.GeneralSettings;
import com.velnozo.placeit.activity.settings.ThemeSettings;
import com.velnozo.placeit.data.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumGateTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Clicks a view and returns the class name of the activity that click started, or null when it
     * started none, so a caller can assert either a gate or a pass-through.
     */
    private static String tapAndSeeStarted(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void purchaseScreenReportsNoPurchaseWithTheUnpaidBillingClient() {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // With the test billing client no purchase comes back, so the status text reports failure.
        purchase.findViewById(R.id.buy_btn).performClick();
        assertEquals("Purchase not completed", ((TextView) purchase.findViewById(R.id.purchaseStatus)).getText().toString());
        assertFalse(purchase.isFinishing());
        // The two-argument SharedData.get reads a boolean flag; it must still be false.
        assertFalse(SharedData.get(context, "placeit_pro"));
    }

    @Test
    public void paidChoicesOpenThePurchaseScreenUntilPremiumIsStored() {
        // Each screen is built while "placeit_pro" is unset, so tapping a paid choice must start
        // PurchaseActivity instead of applying the choice.
        ObjectAdd things = Robolectric.buildActivity(ObjectAdd.class).setup().get();
        assertEquals(PurchaseActivity.class.getName(), tapAndSeeStarted(things, R.id.shield_iv));
        DiaryAdd diary = Robolectric.buildActivity(DiaryAdd.class).setup().get();
        assertEquals(PurchaseActivity.class.getName(), tapAndSeeStarted(diary, R.id.crying_ll));
        ThemeSettings themes = Robolectric.buildActivity(ThemeSettings.class).setup().get();
        assertEquals(PurchaseActivity.class.getName(), tapAndSeeStarted(themes, R.id.blueThemeLL));
        // Opening the purchase screen three times did not itself grant premium.
        assertFalse(SharedData.get(context, "placeit_pro"));

        // As a purchase made earlier would have left it.
        SharedData.store(context, "placeit_pro", true);
        // New screens are built after the flag is stored, so it is in place whenever they read it.
        ObjectAdd paidThings = Robolectric.buildActivity(ObjectAdd.class).setup().get();
        assertNull(tapAndSeeStarted(paidThings, R.id.shield_iv));
        ThemeSettings paidThemes = Robolectric.buildActivity(ThemeSettings.class).setup().get();
        assertNull(tapAndSeeStarted(paidThemes, R.id.blueThemeLL));
        // The blue theme is now applied and saved under "SelectedTheme"; the default "cbe_theme"
        // would come back only if nothing had been saved.
        assertEquals("blue_theme", SharedData.getString(context, "SelectedTheme", "cbe_theme"));
    }

    @Test
    public void withNoAdLoadedScreensCloseAtOnceAndBannersStayHidden() {
        MoneyAdd money = Robolectric.buildActivity(MoneyAdd.class).setup().get();
        // No ad loads in tests, so back must finish MoneyAdd without waiting to show one.
        money.findViewById(R.id.back_btn).performClick();
        assertTrue(money.isFinishing());
        GeneralSettings settings = Robolectric.buildActivity(GeneralSettings.class).setup().get();
        // The banner stays GONE because no ad was loaded into it.
        assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
    }
}
