/*
 * Splits a "year-month-day hour:minute" string at construction into five integer fields, which the
 * getters expose.
 */
package com.velnozo.placeit.utils;

public class ParseDate {

    int date;
    int month;
    int year;
    int hour;
    int minute;

    public ParseDate(String datetime) {
        this.split(datetime);
    }


    // Expects "year-month-day hour:minute"
    public void split(String date) {

        // With no space, data[1] throws ArrayIndexOutOfBoundsException, and any non-numeric part
        // throws NumberFormatException. The limit of 2 on the time split means input with seconds,
        // such as "10:30:15", leaves "30:15" as the minute, which fails to parse.
        String data[] = date.split(" ", 2);
        String hora[] = data[1].split(":", 2);
        String dataSplit[] = data[0].split("-", 3);

        this.date = Integer.parseInt(dataSplit[2]);
        this.month = Integer.parseInt(dataSplit[1]);
        this.year = Integer.parseInt(dataSplit[0]);
        this.hour = Integer.parseInt(hora[0]);
        this.minute = Integer.parseInt(hora[1]);

    }

    public int getDate() {
        return this.date;
    }

    public int getMonth() {
        return this.month;
    }

    public int getYear() {
        return this.year;
    }

    public int getHour() {
        return this.hour;
    }

    public int getMinute() {
        return this.minute;
    }

    /**
     * Static helper that does not touch any parsed field.
     */
    public static String InttoString(int numero) {
        return String.valueOf(numero);
    }

}
