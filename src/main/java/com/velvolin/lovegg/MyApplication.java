/*
 * Sets up process-wide state in onCreate: it stores the singleton, builds one shared AdRequest,
 * loads the plus_day flag, initialises Realm, and from API 26 creates the "Lovegg" notification
 * channel that MyFCMService posts on. Activities reach its helpers through getInstance, which
 * returns null until onCreate has run.
 */
package com.velvolin.lovegg;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import app.schema.ImageSchemaMigration;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import com.google.android.gms.ads.AdRequest;

public class MyApplication extends MultiDexApplication {
    private static MyApplication instance;
    private static Context appContext;
    /**
     * Loaded from the "plus_day" preference at startup. setPlusDay changes only this in-memory
     * value, not the stored preference.
     */
    public boolean plusDay = false;
    private AdRequest adRequest;

    public static MyApplication getInstance() {
        return instance;
    }
    private SharedPreferences preferences;

    /**
     * getCurrentFocus returns null when no view has focus, and the empty catch absorbs that, so
     * the call then does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        try {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){

        }
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * Builds a new configuration on every call, at schema version 1 with ImageSchemaMigration, and
     * allows queries and writes on the UI thread. Realm.init in onCreate must have run first. Each
     * Realm.getInstance opened with it must be closed by the caller.
     */
    public RealmConfiguration getRealmConfig() {
        return new RealmConfiguration.Builder()
                .allowQueryOnUiThread(true)
                .allowWritesOnUiThread(true)
                .schemaVersion(1)
                .migration(new ImageSchemaMigration())
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        instance = this;

        adRequest = new AdRequest.Builder()
                .build();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        plusDay = preferences.getBoolean("plus_day", false);

        Realm.init(this);

        // The reminder and push notifications post on this channel, which must exist from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("Lovegg", "Lovegg", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setPlusDay(boolean plusDay) {
        this.plusDay = plusDay;
    }

    /**
     * If building the chooser or starting it throws, a short "Error" toast is shown instead.
     */
    public void shareApp(Context context){
            try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Lovegg");
            String sAux = "\n" + getString(R.string.share_app_content) + "\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.velvolin.lovegg\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            context.startActivity(Intent.createChooser(i, getString(R.string.choose_one)));
        } catch(Exception e) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses a fresh request and the unit id mirrored into "adv_fullscreen" by MainActivity, falling
     * back to the string resource. The ad is shown as soon as it loads. No failure callback is
     * overridden, so a failed load shows nothing.
     */
    public void showFullScreenAd(Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity,
                preferences.getString("adv_fullscreen", getString(R.string.adv_full_screen)),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd
                                                   interstitialAd) {

                        interstitialAd.show(activity);
                        super.onAdLoaded(interstitialAd);
                    }
                });
    }
}
