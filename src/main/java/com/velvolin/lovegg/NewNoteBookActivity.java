/*
 * Creates or edits one MemoryRecord made of a name, a date and a reminder checkbox. An "id" extra
 * selects an existing record; -1 or no extra starts a new note dated today. One Realm instance
 * opened in onCreate serves the load, the background image, id allocation and the save, and is
 * closed in onDestroy. Saving requires non-empty text, writes the record, and finishes with
 * RESULT_OK.
 */
package com.velvolin.lovegg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.data.DatabaseHelper;

import app.schema.MemoryRecord;

import io.realm.Realm;

import java.util.Calendar;

public class NewNoteBookActivity extends AppCompatActivity {

    private Context context;
    /**
     * The current date selection. Month is zero-based, as in Calendar and DatePicker, so it is
     * displayed plus one: month 11 shows as 12.
     */
    private Integer day, month, year;
    /**
     * The loaded record. It is null for a new note or when no record matches the id, and it
     * belongs to the realm, so it is read only while the realm is open.
     */
    private MemoryRecord note;
    private Integer noteId;
    private EditText editText;
    private Realm realm;
    private Button clearButton, cancelButton, saveButton;
    private TextView dateView;
    private CheckBox checkBox;
    private ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note_book);
        context = this;
        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());
        noteId = getIntent().getIntExtra("id", -1);
        dateView = findViewById(R.id.date_tv);
        checkBox = findViewById(R.id.checkbox);
        editText = findViewById(R.id.edit_text);
        cancelButton = findViewById(R.id.cancel_btn);
        saveButton = findViewById(R.id.save_btn);
        clearButton = findViewById(R.id.clear_btn);
        backgroundView = findViewById(R.id.background);

        // Skipping the lookup for -1 leaves note null, which the branch below treats as a new
        // note.
        if (noteId!=-1) {
            note = DatabaseHelper.getMemoryRecord(realm, noteId);
        }

        if (note!=null){
            // The checkbox state is stored in the minute field: MemoryRecord.reminderOn when
            // checked, reminderOff otherwise.
            if (note.getMinute()==MemoryRecord.reminderOn) checkBox.setChecked(true);
            editText.setText(note.getName());
            day = note.getDay();
            month = note.getMonth();
            year = note.getYear();
            dateView.setText(day+"."+(month+1)+"."+year);
        }else{
            Calendar calendar = Calendar.getInstance();
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            dateView.setText(day+"."+(month+1)+"."+year);
        }

        if (DatabaseHelper.getBackground(realm)!=null){
            // getBackground is called twice, querying Realm once for the check and again for
            // the bytes.
            byte[] imageByte = DatabaseHelper.getBackground(realm).getData();
            // Decodes the stored image bytes into a bitmap used as the screen background.
            BitmapDrawable bd = new BitmapDrawable( getResources(), BitmapFactory.decodeByteArray(imageByte,0, imageByte.length) );
            backgroundView.setImageDrawable(bd);
        }

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard so it doesn't cover the date dialog.
                MyApplication.hideKeyboard((Activity)context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(R.layout.calendar_alert_dialog);
                builder.create();
                AlertDialog dialog = builder.show();

                // The dialog's views exist only after show(), so these lookups must follow it.
                final DatePicker datePicker = dialog.findViewById(R.id.date_picker);
                // The picker starts on the current selection. With a null listener, changes are
                // applied only when OK is pressed.
                datePicker.init(year,month,day,null);

                final Button okButton = dialog.findViewById(R.id.ok_btn);
                final Button cancelDialogButton = dialog.findViewById(R.id.cancel_btn);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // OK copies the picker's values into the fields and refreshes the label.
                        // Cancel leaves the previous selection unchanged.
                        day = datePicker.getDayOfMonth();
                        month = datePicker.getMonth();
                        year = datePicker.getYear();
                        dateView.setText(day+"."+(month+1)+"."+year);
                        dialog.dismiss();
                    }
                });

                cancelDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing only empties the field; nothing is written.
                editText.setText("");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving. No result is set, so the caller receives the default
                // RESULT_CANCELED.
                onBackPressed();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With empty text the field shows an error and the screen stays open.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    MemoryRecord memoryRecord = new MemoryRecord();

                    // An edited note keeps its id. A new note, or one whose id is null, takes the
                    // next id from DatabaseHelper.getNextId.
                    memoryRecord.setId(
                            (note == null || note.getId()==null) ? DatabaseHelper.getNextId(realm) : note.getId());

                    memoryRecord.setName(editText.getText().toString());

                    memoryRecord.setDay(day);

                    memoryRecord.setMonth(month);

                    memoryRecord.setYear(year);

                    memoryRecord.setMinute((checkBox.isChecked()) ? MemoryRecord.reminderOn : MemoryRecord.reminderOff);

                    DatabaseHelper.saveMemoryRecord(realm, memoryRecord);

                    Intent intent = new Intent();
                    // The intent carries no extras, so the caller learns only that a save
                    // happened.
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    editText.setError(getString(R.string.required));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closing the realm invalidates note, so nothing may touch it after this point.
        realm.close();
        super.onDestroy();
    }
}
