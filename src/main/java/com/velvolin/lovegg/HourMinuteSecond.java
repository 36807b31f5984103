package com.velvolin.lovegg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.data.DatabaseHelper;
import app.schema.MemoryRecord;

import com.velvolin.lovegg.CustomViews.NumberPicker;

import io.realm.Realm;

/**
 * Picks the hour, minute and second of the start date and saves them into memory record 0. The
 * second goes into weekNumber, the field that the heart button tests and StatisticActivity reads.
 */
public class HourMinuteSecond extends AppCompatActivity {
    private Realm realm;

    /**
     * Limits the picker to 0..max and shows the stored value. A null value leaves the picker's own
     * starting value in place.
     */
    private NumberPicker picker(int id, int max, Integer value) {
        NumberPicker picker = findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        if (value != null) picker.setValue(value);
        return picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hour_minute_second);
        // Closed in onDestroy. The save listener writes through this instance, so it stays open
        // while the screen lives.
        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());
        final MemoryRecord loveDate = DatabaseHelper.getMemoryRecord(realm, 0);
        // Hours run 0..23; minutes and seconds run 0..59.
        final NumberPicker hourPicker = picker(R.id.hour_picker, 23, loveDate.getHour());
        final NumberPicker minutePicker = picker(R.id.minute_picker, 59, loveDate.getMinute());
        // The second is read back from weekNumber, the field the save below writes it to.
        final NumberPicker secondPicker = picker(R.id.second_picker, 59, loveDate.getWeekNumber());

        Button saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new record with the same id overwrites record 0; the date fields are carried
                // over as they are, null included.
                MemoryRecord record = new MemoryRecord();
                record.setId(loveDate.getId());
                record.setName(loveDate.getName());
                record.storeDay(loveDate.getDay());
                record.storeMonth(loveDate.getMonth());
                record.storeYear(loveDate.getYear());
                record.setHour(hourPicker.getValue());
                record.setMinute(minutePicker.getValue());
                record.setWeekNumber(secondPicker.getValue());
                DatabaseHelper.saveMemoryRecord(realm, record);
                // The statistics screen opens and this one finishes, so back does not return to
                // the picker.
                startActivity(new Intent(HourMinuteSecond.this, StatisticActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }
}
