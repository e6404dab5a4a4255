/*
 * Tests the home activity's shell: the password gate, setup on a new version and on first start,
 * per-tab theming, the add button, back handling, the more-options panel and its entries, and the
 * customisation result. Before each test, AsyncTask work is made to run inline and the firstTime
 * flag is stored as false before any home is built. Started activities and services are taken from
 * Robolectric's shadows in the order they were started. The main looper is idled by hand so posted
 * and delayed work finishes before visibilities are checked.
 */
package com.velnozo.placeit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.activity.settings.CustomizationSettings;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.services.DiaryRemainder;
import com.velnozo.placeit.services.MoneyRemainder;
import com.velnozo.placeit.services.NotificationShortcut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask work runs on the calling thread, so its results are in place when setup
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SharedData.store(context, "firstTime", false);
    }

    static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains the main looper so work posted during setup has run before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String nextStarted(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void passwordGateShowsHomeOnlyAfterLogIn() {
        SharedData.store(context, "passwordProtected", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent auth = shadowOf(home).getNextStartedActivity();
        assertEquals(PasswordAuth.class.getName(), auth.getComponent().getClassName());
        // Until the password screen answers, home has not laid out its pager.
        assertNull(home.findViewById(R.id.viewPager));
        // Result 1 lets home lay itself out; the second home below gets 0 and finishes.
        shadowOf(home).receiveResult(auth, 1, new Intent());
        assertNotNull(home.findViewById(R.id.viewPager));

        HomeActivity refused = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivity(), 0, new Intent());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void newVersionStartsRemindersAndShortcutOnce() {
        startHome();
        // Services must start in this order: diary reminder, money reminder, then the notification
        // shortcut.
        assertEquals(DiaryRemainder.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        assertEquals(MoneyRemainder.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        assertEquals(NotificationShortcut.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        // The current version string is saved, so the second start finds it and starts no service.
        assertEquals(context.getString(R.string.version), SharedData.getString(context, "version", "1.0"));

        startHome();
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void firstStartSeedsTheIconColours() {
        startHome();
        assertTrue(SharedData.get(context, "predefined"));
        // Two of the seeded values are checked by their keys; the path2 colour is the one the
        // diary tests expect on the arrogant mood.
        assertEquals(6, SharedData.get(context, "ic_arrogant_big", 0));
        assertEquals(0xff962dff, SharedData.get(context, "ic_arrogant_big:path2", 0));
    }

    @Test
    public void eachTabRecoloursBarsButtonAndBackground() {
        SharedData.store(context, "SelectedTheme", "blue_theme");
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Pager index 2 uses the tab3, fab3 and bg3 resources of the chosen theme: the resource
        // names count from one, the pager from zero.
        pager.setCurrentItem(2);
        assertEquals(home.getResources().getColor(R.color.blue_theme_tab3), home.getWindow().getStatusBarColor());
        assertEquals(home.getResources().getColor(R.color.blue_theme_fab3),
                home.findViewById(R.id.add_btn).getBackgroundTintList().getDefaultColor());
        assertEquals(R.drawable.blue_theme_bg3, shadowOf(home.findViewById(R.id.navTabRL).getBackground()).getCreatedFromResId());
        assertEquals("My Money", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void addButtonOpensTheCurrentTabsAddScreen() {
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Add screens indexed by tab: things, diary, money.
        String[] screens = {ObjectAdd.class.getName(), DiaryAdd.class.getName(), MoneyAdd.class.getName()};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            home.findViewById(R.id.add_btn).performClick();
            assertEquals(screens[tab], nextStarted(home));
        }
    }

    @Test
    public void backClosesThePanelThenTheSearchThenLeaves() {
        HomeActivity home = startHome();
        home.findViewById(R.id.moreOptions_btn).performClick();
        // The first back closes the open panel; 500 ms lets its delayed hide run before the
        // visibility check.
        home.onBackPressed();
        idleFor(500);
        assertEquals(View.GONE, home.findViewById(R.id.moreOptions).getVisibility());
        home.findViewById(R.id.searchButton).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchView).getVisibility());
        // The second back closes the search without leaving, and only the third finishes home.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.searchView).getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreOptionsPanelOpensAndClosesFromTheScrim() {
        HomeActivity home = startHome();
        home.findViewById(R.id.moreOptions_btn).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.moreOptions).getVisibility());
        // A tap on the panel itself leaves it open; only the outer scrim closes it, hiding both
        // views.
        home.findViewById(R.id.moreOptions).performClick();
        idleFor(500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.moreOptions).getVisibility());
        home.findViewById(R.id.moreOptionsOuter).performClick();
        idleFor(500);
        assertEquals(View.GONE, home.findViewById(R.id.moreOptions).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.moreOptionsOuter).getVisibility());
    }

    @Test
    public void exportAsXlsLeadsAnUnpaidUserToThePurchaseScreen() {
        HomeActivity home = startHome();
        home.findViewById(R.id.exportAsXls).performClick();
        assertEquals(PurchaseActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void restartFinishesAndStartsHomeAgain() {
        HomeActivity home = startHome();
        home.findViewById(R.id.restartApp).performClick();
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void shareAppSendsItsText() {
        HomeActivity home = startHome();
        home.findViewById(R.id.shareApp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.velnozo.placeit"));
    }

    @Test
    public void sendFeedbackOffersTheMailChooserOnlyWhenAMailAppAnswers() {
        HomeActivity home = startHome();
        home.findViewById(R.id.sendFeedback).performClick();
        // With no app answering a mailto SENDTO intent, nothing is started.
        assertNull(shadowOf(home).getNextStartedActivity());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers a mail app for that exact intent so the check succeeds and a chooser is
        // started.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), mailApp);
        home.findViewById(R.id.sendFeedback).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void customizationResultLaysHomeOutAgainWithWorkingTabs() {
        HomeActivity home = startHome();
        home.findViewById(R.id.customization).performClick();
        Intent customize = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomizationSettings.class.getName(), customize.getComponent().getClassName());
        // Result 1 from customisation makes home lay itself out again; the tabs being added with
        // views, and tab 2's add button opening MoneyAdd, show the new layout is wired up.
        shadowOf(home).receiveResult(customize, 1, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.myThings.isAdded() && home.myMoney.getView() != null);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        home.findViewById(R.id.add_btn).performClick();
        assertEquals(MoneyAdd.class.getName(), nextStarted(home));
    }
}
