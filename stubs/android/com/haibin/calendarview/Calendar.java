/*
 * Immutable here; the library's Calendar has setters.
 */
package com.haibin.calendarview;

/**
 * Stand-in for CalendarView's Calendar (not served): one day, month 1-12.
 */
public class Calendar {
    private final int year;
    private final int month;
    private final int day;

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
