/*
 * Robolectric tests for the money statistics screen, opened from the money tab of HomeActivity.
 * Rows are stored as "spent" or "received", with an amount and a purpose. For the current week
 * they are summed into two pies, one slice per purpose. Chart spinner position 1 shows seven daily
 * bars per type. Chart spinner 2 with filter spinner 3 shows twelve monthly line buckets. With no
 * rows, a no-statistics view shows and the pie is gone. Dates come from the app's Date helpers, so
 * the rows fall in the current week or year whenever the tests run.
 */
package com.velnozo.placeit.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.velnozo.placeit.R;
import com.velnozo.placeit.activity.HomeActivity;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.utils.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoneyStatisticsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Uses the same application context as the screens, so the rows inserted here are the ones the
     * statistics read.
     */
    private final DatabaseHelper db = new DatabaseHelper(context);

    /**
     * Steps four days forward from this week's Monday with Date.nextDate, giving this week's
     * Friday as a day string.
     */
    private static String friday() {
        String day = Date.getMondayOfTheWeek();
        for (int i = 0; i < 4; i++) {
            day = Date.nextDate(day);
        }
        return day;
    }

    /** Opens the statistics from the money tab's header, as a user does. */
    private MoneyStatistics openFromMoneyTab() {
        // Runs AsyncTasks inline, so data loading finishes inside the calls that start it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Stored as false so HomeActivity does not start the welcome tour.
        SharedData.store(context, "firstTime", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Idles so the pager settles on page 2, the money tab, before its header button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.statistics_open).performClick();
        // Builds the statistics screen from the intent HomeActivity started, so any extras it set
        // are passed on.
        MoneyStatistics statistics = Robolectric.buildActivity(MoneyStatistics.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Idles 1.1 s so delayed work and chart setup have run before the charts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return statistics;
    }

    /**
     * Sets a spinner position, then idles so the selection listener runs and the chart is rebuilt.
     */
    private static void choose(MoneyStatistics statistics, int spinner, int position) {
        ((Spinner) statistics.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins each entry's y value, cut to a whole number, with spaces; for example, entries 150.0
     * and 200.0 give "150 200".
     */
    private static String amounts(DataSet<? extends Entry> set) {
        StringBuilder amounts = new StringBuilder();
        for (Entry entry : set.getEntries()) {
            amounts.append((long) entry.getY()).append(' ');
        }
        return amounts.toString().trim();
    }

    @Test
    public void piesShowSpentAndReceivedByWhatFor() {
        db.insert_tracks(Date.getMondayOfTheWeek() + " 08:00", "100", "spent", "food", "");
        db.insert_tracks(Date.getMondayOfTheWeek() + " 09:00", "50", "spent", "food", "");
        db.insert_tracks(friday() + " 09:00", "200", "spent", "fuel", "");
        db.insert_tracks(Date.getMondayOfTheWeek() + " 10:00", "1000", "received", "salary", "");
        // Last week's row lies outside the current week and must not appear.
        db.insert_tracks(Date.getLastWeekMonday() + " 10:00", "999", "received", "old", "");
        MoneyStatistics statistics = openFromMoneyTab();
        PieChart spent = statistics.findViewById(R.id.pieChartS), received = statistics.findViewById(R.id.pieChartR);
        assertEquals(View.VISIBLE, spent.getVisibility());
        assertEquals("SPENT\nPie", spent.getCenterText().toString());
        // food adds 100 + 50 = 150 and fuel gives 200, one slice per purpose, with food first.
        assertEquals("150 200", amounts(spent.getData().getDataSets().get(0)));
        assertEquals("food", spent.getData().getDataSets().get(0).getEntries().get(0).getLabel());
        // 150 / 350 = 0.42857, shown with one decimal as "42.9 %".
        assertEquals("42.9 %", spent.getSliceText(0));
        // Only this week's 1000 salary counts; last week's 999 is left out.
        assertEquals("1000", amounts(received.getData().getDataSets().get(0)));
    }

    @Test
    public void weekBarsStartAtTheFirstDayWithData() {
        db.insert_tracks(Date.getMondayOfTheWeek() + " 08:00", "150", "spent", "food", "");
        db.insert_tracks(Date.getMondayOfTheWeek() + " 10:00", "1000", "received", "salary", "");
        db.insert_tracks(friday() + " 09:00", "200", "spent", "fuel", "");
        MoneyStatistics statistics = openFromMoneyTab();
        choose(statistics, R.id.chartTypeSpinner, 1);
        BarChart bars = statistics.findViewById(R.id.barChart);
        assertEquals(View.VISIBLE, bars.getVisibility());
        // Data set 0 is received, with 1000 on Monday. Data set 1 is spent, with 150 on Monday and
        // 200 at index 4, Friday; other days are 0.
        assertEquals("1000 0 0 0 0 0 0", amounts(bars.getData().getDataSets().get(0)));
        assertEquals("150 0 0 0 200 0 0", amounts(bars.getData().getDataSets().get(1)));
        // The visible range starts at x 0, Monday, the first day that has data.
        assertEquals(0f, bars.getLowestVisibleX(), 0f);
        assertEquals("Fri", bars.getXAxis().getFormattedLabel(4));
    }

    @Test
    public void yearLinesHaveOneBucketAMonth() {
        // The first four characters of the year's first day give the current year.
        String year = Date.getFirstDayOfYear().substring(0, 4);
        db.insert_tracks(year + "-01-10 08:00", "10", "received", "tip", "");
        db.insert_tracks(year + "-03-03 08:00", "30", "spent", "tea", "");
        db.insert_tracks(year + "-03-28 08:00", "5", "spent", "tea", "");
        MoneyStatistics statistics = openFromMoneyTab();
        choose(statistics, R.id.chartTypeSpinner, 2);
        choose(statistics, R.id.filterSpinner, 3);
        LineChart lines = statistics.findViewById(R.id.lineChart);
        assertEquals(View.VISIBLE, lines.getVisibility());
        // Received gives 10 in January at index 0. Spent adds 30 + 5 = 35 in March at index 2.
        assertEquals("10 0 0 0 0 0 0 0 0 0 0 0", amounts(lines.getData().getDataSets().get(0)));
        assertEquals("0 0 35 0 0 0 0 0 0 0 0 0", amounts(lines.getData().getDataSets().get(1)));
        assertEquals("Mar", lines.getXAxis().getFormattedLabel(2));
    }

    @Test
    public void noRowsShowNoStatistics() {
        MoneyStatistics statistics = openFromMoneyTab();
        // With an empty table, the no-statistics view is shown in place of the pie.
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.noStatistics).getVisibility());
        assertEquals(View.GONE, statistics.findViewById(R.id.pieChartS).getVisibility());
    }
}
