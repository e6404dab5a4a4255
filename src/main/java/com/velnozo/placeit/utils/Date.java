package com.velnozo.placeit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date strings for the list filters and the money charts. Days are "yyyy-MM-dd", zero-padded, so
 * they compare as text with the stored "yyyy-MM-dd HH:mm" and prefix every date-time of that day.
 * The year starts at "yyyy-01" and nextMonth gives "yyyy-MM": each is a prefix of every date-time
 * of its month (the year chart matches rows with startsWith), and "yyyy-01 00:00" still sorts
 * before every date-time of the year, since ' ' sorts before '-'.
 */
public class Date {
    private static final String DAY = "yyyy-MM-dd";
    private static final String MONTH = "yyyy-MM";

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }

    private static Calendar parse(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
        return calendar;
    }

    private static Calendar monday() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); Monday is 0 days back, Sunday 6.
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return calendar;
    }

    public static String getMondayOfTheWeek() {
        return format(monday(), DAY);
    }

    public static String getLastWeekMonday() {
        Calendar calendar = monday();
        calendar.add(Calendar.DATE, -7);
        return format(calendar, DAY);
    }

    public static String getLastWeekSunday() {
        Calendar calendar = monday();
        calendar.add(Calendar.DATE, -1);
        return format(calendar, DAY);
    }

    public static String getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar, DAY);
    }

    public static String getFirstDayOfYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + "-01";
    }

    public static int numberOfDaysInMonth() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String nextDate(String date) {
        Calendar calendar = parse(date, DAY);
        calendar.add(Calendar.DATE, 1);
        return format(calendar, DAY);
    }

    public static String nextMonth(String month) {
        Calendar calendar = parse(month, MONTH);
        calendar.add(Calendar.MONTH, 1);
        return format(calendar, MONTH);
    }

    /** month runs from 1 to 12. */
    public static String dateFormat(int day, int month, int year, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return format(calendar, pattern);
    }

    public static String dateParse(String date, String pattern) {
        return format(parse(date, DAY), pattern);
    }

    /** hour runs from 0 to 23. */
    public static String timeFormat(int hour, int minute, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return format(calendar, pattern);
    }
}
