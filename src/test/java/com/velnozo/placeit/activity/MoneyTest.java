/*
 * Exercises the money tab, tab 2 of home: adding an entry through MoneyAdd with its input checks,
 * filtering and searching alongside the received and spent totals, editing, sharing and deleting
 * rows, exporting, and the money colour settings. Rows are seeded through DatabaseHelper with the
 * type received or spent and the amount as the value text. totals() reads the tab's two total
 * labels as received / spent, so each assert checks both sums at once. Premium export is unlocked
 * by storing placeit_pro first.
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
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.settings.MyMoneySettings;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.utils.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);
    /**
     * Type list passed to getFullData so only money rows come back.
     */
    private static final String[] MONEY = {"received", "spent"};

    private static String totals(HomeActivity home) {
        android.view.View tab = TabScreens.tab(home, 2).getView();
        // Joins the received and spent labels with " / ", for example "INR 1200 / INR 500".
        return ((TextView) tab.findViewById(R.id.receivedAmount)).getText() + " / " + ((TextView) tab.findViewById(R.id.spentAmount)).getText();
    }

    @Test
    public void addMoneySpentWithItsChecksAndTheTotalsAddUp() {
        db.insert_tracks(Date.getMondayOfTheWeek() + " 08:00", "1200", "received", "salary", "");
        HomeActivity home = startHome(2);
        home.findViewById(R.id.add_btn).performClick();
        MoneyAdd add = open(home, MoneyAdd.class);
        EditText amount = add.findViewById(R.id.money), forWhat = add.findViewById(R.id.forWhat);
        // Save is refused in turn for an empty amount, a zero amount and an empty forWhat; the
        // count stays 1, the seeded salary, so none of these attempts wrote a row.
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("You didn't enter amount", amount.getError().toString());
        amount.setText("0");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("You entered 0 or very lesser amount", amount.getError().toString());
        amount.setText("500");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("For what you spent / received the amount", forWhat.getError().toString());
        assertEquals(1, db.getFullData("", MONEY).size());

        // Marks the entry as spent before filling in the rest.
        add.findViewById(R.id.spent_ll).performClick();
        forWhat.setText("food");
        ((EditText) add.findViewById(R.id.reason)).setText("dinner");
        add.findViewById(R.id.save_btn).performClick();
        returnResult(home, add);
        // Row text: type, currency and amount, then forWhat, a full stop and the reason.
        assertTrue(allText(home, 2).contains("Spent - INR 500, food. dinner"));
        // 1200 received from the seed and 500 spent from the new entry; INR is shown when no
        // currencyType is stored.
        assertEquals("INR 1200 / INR 500", totals(home));
    }

    @Test
    public void filtersAndASubmittedSearchChooseTheEntriesAndTheirTotals() {
        // With currencyType 86 the amounts show as USD, as the asserts show.
        SharedData.store(context, "currencyType", 86);
        db.insert_tracks(Date.getMondayOfTheWeek() + " 08:00", "1200", "received", "salary", "");
        db.insert_tracks(Date.getLastWeekMonday() + " 08:00", "300", "spent", "fuel", "");
        db.insert_tracks(Date.getMondayOfTheWeek() + " 09:00", "40", "spent", "coffee", "");
        HomeActivity home = startHome(2);
        // All rows: received 1200; spent 300 + 40 = 340.
        assertEquals("USD 1200 / USD 340", totals(home));
        // Filter 2 keeps this week's rows (1200 and 40); filter 3 keeps only last week's (0 and
        // 300).
        chooseFilter(home, 2, 2);
        assertEquals("USD 1200 / USD 40", totals(home));
        chooseFilter(home, 2, 3);
        assertEquals("USD 0 / USD 300", totals(home));
        chooseFilter(home, 2, 0);
        // Searching coff leaves only the coffee row, and the totals follow the visible rows: 0 and
        // 40.
        submitSearch(home, 2, "coff");
        assertEquals(1, rows(home, 2).size());
        assertEquals("USD 0 / USD 40", totals(home));
    }

    @Test
    public void editDeleteAndShareKeepTheTotalsRight() {
        db.insert_tracks("2018-03-05 09:05", "300", "spent", "fuel", "");
        db.insert_tracks("2018-03-04 09:05", "1000", "received", "gift", "birthday");
        HomeActivity home = startHome(2);
        // Row 0 is the newer spent entry; its editor shows spent with the coloured icon and
        // received with the plain one.
        tapRowAction(rows(home, 2).get(0), 0);
        MoneyEdit edit = open(home, MoneyEdit.class);
        assertEquals(R.drawable.ic_received, shadowOf(((ImageView) edit.findViewById(R.id.received_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_spent_color, shadowOf(((ImageView) edit.findViewById(R.id.spent_iv)).getDrawable()).getCreatedFromResId());
        ((EditText) edit.findViewById(R.id.money)).setText("350");
        edit.findViewById(R.id.save_btn).performClick();
        returnResult(home, edit);
        assertEquals("INR 1000 / INR 350", totals(home));
        assertTrue(TabScreens.texts(rows(home, 2).get(0)).contains("Spent - INR 350"));
        // Editing row 1, the received entry, to 900 and row 0 to 360 keeps the order and gives 900
        // / 360.
        editAmount(home, 1, "900");
        editAmount(home, 0, "360");
        assertTrue(TabScreens.texts(rows(home, 2).get(0)).contains("Spent - INR 360"));
        assertTrue(TabScreens.texts(rows(home, 2).get(1)).contains("Received - INR 900"));
        assertEquals("INR 900 / INR 360", totals(home));

        // Sharing row 1 writes one PNG under PlaceIt in external storage and opens a chooser.
        tapRowAction(rows(home, 2).get(1), 1);
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "PlaceIt").listFiles(f -> f.getName().endsWith(".png")).length);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        TabScreens.deleteRow(rows(home, 2).get(1));
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // Deleting the received row drops its 900, leaving 0 / 360 and one row in the database.
        assertEquals("INR 0 / INR 360", totals(home));
        assertEquals(1, db.getFullData("", MONEY).size());

        // A new home given the edit result reads the same totals back from the database.
        assertEquals("INR 0 / INR 360", totals(TabScreens.resultOnNewHome(2, Tab3Fragment.MONEY_EDIT_REQUEST, new Intent())));
    }

    /**
     * Opens the row's editor with action 0, sets the amount, saves and returns the result so the
     * tab reloads.
     */
    private static void editAmount(HomeActivity home, int row, String amount) {
        tapRowAction(rows(home, 2).get(row), 0);
        MoneyEdit edit = open(home, MoneyEdit.class);
        ((EditText) edit.findViewById(R.id.money)).setText(amount);
        edit.findViewById(R.id.save_btn).performClick();
        returnResult(home, edit);
    }

    @Test
    public void exportWritesTheMoneySheetForAPremiumUser() throws Exception {
        db.insert_tracks("2018-03-05 09:05", "300", "spent", "fuel", "trip");
        SharedData.store(context, "placeit_pro", true);
        HomeActivity home = startHome(2);
        // The five export columns give the capitalised type, the amount with its currency,
        // forWhat, the description and the date.
        assertEquals("Type|Amount|For What|Description|Date Time|\nSpent|INR 300|fuel|trip|2018-03-05 09:05|\n",
                TabScreens.exportFromMenu(home, "my_money", "Money Daily", 5));
        assertEquals("See in Notifications", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moneyColoursReachTheMoneyTabItsFilterTextIncluded() {
        MyMoneySettings settings = Robolectric.buildActivity(MyMoneySettings.class).setup().get();
        TabScreens.pickColour(settings, R.id.filterTextColorLL, 0xFF00FF00);
        TabScreens.pickColour(settings, R.id.transactionTextColorLL, 0xFF0000FF);
        db.insert_tracks("2018-03-05 09:05", "300", "spent", "fuel", "");
        HomeActivity home = startHome(2);
        Spinner filter = TabScreens.tab(home, 2).getView().findViewById(R.id.filterSpinner);
        assertEquals(0xFF00FF00, ((TextView) filter.getChildAt(0)).getCurrentTextColor());
        // The transaction colour is stored under mMTransactionTextColor.
        assertEquals(0xFF0000FF, SharedData.get(context, "mMTransactionTextColor", 0));
    }
}
