/*
 * Settings screen mapping each row to a stored preference or an action. Tapping a toggle row flips
 * its checkbox, commits the new boolean to the default SharedPreferences together with
 * isNeedRefreshAlarm, and sets MainActivity.resumePending so the main screen updates. Other rows
 * open the wallpaper picker, statistics, rating, sharing, a privacy page and a social page. A
 * wallpaper result is applied to the activity's background view, recorded in the "wallpaper2"
 * preference and saved in Realm as ImageData id 0 through DatabaseHelper.saveBackground. The Realm
 * instance is opened in onCreateView and closed in onDestroyView.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.data.DatabaseHelper;
import app.schema.ImageData;
import app.util.RateHelper;
import app.util.ShareHelper;

import com.velvolin.lovegg.HourMinuteSecond;
import com.velvolin.lovegg.MainActivity;
import com.velvolin.lovegg.MyApplication;
import com.velvolin.lovegg.R;
import com.velvolin.lovegg.StatisticActivity;
import com.velvolin.lovegg.Wallpaper;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;

public class SettingsFragment extends Fragment {

    private CheckBox show100DaysBox;
    private CheckBox monthsBox;
    private CheckBox loveDaysBox;
    private CheckBox plusDayBox;

    private LinearLayout shareLayout;
    private LinearLayout layout100Days;
    private LinearLayout layoutMonths;
    private LinearLayout layoutLoveDays;
    private LinearLayout wallpaperLayout;
    private LinearLayout privacyLayout;
    private LinearLayout plusDayLayout;

    private TextView instagramText;
    private LinearLayout instagramLayout;

    private LinearLayout statisticLayout;

    private SharedPreferences prefs;
    private Context context;
    private SharedPreferences.Editor prefsEditor;

    private LinearLayout rateLayout;

    private TextView versionText;

    /**
     * Static; onActivityResult reads it when the wallpaper screen reports "mychoose", so it must
     * be set before that result arrives.
     */
    public static Bitmap selectedWallpaper;

    private Realm realm;

    /**
     * Throws when the package lookup fails; onCreateView catches it and leaves the version text as
     * laid out.
     */
    private String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns src itself when it already fits; otherwise the longer side becomes 1024 with integer
     * division, e.g. 1500x3000 gives 1500*1024/3000 = 512 by 1024.
     */
    private Bitmap scaleBitmap(Bitmap src) {
        int maxLength = 1024;
        int width = src.getWidth();
        int height = src.getHeight();
        int max = Math.max(width, height);
        if(max <= maxLength) return src;
        int newWidth = width * maxLength / max;
        int newHeight = height * maxLength / max;
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        context = getContext();

        realm = Realm.getInstance( MyApplication.getInstance().getRealmConfig() );

        // One editor shared by all toggle listeners; each listener commits right after its puts.
        prefsEditor = prefs.edit();

        versionText = rootView.findViewById(R.id.version);

        try {
            versionText.setText( getAppVersion( MyApplication.getInstance().getApplicationContext() ) );
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }

        shareLayout = rootView.findViewById(R.id.share_with_friends);

        show100DaysBox = rootView.findViewById(R.id.show_100days);
        monthsBox = rootView.findViewById(R.id.show_months);
        loveDaysBox = rootView.findViewById(R.id.show_lovedays);
        plusDayBox = rootView.findViewById(R.id.plus_day);

        layout100Days = rootView.findViewById(R.id.show_100days_layout);
        layoutMonths = rootView.findViewById(R.id.show_months_layout);
        layoutLoveDays = rootView.findViewById(R.id.show_lovedays_layout);
        plusDayLayout = rootView.findViewById(R.id.plus_day_layout);

        wallpaperLayout = rootView.findViewById(R.id.wallpaper);
        statisticLayout = rootView.findViewById(R.id.statistic_layout);
        instagramLayout = rootView.findViewById(R.id.instagram_layout);

        instagramText = rootView.findViewById(R.id.instagramTv);
        // Five colour stops spread evenly because no positions are passed, running from the
        // top-left to the measured text width and text height, with CLAMP holding the end colours
        // beyond that span.
        final int colors[] = { Color.parseColor("#feda75"),Color.parseColor("#fa7e1e"), Color.parseColor("#d62976"),
                Color.parseColor("#fa7e1e"), Color.parseColor("#feda75") };
        // Measures the string resource, not the view's current text, so the gradient spans that
        // string.
        float textWidth = instagramText.getPaint().measureText(getString(R.string.new_instagram_page));
        Shader shader = new LinearGradient(0, 0, textWidth, instagramText.getTextSize(), colors, null, Shader.TileMode.CLAMP);
        instagramText.getPaint().setShader(shader);

        rateLayout = rootView.findViewById( R.id.rate_me );

        privacyLayout = rootView.findViewById(R.id.privacy_layout);
        privacyLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/privacypolicy"));
                startActivity(i);
            }
        });

        // Defaults when nothing is stored: plus_day off, the three display options on.
        plusDayBox.setChecked( prefs.getBoolean("plus_day", false ));
        show100DaysBox.setChecked( prefs.getBoolean("show_100days", true ));
        monthsBox.setChecked( prefs.getBoolean("show_months", true ));
        loveDaysBox.setChecked( prefs.getBoolean("show_loveDays", true ));

        // Boxes take no taps of their own, so the row listener is the only toggle and every change
        // is saved.
        loveDaysBox.setClickable( false );
        show100DaysBox.setClickable( false );
        monthsBox.setClickable( false );
        plusDayBox.setClickable( false );

        plusDayLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips first, then stores the new state read back from the box.
                plusDayBox.setChecked( !plusDayBox.isChecked() );
                prefsEditor.putBoolean("plus_day", plusDayBox.isChecked());
                prefsEditor.putBoolean("isNeedRefreshAlarm", true);
                prefsEditor.commit();
                MainActivity.resumePending = true;

                // Also pushes the setting to the application object, beyond the preference write.
                MyApplication.getInstance().setPlusDay( plusDayBox.isChecked() );

            }
        });

        shareLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().shareApp( getActivity() );
            }
        });

        layoutMonths.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthsBox.setChecked( !monthsBox.isChecked() );

                prefsEditor.putBoolean("show_months", monthsBox.isChecked());
                prefsEditor.putBoolean("isNeedRefreshAlarm", true);

                prefsEditor.commit();

                MainActivity.resumePending = true;
            }
        });

        layout100Days.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show100DaysBox.setChecked( !show100DaysBox.isChecked() );

                prefsEditor.putBoolean("show_100days", show100DaysBox.isChecked());
                prefsEditor.putBoolean("isNeedRefreshAlarm", true);

                prefsEditor.commit();

                MainActivity.resumePending = true;
            }
        });

        layoutLoveDays.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loveDaysBox.setChecked( !loveDaysBox.isChecked() );
                prefsEditor.putBoolean("show_loveDays", loveDaysBox.isChecked());
                prefsEditor.putBoolean("isNeedRefreshAlarm", true);

                prefsEditor.commit();

                MainActivity.resumePending = true;
            }
        });

        wallpaperLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Wallpaper.class);
                // onActivityResult does not check this code; any OK result carrying data is
                // handled as a wallpaper.
                startActivityForResult(intent, 3);
            }
        });

        statisticLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same choice as the main screen's heart: statistics once record 0 has a week
                // number, otherwise the time screen. Record 0 must exist here.
                Intent intent = DatabaseHelper.getMemoryRecord( realm, 0 ).getWeekNumber() != null ?  new Intent(context, StatisticActivity.class) :
                        new Intent(context, HourMinuteSecond.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        rateLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from opening the rating flow is swallowed, so the tap just does
                // nothing.
                try {
                    RateHelper.openRating(context, prefsEditor);
                } catch (Exception e) {
                }
            }
        });
        instagramLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.openInstagramPage(getActivity());
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data!= null ) {

            // "mychoose" marks an image chosen by the user; the else branch handles a built-in
            // drawable whose id comes in "resid".
            if(data.getStringExtra("from").equals("mychoose")) {
                // Scaling keeps the stored and shown image at most 1024 on its longer side.
                Bitmap bitmap = scaleBitmap(selectedWallpaper);
                BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);
                getActivity().findViewById(R.id.activity_main).setBackground(dr);
                // Stores 0 here, while the built-in branch stores the drawable's resource id.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("wallpaper2", 0).commit();


                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // With a null bitmap nothing is written and an empty byte array is saved.
                if (bitmap != null)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                ImageData bgImage = new ImageData();
                bgImage.setId(0);
                bgImage.setData( byteArray );
                DatabaseHelper.saveBackground(realm, bgImage);


            } else {
                getActivity().findViewById(R.id.activity_main).setBackground(getResources().getDrawable(data.getIntExtra("resid", 0)));
                // The drawable for "resid" must be a BitmapDrawable for this cast; its bitmap is
                // saved at full size, unscaled.
                Bitmap bitmap = ( (BitmapDrawable)getResources().getDrawable(data.getIntExtra("resid", 0))).getBitmap();

                // apply writes in the background, unlike the commit in the other branch.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("wallpaper2", data.getIntExtra("resid", 0)).apply();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                ImageData bgImage = new ImageData();
                bgImage.setId(0);
                bgImage.setData( byteArray );
                DatabaseHelper.saveBackground(realm, bgImage);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed with the view, matching the open in onCreateView, so a recreated view gets a new
        // instance.
        realm.close();
    }
}
