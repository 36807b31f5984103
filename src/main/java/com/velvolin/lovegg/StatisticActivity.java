/*
 * Shows how long the couple has been together, counting up every second from the first memory
 * record stored in Realm, with both partners' names and a saved background photo. onCreate binds
 * the views and starts a one-second timer; each tick reopens Realm, reloads the record and calls
 * refreshElapsedText. The share button hides the share, clock and ad views, then asks for storage
 * permission. Once permission is granted or answered, captureScreen writes a JPEG of the window
 * and shareImage restores those views and sends the file through a FileProvider. The Realm
 * instance is shared by onCreate, the timer and onDestroy, and is replaced on every tick.
 */
package com.velvolin.lovegg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.util.DayCounter;

import com.google.android.gms.ads.AdView;

import app.schema.MemoryRecord;
import app.schema.ImageItem;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import io.realm.RealmConfiguration;

import app.data.DatabaseHelper;

public class StatisticActivity extends AppCompatActivity {

    private Context context;
    private FrameLayout rootLayout;
    private Realm realm;
    private MemoryRecord loveRecord;
    Timer timer;
    private TextView dateText, timeText, meText, youText;
    private ImageItem meRecord, youRecord;
    private String yearsText, monthsText, daysText, hoursText, minutesText, secondsText;
    private TextView dayNameText;
    private ImageView clockImage;
    private Button shareButton;
    private AdView adView;

    RealmConfiguration realmConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        context = this;
        // Opened with the application's configuration; each timer tick closes and replaces this
        // instance, and onDestroy closes the last one.
        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());

        // ad
        adView = findViewById(R.id.mAdView);
        adView.loadAd(MyApplication.getInstance().getAdRequest());

        realmConfig = new RealmConfiguration.Builder().build();

        dateText = findViewById(R.id.date);
        timeText = findViewById(R.id.time);

        meText = findViewById(R.id.meTv);
        youText = findViewById(R.id.youTv);
        // Image items 0 and 1 supply the two partners' names; either may be absent, which the null
        // checks further down allow for.
        meRecord = DatabaseHelper.getImageItem(realm, 0);
        youRecord = DatabaseHelper.getImageItem(realm, 1);

        dayNameText = findViewById(R.id.tr_dayname);
        clockImage = findViewById(R.id.clock_iv);

        MyApplication.getInstance().showFullScreenAd(this);

        shareButton = findViewById(R.id.share_btn);
        clockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StatisticActivity.this, HourMinuteSecond.class);
                startActivity(intent);
                // The clock view replaces this screen instead of stacking on it, so onDestroy runs
                // and the timer stops.
                finish();
            }
        });

        // The stored background is raw image bytes, decoded into a bitmap; without a stored
        // background the layout keeps its default.
        if (DatabaseHelper.getBackground(realm) != null) {
            rootLayout = findViewById(R.id.root);
            byte[] bArray = DatabaseHelper.getBackground(realm).getData();
            BitmapDrawable photo = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(bArray, 0, bArray.length));
            rootLayout.setBackground(photo);

        }

        loveRecord = DatabaseHelper.getMemoryRecord(realm, 0);
        // The day name comes from the date of memory record 0, which must exist here or the
        // getters throw.
        String prettyDayName = DayCounter.getDayName(context, loveRecord.getYear(), loveRecord.getMonth(), loveRecord.getDay());
        String startText = "<font color='#ff6d6d'>" + prettyDayName + "</font>";

        // The placeholder token "£#$" in the localized sentence is swapped for the coloured day
        // name before the HTML is parsed.
        dayNameText.setText(Html.fromHtml(getString(R.string.our_love_day_began).replace("£#$", startText)), TextView.BufferType.SPANNABLE);

        // The extra view is kept only when the language resource is "tr".
        if (!getString(R.string.language).equals("tr"))
            findViewById(R.id.icin).setVisibility(View.GONE);

        if (meRecord != null && meRecord.getName() != null)
            meText.setText(meRecord.getName());

        if (youRecord != null && youRecord.getName() != null)
            youText.setText(youRecord.getName());

        // Delay 0 and period 1000 ms give a first update at once and one per second after.
        // TimerTask runs on a background thread, so the work is posted to the UI thread, where the
        // Realm instance and the views are used.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        realm.close();
                        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());
                        loveRecord = DatabaseHelper.getMemoryRecord(realm, 0);
                        refreshElapsedText();
                    }
                });
            }
        }, 0, 1000);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These views are hidden so they are left out of the screenshot. The 50 ms delay
                // gives the window a chance to redraw without them before capture.
                shareButton.setVisibility(View.GONE);
                clockImage.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestStoragePermissionAndShare((Activity) context);
                    }
                }, 50);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops new ticks from reopening Realm after it is closed below.
        timer.cancel();
        adView.destroy();
        realm.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Capture and share run after any permission reply; grantResults and requestCode are not
        // read.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        File file = captureScreen();
        shareImage(file);
    }

    @Override
    protected void onResume() {
        adView.resume();
        super.onResume();
    }

    private void refreshElapsedText() {
        // The result has six colon-separated fields: years, months, days, hours, minutes, seconds.
        // For "1:0:3:5:0:12", the date reads "1 <years>  3 <day2>" with the empty months field
        // leaving a double space. The time reads "5 <hour>  12 <second>".
        String time = DayCounter.getElapsedTime(loveRecord.getYear(), loveRecord.getMonth(),
                loveRecord.getDay(), loveRecord.getHour(), loveRecord.getMinute(),
                loveRecord.getWeekNumber());
        yearsText = time.split(":")[0];
        monthsText = time.split(":")[1];
        daysText = time.split(":")[2];
        hoursText = time.split(":")[3];
        minutesText = time.split(":")[4];
        secondsText = time.split(":")[5];
        if (yearsText.equals("0"))
            yearsText = "";
        else
            yearsText = yearsText + " " + getString(R.string.years);

        if (monthsText.equals("0"))
            monthsText = "";
        else
            monthsText = monthsText + " " + getString(R.string.months);

        if (daysText.equals("0"))
            daysText = "";
        else
            daysText = daysText + " " + getString(R.string.day2);

        if (hoursText.equals("0"))
            hoursText = "";
        else
            hoursText = hoursText + " " + getString(R.string.hour);
        if (minutesText.equals("0"))
            minutesText = "";
        else
            minutesText = minutesText + " " + getString(R.string.minute);
        // Seconds are always shown, even when zero, so the time line is never blank.
        secondsText = secondsText + " " + getString(R.string.second);
        dateText.setText(yearsText + " " + monthsText + " " + daysText);
        timeText.setText(hoursText + " " + minutesText + " " + secondsText);
    }

    private void shareImage(File file) {
        try {
            // Views are restored before anything that can throw, so the screen comes back even if
            // sharing fails. A null file from a failed capture throws at setReadable, and the
            // catch below swallows it.
            shareButton.setVisibility(View.VISIBLE);
            clockImage.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);

            file.setReadable(true);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws and nothing is shared.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file));

            shareIntent.setType("image/jpeg");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File captureScreen() {
        final Calendar c = Calendar.getInstance();
        // The current time in milliseconds names the file, so each capture gets a new name in the
        // app's own DCIM folder.
        String date = String.valueOf(c.getTimeInMillis());
        String mPath = null;
        File imageFile = null;
        try {
            mPath = getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + date + ".jpeg";
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The cache is copied into a new bitmap before caching is turned off, since turning it
            // off may drop the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            imageFile = new File(mPath);
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including out-of-memory, yields null, which shareImage hands to its
            // catch.
            return null;
        }

        return imageFile;
    }

    private static String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void requestStoragePermissionAndShare(Activity activity) {
        // Only the write permission is checked, but both read and write are requested with code 1.
        // A grant already held shares at once; otherwise onRequestPermissionsResult continues the
        // flow.
        int permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    STORAGE_PERMISSIONS,
                    1
            );
        } else {
            File file = captureScreen();
            shareImage(file);
        }
    }
}
