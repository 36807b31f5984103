/*
 * Records the start date that the rest of the app reads as MemoryRecord id 0. The picker is capped
 * at today, and the OK button writes the record through DatabaseHelper, then replaces this screen
 * with MainActivity.
 */
package com.velvolin.lovegg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import app.data.DatabaseHelper;
import app.schema.MemoryRecord;

import io.realm.Realm;

import java.util.Date;

/**
 * First-launch screen: the picked start date is saved as memory record 0, then the main screen
 * opens.
 */
public class FirstDateActivity extends AppCompatActivity {
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_date);
        // Opened here and closed in onDestroy.
        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());
        final DatePicker datePicker = findViewById(R.id.date_picker);
        // Keeps the user from picking a start date in the future.
        datePicker.setMaxDate(new Date().getTime());
        Button okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The month is stored as the picker gives it, 0-based.
                MemoryRecord loveDate = new MemoryRecord();
                // With fixed id 0, copyToRealmOrUpdate overwrites an earlier start date instead of
                // adding a second record.
                loveDate.setId(0);
                loveDate.setDay(datePicker.getDayOfMonth());
                loveDate.setMonth(datePicker.getMonth());
                loveDate.setYear(datePicker.getYear());
                DatabaseHelper.saveMemoryRecord(realm, loveDate);
                startActivity(new Intent(FirstDateActivity.this, MainActivity.class));
                // Finishing takes this screen off the back stack, so Back from the main screen
                // does not return here.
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
