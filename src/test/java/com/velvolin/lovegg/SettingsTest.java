/*
 * Drives the settings page, which is the third ViewPager page of MainActivity, through clicks. It
 * checks that each toggle row flips its checkbox and preference and raises the alarm-refresh
 * flags. It also checks that a built-in or gallery wallpaper is saved and drawn as the background,
 * and that each link row starts the expected intent. openSettings opens MainActivity with a start
 * date 250 days ago, so the day counter has a known value.
 */
package com.velvolin.lovegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.data.DatabaseHelper;
import app.schema.ImageData;
import com.velvolin.lovegg.Memory.MemoryActivity;

import java.util.Calendar;

public class SettingsTest extends AppTestBase {
    private MainActivity openSettings() throws Exception {
        // The start date is 250 days back from today, so the home page counts 250 days before any
        // extra day is added.
        Calendar start = HomePageTest.daysAgo(250);
        MainActivity main = openMain(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle(100);
        return main;
    }

    private static Intent lastStarted() {
        // Pops the oldest intent the application started that has not been read yet. Each call
        // consumes one, so each call matches the click just before it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachRowFlipsItsBoxAndPreferenceAndAsksForNewAlarms() throws Exception {
        MainActivity main = openSettings();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Each pair is a clickable row and its checkbox. The click goes to the row, and the
        // checkbox is only read.
        int[][] rows = {{R.id.show_100days_layout, R.id.show_100days}, {R.id.show_months_layout, R.id.show_months},
                {R.id.show_lovedays_layout, R.id.show_lovedays}, {R.id.plus_day_layout, R.id.plus_day}};
        String[] keys = {"show_100days", "show_months", "show_loveDays", "plus_day"};
        for (int i = 0; i < rows.length; i++) {
            CheckBox box = main.findViewById(rows[i][1]);
            boolean before = box.isChecked();
            // By default every option is on except "plus_day".
            assertEquals(!keys[i].equals("plus_day"), before);
            // Clears both refresh flags before each click, so the assertions below prove that this
            // click set them and not an earlier row.
            prefs.edit().putBoolean("isNeedRefreshAlarm", false).commit();
            MainActivity.resumePending = false;
            main.findViewById(rows[i][0]).performClick();
            assertEquals(!before, box.isChecked());
            // The default passed to getBoolean is the old value, so the assertion also fails when
            // the key was never written.
            assertEquals(!before, prefs.getBoolean(keys[i], before));
            assertTrue(prefs.getBoolean("isNeedRefreshAlarm", false));
            assertTrue(MainActivity.resumePending);
        }
        assertTrue(MyApplication.getInstance().plusDay);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle(200);
        // With "plus_day" turned on, the start date 250 days ago shows as 251 on the home page.
        assertEquals("251", ((TextView) main.findViewById(R.id.day)).getText().toString());
    }

    /**
     * Opens the wallpaper grid from the settings row and taps a tile.
     */
    private Activity tapWallpaper(MainActivity main, int position) throws Exception {
        main.findViewById(R.id.wallpaper).performClick();
        Activity wallpaper = next();
        GridView grid = wallpaper.findViewById(R.id.gridview);
        // Clicks the tile's view from the adapter, with both position and id set to the tile
        // index.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return wallpaper;
    }

    @Test
    public void builtInWallpaperBecomesTheSavedBackground() throws Exception {
        MainActivity main = openSettings();
        // Tile 3 is expected to map to the built-in drawable love_3.
        Activity wallpaper = tapWallpaper(main, 3);
        idle(600);
        returnResult(main, wallpaper);
        assertEquals(R.drawable.love_3, PreferenceManager.getDefaultSharedPreferences(main).getInt("wallpaper2", 0));
        Bitmap saved = backgroundOf(main);
        // Samples one pixel near the corner and allows each channel to be off by up to 8, so the
        // bitmap only has to match the drawable's colour approximately.
        assertEquals(0xBA, Color.red(saved.getPixel(5, 5)), 8);
        assertEquals(0xC8, Color.blue(saved.getPixel(5, 5)), 8);

        // Closes and restarts MainActivity, so the background must come from the saved preference
        // and not from the old activity's view. MemoryActivity is then expected to draw the same
        // kind of bitmap background.
        close(main);
        MainActivity again = start(MainActivity.class, null);
        idle(200);
        assertEquals(0xBA, Color.red(backgroundOf(again).getPixel(5, 5)), 8);
        MemoryActivity memories = start(MemoryActivity.class, null);
        assertTrue(memories.findViewById(R.id.root).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void galleryWallpaperGoesThroughCropImageAndIsScaledDown() throws Exception {
        MainActivity main = openSettings();
        // Tile 0 is the gallery choice. Instead of setting a drawable, it opens a crop screen.
        Activity wallpaper = tapWallpaper(main, 0);
        Activity crop = next();
        // Picks a 2048 x 1536 solid blue image, so the scaling and the colour can both be checked
        // afterwards.
        pickImage(crop, 2048, 1536, Color.BLUE);
        returnResult(wallpaper, crop);
        assertTrue(wallpaper.isFinishing());
        returnResult(main, wallpaper);
        // The default of -1 tells "never written" apart from the 0 that the gallery choice stores.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(main).getInt("wallpaper2", -1));
        ImageData background = DatabaseHelper.getBackground(realm());
        Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(background.getData(), 0, background.getData().length);
        // The stored image is halved to 1024 x 768, which keeps the 4:3 shape of the picked image.
        assertEquals(1024, saved.getWidth());
        assertEquals(768, saved.getHeight());
        assertTrue(Color.blue(backgroundOf(main).getPixel(5, 5)) > 240);
    }

    private static Bitmap backgroundOf(Activity main) {
        // Casts the root view's background to BitmapDrawable, so a non-bitmap background fails the
        // test with a ClassCastException.
        return ((BitmapDrawable) main.findViewById(R.id.activity_main).getBackground()).getBitmap();
    }

    @Test
    public void linksOpenTheirPagesAndTheVersionShows() throws Exception {
        MainActivity main = openSettings();
        assertEquals("1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
        main.findViewById(R.id.share_with_friends).performClick();
        Intent chooser = lastStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action is wrapped in a chooser. The real send intent, with the store link in
        // its text, sits in the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.velvolin.lovegg"));
        main.findViewById(R.id.rate_me).performClick();
        assertEquals("market://details?id=com.velvolin.lovegg", lastStarted().getDataString());
        main.findViewById(R.id.instagram_layout).performClick();
        assertEquals("https://instagram.com/example_page", lastStarted().getDataString());
        main.findViewById(R.id.privacy_layout).performClick();
        assertEquals("https://app-site.example/privacypolicy", lastStarted().getDataString());
        main.findViewById(R.id.statistic_layout).performClick();
        // The statistic row opens the time screen, HourMinuteSecond, and MainActivity keeps
        // running underneath it.
        assertTrue(next() instanceof HourMinuteSecond);
        assertFalse(main.isFinishing());
    }
}
