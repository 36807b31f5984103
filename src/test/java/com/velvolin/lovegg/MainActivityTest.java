/*
 * Checks MainActivity's frame and startup work. The pager has three pages with home in the middle,
 * and the back key returns home before it asks to exit. A rate dialog appears three seconds after
 * start until the store is opened. Ad unit ids are copied from the Firebase "advertisement" node
 * into the default shared preferences and kept in step with it. The notification permission is
 * requested through Dexter.
 */
package com.velvolin.lovegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.fragments.AppFlags;
import app.ui.fragments.MainFragment;
import app.ui.fragments.SettingsFragment;

import java.lang.reflect.Field;
import java.util.Arrays;

public class MainActivityTest extends AppTestBase {
    @Test
    public void threePagesHomeFirstBackReturnsHomeThenAsksToExit() throws Exception {
        MainActivity main = openMain(2024, 0, 5);
        ViewPager pager = main.findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // The pages are AppFlags, MainFragment and SettingsFragment in that order, and the pager
        // opens on index 1.
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof AppFlags);
        assertTrue(adapter.getItem(1) instanceof MainFragment);
        assertTrue(adapter.getItem(2) instanceof SettingsFragment);
        assertEquals(1, pager.getCurrentItem());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            // Each tab uses a custom view that is an ImageView with a drawable set.
            assertTrue(((ImageView) tabs.getTabAt(i).getCustomView()).getDrawable() != null);
        }

        pager.setCurrentItem(2);
        // Back from another page only switches to home and shows no dialog.
        main.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_message), ((TextView) exit.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        LinearLayout root = exit.findViewById(R.id.root);
        // The first child of the exit dialog's root layout is an AdView.
        assertTrue(root.getChildAt(0) instanceof AdView);
        // The negative button keeps the activity open; a later back press shows the dialog again,
        // and the positive button finishes it.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogComesAfterThreeSecondsUntilRated() throws Exception {
        // A screen left within the three seconds asks nothing.
        close(openMain(2024, 0, 5));
        // The wait is just past the three-second delay.
        idle(3100);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        MainActivity main = start(MainActivity.class, null);
        idle(3100);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(main.getString(R.string.rate_message), ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
        // Rating starts a market: link to the app's own package id.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.velvolin.lovegg", store.getDataString());

        start(MainActivity.class, null);
        idle(3100);
        // After rating, a new MainActivity shows no new rate dialog; the latest dialog is still
        // the one already answered.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void adSettingsFromTheDatabaseReachThePreferences() throws Exception {
        DatabaseReference ads = FirebaseDatabase.getInstance().getReference("advertisement");
        ads.child("adv_banner").setValue("banner-unit");
        ads.child("adv_exit").setValue("exit-unit");
        // A null value means the key is absent, so adv_fullscreen is never written.
        ads.child("adv_fullscreen").setValue(null);
        openMain(2024, 0, 5);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("banner-unit", prefs.getString("adv_banner", null));
        assertEquals("exit-unit", prefs.getString("adv_exit", null));
        assertFalse(prefs.contains("adv_fullscreen"));

        // Changes made while the screen is open also reach the preferences: the newly set key is
        // written and the removed key is deleted.
        ads.child("adv_fullscreen").setValue("full-unit");
        ads.child("adv_banner").setValue(null);
        idle(10);
        assertEquals("full-unit", prefs.getString("adv_fullscreen", null));
        assertFalse(prefs.contains("adv_banner"));
    }

    @Test
    public void asksForNotificationPermissionThroughDexter() throws Exception {
        // Dexter keeps its request state for the process; a new process starts without one.
        Field dexterInstance = Dexter.class.getDeclaredField("instance");
        dexterInstance.setAccessible(true);
        // Setting the static field to null through reflection resets Dexter before the screen
        // opens.
        dexterInstance.set(null, null);
        openMain(2024, 0, 5);
        idle(100);
        // Dexter makes the request from its own DexterActivity, started after the main screen.
        Activity dexter = next();
        assertTrue(dexter instanceof DexterActivity);
        idle(100);
        // POST_NOTIFICATIONS must be among the permissions requested.
        assertTrue(Arrays.asList(shadowOf(dexter).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
    }
}
