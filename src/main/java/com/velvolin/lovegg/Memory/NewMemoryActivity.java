/*
 * Creates a new memory from a title, a date and an optional photo, stores it through
 * DatabaseHelper.addMemory, and then closes the screen. onCreate opens a Realm in init, draws the
 * stored background, seeds the date with today, and wires the buttons. The Realm is closed in
 * onDestroy. Tapping the photo area starts CropImage. When it returns, the cropped bitmap is taken
 * from the static tempBitmap, scaled down, JPEG-encoded into the Image held in temp, and shown.
 * The picker dialog and the save handler share the day, month and year fields, where month is
 * zero-based as in Calendar and DatePicker.
 */
package com.velvolin.lovegg.Memory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvolin.lovegg.CropImage;
import com.velvolin.lovegg.MyApplication;
import com.velvolin.lovegg.R;

import app.data.DatabaseHelper;

import app.schema.Image;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

public class NewMemoryActivity extends AppCompatActivity {

    private Context context;

    private Realm loveRealm;
    /**
     * Request code for the CropImage launch; onActivityResult ignores results that carry any other
     * code.
     */
    private int requestCode = 12;
    private EditText storyName;
    private Button cancelBtn;
    private Button saveBtn;
    private Button clearButton;
    private ImageView background;
    /**
     * Stays null until a photo result arrives, and is passed to addMemory as-is, so a memory saved
     * without a photo gets null.
     */
    private Image temp;

    private TextView dateTv;
    private ImageView photoView;

    private LinearLayout photoLayout;



    /**
     * Static hand-off slot. onActivityResult reads the cropped bitmap from here, not from the
     * result Intent, and resets it to null after use.
     */
    public static Bitmap tempBitmap = null;

    /**
     * Month is zero-based, so every display adds one: month 0 is shown as 1.
     */
    private Integer day;
    private Integer month;
    private Integer year;

    private void loadBackground(){
        // When no background is stored, nothing is set and the layout's own image stays.
        if (DatabaseHelper.getBackground(loveRealm) != null){
            byte[] imageBytes = DatabaseHelper.getBackground(loveRealm).getData();
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            // Only images wider or taller than 1024 px go through getResizedBitmap. For example,
            // 2048x1536 becomes 1024x768.
            if (bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024){
                bitmap = getResizedBitmap(bitmap);
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            background.setImageDrawable(bitmapDrawable);
        }


    }
    private void init(){
        // Must run before loadBackground() and the save handler, which both use this Realm.
        loveRealm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());
        background = findViewById(R.id.background);
        dateTv = findViewById(R.id.date_tv);
        photoView = findViewById(R.id.add_photo_iv);
        storyName = findViewById(R.id.story_name);
        clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyName.setText("");
            }
        });
        cancelBtn = findViewById(R.id.cancel_btn);
        saveBtn = findViewById(R.id.save_btn);
        photoLayout = findViewById(R.id.photoLayout);

    }
    private byte[] imageToByte(Bitmap selectedBitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A null bitmap yields an empty byte array, not null.
        if (selectedBitmap != null) {
            // Quality 100 keeps JPEG loss low, but JPEG drops any transparency.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        return baos.toByteArray();
    }
    private void dateDialog(){
        Calendar c = Calendar.getInstance();

        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        // The fields are seeded with today, so saving without opening the picker stores the
        // current date.
        dateTv.setText(day + "." + (month+1) + "." + year);
        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.hideKeyboard((Activity)context);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setView(R.layout.calendar_alert_dialog);
                dialogBuilder.create();
                final AlertDialog alertDialog = dialogBuilder.show();
                final DatePicker dps = alertDialog.findViewById(R.id.date_picker);
                // The picker cannot go past the present moment.
                dps.setMaxDate(new Date().getTime());
                // Opens on the date currently held, so reopening shows the last choice. The null
                // listener means changes only count once OK is pressed.
                dps.init(year, month, day, null);
                Button okButton = alertDialog.findViewById(R.id.ok_btn);
                Button cancelBtn = alertDialog.findViewById(R.id.cancel_btn);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only OK copies the picker values back; cancel leaves day, month and year
                        // untouched.
                        day = dps.getDayOfMonth();
                        month = dps.getMonth();
                        year = dps.getYear();
                        dateTv.setText(String.valueOf(day) + "." + (month + 1) + "." + String.valueOf(year));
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
    // Next free id: the highest stored id plus one, or 0 if there is none.
    private int getLastIndex(Class realmClass) {
        int lastIndex = 0;
        try {

            // On Realm, max returns null when there are no rows, so intValue throws and the catch
            // leaves 0. With stored ids 0, 1 and 4 the result is 5.
            lastIndex = loveRealm.where(realmClass).max("id").intValue() + 1;
        } catch (Exception e) {

        }

        return lastIndex;
    }
    private void setOnClickListeners(){
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewMemoryActivity.this, CropImage.class);
                // The "from" extra carries "memory", and the result comes back to onActivityResult
                // under requestCode.
                i.putExtra("from", "memory");
                startActivityForResult(i, requestCode);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title blocks saving and shows the error on the field. Day, month and
                // year are always set by then, because dateDialog runs in onCreate.
                if (TextUtils.isEmpty(storyName.getText().toString())){
                    storyName.setError(getString(R.string.please_fill));

                }else{
                    DatabaseHelper.addMemory(loveRealm, storyName.getText().toString(), day, month, year, temp);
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
    // Scales the bitmap down so that its longer side is at most 1024 px.
    private Bitmap getResizedBitmap(Bitmap image) {
        int maxSize = 1024;
        int width = image.getWidth();
        int height = image.getHeight();
        int longSide = 0;

        if(image.getWidth() > image.getHeight()){
            longSide = image.getWidth();
        }else{
            longSide = image.getHeight();
        }
        if (longSide > maxSize){
            // Multiplying before dividing keeps integer precision. For 3000x2000, longSide is
            // 3000, so width becomes 1024 and height becomes 2000*1024/3000 = 682 after
            // truncation.
            width = maxSize * width / longSide;
            height = maxSize * height / longSide;
        return Bitmap.createScaledBitmap(image, width, height, true);
        }
        else{
            return image;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode){
            if (resultCode == Activity.RESULT_OK){
                if (data != null){
                    // temp is replaced as soon as an OK result with an Intent arrives. Its id and
                    // data are filled only when tempBitmap holds a bitmap.
                    temp = new Image();
                    if (tempBitmap != null){
                        Bitmap image = tempBitmap;
                        image = getResizedBitmap(image);
                        byte[] imageInByte = imageToByte(image);
                        // The id is taken from the stored Image rows at pick time; this Image is
                        // not stored here.
                        temp.setId(getLastIndex(Image.class));
                        temp.setImage(imageInByte);
                        temp.setWallpaper(true);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), image);
                        photoView.setImageDrawable(bitmapDrawable);
                        // Cleared so a later result cannot pick up the same bitmap again.
                        tempBitmap = null;

                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the dialog builder and the Activity cast in the date listener.
        context = this;
        setContentView(R.layout.activity_new_memory);
        // init must run first: the later steps use the views it finds and the Realm it opens.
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
