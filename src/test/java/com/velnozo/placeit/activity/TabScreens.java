/*
 * Acts as the user on the home tabs and on the screens they open, for the tab and settings tests.
 * startHome builds HomeActivity with AsyncTasks run inline and the first-run flag cleared. The
 * other helpers read what a tab's list shows, drive its row actions, filters and search, and work
 * the colour picker and XLS export. open records each screen it builds in the static lastStarted
 * so returnResult can hand that screen's result back to home. Every action runs the main looper
 * afterwards, so posted work is done before a test asserts.
 */
package com.velnozo.placeit.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.data.SharedData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the home tabs, for the tests of the Things, Diary and Money jobs. */
final class TabScreens {

    /**
     * Clears FileProvider's cached roots, makes AsyncTask work run inline and stores firstTime
     * false before building home; after the idle the chosen tab's list is loaded.
     */
    static HomeActivity startHome(int tab) {
        forgetFileProviderRoots();
        // Runnable::run executes each task on the calling thread, so tab loading finishes during
        // setup and idle instead of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SharedData.store(RuntimeEnvironment.getApplication(), "firstTime", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(tab);
        idle();
        return home;
    }

    /**
     * FileProvider keeps the roots it read in a static cache, while each test gets its own
     * external storage folder.
     */
    static void forgetFileProviderRoots() {
        try {
            // sCache is a private static field of the support FileProvider, cleared through
            // reflection; if the lookup fails, the test fails with an AssertionError.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // Runs every task queued on the main looper that is already due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An edit result reaching a home screen made anew while the editor was open: no row is tracked. */
    static HomeActivity resultOnNewHome(int tab, int requestCode, Intent result) {
        HomeActivity home = startHome(tab);
        // The tab's fragment gets result code 1 directly, as if an editor had finished, although
        // this home started none.
        tab(home, tab).onActivityResult(requestCode, 1, result);
        idle();
        return home;
    }

    static Fragment tab(HomeActivity home, int tab) {
        // 0 is Things, 1 is Diary, and any other value is Money.
        return tab == 0 ? home.myThings : tab == 1 ? home.myDiary : home.myMoney;
    }

    /** The entry rows of a tab's list: rows start with their icon. */
    static List<ViewGroup> rows(HomeActivity home, int tab) {
        // Only LinearLayouts whose first child is an AppCompatImageView count as rows; other
        // children of the container are skipped.
        ViewGroup list = tab(home, tab).getView().findViewById(R.id.trackingContainer);
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof LinearLayout && ((ViewGroup) child).getChildAt(0) instanceof AppCompatImageView) {
                rows.add((ViewGroup) child);
            }
        }
        return rows;
    }

    static List<String> texts(View view) {
        // Collects depth-first: the view's own text first, then its children's in order.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static String allText(HomeActivity home, int tab) {
        // The list's toString lets tests look for a substring across all visible rows.
        return texts(tab(home, tab).getView().findViewById(R.id.trackingContainer)).toString();
    }

    /** Touches a row to show its action bar, then taps its edit (0), share (1) or delete (2) icon. */
    static void tapRowAction(ViewGroup row, int action) {
        // An ACTION_DOWN at (1, 1) with the current uptime makes the row show its action bar,
        // whose child 0, 1 or 2 is then clicked.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        actionBar(row).getChildAt(action).performClick();
        idle();
    }

    /** Taps a row's delete icon and confirms the dialog. */
    static void deleteRow(ViewGroup row) {
        // Action 2 is delete, and the confirmation dialog it opens is the latest dialog.
        tapRowAction(row, 2);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search for the first group with exactly three children whose third is an
     * AppCompatImageView; returns null if none is found.
     */
    private static ViewGroup actionBar(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() == 3 && group.getChildAt(2) instanceof AppCompatImageView) {
                return group;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewGroup found = actionBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void chooseFilter(HomeActivity home, int tab, int position) {
        ((Spinner) tab(home, tab).getView().findViewById(R.id.filterSpinner)).setSelection(position);
        // A spinner selection reaches its listener only when the looper runs.
        idle();
    }

    static void submitSearch(HomeActivity home, int tab, String query) {
        tab(home, tab).getView().findViewById(R.id.searchButton).performClick();
        // The query field is found by its type inside the search view, where it sits nested in the
        // view's own layout.
        AutoCompleteTextView text = findQueryText(tab(home, tab).getView().findViewById(R.id.searchView));
        text.setText(query);
        // IME_ACTION_SEARCH submits the text as the keyboard's search key would.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static AutoCompleteTextView findQueryText(View view) {
        if (view instanceof AutoCompleteTextView) {
            return (AutoCompleteTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AutoCompleteTextView found = findQueryText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the screen the home screen started, lets the test fill it, and hands its result back. */
    static <T extends Activity> T open(HomeActivity home, Class<T> screen) {
        // Takes the next started intent from home's queue, so each call uses up one start; a
        // different class fails with the name that was started.
        Intent started = shadowOf(home).getNextStartedActivity();
        if (!started.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("Started " + started.getComponent().getClassName());
        }
        // Kept so returnResult and lastStartedIntent route the result with this same intent.
        lastStarted = started;
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Static, so it survives between calls until the next open replaces it.
     */
    private static Intent lastStarted;

    static Intent lastStartedIntent() {
        return lastStarted;
    }

    static void returnResult(HomeActivity home, Activity screen) {
        // The result code and data are the ones the screen set when it finished.
        shadowOf(home).receiveResult(lastStarted, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Taps a colour row of a settings screen, moves the picker's sliders to a colour and taps OK. */
    static void pickColour(Activity screen, int rowId, int colour) {
        pickColour(screen, screen.findViewById(rowId), colour);
    }

    /** With no row, sets the picker that is already open. */
    static void pickColour(Activity screen, View row, int colour) {
        if (row != null) {
            row.performClick();
        }
        // Pending fragment transactions run first, so the picker fragment tagged "d" exists and
        // has a view.
        screen.getFragmentManager().executePendingTransactions();
        ViewGroup picker = (ViewGroup) screen.getFragmentManager().findFragmentByTag("d").getView();
        // Channels in alpha, red, green, blue order; >>> keeps alpha unsigned. For example,
        // 0xFF00AA00 gives {255, 0, 170, 0}.
        int[] channels = {colour >>> 24, (colour >> 16) & 0xFF, (colour >> 8) & 0xFF, colour & 0xFF};
        int channel = 0;
        // SeekBars take the channels in layout order, and any Button is clicked as it is met, so
        // the picker's buttons have to come after its four sliders.
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof android.widget.SeekBar) {
                ((android.widget.SeekBar) child).setProgress(channels[channel++]);
            } else if (child instanceof android.widget.Button) {
                child.performClick();
            }
        }
        idle();
    }

    /** Exports the current tab from the more-options menu; returns its only XLS file's rows. */
    static String exportFromMenu(HomeActivity home, String prefix, String sheetName, int columns) throws Exception {
        home.findViewById(R.id.moreOptions_btn).performClick();
        home.findViewById(R.id.exportAsXls).performClick();
        idle();
        java.io.File[] exports = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "PlaceIt/Exports").listFiles();
        // Exactly one file must be in PlaceIt/Exports, and its name must start with prefix;
        // otherwise the test fails listing the files.
        if (exports.length != 1 || !exports[0].getName().startsWith(prefix)) {
            throw new AssertionError(java.util.Arrays.toString(exports));
        }
        // Each sheet row becomes its first columns cells, each followed by '|', then a newline;
        // for example "passport|drawer|2018-03-05 09:05|\n".
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(exports[0]).getSheet(sheetName);
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < sheet.getRows(); row++) {
            for (int column = 0; column < columns; column++) {
                rows.append(sheet.getCell(column, row).getContents()).append('|');
            }
            rows.append('\n');
        }
        return rows.toString();
    }

    /**
     * Static helpers only, so the constructor is private.
     */
    private TabScreens() {
    }
}
