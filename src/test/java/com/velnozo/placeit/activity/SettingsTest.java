/*
 * Checks the settings screens end to end: general options (notification shortcut, reminder alarms,
 * currency and time format), the customization hub and its reset, theme choice reaching the home
 * screen, icon colours, and the Things text colour. Screens reached from home are opened through
 * fromMenu and TabScreens.open, which check the started intent and build the screen from it.
 * Results are handed back with receiveResult, because Robolectric starts no real second activity.
 * Values travel between screens only through SharedData and the DatabaseHelper tables, so each
 * test stores or inserts first and then builds the screen that reads them.
 */
package com.velnozo.placeit.activity;

import static com.velnozo.placeit.activity.TabScreens.idle;
import static com.velnozo.placeit.activity.TabScreens.pickColour;
import static com.velnozo.placeit.activity.TabScreens.rows;
import static com.velnozo.placeit.activity.TabScreens.startHome;
import static com.velnozo.placeit.activity.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.activity.settings.CustomizationSettings;
import com.velnozo.placeit.activity.settings.CustomizeIcon;
import com.velnozo.placeit.activity.settings.GeneralSettings;
import com.velnozo.placeit.activity.settings.IconSettings;
import com.velnozo.placeit.activity.settings.MyDiarySettings;
import com.velnozo.placeit.activity.settings.MyMoneySettings;
import com.velnozo.placeit.activity.settings.MyThingsSettings;
import com.velnozo.placeit.activity.settings.ThemeSettings;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.drawable.VectorDrawableCompat;
import com.velnozo.placeit.services.NotificationShortcut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Native graphics make drawables really paint into bitmaps, which the icon colour checks need when
 * they read pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock forward and runs posted work that falls due within that time;
     * the back buttons here finish their screens only after such a delay.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Opens the more-options menu on home, taps the item and builds the screen it started; open
     * throws if a different screen was started.
     */
    private static <T extends Activity> T fromMenu(HomeActivity home, int item, Class<T> screen) {
        home.findViewById(R.id.moreOptions_btn).performClick();
        home.findViewById(item).performClick();
        return TabScreens.open(home, screen);
    }

    @Test
    public void generalSettingsOpensFromTheMenuAndBackCloses() {
        GeneralSettings settings = fromMenu(startHome(0), R.id.generalSettings, GeneralSettings.class);
        settings.findViewById(R.id.back_btn).performClick();
        // The finish is not immediate. It shows only after the looper has run 500 ms.
        assertFalse(settings.isFinishing());
        idleFor(500);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void shortcutSwitchStoresAndShowsOrRemovesTheNotification() {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        GeneralSettings settings = Robolectric.buildActivity(GeneralSettings.class).setup().get();
        // The first click stores false (read with a true default) and removes notification 2001,
        // so the shortcut starts on; the second click stores true and posts it again.
        settings.findViewById(R.id.notificationShortcut).performClick();
        assertFalse(SharedData.get(context, "notificationShortcut", true));
        assertNull(shadowOf(notifications).getNotification(2001));
        settings.findViewById(R.id.notificationShortcut).performClick();
        assertTrue(SharedData.get(context, "notificationShortcut", false));
        assertTrue(shadowOf(notifications).getNotification(2001) != null);
    }

    @Test
    public void remindersSwitchStoresAndSetsOrCancelsTheAlarms() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        GeneralSettings settings = Robolectric.buildActivity(GeneralSettings.class).setup().get();
        // After clicking off and on, the switch stores true and has scheduled four alarms; the
        // third click stores false and cancels every one of them.
        settings.findViewById(R.id.automaticRemainders).performClick();
        settings.findViewById(R.id.automaticRemainders).performClick();
        assertTrue(SharedData.get(context, "automaticRemainders", false));
        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
        settings.findViewById(R.id.automaticRemainders).performClick();
        assertFalse(SharedData.get(context, "automaticRemainders", true));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void currencyAndTimeFormatReachTheLists() {
        GeneralSettings settings = Robolectric.buildActivity(GeneralSettings.class).setup().get();
        ((Spinner) settings.findViewById(R.id.currencyType)).setSelection(86);
        ((Spinner) settings.findViewById(R.id.timeFormat)).setSelection(1);
        // Spinner selections reach their listeners only when the looper runs, so it idles before
        // SharedData is read.
        idle();
        // The currency is stored as its spinner position, read here with 44 as default; with 86
        // the Money row is expected to show USD, and time format 1 the "21 : 05" style on Things.
        assertEquals(86, SharedData.get(context, "currencyType", 44));
        DatabaseHelper db = new DatabaseHelper(context);
        db.insert_tracks("2018-03-05 21:05", "300", "spent", "fuel", "");
        db.insert_tracks("2018-03-05 21:05", "keys", "OP", "drawer", "key");
        // startHome builds all three tab fragments, so rows of tab 2 (Money) and tab 0 (Things)
        // can both be read from one home.
        HomeActivity home = startHome(2);
        assertTrue(texts(rows(home, 2).get(0)).contains("Spent - USD 300"));
        assertTrue(texts(rows(home, 0).get(0)).contains("Added on 05 Mar 2018 Mon, 21 : 05"));
    }

    @Test
    public void customizationHubOpensEachScreenAndResetRestoresTheDefaults() {
        // Non-default theme, tab colour and icon path colour are stored first, so the reset has
        // something to restore.
        SharedData.store(context, "SelectedTheme", "skin_theme");
        SharedData.store(context, "mTThingsTextColor", 0xFF123456);
        SharedData.store(context, "ic_happy_big:path2", 0xFF654321);
        CustomizationSettings hub = fromMenu(startHome(0), R.id.customization, CustomizationSettings.class);
        int[] items = {R.id.themeSettings, R.id.myThingsCustomize, R.id.myDiaryCustomize, R.id.myMoneyCustomize, R.id.iconCustomize};
        Class<?>[] screens = {ThemeSettings.class, MyThingsSettings.class, MyDiarySettings.class, MyMoneySettings.class, IconSettings.class};
        // Each hub item starts its own screen; items[i] is paired with screens[i] by position.
        for (int i = 0; i < items.length; i++) {
            hub.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // Reset runs through the looper, then shows the toast and writes back the defaults
        // asserted below: cbe_theme and the two listed colours.
        hub.findViewById(R.id.reset).performClick();
        idle();
        assertEquals("Restored Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("cbe_theme", SharedData.getString(context, "SelectedTheme", ""));
        assertEquals(0xFF57AE00, SharedData.get(context, "mTThingsTextColor", 0));
        assertEquals(0xFF008080, SharedData.get(context, "ic_happy_big:path2", 0));
        hub.findViewById(R.id.back_btn).performClick();
        idleFor(500);
        // After the delayed back finish the hub's result code is 1.
        assertEquals(1, shadowOf(hub).getResultCode());
    }

    @Test
    public void aFreeThemeRethemesTheScreenAndThenTheTabs() {
        HomeActivity home = startHome(2);
        CustomizationSettings hub = fromMenu(home, R.id.customization, CustomizationSettings.class);
        hub.findViewById(R.id.themeSettings).performClick();
        Intent themeIntent = shadowOf(hub).getNextStartedActivity();
        // ThemeSettings is built from the exact intent the hub started, so its result can later be
        // routed back with that same intent.
        ThemeSettings themes = Robolectric.buildActivity(ThemeSettings.class, themeIntent).setup().get();
        // A free theme is stored and applied to this screen's status bar at once, while tapping
        // violetGreen starts PurchaseActivity.
        themes.findViewById(R.id.tightGreenThemeLL).performClick();
        assertEquals("tight_green_theme", SharedData.getString(context, "SelectedTheme", ""));
        assertEquals(context.getResources().getColor(R.color.tight_green_theme_navBar), themes.getWindow().getStatusBarColor());
        themes.findViewById(R.id.violetGreenThemeLL).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        themes.findViewById(R.id.back_btn).performClick();
        idleFor(500);
        // Results are passed back by hand, themes to hub and then hub to home, each with the code
        // that screen finished with.
        shadowOf(hub).receiveResult(themeIntent, shadowOf(themes).getResultCode(), new Intent());
        hub.findViewById(R.id.back_btn).performClick();
        idleFor(500);
        shadowOf(home).receiveResult(TabScreens.lastStartedIntent(), shadowOf(hub).getResultCode(), new Intent());
        idle();
        // After the chain of results and an idle, home's status bar takes the colour the new theme
        // gives this tab.
        assertEquals(context.getResources().getColor(R.color.tight_green_theme_tab1), home.getWindow().getStatusBarColor());
        // The add button still starts ObjectAdd after the retheme.
        home.findViewById(R.id.add_btn).performClick();
        assertEquals(ObjectAdd.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void iconColoursAreShownRecolouredAndUsedByNewRows() {
        // startHome runs its setup first, including the inline AsyncTask executor and cleared
        // FileProvider roots; 600 ms of looper time then lets delayed work on the icon screen run
        // before its images are read.
        startHome(1);
        IconSettings icons = Robolectric.buildActivity(IconSettings.class).setup().get();
        idleFor(600);
        ImageView happy = icons.findViewById(R.id.happy_iv);
        assertTrue(happy.getDrawable() instanceof VectorDrawableCompat);
        // The crying icon starts PurchaseActivity, while the happy icon starts CustomizeIcon with
        // "ic_happy_big" in the icon extra.
        icons.findViewById(R.id.crying_iv).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(icons).getNextStartedActivity().getComponent().getClassName());
        happy.performClick();
        Intent edit = shadowOf(icons).getNextStartedActivity();
        assertEquals("ic_happy_big", edit.getStringExtra("icon"));

        org.robolectric.android.controller.ActivityController<CustomizeIcon> screen = Robolectric.buildActivity(CustomizeIcon.class, edit).setup();
        ViewGroup swatches = screen.get().findViewById(R.id.settingsLL);
        // Five swatch rows; the first view of child 1 opens the picker for the colour stored under
        // the path2 key.
        assertEquals(5, swatches.getChildCount());
        ((ViewGroup) swatches.getChildAt(1)).getChildAt(0).performClick();
        // The screen is made anew with the picker open: the restored picker reports to it.
        CustomizeIcon customize = screen.recreate().get();
        // With no row given, pickColour sets the picker the recreated screen already has open.
        pickColour(customize, null, 0xFF00AA00);
        customize.findViewById(R.id.save_btn).performClick();
        assertEquals(1, shadowOf(customize).getResultCode());
        // Only path2 takes the picked colour; path3 keeps its default.
        assertEquals(0xFF00AA00, SharedData.get(context, "ic_happy_big:path2", 0));
        assertEquals(0xFF008080, SharedData.get(context, "ic_happy_big:path3", 0));

        // A new Diary row with the happy icon must draw with the saved colour: pixel (25, 15) of a
        // 50 by 50 render is expected in the recoloured path.
        new DatabaseHelper(context).insert_tracks("2018-03-05 21:05", "happy", "Diary", "sunny", "");
        HomeActivity later = startHome(1);
        android.graphics.drawable.Drawable icon = ((ImageView) rows(later, 1).get(0).getChildAt(0)).getDrawable();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 50, 50);
        icon.draw(new android.graphics.Canvas(bitmap));
        assertEquals(0xFF00AA00, bitmap.getPixel(25, 15));
    }

    @Test
    public void thingsColoursAreStoredAndShownOnTheRebuiltTab() {
        MyThingsSettings settings = Robolectric.buildActivity(MyThingsSettings.class).setup().get();
        // The text colour is stored as soon as the picker's OK is tapped, with no save button.
        pickColour(settings, R.id.thingsTextColorLL, 0xFFAA0000);
        assertEquals(0xFFAA0000, SharedData.get(context, "mTThingsTextColor", 0));
        new DatabaseHelper(context).insert_tracks("2018-03-05 21:05", "keys", "OP", "drawer", "key");
        HomeActivity home = startHome(0);
        // After restartApp a new HomeActivity is built, and its Things row is drawn with the
        // stored text colour.
        home.findViewById(R.id.moreOptions_btn).performClick();
        home.findViewById(R.id.restartApp).performClick();
        HomeActivity restarted = startHome(0);
        // The nested child indexes follow the row layout down to the name TextView, which shows
        // the name upper-cased.
        TextView name = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) rows(restarted, 0).get(0).getChildAt(1)).getChildAt(0)).getChildAt(0))).getChildAt(0);
        assertEquals("KEYS", name.getText().toString());
        assertEquals(0xFFAA0000, name.getCurrentTextColor());
    }
}
