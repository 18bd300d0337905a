package com.prineVio.ichframework.Utills.calendar;

/**
 * A day MonthView marks: day of month, month (1 for January) and year.
 */
public class MonthViewDateModel {

    private int day;
    /**
     * 1 to 12, unlike Calendar.MONTH, which counts January as 0, so callers add 1 when filling it.
     */
    private int month;
    private int year;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
