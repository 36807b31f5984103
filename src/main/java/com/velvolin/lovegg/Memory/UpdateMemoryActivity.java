/*
 * Edits an existing memory, found by the "memoryId" intent extra, by showing its title and date
 * and writing changes back to Realm. onCreate runs init first, which opens the Realm, loads the
 * memory and fills the title. loadBackground then draws the stored background, dateDialog seeds
 * day, month and year from the memory, and the buttons are wired last. The picker dialog and
 * saveChanges share the day, month and year fields, with month zero-based. The Realm is closed in
 * onDestroy.
 */
package com.velvolin.lovegg.Memory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvolin.lovegg.MyApplication;
import com.velvolin.lovegg.R;

import app.data.DatabaseHelper;

import app.schema.Memory;

import io.realm.Realm;

import java.util.Date;

public class UpdateMemoryActivity extends AppCompatActivity {

    private Context context;
    private Button clearButton;
    private Button cancelBtn;
    private Button saveBtn;

    private EditText title;
    private TextView date;

    private ImageView background;
    private Realm loveRealm;
    private Memory memory;
    private Integer day;
    private Integer month;
    private Integer year;
    private void loadBackground(){
        if (DatabaseHelper.getBackground(loveRealm) != null){
            byte[] imageBytes = DatabaseHelper.getBackground(loveRealm).getData();
            // Decoded at full size with no scaling step.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            background.setImageDrawable(bitmapDrawable);
        }

    }
    private void dateDialog(){
        // Seeded from the stored memory, so saving without opening the picker keeps the stored
        // date.
        day = memory.getDay();
        month = memory.getMonth();
        year = memory.getYear();
        date.setText(day + "." + (month+1) + "." + year);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.hideKeyboard((Activity)context);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setView(R.layout.calendar_alert_dialog);
                dialogBuilder.create();
                final AlertDialog alertDialog = dialogBuilder.show();
                final DatePicker dps = alertDialog.findViewById(R.id.date_picker);
                dps.setMaxDate(new Date().getTime());
                // Opens on the held date; the null listener means only OK applies the picker
                // values.
                dps.init(year, month, day, null);
                Button okButton = alertDialog.findViewById(R.id.ok_btn);
                Button cancelBtn = alertDialog.findViewById(R.id.cancel_btn);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        day = dps.getDayOfMonth();
                        month = dps.getMonth();
                        year = dps.getYear();
                        date.setText(String.valueOf(day) + "." + (month + 1) + "." + String.valueOf(year));
                        alertDialog.dismiss();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }
    private void init(){

        loveRealm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());
        // A missing extra gives id 0.
        int id = getIntent().getIntExtra("memoryId", 0);
        memory =  DatabaseHelper.findMemory(loveRealm, id);
        background = findViewById(R.id.background);
        date = findViewById(R.id.date_tv);
        title = findViewById(R.id.story_name);
        // The title is prefilled with the stored name; clear_btn empties it.
        title.setText(memory.getName());
        clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("");
            }
        });
        cancelBtn = findViewById(R.id.cancel_btn);
        saveBtn = findViewById(R.id.save_btn);
    }
    private void setOnClickListeners(){
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title blocks saving and marks the field with an error.
                if (TextUtils.isEmpty(title.getText().toString())){
                    title.setError(getString(R.string.please_fill));
                }else{
                    saveChanges();
                    // finish runs even when saveChanges has only logged a failure.
                    finish();
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveChanges(){
        try{
            // The setters and copyToRealmOrUpdate run in one transaction, so name and date are
            // committed together. copyToRealmOrUpdate needs the class to have a primary key.
            loveRealm.beginTransaction();
            String name = title.getText().toString();
            memory.setName(name);
            memory.setDay(day);
            memory.setMonth(month);
            memory.setYear(year);
            loveRealm.copyToRealmOrUpdate(memory);
            loveRealm.commitTransaction();
        }catch (Exception e){
            // Failures are only logged under the "realm" tag, and the caller still closes the
            // screen.
            Log.e("realm", e.toString());
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_memory);
        context = this;
        init();
        loadBackground();
        dateDialog();
        setOnClickListeners();

    }

    @Override
    protected void onDestroy() {
        // Closes the Realm opened in init.
        loveRealm.close();
        super.onDestroy();
    }
}
