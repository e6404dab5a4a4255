/*
 * Robolectric tests for the intro tour. On its first start, HomeActivity launches WelcomeScreen.
 * That screen asks for storage permission, and its next and previous buttons move a ViewPager. On
 * the last page a button finishes the screen with result 1, stores "firstTime" as false and starts
 * the NotificationShortcut service, so a later HomeActivity starts nothing. A second test checks
 * that once storage is granted, the screen's request instead names the boot permission, with
 * request code 1003. Choreographer frames are paused before each test, so the helper moves
 * animations on by advancing the main looper's clock.
 */
package com.velnozo.placeit.activity.introscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.HomeActivity;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.services.NotificationShortcut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {
    /**
     * Application context whose shadow records the activities and services started during a test.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Clicks the view with the given id, then steps 60 frames of 17 ms each, about one second of
     * clock time, so a page change has finished before the caller reads the pager.
     */
    private static void tap(WelcomeScreen screen, int id) {
        screen.findViewById(id).performClick();
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            // Draws the window into a throwaway 1x1 bitmap on each frame, so work that advances
            // only while views are drawn keeps moving.
            screen.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    @Before
    public void pauseFrames() {
        // Slide 1's rocket moves up and down for ever: frames then run only as the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void firstStartShowsTheTourOnceAndItsLastButtonEndsIt() {
        // Nothing has stored "firstTime" yet in this test, so the first HomeActivity must hand off
        // to WelcomeScreen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(WelcomeScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        // Idles 100 ms so that any posted permission request has run before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The permission request surfaces as a started activity whose extra lists the requested
        // names; write storage must be first.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(context).getNextStartedActivity().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Next moves from page 0 to 1, previous returns to 0, and three more taps of next reach
        // page 3.
        tap(screen, R.id.nextButton);
        assertEquals(1, pager.getCurrentItem());
        tap(screen, R.id.previousButton);
        assertEquals(0, pager.getCurrentItem());
        tap(screen, R.id.nextButton);
        tap(screen, R.id.nextButton);
        tap(screen, R.id.nextButton);
        assertEquals(3, pager.getCurrentItem());
        // On page 3 the finishing button must be visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.overButton).getVisibility());
        // Drops services already started, so the service check below sees only what the finishing
        // tap starts.
        shadowOf(context).clearStartedServices();
        tap(screen, R.id.overButton);
        assertTrue(screen.isFinishing());
        // 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(screen).getResultCode());
        // Reading with a default of true and getting false proves the value was stored, not
        // defaulted.
        assertFalse(SharedData.get(context, "firstTime", true));
        assertEquals(NotificationShortcut.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

        // Empties the queue of started activities, so the check below sees only what the second
        // HomeActivity starts.
        shadowOf(context).clearNextStartedActivities();
        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With "firstTime" stored as false, a second HomeActivity starts no activity.
        assertEquals(null, shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void theBootPermissionIsAskedAloneOnceStorageIsHeld() {
        WelcomeScreen asking = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With nothing granted, the first name requested is write storage.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);

        // Granting both storage permissions lets the next WelcomeScreen get past the storage
        // request.
        shadowOf(context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.RECEIVE_BOOT_COMPLETED, true);
        WelcomeScreen held = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With storage held, the first requested name is RECEIVE_BOOT_COMPLETED, under request
        // code 1003.
        assertEquals(android.Manifest.permission.RECEIVE_BOOT_COMPLETED, shadowOf(held).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1003, shadowOf(held).getLastRequestedPermission().requestCode);
    }
}
