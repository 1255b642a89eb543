/*
 * Formats, parses and shifts calendar days kept as "yyyy-MM-dd" text. Each call builds its own
 * strict formatter with a Chinese locale, so no SimpleDateFormat instance is shared between
 * threads. parse tries the minute-precision pattern first and then the date-only one. Each public
 * method picks its own fallback when both fail: it echoes the input, returns now, returns false or
 * returns an empty list.
 */
package com.learn.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Dates as "yyyy-MM-dd" strings (zero padded, so they compare as text). */
public class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Sunday is 1 and Saturday is 7.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        // Strict parsing rejects a month 13 or a day 32 instead of rolling it into the next month
        // or year.
        f.setLenient(false);
        return f;
    }

    /** Parses "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when neither fits. */
    private static Date parse(String text) {
        try {
            // Text without a time fails this pattern and falls through to the date-only try.
            return format("yyyy-MM-dd HH:mm").parse(text);
        } catch (ParseException e) {
            try {
                // parse(String) reads from the start and ignores trailing text, so a date followed
                // by other characters is accepted here.
                return format("yyyy-MM-dd").parse(text);
            } catch (ParseException e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    /** Today. */
    public static String getYearAndMonthAndDay() {
        return getYearAndMonthAndDay(new Date());
    }

    public static String getYearAndMonthAndDay(Date date) {
        return format("yyyy-MM-dd").format(date);
    }

    public static String toStringYearMonthDay(Calendar calendar) {
        return getYearAndMonthAndDay(calendar.getTime());
    }

    /** The date followed by its weekday, e.g. "2026-12-17 星期四". */
    public static String getYearAndMonthAndDayAndWeek(String date) {
        Date d = parse(date);
        if (d == null) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // A Thursday gives DAY_OF_WEEK 5, which is index 4 of WEEK.
        return date + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** True when the date is after today. */
    public static boolean isGreaterNowDate(String date) {
        Date d = parse(date);
        // Compares zero-padded day strings, so the time of day is ignored: a later hour today is
        // not greater. Unparsable input gives false.
        return d != null && getYearAndMonthAndDay(d).compareTo(getYearAndMonthAndDay()) > 0;
    }

    public static String reduceDate(String date, int days) {
        return addDate(date, -days);
    }

    public static String addDate(String date, int days) {
        Date d = parse(date);
        if (d == null) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar.add carries over month and year ends: adding 1 to the last day of a year gives
        // the first day of the next year. A negative count goes back in time.
        c.add(Calendar.DAY_OF_MONTH, days);
        return getYearAndMonthAndDay(c.getTime());
    }

    /** Last day of the current month. */
    public static String getMonthMaxday() {
        Calendar c = Calendar.getInstance();
        // getActualMaximum gives 28 to 31, depending on the month and on leap years.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return getYearAndMonthAndDay(c.getTime());
    }

    /** Parses the picker text ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"); now when unparsable. */
    public static Date getStringToDateyyyyMMdd(String text) {
        Date d = parse(text);
        return d != null ? d : new Date();
    }

    /** Every day from begin to end, both included. */
    public static List<Date> getBeginDateInEndDate(String begin, String end) {
        List<Date> list = new ArrayList<Date>();
        Date b = parse(begin);
        Date e = parse(end);
        if (b == null || e == null) {
            return list;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(b);
        // The loop runs while the current day is not after end. If begin equals end the list has
        // one day, and if begin is after end it is empty. The time of day from begin carries
        // through, so a begin with a time and an end with none leaves out the end day.
        while (!c.getTime().after(e)) {
            list.add(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
