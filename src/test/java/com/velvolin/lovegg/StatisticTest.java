/*
 * Tests the start-time screen and the statistics screen reached from the heart on MainActivity.
 * setStartTime sets hour, minute and second through the pickers and returns the activity opened
 * after saving. The tests check where the heart leads, how the time is stored in memory record 0,
 * and what the statistics screen shows. Each test opens MainActivity with year 2024, Calendar
 * month 2 (March) and day 11, so the start date is 11 March 2024.
 */
package com.velvolin.lovegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.data.DatabaseHelper;
import app.schema.ImageItem;
import app.schema.MemoryRecord;

import java.io.File;
import java.time.LocalDate;
import java.time.Period;

public class StatisticTest extends AppTestBase {
    /**
     * Sets the start time through the heart and the time screen, as a user does.
     */
    private Activity setStartTime(MainActivity main, int hour, int minute, int second) throws Exception {
        main.findViewById(R.id.heart).performClick();
        Activity time = next();
        assertTrue(time instanceof HourMinuteSecond);
        ((NumberPicker) time.findViewById(R.id.hour_picker)).setValue(hour);
        ((NumberPicker) time.findViewById(R.id.minute_picker)).setValue(minute);
        ((NumberPicker) time.findViewById(R.id.second_picker)).setValue(second);
        time.findViewById(R.id.save_btn).performClick();
        assertTrue(time.isFinishing());
        // Returns the activity started after saving. The tests expect this to be
        // StatisticActivity.
        return next();
    }

    @Test
    public void heartOpensTheTimeScreenUntilATimeIsSet() throws Exception {
        MainActivity main = openMain(2024, 2, 11);
        assertTrue(setStartTime(main, 6, 54, 53) instanceof StatisticActivity);
        // Once a time is saved, the heart skips the time screen and opens StatisticActivity
        // directly.
        main.findViewById(R.id.heart).performClick();
        assertTrue(next() instanceof StatisticActivity);
    }

    @Test
    public void startTimeIsSavedIntoRecordZero() throws Exception {
        MainActivity main = openMain(2024, 2, 11);
        assertTrue(setStartTime(main, 23, 0, 59) instanceof StatisticActivity);
        MemoryRecord record = DatabaseHelper.getMemoryRecord(realm(), 0);
        assertEquals(23, (int) record.getHour());
        assertEquals(0, (int) record.getMinute());
        // The saved seconds are read back through getWeekNumber, and the day field keeps the start
        // day 11.
        assertEquals(59, (int) record.getWeekNumber());
        assertEquals(11, (int) record.getDay());

        // Reopening the time screen loads the saved values into its pickers.
        Activity time = start(HourMinuteSecond.class, null);
        assertEquals(23, ((NumberPicker) time.findViewById(R.id.hour_picker)).getValue());
        assertEquals(59, ((NumberPicker) time.findViewById(R.id.second_picker)).getValue());
    }

    @Test
    public void statisticsShowTheDayNameTheTickingTimeAndBothNames() throws Exception {
        MainActivity main = openMain(2024, 2, 11);
        ImageItem me = new ImageItem();
        me.setId(0);
        // Names image item 0 "Ada". The statistics screen is expected to show this in meTv.
        DatabaseHelper.saveImageItemName(realm(), me, "Ada");
        Activity statistic = setStartTime(main, 0, 0, 0);
        Thread.sleep(100);
        idle(0);
        // 11 March 2024 fell on a Monday.
        assertTrue(text(statistic, R.id.tr_dayname).endsWith("Monday"));
        // The date text starts with the whole years from 11 March 2024 to today, computed here
        // with Period for comparison.
        assertTrue(text(statistic, R.id.date).startsWith(Period.between(LocalDate.of(2024, 3, 11), LocalDate.now()).getYears() + " years"));
        // Hours and minutes may be left out, but seconds always appear, for example "6 hour 3
        // minute 12 second" or "12 second".
        assertTrue(text(statistic, R.id.time).matches("(\\d+ hour )?(\\d+ minute )?\\d+ second"));
        assertEquals("Ada", text(statistic, R.id.meTv));
        String time = text(statistic, R.id.time);
        // Waits more than one second, so a clock ticking each second must have changed the text.
        Thread.sleep(1100);
        idle(0);
        assertNotEquals(time, text(statistic, R.id.time));
    }

    @Test
    public void shareWritesAScreenshotAndSendsIt() throws Exception {
        MainActivity main = openMain(2024, 2, 11);
        Activity statistic = setStartTime(main, 6, 54, 53);
        // Grants the write permission first, so the share action goes on to write the screenshot
        // without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        statistic.findViewById(R.id.share_btn).performClick();
        idle(100);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI from the app's file provider. It points at the single
        // file written to the DCIM files directory, which must not be empty.
        assertEquals("com.velvolin.lovegg.provider", stream.getAuthority());
        File[] shots = statistic.getExternalFilesDir(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, shots.length);
        assertTrue(stream.getPath().endsWith(shots[0].getName()));
        assertTrue(shots[0].length() > 0);
    }

    private static String text(Activity activity, int id) {
        // Trims the text and collapses runs of spaces, so the exact-match and pattern checks
        // ignore layout spacing.
        return ((TextView) activity.findViewById(id)).getText().toString().trim().replaceAll(" +", " ");
    }
}
