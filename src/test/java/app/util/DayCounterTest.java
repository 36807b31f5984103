/*
 * Checks DayCounter against the real clock. countDays gives the whole days since a date whose
 * month is zero-based, one more when the application's plus-day flag is set. getElapsedTime gives
 * years, months, days, hours, minutes and seconds as colon-separated text. expectedElapsed
 * computes the expected text separately with java.time, and the test runs it over starts placed at
 * month and year ends.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.velvolin.lovegg.AppTestBase;
import com.velvolin.lovegg.MyApplication;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

public class DayCounterTest extends AppTestBase {
    @Test
    public void countDaysTakesAZeroBasedMonthAndAddsOneWithPlusDay() {
        Calendar date = Calendar.getInstance();
        // Today, with Calendar's zero-based month passed as it is, counts as 0 days.
        assertEquals(0, DayCounter.countDays(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR)));
        date.add(Calendar.DAY_OF_MONTH, -45);
        assertEquals(45, DayCounter.countDays(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR)));
        // The flag is set on the application instance, and the same date 45 days back then counts
        // as 46.
        MyApplication.getInstance().setPlusDay(true);
        assertEquals(46, DayCounter.countDays(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR)));
    }

    /**
     * Whole months, then whole days, then the time: each the most that still fits before now.
     */
    private static String expectedElapsed(LocalDateTime start, LocalDateTime now) {
        // Example: start Dec 31 23:59:59, now Mar 1 12:00:00 in a non-leap year. plusMonths(2)
        // clamps to Feb 28 23:59:59, which is not after now, while plusMonths(3) is, so months is
        // 2. One more day is after now, so days is 0, and the rest is 12:00:01.
        int months = 0;
        while (!start.plusMonths(months + 1).isAfter(now)) months++;
        int days = 0;
        while (!start.plusMonths(months).plusDays(days + 1).isAfter(now)) days++;
        Duration rest = Duration.between(start.plusMonths(months).plusDays(days), now);
        // Years are months / 12 and the month part is the remainder. toHours stays below 24
        // because every whole day was already counted.
        return months / 12 + ":" + months % 12 + ":" + days + ":" + rest.toHours() + ":" + rest.toMinutesPart() + ":" + rest.toSecondsPart();
    }

    @Test
    public void elapsedTimeAcrossMonthAndYearEnds() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime twoMonthsBack = now.minusMonths(2);
        // The starts are the last second of last year, noon on the last day of the month two
        // months back, 23:59:59 forty days ago, a leap day, and one second ago. Month arithmetic
        // clamps at each of these.
        LocalDateTime[] starts = {LocalDateTime.of(now.getYear() - 1, 12, 31, 23, 59, 59),
                twoMonthsBack.withDayOfMonth(twoMonthsBack.toLocalDate().lengthOfMonth()).withHour(12),
                now.minusDays(40).withHour(23).withMinute(59).withSecond(59),
                LocalDateTime.of(2024, 2, 29, 0, 0, 0), now.minusSeconds(1)};
        for (LocalDateTime start : starts) {
            String expected, elapsed;
            // getElapsedTime takes no current time, so the loop repeats until the wall-clock
            // second stayed the same while both texts were computed. Otherwise they could differ
            // by a second tick.
            do {
                now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
                start = start.truncatedTo(ChronoUnit.SECONDS);
                expected = expectedElapsed(start, now);
                // Calendar-style months are zero-based, hence getMonthValue() - 1.
                elapsed = DayCounter.getElapsedTime(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth(),
                        start.getHour(), start.getMinute(), start.getSecond());
            } while (!now.equals(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS)));
            // The start date in the message shows which case failed.
            assertEquals(start.toString(), expected, elapsed);
        }
    }
}
