/*
 * Hosts the app's main screen, a three-page pager showing AppFlags, MainFragment and
 * SettingsFragment, which opens on the middle page. A translucent overlay fades in on the two side
 * pages and out on the middle one, and each selection can trigger a delayed refresh of that page's
 * fragment. Pressing back on a side page returns to the middle page. On the middle page, back
 * shows an exit dialog that carries a medium-rectangle ad. While the activity lives, three
 * Firebase listeners copy ad unit ids from the "advertisement" node into default
 * SharedPreferences, and onDestroy detaches them along with all pending handler work.
 */
package com.velvolin.lovegg;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.karumi.dexter.Dexter;

import app.ui.fragments.AppFlags;
import app.ui.fragments.MainFragment;
import app.ui.fragments.SettingsFragment;

import app.util.RateHelper;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.karumi.dexter.listener.single.PermissionListener;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;

import com.karumi.dexter.PermissionToken;

public class MainActivity extends FragmentActivity {

    /**
     * Overlay whose alpha follows the selected page: fully visible on pages 0 and 2, transparent
     * on page 1.
     */
    private LinearLayout transBlackLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Context context;
    /**
     * Holds this activity's fragment manager.
     */
    public MainPagerAdapter pagerAdapter;
    /**
     * The request object shared through MyApplication, used here to load the exit ad.
     */
    private AdRequest adRequest;
    private AdView bannerAdView;
    /**
     * Built in code, not inflated, and reused for every exit dialog. Each time the dialog opens
     * the view is added to it, and it must be removed when the dialog closes, because a view can
     * have only one parent.
     */
    private AdView exitAdView;
    /**
     * Ad container inside the exit dialog that is currently showing, looked up again each time the
     * dialog opens.
     */
    private LinearLayout dialogRoot;
    SharedPreferences preferences;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Firebase node whose children adv_banner, adv_exit and adv_fullscreen hold ad unit ids.
     */
    DatabaseReference adReference = firebaseDatabase.getReference("advertisement");
    /**
     * Kept so onDestroy can detach the same listener objects from the same child paths.
     */
    ValueEventListener bannerListener, exitListener, fullscreenListener;
    /**
     * Every delayed or queued task in this activity goes through this handler, so one
     * removeCallbacksAndMessages call in onDestroy cancels them all.
     */
    Handler handler;
    /**
     * Static flag. When it is true, the next selection of page 0 refreshes AppFlags once and then
     * clears the flag.
     */
    public static boolean resumePending = false;



    /**
     * Order matters: preferences and handler are set first because the ad setup, page callbacks
     * and Firebase listeners use them, and the tabs are styled only after the pager has an
     * adapter.
     */
    private void init() {
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new Handler();

        // The rate dialog is delayed 3000 ms so it appears after the first screen has drawn; it
        // is dropped if the activity is destroyed before then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RateHelper.showRateDialog(MainActivity.this);
            }
        }, 3000);

        bannerAdView = findViewById(R.id.mAdView);
        bannerAdView.loadAd(MyApplication.getInstance().getAdRequest());

        exitAdView = new AdView(this);
        exitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The id is read once here, so a new value that the adv_exit listener mirrors into
        // preferences only takes effect the next time init runs. Until something has been
        // mirrored, the string resource is the fallback.
        exitAdView.setAdUnitId(preferences.getString("adv_exit", getString(R.string.adv_exit)));
        adRequest = MyApplication.getInstance().getAdRequest();
        exitAdView.loadAd(adRequest);

        // commit writes synchronously, so the flag is on disk before setup continues.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstTime", false);
        editor.commit();



        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        transBlackLayout = findViewById(R.id.trans_black);

        // List order fixes the page indices: 0 AppFlags, 1 MainFragment, 2 SettingsFragment.
        // onPageSelected and setupTabIcons both rely on these indices.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(AppFlags.getInstance());
        fragments.add(MainFragment.getInstance());
        fragments.add(SettingsFragment.newInstance());

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 3 covers both other pages from any position, so all three fragments stay
        // alive while paging.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Fades run for 500 ms each. Pages 0 and 2 bring the overlay in, and page 1 takes
                // it out.
                if (i==0){
                    fadeIn(transBlackLayout);        
                }
                if (i==0 && resumePending){
                    // The 400 ms delay lets the page settle before AppFlags reloads. Clearing the
                    // flag inside the task makes the refresh happen once per request.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumePending = false;
                            AppFlags.getInstance().onResume();
                        }
                    },400);
                }
                if (i==1){
                    fadeOut(transBlackLayout);

                    // MainFragment is refreshed 100 ms after every selection of page 1, not just
                    // the first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainFragment.getInstance().onResume();
                        }
                    },100);
                }
                if (i==2){
                    fadeIn(transBlackLayout);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens on the middle page, which matches the middle tab starting at full alpha.
        viewPager.setCurrentItem(1);
        // setupWithViewPager creates one tab per adapter page. It must run before setupTabIcons,
        // whose getTabAt calls read those tabs.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        bannerListener = adReference.child("adv_banner").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The write is queued on the handler, so posts still pending at destruction are
                // dropped. A missing node yields null, and putString with null removes the key, so
                // readers fall back to their resource default.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String s = snapshot.getValue(String.class);
                        preferences.edit().putString("adv_banner", s).apply();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Mirrors the exit ad unit id, which init reads from "adv_exit" when it next runs.
        exitListener = adReference.child("adv_exit").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String s = snapshot.getValue(String.class);
                        preferences.edit().putString("adv_exit", s).apply();
                    }
                });
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Mirrors the fullscreen ad unit id. MyApplication.showFullScreenAd reads it on every
        // call, so a change applies to the next fullscreen ad.
        fullscreenListener = adReference.child("adv_fullscreen").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String s = snapshot.getValue(String.class);
                        preferences.edit().putString("adv_fullscreen", s).apply();
                    }
                });
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Animates to fully transparent over 500 ms. The view is only made transparent, not hidden or
     * removed.
     */
    private void fadeOut(View view) {
        view.animate().alpha(0).setDuration(500);
    }

    /**
     * Icons are matched to pages by index. The array must not be longer than the tab count,
     * because getTabAt returns null for an index with no tab.
     */
    private void setupTabIcons() {
        //TAB ICONS ARE SET IN THIS METHOD
        int tabIcons[] = {R.drawable.ic_date_range_white_24dp, R.drawable.lovegg_icon, R.drawable.ic_settings_white_24dp};

        for (int i = 0; i < tabIcons.length; i++) {
            ImageView tabView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_tab_layout, null);
            tabView.setImageDrawable(getResources().getDrawable(tabIcons[i]));
            tabLayout.getTabAt(i).setCustomView(tabView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The outer tabs are pinned to the left and right edges, and the middle tab keeps the
            // default gravity.
            if (i==0){
                layoutParams.gravity = Gravity.LEFT;
            }

            // Every tab starts at 0.5 alpha, and the middle tab is then raised to 1 because the
            // pager opens there. From then on the selection listener keeps only the selected tab
            // at full alpha.
            tabView.setAlpha(0.5f);
            if (i==2){
                layoutParams.gravity = Gravity.RIGHT;
                tabView.setAlpha(0.5f);
            }
            if (i==1){
                tabView.setScaleType(ImageView.ScaleType.FIT_XY);
                tabView.setAlpha(1f);
            }
            tabLayout.getTabAt(i).getCustomView().setLayoutParams(layoutParams);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().setAlpha(1f);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().setAlpha(0.5f);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A zero-height indicator hides the underline, so icon alpha alone shows which tab is
        // selected.
        tabLayout.setSelectedTabIndicatorHeight(0);
    }



    /**
     * Animates to fully opaque over 500 ms.
     */
    private void fadeIn(View view) {
        view.animate().alpha(1).setDuration(500);
    }

    /**
     * Posting notifications needs a runtime grant only from API 33. Below that the permission is
     * granted at install, so nothing is requested. The callbacks are empty, so the user's answer
     * is not acted on here.
     */
    public void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.POST_NOTIFICATIONS)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        }
                    })
                    .check();
        }
    }

    @Override
    public void onBackPressed() {
        // Back on a side page returns to the middle page instead of leaving.
        if (viewPager.getCurrentItem()!=1){
            viewPager.setCurrentItem(1);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The adv_layout layout supplies the R.id.root container that the ad view is added to.
            builder.setView(R.layout.adv_layout);
            builder.setTitle(getString(R.string.exit_message));

            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The ad view is detached before finishing, matching the Cancel path, so it
                    // can be attached to a later dialog.
                    dialogRoot.removeView(exitAdView);
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogRoot.removeView(exitAdView);
                }
            });
            // Not cancelable, so only the two buttons close the dialog, and both of them detach
            // the ad view.
            builder.setCancelable(false);
            AlertDialog dialog = builder.show();

            // The dialog's views exist only after show() has built its content, so this lookup
            // must follow show().
            dialogRoot = dialog.findViewById(R.id.root);
            dialogRoot.addView(exitAdView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // Runs after init, so the permission prompt comes after the pager and ads are set up.
        requestNotificationPermission();
    }


    @Override
    protected void onDestroy() {
        // Pending posts (the rate dialog, page refreshes, preference writes) and the listeners go
        // with this screen.
        handler.removeCallbacksAndMessages(null);
        adReference.child("adv_banner").removeEventListener(bannerListener);
        adReference.child("adv_exit").removeEventListener(exitListener);
        adReference.child("adv_fullscreen").removeEventListener(fullscreenListener);
        // Both ad views are released after the listeners are detached and pending posts are
        // cleared.
        bannerAdView.destroy();
        exitAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The banner pauses and resumes with the activity, so it does no ad work while the screen
        // is in the background.
        bannerAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        bannerAdView.resume();
        super.onResume();
    }

    /**
     * Serves the prebuilt fragments from the list by position. The page count is the list size,
     * three here.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
