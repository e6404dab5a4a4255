/*
 * Checks the Date helper's yyyy-MM-dd string arithmetic and formatting: week bounds, next day and
 * next month across month, leap-year and year ends, year and month start prefixes, and date and
 * time patterns. The week and year checks depend on the clock, so they compare against today()
 * rather than fixed strings. For these strings, alphabetical order is the same as date order.
 */
package com.velnozo.placeit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTest {

    /**
     * Reads the clock on each call, so a run that crosses midnight can see two different days.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    @Test
    public void weekBoundsRunFromMondayToSunday() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar monday = Calendar.getInstance();
        monday.setTime(day.parse(Date.getMondayOfTheWeek()));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        assertTrue(Date.getMondayOfTheWeek().compareTo(today()) <= 0);
        assertTrue(today().compareTo(Date.nextDate(Date.getLastWeekSunday())) >= 0);
        assertEquals(Date.getMondayOfTheWeek(), Date.nextDate(Date.getLastWeekSunday()));
        String day7 = Date.getLastWeekMonday();
        // Seven steps from last week's Monday reach this week's Monday, e.g. 2018-02-26 to
        // 2018-03-05.
        for (int i = 0; i < 7; i++) {
            day7 = Date.nextDate(day7);
        }
        assertEquals(Date.getMondayOfTheWeek(), day7);
    }

    @Test
    public void nextDateAndNextMonthCrossMonthAndYearEnds() {
        assertEquals("2018-03-01", Date.nextDate("2018-02-28"));
        // 2020 is a leap year, so February has a 29th.
        assertEquals("2020-02-29", Date.nextDate("2020-02-28"));
        assertEquals("2019-01-01", Date.nextDate("2018-12-31"));
        assertEquals("2018-10", Date.nextMonth("2018-09"));
        assertEquals("2019-01", Date.nextMonth("2018-12"));
    }

    @Test
    public void yearStartPrefixesJanuaryAndSortsBeforeTheYear() {
        String year = Date.getFirstDayOfYear();
        String thisYear = today().substring(0, 4);
        assertEquals(thisYear + "-01", year);
        assertTrue((thisYear + "-01-01 00:00").startsWith(year));
        // The year start is only yyyy-01, so it sorts before the year's first minute yet after
        // last year's final one.
        assertTrue((year + " 00:00").compareTo(thisYear + "-01-01 00:00") < 0);
        assertTrue((year + " 00:00").compareTo((Integer.parseInt(thisYear) - 1) + "-12-31 23:59") > 0);
        assertTrue((thisYear + "-02-14 10:00").startsWith(Date.nextMonth(year)));
        assertEquals(today().substring(0, 8) + "01", Date.getFirstDayOfMonth());
    }

    @Test
    public void formatsDatesAndTimesWithTheGivenPatterns() {
        assertEquals("2018-03-05", Date.dateFormat(5, 3, 2018, "yyyy-MM-dd"));
        assertEquals("05 Mar 2018 Mon", Date.dateFormat(5, 3, 2018, "dd MMM yyyy EEE"));
        assertEquals("Mon 05 Mar 2018", Date.dateParse("2018-03-05", "EEE dd MMM yyyy"));
        // The hh pattern with a uses the 12-hour clock: hour 21 becomes 09 PM.
        assertEquals("09 : 05 PM", Date.timeFormat(21, 5, "hh : mm a"));
        assertEquals("21 : 05", Date.timeFormat(21, 5, "HH : mm"));
    }
}
