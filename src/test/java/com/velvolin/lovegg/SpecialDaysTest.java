/*
 * Tests the special-days list on the first ViewPager page of MainActivity. It checks the
 * milestones computed from a start date 250 days ago, the hiding of those milestones by the
 * settings toggles, user notes added and edited through the note screen, and the alarms scheduled
 * for coming days. The main field is set by openSpecialDays, so that must run before page, rows or
 * any click on main. rows() reads every entry as "title | date | days", which lets whole rows be
 * compared as strings.
 */
package com.velvolin.lovegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.data.DatabaseHelper;
import com.velvolin.lovegg.Controllers.ScheduledPushBroadcastReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SpecialDaysTest extends AppTestBase {
    /**
     * Holds the MainActivity opened by openSpecialDays. Every helper that touches views reads it.
     */
    private MainActivity main;

    private void openSpecialDays(int daysAgo) throws Exception {
        Calendar start = HomePageTest.daysAgo(daysAgo);
        main = openMain(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        page(0);
    }

    private void page(int page) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page);
        // Waits 500 ms after each page switch so the target page can finish rebuilding before its
        // views are read.
        idle(500);
    }

    /**
     * Each row of page 0 as "title | date | days".
     */
    private List<String> rows() {
        LinearLayout list = main.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.title) + " | " + text(list.getChildAt(i), R.id.date) + " | " + text(list.getChildAt(i), R.id.days_left));
        }
        return rows;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String date(int daysFromToday) {
        Calendar date = HomePageTest.daysAgo(-daysFromToday);
        // Formats dates as day.month.year without padding, and adds 1 because Calendar months
        // start at 0. A date in March is shown as, for example, "5.3.2025".
        return date.get(Calendar.DAY_OF_MONTH) + "." + (date.get(Calendar.MONTH) + 1) + "." + date.get(Calendar.YEAR);
    }

    /**
     * Fills in the text and reminder box, then sets the date through the picker dialog and saves
     * the note. The target date is daysFromToday in the future, because daysAgo is called with the
     * negated count.
     */
    private Activity writeNote(Activity note, String text, int daysFromToday, boolean remind) {
        ((EditText) note.findViewById(R.id.edit_text)).setText(text);
        ((CheckBox) note.findViewById(R.id.checkbox)).setChecked(remind);
        note.findViewById(R.id.date_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar date = HomePageTest.daysAgo(-daysFromToday);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.ok_btn).performClick();
        note.findViewById(R.id.save_btn).performClick();
        return note;
    }

    @Test
    public void specialDaysOfTheStartDateInDateOrderAsTheSettingsAllow() throws Exception {
        openSpecialDays(250);
        List<String> rows = rows();
        // The start date is 250 days ago, so the 100-day milestone lies 150 days in the past and
        // the 300-day milestone 50 days ahead. The 600-day milestone is 350 days ahead.
        assertTrue(rows.contains("100 days | " + date(-150) + " | 150 days ago"));
        assertTrue(rows.contains("300 days | " + date(50) + " | 50 days left"));
        assertTrue(rows.contains("600 days | " + date(350) + " | 350 days left"));
        // The 700-day milestone, 450 days ahead, must not be listed.
        assertFalse(rows.contains("700 days | " + date(450) + " | 450 days left"));
        assertTrue(rows.toString().contains("1 years"));
        assertTrue(rows.toString().contains("8 months"));
        // A past milestone comes before a coming one, so the list is sorted by date.
        assertTrue(rows.indexOf("100 days | " + date(-150) + " | 150 days ago") < rows.indexOf("300 days | " + date(50) + " | 50 days left"));

        page(2);
        main.findViewById(R.id.show_100days_layout).performClick();
        main.findViewById(R.id.show_months_layout).performClick();
        page(0);
        // After the 100-days and months toggles are turned off, no row title ends in "days" and no
        // month rows remain. Yearly rows still show.
        assertFalse(rows().toString().contains("days |"));
        assertFalse(rows().toString().contains("months"));
        assertTrue(rows().toString().contains("1 years"));
        page(2);
        main.findViewById(R.id.show_lovedays_layout).performClick();
        page(0);
        // With the love-days toggle off as well, the list is empty.
        assertEquals(0, rows().size());
    }

    @Test
    public void notesAreAddedAndEditedAndEmptyTextIsRefused() throws Exception {
        openSpecialDays(250);
        main.findViewById(R.id.add_note).performClick();
        Activity note = next();
        note.findViewById(R.id.save_btn).performClick();
        // Saving with empty text sets the "required" error on the field, and the note screen stays
        // open.
        assertEquals(main.getString(R.string.required), ((EditText) note.findViewById(R.id.edit_text)).getError());
        assertFalse(note.isFinishing());
        note = writeNote(note, "Dinner", 10, true);
        assertTrue(note.isFinishing());
        resume(main);
        assertTrue(rows().contains("Dinner | " + date(10) + " | 10 days left"));
        // The new note is stored as memory record 1. Record 0 holds the start data.
        assertEquals("Dinner", DatabaseHelper.getMemoryRecord(realm(), 1).getName());

        LinearLayout list = main.findViewById(R.id.list);
        // Clicks the list child at the same index as the matching row string, since rows() walks
        // the children in order.
        list.getChildAt(rows().indexOf("Dinner | " + date(10) + " | 10 days left")).performClick();
        Activity edit = next();
        EditText text = edit.findViewById(R.id.edit_text);
        assertEquals("Dinner", text.getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.checkbox)).isChecked());
        text.setText("Dinner out");
        edit.findViewById(R.id.save_btn).performClick();
        resume(main);
        assertTrue(rows().contains("Dinner out | " + date(10) + " | 10 days left"));
        assertFalse(rows().toString().contains("Dinner |"));
        // The next id is still 2 after editing, so the edit updated record 1 instead of adding a
        // new record.
        assertEquals(2, DatabaseHelper.getNextId(realm()));
    }

    @Test
    public void remindersAreSetForComingDaysAndCheckedNotesAndPostTheNotification() throws Exception {
        openSpecialDays(250);
        AlarmManager alarmManager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        List<String> coming = new ArrayList<>();
        // Collects the title of each row not ending in "ago", meaning each day still to come. Each
        // of these is expected to have exactly one alarm.
        for (String row : rows()) if (!row.endsWith("ago")) coming.add(row.split(" \\| ")[0]);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(coming.size(), alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Each alarm's pending intent must target ScheduledPushBroadcastReceiver with the
            // push_constant action and carry its day's title under "title".
            Intent push = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(ScheduledPushBroadcastReceiver.class.getName(), push.getComponent().getClassName());
            assertEquals(main.getString(R.string.push_constant), push.getAction());
            assertTrue(coming.contains(push.getStringExtra("title")));
        }

        main.findViewById(R.id.add_note).performClick();
        returnResult(main, writeNote(next(), "Trip", 20, true));
        resume(main);
        // A note with its reminder checked adds one alarm.
        assertEquals(coming.size() + 1, shadowOf(alarmManager).getScheduledAlarms().size());
        main.findViewById(R.id.add_note).performClick();
        returnResult(main, writeNote(next(), "Quiet day", 30, false));
        resume(main);
        alarms = shadowOf(alarmManager).getScheduledAlarms();
        // The unchecked "Quiet day" note leaves the count unchanged, and the loop below confirms
        // it has no alarm.
        assertEquals(coming.size() + 1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm trip = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            String title = shadowOf(alarm.operation).getSavedIntent().getStringExtra("title");
            assertFalse("Quiet day".equals(title));
            if ("Trip".equals(title)) trip = alarm;
        }
        // Fires the "Trip" alarm, which leads to a notification that says "today is Trip" in a
        // channel that exists.
        shadowOf(alarmManager).fireAlarm(trip);
        idle(10);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Congratulations", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("today is Trip", posted.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(notifications.getNotificationChannel(posted.getChannelId()) != null);
    }
}
