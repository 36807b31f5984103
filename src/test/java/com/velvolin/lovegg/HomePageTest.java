/*
 * Drives the home page through AppTestBase. The tests check the day count and progress ring after
 * the first-launch date, and the date dialog on the days layout that changes the start date. They
 * also check the partner photo, picked through the crop screen, and the names edited on the
 * nick-name screen. Each test starts from the launcher or MainActivity directly. It then checks
 * both the views and what DatabaseHelper stored in Realm: memory record 0 for the date, and image
 * items 0 and 1 for the names and photo.
 */
package com.velvolin.lovegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.data.DatabaseHelper;
import app.schema.ImageItem;
import app.schema.MemoryRecord;
import at.grabner.circleprogress.CircleProgressView;

import java.util.Calendar;

public class HomePageTest extends AppTestBase {
    /**
     * Dates are counted back from today so the expected day counts hold whenever the test runs.
     */
    static Calendar daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -days);
        return date;
    }

    private MainActivity openMain(Calendar start) throws ClassNotFoundException {
        return openMain(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void dayCountRingAndTheDateDialogThatChangesIt() throws Exception {
        Calendar start = daysAgo(250);
        MainActivity main = openMain(start);
        // The wait lets the count and ring update before they are read; the same wait follows the
        // date change.
        idle(1300);
        TextView dayCount = main.findViewById(R.id.day);
        CircleProgressView ring = main.findViewById(R.id.circle);
        assertEquals("250", dayCount.getText().toString());
        // The ring shows the last two digits of the day count: 250 gives 50 and 1234 gives 34.
        assertEquals(50f, ring.getCurrentValue(), 0.01f);

        main.findViewById(R.id.days_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.findViewById(R.id.date_picker);
        // The dialog opens on the saved start date, with the month zero-based as in Calendar.
        assertEquals(start.get(Calendar.MONTH), picker.getMonth());
        assertEquals(start.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        Calendar earlier = daysAgo(1234);
        picker.updateDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.ok_btn).performClick();
        idle(1300);
        assertEquals("1234", dayCount.getText().toString());
        assertEquals(34f, ring.getCurrentValue(), 0.01f);
        // The new date is written back to memory record 0.
        MemoryRecord record = DatabaseHelper.getMemoryRecord(realm(), 0);
        assertEquals(earlier.get(Calendar.DAY_OF_MONTH), (int) record.getDay());
        // Changing the date also sets the isNeedRefreshAlarm preference and the static
        // MainActivity.resumePending flag.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isNeedRefreshAlarm", false));
        assertTrue(MainActivity.resumePending);
    }

    @Test
    public void dateFirstPickedOnTheHomePageIsCounted() throws Exception {
        // MainActivity is started without the first-launch screen, so no date was chosen before
        // the dialog is opened.
        MainActivity main = start(MainActivity.class, null);
        idle(200);
        main.findViewById(R.id.days_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar start = daysAgo(40);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.ok_btn).performClick();
        idle(1300);
        assertEquals("40", ((TextView) main.findViewById(R.id.day)).getText().toString());
    }

    @Test
    public void partnerPhotoIsCroppedSquareSavedAndShownAfterRestart() throws Exception {
        MainActivity main = openMain(daysAgo(10));
        main.findViewById(R.id.youIv).performClick();
        Activity crop = next();
        // The 300×200 image is cropped to a 200×200 square, and the crop screen finishes by itself
        // once the image is returned to it.
        pickImage(crop, 300, 200, Color.RED);
        assertTrue(crop.isFinishing());
        returnResult(main, crop);
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.youIv)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // The partner photo is stored as image item 1, and picking it does not create item 0.
        ImageItem saved = DatabaseHelper.getImageItem(realm(), 1);
        assertEquals(200, BitmapFactory.decodeByteArray(saved.getImage(), 0, saved.getImage().length).getWidth());
        assertEquals(null, DatabaseHelper.getImageItem(realm(), 0));

        // MainActivity is closed and started again, so the photo it shows must come from what was
        // stored, checked by its height and its red centre pixel.
        close(main);
        MainActivity again = start(MainActivity.class, null);
        idle(200);
        Bitmap restored = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.youIv)).getDrawable()).getBitmap();
        assertEquals(200, restored.getHeight());
        // Bounds are used instead of an exact pixel value, so small colour shifts still pass.
        assertTrue(Color.red(restored.getPixel(100, 100)) > 240 && Color.blue(restored.getPixel(100, 100)) < 16);
    }

    @Test
    public void namesComeFromTheNickNameScreenAndCancelKeepsThem() throws Exception {
        MainActivity main = openMain(daysAgo(10));
        TextView me = main.findViewById(R.id.meTv);
        // meTv starts empty, and a saved name appears on it and is stored as the name of image
        // item 0.
        Activity nick = editName(me, "", "Ada");
        nick.findViewById(R.id.save_btn).performClick();
        returnResult(main, nick);
        assertEquals("Ada", me.getText().toString());
        assertEquals("Ada", DatabaseHelper.getImageItem(realm(), 0).getName());

        nick = editName(me, "Ada", "Bob");
        // Cancel leaves both the shown name and the stored name unchanged, even though "Bob" was
        // typed.
        nick.findViewById(R.id.cancel_btn).performClick();
        returnResult(main, nick);
        assertEquals("Ada", me.getText().toString());
        assertEquals("Ada", DatabaseHelper.getImageItem(realm(), 0).getName());

        // An empty name is saved as empty rather than rejected.
        nick = editName(me, "Ada", "");
        nick.findViewById(R.id.save_btn).performClick();
        returnResult(main, nick);
        assertEquals("", me.getText().toString());
        assertEquals("", DatabaseHelper.getImageItem(realm(), 0).getName());
    }

    /**
     * Taps the name, starts the nick-name screen it asked for, checks that the field shows the
     * current name and types the new one. The caller then presses save or cancel and returns the
     * result.
     */
    private Activity editName(TextView name, String shown, String typed) throws ClassNotFoundException {
        name.performClick();
        Activity nick = next();
        EditText edit = nick.findViewById(R.id.edit_text);
        assertEquals(shown, edit.getText().toString());
        edit.setText(typed);
        return nick;
    }
}
