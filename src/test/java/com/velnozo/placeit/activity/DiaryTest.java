/*
 * Exercises the diary tab, tab 1 of home, end to end: adding a mood through DiaryAdd, filtering
 * and searching the list, editing, sharing and deleting rows, exporting a sheet, and applying the
 * diary colour settings. Rows are seeded directly through DatabaseHelper with the type Diary and
 * read back with getFullData, while the screens are driven through the shared TabScreens helpers.
 * Native graphics mode lets a row's icon be drawn into a bitmap so its pixels can be checked.
 * Premium moods and export are unlocked by storing the placeit_pro flag before the screen is
 * opened.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.purchase.PurchaseActivity;
import com.velnozo.placeit.activity.settings.MyDiarySettings;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.temp.Tracking_Assign;
import com.velnozo.placeit.utils.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaryTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);
    /**
     * Type list passed to getFullData so only diary rows come back.
     */
    private static final String[] DIARY = {"Diary"};

    private static void pickDateAndTime(DiaryAdd add) {
        add.findViewById(R.id.date_ic).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's month is zero-based, so (2018, 2, 5) is 5 March 2018, stored as
        // 2018-03-05.
        date.updateDate(2018, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.time_ic).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 21 and 5 give 21:05; the time label must show it in that 24-hour form.
        time.updateTime(21, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialogs' callbacks finish updating the screen before the caller reads it.
        TabScreens.idle();
    }

    @Test
    public void addAMoodFromTheDiaryTabWithItsIconInItsStoredColours() {
        HomeActivity home = startHome(1);
        home.findViewById(R.id.add_btn).performClick();
        DiaryAdd unpaid = open(home, DiaryAdd.class);
        // Without placeit_pro, tapping this mood opens the purchase screen instead of selecting
        // it.
        unpaid.findViewById(R.id.arrogant_ll).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());

        SharedData.store(context, "placeit_pro", true);
        // The add screen is opened again after the flag is stored so the paid path is taken.
        home.findViewById(R.id.add_btn).performClick();
        DiaryAdd add = open(home, DiaryAdd.class);
        add.findViewById(R.id.arrogant_ll).performClick();
        // The selected mood's label takes the colour stored for that icon, the same value home
        // seeds for its path2 entry.
        assertEquals(0xFF962DFF, ((TextView) add.findViewById(R.id.arrogant_tv)).getCurrentTextColor());
        ((EditText) add.findViewById(R.id.reason)).setText("won the match");
        pickDateAndTime(add);
        assertEquals("21:05", ((TextView) add.findViewById(R.id.time)).getText().toString());
        add.findViewById(R.id.save_btn).performClick();
        // Hands the add screen's result back to home so the tab reloads from the database.
        returnResult(home, add);

        Tracking_Assign stored = db.getFullData("", DIARY).get(0);
        // Date, mood key and reason joined in one string so a single assert checks all three
        // stored fields.
        assertEquals("2018-03-05 21:05|arrogant|won the match", stored.getDateTime() + "|" + stored.getValue() + "|" + stored.getAdditionalValue());
        // The list shows the mood capitalised, a comma, then the reason.
        assertTrue(allText(home, 1).contains("Arrogant, won the match"));
        Drawable icon = ((ImageView) rows(home, 1).get(0).getChildAt(0)).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(bitmap));
        // At 48x48, a pixel near the top edge is white while the centre has the stored mood
        // colour, so the drawn icon carries both.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(24, 3));
        assertEquals(0xFF962DFF, bitmap.getPixel(24, 24));
    }

    @Test
    public void filtersAndASubmittedSearchChooseTheEntries() {
        // One entry this week and one last week, so the week filters can tell them apart.
        db.insert_tracks(Date.getMondayOfTheWeek() + " 08:00", "happy", "Diary", "sunny day", "");
        db.insert_tracks(Date.getLastWeekMonday() + " 08:00", "sad", "Diary", "rain", "");
        HomeActivity home = startHome(1);
        assertEquals(2, rows(home, 1).size());
        // Filter position 3 keeps only last week's entry; position 0 then shows all again so the
        // search alone narrows the list.
        chooseFilter(home, 1, 3);
        assertTrue(allText(home, 1).contains("Sad") && !allText(home, 1).contains("Happy"));
        chooseFilter(home, 1, 0);
        // The search matches the reason text of this week's entry.
        submitSearch(home, 1, "sunny");
        assertEquals(1, rows(home, 1).size());
        assertTrue(allText(home, 1).contains("Happy"));
    }

    @Test
    public void editDeleteAndShareAnEntry() {
        db.insert_tracks("2018-03-05 09:05", "happy", "Diary", "sunny day", "");
        db.insert_tracks("2018-03-04 09:05", "sad", "Diary", "rain", "");
        HomeActivity home = startHome(1);
        // The list is newest first, so row 0 is the 2018-03-05 entry; row action 0 opens its
        // editor and action 1 shares it.
        tapRowAction(rows(home, 1).get(0), 0);
        DiaryEdit edit = open(home, DiaryEdit.class);
        assertEquals("sunny day", ((EditText) edit.findViewById(R.id.reason)).getText().toString());
        // Choosing cool and saving rewrites the stored mood value of that row.
        edit.findViewById(R.id.cool_ll).performClick();
        edit.findViewById(R.id.save_btn).performClick();
        returnResult(home, edit);
        assertTrue(TabScreens.texts(rows(home, 1).get(0)).contains("Cool"));
        assertEquals("cool", db.getFullData("sunny", DIARY).get(0).getValue());
        // The same result delivered to a newly built home must show the change too, covering a
        // home recreated while the editor was open.
        HomeActivity recreated = TabScreens.resultOnNewHome(1, Tab2Fragment.DIARY_EDIT_REQUEST, shadowOf(edit).getResultIntent());
        assertTrue(TabScreens.texts(rows(recreated, 1).get(0)).contains("Cool"));

        // Row 1 is the older rain entry; sharing it writes one PNG under PlaceIt in external
        // storage and opens a chooser.
        tapRowAction(rows(home, 1).get(1), 1);
        File[] shares = new File(Environment.getExternalStorageDirectory(), "PlaceIt").listFiles(f -> f.getName().endsWith(".png"));
        assertEquals(1, shares.length);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        // After the delete only the sunny row is left in the list.
        TabScreens.deleteRow(rows(home, 1).get(1));
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(home, 1).size());
        assertFalse(allText(home, 1).contains("rain"));
    }

    @Test
    public void exportWritesTheMoodsSheetForAPremiumUser() throws Exception {
        db.insert_tracks("2018-03-05 09:05", "happy", "Diary", "sunny day", "");
        SharedData.store(context, "placeit_pro", true);
        HomeActivity home = startHome(1);
        // The sheet comes back as pipe-joined text: a header line, then one line per entry with
        // mood, reason and date.
        assertEquals("Mood|Reason|On|\nhappy|sunny day|2018-03-05 09:05|\n", TabScreens.exportFromMenu(home, "moods", "Moods Daily", 3));
        assertEquals("See in Notifications", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void diaryColoursReachTheDiaryTabItsFilterTextIncluded() {
        MyDiarySettings settings = Robolectric.buildActivity(MyDiarySettings.class).setup().get();
        // Picks colours through the settings screen's colour pickers, which store them in
        // SharedData.
        TabScreens.pickColour(settings, R.id.filterTextColorLL, 0xFFFF0000);
        TabScreens.pickColour(settings, R.id.reasonTextColorLL, 0xFF0000FF);
        assertEquals(0xFFFF0000, SharedData.get(context, "mDFilterTextColor", 0));
        db.insert_tracks("2018-03-05 09:05", "happy", "Diary", "sunny day", "");
        HomeActivity home = startHome(1);
        Spinner filter = TabScreens.tab(home, 1).getView().findViewById(R.id.filterSpinner);
        // The diary filter label takes the chosen colour while the things tab's filter keeps
        // 0xFFC0C0C0, so the setting reaches only the diary tab.
        assertEquals(0xFFFF0000, ((TextView) filter.getChildAt(0)).getCurrentTextColor());
        Spinner thingsFilter = TabScreens.tab(home, 0).getView().findViewById(R.id.filterSpinner);
        assertEquals(0xFFC0C0C0, ((TextView) thingsFilter.getChildAt(0)).getCurrentTextColor());
        assertTrue(TabScreens.texts(rows(home, 1).get(0)).contains("sunny day"));
    }
}
