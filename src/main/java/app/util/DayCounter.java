package app.util;

import android.content.Context;

import com.velvolin.lovegg.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date arithmetic on dates given as day, month and year, with the month 0-based as Calendar and
 * DatePicker give it.
 */
public class DayCounter {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Midnight at the start of that date, in the device's time zone.
     */
    public static long toTimestamp(int day, int month, int year) {
        // The month is 0-based: toTimestamp(1, 0, 2020) is midnight at the start of 1 January
        // 2020.
        return new GregorianCalendar(year, month, day).getTimeInMillis();
    }

    /**
     * Whole days from that date to today, plus one when the plus-day setting is on. Rounding
     * keeps a daylight-saving shift from losing a day.
     */
    public static long countDays(int day, int month, int year) {
        Calendar today = Calendar.getInstance();
        // Both ends are midnights, so the difference is whole days, except across a
        // daylight-saving change, where a day is 23 or 25 hours. For example 23 h is 0.958 days
        // and rounds to 1.
        long days = Math.round((toTimestamp(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH),
                today.get(Calendar.YEAR)) - toTimestamp(day, month, year)) / (double) DAY_MILLIS);
        return MyApplication.getInstance().plusDay ? days + 1 : days;
    }

    /**
     * The weekday name of that date in the app's language.
     */
    public static String getDayName(Context context, int year, int month, int day) {
        return new SimpleDateFormat("EEEE", context.getResources().getConfiguration().locale)
                .format(new GregorianCalendar(year, month, day).getTime());
    }

    /**
     * Time passed since that moment as "years:months:days:hours:minutes:seconds": the whole
     * months first (a day missing from a shorter month is taken as its last day), then the whole
     * days, then the rest of the time.
     */
    public static String getElapsedTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar now = Calendar.getInstance();
        Calendar start = new GregorianCalendar(year, month, day, hour, minute, second);
        // Starts one month above the calendar-month difference; the loop's first decrement takes
        // it back. From 20 March to 10 May this gives 3, then 2 (20 May is after now), then 1.
        int months = (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) - month + 1;
        Calendar anchor;
        do {
            months--;
            // Each try adds to a fresh copy of start, so a day cut short in one month doesn't
            // carry into the next try.
            anchor = (Calendar) start.clone();
            anchor.add(Calendar.MONTH, months);
        } while (anchor.after(now));
        int days = 0;
        while (true) {
            anchor.add(Calendar.DAY_OF_MONTH, 1);
            if (anchor.after(now)) break;
            days++;
        }
        // The loop went one day past now; stepping back leaves less than a day, so the hours stay
        // under 24.
        anchor.add(Calendar.DAY_OF_MONTH, -1);
        long seconds = (now.getTimeInMillis() - anchor.getTimeInMillis()) / 1000;
        return months / 12 + ":" + months % 12 + ":" + days + ":" + seconds / 3600 + ":" + seconds / 60 % 60 + ":" + seconds % 60;
    }
}
