/*
 * Follows the launch path. After the splash wait, WellcomeScreen opens FirstDateActivity on the
 * first launch and MainActivity on later launches. The date picked on the first screen is stored
 * as memory record 0 and shown as a day count on the main screen.
 */
package com.velvolin.lovegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.data.DatabaseHelper;
import app.schema.MemoryRecord;
import app.util.DayCounter;
import io.realm.Realm;

import java.util.Calendar;

public class LaunchTest extends AppTestBase {
    @Test
    public void firstLaunchAsksForTheDateThenLaterLaunchesOpenTheMainScreen() throws Exception {
        // Leaving the splash before it routes on opens nothing.
        close(start(WellcomeScreen.class, null));
        idle(1300);
        // A splash closed before its wait ends starts no screen at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        start(WellcomeScreen.class, null);
        idle(1300);
        Activity firstDate = next();
        assertTrue(firstDate instanceof FirstDateActivity);
        // OK is pressed without touching the picker, yet a date is still stored, since later
        // launches skip this screen.
        firstDate.findViewById(R.id.ok_btn).performClick();
        assertTrue(next() instanceof MainActivity);

        // On the third launch a date exists, so the splash finishes itself and goes straight to
        // MainActivity.
        WellcomeScreen splash = start(WellcomeScreen.class, null);
        idle(1300);
        assertTrue(splash.isFinishing());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void firstDateIsSavedAsRecordZeroAndCounted() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -250);
        MainActivity main = openMain(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));

        MemoryRecord record = DatabaseHelper.getMemoryRecord(Realm.getInstance(MyApplication.getInstance().getRealmConfig()), 0);
        // The month is stored zero-based, as Calendar gives it.
        assertEquals(start.get(Calendar.MONTH), (int) record.getMonth());
        assertEquals(start.get(Calendar.DAY_OF_MONTH), (int) record.getDay());
        assertEquals(start.get(Calendar.YEAR), (int) record.getYear());
        assertEquals("250", ((TextView) main.findViewById(R.id.day)).getText().toString());
        // The stored fields fed back into countDays give the same 250 that the screen shows.
        assertEquals(250, DayCounter.countDays(record.getDay(), record.getMonth(), record.getYear()));
    }
}
