/*
 * Exercises the Things tab (tab 0): adding an item with validation and icon colour, date filters
 * and search, editing and deleting rows, sharing a row as a PNG, and exporting to XLS for a
 * premium user. Rows are seeded straight into DatabaseHelper with type "OP" before startHome. The
 * screens home opens are driven and returned through TabScreens, so the tab refreshes from the
 * result. Asserts check both the visible rows and the database.
 */
package com.velnozo.placeit.activity;

import static com.velnozo.placeit.activity.TabScreens.allText;
import static com.velnozo.placeit.activity.TabScreens.chooseFilter;
import static com.velnozo.placeit.activity.TabScreens.open;
import static com.velnozo.placeit.activity.TabScreens.returnResult;
import static com.velnozo.placeit.activity.TabScreens.rows;
import static com.velnozo.placeit.activity.TabScreens.startHome;
import static com.velnozo.placeit.activity.TabScreens.submitSearch;
import static com.velnozo.placeit.activity.TabScreens.tapRowAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.utils.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThingsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A helper on the same database the app reads, used to seed rows and to check what the screens
     * wrote.
     */
    private final DatabaseHelper db = new DatabaseHelper(context);

    /**
     * The current time, in the same yyyy-MM-dd HH:mm form the seeded dates use.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    @Test
    public void addAThingWithItsIconInItsStoredColours() {
        HomeActivity home = startHome(0);
        // The colour stored under ic_okey_color:path1 is what the new row's icon is expected to
        // paint.
        SharedData.store(context, "ic_okey_color:path1", 0xFFFF0000);
        home.findViewById(R.id.add_btn).performClick();
        ObjectAdd add = open(home, ObjectAdd.class);
        EditText name = add.findViewById(R.id.object), place = add.findViewById(R.id.place);
        // The name is checked first, then the place; neither failed save writes a row.
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("Enter atleast one thing", name.getError().toString());
        name.setText("Passport");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("You didn't enter the placeit of object", place.getError().toString());
        assertTrue(db.getFullData("", new String[]{"OP"}).isEmpty());

        place.setText("Top drawer");
        add.findViewById(R.id.key_iv).performClick();
        // Tapping key_iv picks the icon the row stores as "key".
        add.findViewById(R.id.save_btn).performClick();
        assertTrue(add.isFinishing());
        // Handing ObjectAdd's result back makes the tab show the new row.
        returnResult(home, add);
        assertEquals(1, rows(home, 0).size());
        assertTrue(allText(home, 0).contains("PASSPORT, Kept at Top drawer"));
        assertEquals("key", db.getFullData("", new String[]{"OP"}).get(0).getAdditionalValue2());

        Drawable icon = ((ImageView) rows(home, 0).get(0).getChildAt(0)).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(bitmap));
        // Pixel (24, 3) of the 48 by 48 render must be the stored red.
        assertEquals(0xFFFF0000, bitmap.getPixel(24, 3));
    }

    @Test
    public void filtersAndASubmittedSearchChooseTheRows() {
        // Three rows, dated now, last week's Monday and 2000, so each filter picks a different
        // set.
        db.insert_tracks(now(), "passport", "OP", "drawer", "key");
        db.insert_tracks(Date.getLastWeekMonday() + " 10:00", "umbrella", "OP", "car", "bell");
        db.insert_tracks("2000-01-01 10:00", "medal", "OP", "shelf", "trophy");
        HomeActivity home = startHome(0);
        assertEquals(3, rows(home, 0).size());
        // In the asserts, position 2 keeps only the row dated now, 3 only last week's, and 5 the
        // rows of the current year; position 1 opens a date picker, and 1 Jan 2000 keeps the
        // medal.
        chooseFilter(home, 0, 2);
        assertEquals("[PASSPORT]", names(home));
        chooseFilter(home, 0, 3);
        assertEquals("[UMBRELLA]", names(home));
        chooseFilter(home, 0, 5);
        // Last week's Monday can fall in the previous year, so two rows are expected only when its
        // year matches now's.
        assertEquals(Date.getLastWeekMonday().startsWith(now().substring(0, 4)) ? 2 : 1, rows(home, 0).size());
        chooseFilter(home, 0, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TabScreens.idle();
        assertEquals("[MEDAL]", names(home));

        // Filter 0 shows every row again, then the search "umbr" leaves only the umbrella.
        chooseFilter(home, 0, 0);
        submitSearch(home, 0, "umbr");
        assertEquals("[UMBRELLA]", names(home));
    }

    private static String names(HomeActivity home) {
        // Joins the first text of each Things row, its upper-cased name, as "[A, B]".
        StringBuilder names = new StringBuilder("[");
        for (android.view.ViewGroup row : rows(home, 0)) {
            names.append(names.length() > 1 ? ", " : "").append(TabScreens.texts(row).get(0));
        }
        return names.append("]").toString();
    }

    @Test
    public void editedValuesComeBackIntoTheirOwnRows() {
        db.insert_tracks("2018-03-05 09:05", "passport", "OP", "drawer", "key");
        db.insert_tracks("2018-03-04 09:05", "umbrella", "OP", "car", "bell");
        HomeActivity home = startHome(0);
        // Editing row 0, then row 1, then row 0 again checks that each result updates its own row
        // and database entry.
        edit(home, 0, "desk");
        edit(home, 1, "boot");
        edit(home, 0, "safe");
        assertTrue(TabScreens.texts(rows(home, 0).get(0)).contains("Kept at safe"));
        assertTrue(TabScreens.texts(rows(home, 0).get(1)).contains("Kept at boot"));
        assertEquals("safe", db.getFullData("passport", new String[]{"OP"}).get(0).getAdditionalValue());
        assertEquals("boot", db.getFullData("umbrella", new String[]{"OP"}).get(0).getAdditionalValue());

        TabScreens.deleteRow(rows(home, 0).get(1));
        assertEquals("[PASSPORT]", names(home));

        // A result that reaches a fresh home with no edited row tracked leaves the list as stored.
        assertEquals("[PASSPORT]", names(TabScreens.resultOnNewHome(0, Tab1Fragment.OBJECT_EDIT_REQUEST, new Intent())));
    }

    private static void edit(HomeActivity home, int row, String place) {
        // Action 0 is edit, and open checks that ObjectEdit was started.
        tapRowAction(rows(home, 0).get(row), 0);
        ObjectEdit edit = open(home, ObjectEdit.class);
        ((EditText) edit.findViewById(R.id.place)).setText(place);
        edit.findViewById(R.id.save_btn).performClick();
        returnResult(home, edit);
    }

    @Test
    public void deleteAsksThenRemovesTheRow() {
        db.insert_tracks("2018-03-05 09:05", "passport", "OP", "drawer", "key");
        db.insert_tracks("2018-03-04 09:05", "umbrella", "OP", "car", "bell");
        HomeActivity home = startHome(0);
        tapRowAction(rows(home, 0).get(1), 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and keeps both rows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TabScreens.idle();
        assertEquals(2, rows(home, 0).size());
        TabScreens.deleteRow(rows(home, 0).get(1));
        assertEquals("[PASSPORT]", names(home));
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getFullData("", new String[]{"OP"}).size());
    }

    @Test
    public void shareWritesAPictureAndOffersTheChooser() {
        db.insert_tracks("2018-03-05 09:05", "passport", "OP", "drawer", "key");
        HomeActivity home = startHome(0);
        // Action 1 writes one non-empty PNG into PlaceIt/Shares and starts a chooser wrapping an
        // image/png send intent.
        tapRowAction(rows(home, 0).get(0), 1);
        File[] shares = new File(Environment.getExternalStorageDirectory(), "PlaceIt/Shares").listFiles();
        assertEquals(1, shares.length);
        assertTrue(shares[0].getName().endsWith(".png") && shares[0].length() > 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
    }

    @Test
    public void exportWritesTheThingsSheetForAPremiumUser() throws Exception {
        db.insert_tracks("2018-03-05 09:05", "passport", "OP", "drawer", "key");
        // placeit_pro is stored true before home starts, and the export is then expected to write
        // its file.
        SharedData.store(context, "placeit_pro", true);
        HomeActivity home = startHome(0);
        // The sheet holds a header row and one row per thing: name, place and date added.
        assertEquals("Things|Place|Added On|\npassport|drawer|2018-03-05 09:05|\n", TabScreens.exportFromMenu(home, "things_place", "Things-Place", 3));
        File[] exports = new File(Environment.getExternalStorageDirectory(), "PlaceIt/Exports").listFiles();
        assertEquals("See in Notifications", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification text names the file that was written.
        assertEquals("Created excel file " + exports[0].getName(),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }
}
