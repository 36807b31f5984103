/*
 * Each onResume rebuilds one list of SpecialDay entries from start record 0 and the notes, sorts
 * it by date and draws it into listLayout, then passes the same list to setAlarms. The alarmCount
 * preference links one alarm run to the cancellations of the next. The Realm instance opened in
 * onCreateView serves every query the fragment makes.
 */
package app.ui.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.data.DatabaseHelper;
import app.schema.MemoryRecord;
import app.util.DayCounter;

import com.velvolin.lovegg.Controllers.ScheduledPushBroadcastReceiver;
import com.velvolin.lovegg.MyApplication;
import com.velvolin.lovegg.NewNoteBookActivity;
import com.velvolin.lovegg.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Page 0 of the main screen: the special days of the start date (every 100th day, each month and
 * each year, as the settings allow) up to a year ahead, and the notes, sorted by date. It also sets
 * the reminder alarms again when the preference isNeedRefreshAlarm asks for it.
 */
public class AppFlags extends Fragment {
    /**
     * Created on the first getInstance call; later calls return that same fragment.
     */
    private static AppFlags instance = null;
    /**
     * Set by other screens when the dates changed; cleared once the list is rebuilt.
     */
    public static boolean needsRefresh = false;
    /**
     * Request code for NewNoteBookActivity; a saved note asks for the alarms again.
     */
    private static int noteRequestCode = 0;

    /**
     * These four fields are set in onCreateView, which runs before onResume reads them.
     */
    private Context context;
    private Realm realm;
    private SharedPreferences prefs;
    private LinearLayout listLayout;

    public static AppFlags getInstance() {
        if (instance == null) {
            instance = new AppFlags();
        }
        return instance;
    }

    /**
     * An anniversary computed from the start date when note is null, otherwise one note.
     */
    private static class SpecialDay {
        String title;
        Calendar date;
        /**
         * Whole days from the date to today: negative for a coming day, 0 for today.
         */
        long daysAgo;
        MemoryRecord note;

        /**
         * When plusDay is on, countDays adds 1 and the constructor takes it off again, so a date 3
         * days ahead gives -3 with the setting on or off.
         */
        SpecialDay(String title, Calendar date, MemoryRecord note) {
            this.title = title;
            this.date = date;
            this.note = note;
            // DayCounter counts the start date itself as day 1 when plus_day is on.
            daysAgo = DayCounter.countDays(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR))
                    - (MyApplication.getInstance().plusDay ? 1 : 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_flags_fragment, container, false);
        context = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());
        listLayout = rootView.findViewById(R.id.list);
        rootView.findViewById(R.id.add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note screen is started with no extra here, while note rows add an "id"
                // extra.
                startActivityForResult(new Intent(context, NewNoteBookActivity.class), noteRequestCode);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so changes made on other screens show up when the user comes
        // back.
        List<SpecialDay> days = specialDays();
        showDays(days);
        needsRefresh = false;
        // The default is true, so alarms are set on the first run.
        if (prefs.getBoolean("isNeedRefreshAlarm", true)) {
            setAlarms(days);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == noteRequestCode && resultCode == Activity.RESULT_OK) {
            // commit writes synchronously, so the flag is stored before the next onResume reads
            // it.
            prefs.edit().putBoolean("isNeedRefreshAlarm", true).commit();
        }
    }

    private List<SpecialDay> specialDays() {
        List<SpecialDay> days = new ArrayList<>();
        MemoryRecord start = DatabaseHelper.getMemoryRecord(realm, 0);
        // With no record, a null day or day 0, only the notes are listed.
        if (start != null && start.getDay() != null && start.getDay() != 0) {
            // The n-th day is the one that DayCounter counts as n.
            int plusDay = MyApplication.getInstance().plusDay ? 1 : 0;
            if (prefs.getBoolean("show_100days", true)) {
                // Shifted back one day when plusDay is on: the 100th day is start plus 99 days,
                // which countDays reports as 99 + 1 = 100.
                addDays(days, start, Calendar.DAY_OF_MONTH, 100, -plusDay, R.string.n_days);
            }
            if (prefs.getBoolean("show_months", true)) {
                addDays(days, start, Calendar.MONTH, 1, 0, R.string.n_months);
            }
            if (prefs.getBoolean("show_loveDays", true)) {
                addDays(days, start, Calendar.YEAR, 1, 0, R.string.n_years);
            }
        }
        for (MemoryRecord note : DatabaseHelper.getNotes(realm)) {
            // The stored month is 0-based, the form GregorianCalendar takes.
            days.add(new SpecialDay(note.getName(), new GregorianCalendar(note.getYear(), note.getMonth(), note.getDay()), note));
        }
        // Anniversaries and notes interleave by date; Collections.sort is stable, so entries on
        // the same date keep their insertion order.
        Collections.sort(days, new Comparator<SpecialDay>() {
            @Override
            public int compare(SpecialDay a, SpecialDay b) {
                return a.date.compareTo(b.date);
            }
        });
        return days;
    }

    /**
     * Adds each step-th unit after the start date, shifted by shiftDays, up to a year ahead.
     */
    private void addDays(List<SpecialDay> days, MemoryRecord start, int unit, int step, int shiftDays, int titleRes) {
        // Each date is computed from the start rather than from the previous entry, so a start on
        // the 31st gives the last day of a 30-day month at one step and the 31st again at the
        // next.
        for (int n = step; ; n += step) {
            Calendar date = new GregorianCalendar(start.getYear(), start.getMonth(), start.getDay());
            date.add(unit, n);
            date.add(Calendar.DAY_OF_MONTH, shiftDays);
            SpecialDay day = new SpecialDay(getString(titleRes, n), date, null);
            // Ends at the first date more than 365 days ahead; every past multiple since the start
            // stays in the list.
            if (day.daysAgo < -365) return;
            days.add(day);
        }
    }

    private void showDays(List<SpecialDay> days) {
        // Cleared first because showDays runs on every resume.
        listLayout.removeAllViews();
        for (final SpecialDay day : days) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_special_day, listLayout, false);
            ((TextView) row.findViewById(R.id.title)).setText(day.title);
            ((TextView) row.findViewById(R.id.date)).setText(day.date.get(Calendar.DAY_OF_MONTH) + "."
                    + (day.date.get(Calendar.MONTH) + 1) + "." + day.date.get(Calendar.YEAR));
            ((TextView) row.findViewById(R.id.days_left)).setText(day.daysAgo < 0 ? getString(R.string.days_left, -day.daysAgo)
                    : day.daysAgo > 0 ? getString(R.string.days_past, day.daysAgo) : getString(R.string.today));
            // Only note rows are clickable, and they open the note screen with that note's id.
            if (day.note != null) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, NewNoteBookActivity.class);
                        intent.putExtra("id", day.note.getId().intValue());
                        startActivityForResult(intent, noteRequestCode);
                    }
                });
            }
            listLayout.addView(row);
        }
    }

    /**
     * Cancels the alarms set last time, then sets one for each coming special day and each
     * checked note; each alarm's broadcast carries the day's title.
     */
    private void setAlarms(List<SpecialDay> days) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels request codes 0 to alarmCount - 1 from the previous run; PendingIntent matching
        // ignores extras, so a null title still matches.
        for (int i = 0; i < prefs.getInt("alarmCount", 0); i++) {
            alarmManager.cancel(pushIntent(i, null));
        }
        int count = 0;
        for (SpecialDay day : days) {
            // A note counts as checked only when its minute equals MemoryRecord.reminderOn; a null
            // minute fails the equals and counts as unchecked.
            boolean unchecked = day.note != null && !Integer.valueOf(MemoryRecord.reminderOn).equals(day.note.getMinute());
            // Days already past are skipped; today (0) and days still to come are kept.
            if (day.daysAgo > 0 || unchecked) continue;
            // Request codes run 0 to count - 1, the same range the next run cancels.
            alarmManager.set(AlarmManager.RTC_WAKEUP, day.date.getTimeInMillis(), pushIntent(count++, day.title));
        }
        prefs.edit().putInt("alarmCount", count).putBoolean("isNeedRefreshAlarm", false).commit();
    }

    private PendingIntent pushIntent(int requestCode, String title) {
        Intent intent = new Intent(context, ScheduledPushBroadcastReceiver.class);
        intent.setAction(getString(R.string.push_constant));
        intent.putExtra("title", title);
        // All alarms share the receiver and action, so the request code alone tells them apart;
        // FLAG_UPDATE_CURRENT replaces the title on a pending intent that already exists.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
