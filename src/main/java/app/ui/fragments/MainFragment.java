/*
 * Shows the main screen: two pictures with names, a count of days since a chosen date, and a ring
 * showing that count modulo 100, all read from and saved to Realm through DatabaseHelper.
 * onCreateView opens the Realm instance, then bindViews looks up the views, loadSavedData fills
 * them from stored records and setClickListeners attaches the edit actions. That order matters
 * because the later two use the view fields and the realm without null checks. Picture and name
 * edits run in other activities started for a result, and onActivityResult stores what comes back
 * against the me or you record. The date is edited in a dialog that saves memory record 0 and
 * refreshes the count.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import at.grabner.circleprogress.CircleProgressView;

import app.data.DatabaseHelper;
import app.schema.ImageItem;
import app.schema.MemoryRecord;
import app.util.DayCounter;

import com.velvolin.lovegg.CropImage;
import com.velvolin.lovegg.HourMinuteSecond;
import com.velvolin.lovegg.MainActivity;
import com.velvolin.lovegg.Memory.MemoryActivity;
import com.velvolin.lovegg.MyApplication;
import com.velvolin.lovegg.NickNameActivity;
import com.velvolin.lovegg.R;
import com.velvolin.lovegg.StatisticActivity;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class MainFragment extends Fragment {
    /**
     * Set by getInstance and cleared when the fragment is destroyed, so callers get the same
     * fragment object until then and a destroyed one is not kept.
     */
    private static MainFragment instance = null;
    /**
     * Static and shared: loadSavedData leaves it holding the last stored picture it decoded, and
     * onActivityResult saves whatever it holds when a non-name request returns OK, so it must hold
     * the new picture by then.
     */
    public static Bitmap currentBitmap;
    private Context context;

    private CircleProgressView circleProgress;

    private ImageView meImage;
    private TextView meNameText;

    private ImageView youImage;
    private TextView youNameText;

    private LinearLayout daysLayout;
    private TextView dayCountText;
    private TextView togetherText;
    /**
     * Null until a stored or picked date gives a count; refreshDayCount and the "together" label
     * act only once it is set.
     */
    private Long daysTogether;
    /**
     * Memory record with id 0; a day of 0 means no date has been chosen yet.
     */
    private MemoryRecord loveDate;

    private ImageView heartImage;
    private ImageView memoryButton;

    private ViewGroup rootView;
    /**
     * onActivityResult checks the two name codes first; any other OK result with data and a
     * non-null currentBitmap is handled as a picture for the me or you code.
     */
    private static int meRequestCode = 0, youRequestCode = 1, meNameRequestCode = 2, youNameRequestCode = 3;

    private Realm realm;
    /**
     * ImageItem ids 0 and 1; when nothing is stored they are new objects with only the id set, so
     * later name and image saves still have a target.
     */
    private ImageItem meRecord, youRecord;


    private void bindViews(View rootView) {
        memoryButton = rootView.findViewById(R.id.memoryBtn);
        memoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MemoryActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        meImage = rootView.findViewById(R.id.meIv);
        youImage = rootView.findViewById(R.id.youIv);
        heartImage = rootView.findViewById(R.id.heart);

        meNameText = rootView.findViewById(R.id.meTv);
        youNameText = rootView.findViewById(R.id.youTv);

        daysLayout = rootView.findViewById(R.id.days_layout);

        circleProgress = rootView.findViewById(R.id.circle);
        // A maximum of 100 matches refreshDayCount, which feeds the count modulo 100, so the ring
        // shows progress through each 100-day block.
        circleProgress.setMaxValue(100f);

        dayCountText = rootView.findViewById(R.id.day);
        togetherText = rootView.findViewById(R.id.together);

    }

    /**
     * Lazily creates one shared fragment; onDestroy resets the field so the next call builds a
     * fresh one.
     */
    public static MainFragment getInstance() {
        if (instance == null) {
            instance = new MainFragment();
        }
        return instance;
    }

    /**
     * Keeps the aspect ratio and makes the longer side 1024 using integer division: 3000x2000
     * gives max 3000, so 3000*1024/3000 = 1024 by 2000*1024/3000 = 682. It has no size check, so
     * enlarging is avoided only because loadSavedData calls it for images over 1024.
     */
    private Bitmap scaleBitmap(Bitmap src) {
        int maxLength = 1024;
        int width = src.getWidth();
        int height = src.getHeight();
        int max = Math.max(width, height);

        int newWidth = width * maxLength / max;
        int newHeight = height * maxLength / max;

        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    private void loadSavedData() {

        // The stored background is decoded and set on the activity's root view, so it needs the
        // fragment attached to an activity.
        if( DatabaseHelper.getBackground( realm ) != null ) {
            byte[] bkImageData = DatabaseHelper.getBackground( realm ).getData();
            Bitmap bkImage = BitmapFactory.decodeByteArray(bkImageData, 0, bkImageData.length);
            // Images within 1024 on both sides are used as decoded.
            if( bkImage.getWidth() > 1024 || bkImage.getHeight() > 1024 ) {
                bkImage = scaleBitmap( bkImage );
            }
            Drawable  dr = new BitmapDrawable( getResources(), bkImage );
            getActivity().findViewById(R.id.activity_main).setBackground(dr);
        }

        if( DatabaseHelper.getImageItem( realm, 0 ) == null ) {
            meRecord = new ImageItem();
            meRecord.setId(0);
        } else {
            meRecord = DatabaseHelper.getImageItem( realm, 0 );
            if( meRecord.getImage() != null ) {
                // When both pictures are stored, the you branch runs later, so currentBitmap ends
                // up holding the you picture.
                currentBitmap = BitmapFactory.decodeByteArray(meRecord.getImage(), 0, meRecord.getImage().length);
                meImage.setImageBitmap(currentBitmap);
            }
            if( !TextUtils.isEmpty( meRecord.getName() )) {
                meNameText.setText( meRecord.getName() );
            }
        }

        if( DatabaseHelper.getImageItem( realm, 1 ) == null ) {
            youRecord = new ImageItem();
            youRecord.setId(1);
        } else {
            youRecord = DatabaseHelper.getImageItem( realm, 1 );
            if( youRecord.getImage() != null ) {
                currentBitmap = BitmapFactory.decodeByteArray( youRecord.getImage(), 0, youRecord.getImage().length );
                youImage.setImageBitmap( currentBitmap );
            }
            if( !TextUtils.isEmpty(youRecord.getName() )) {
                youNameText.setText( youRecord.getName() );
            }
        }

        // Creates and saves record 0 with day 0, the "no date" marker, so later reads of record 0,
        // such as the heart click, find a record.
        if( DatabaseHelper.getMemoryRecord( realm, 0 ) == null ) {
            loveDate = new MemoryRecord();
            loveDate.setId(0);
            loveDate.setDay(0);
            DatabaseHelper.saveMemoryRecord(realm, loveDate);

        } else {
            loveDate = DatabaseHelper.getMemoryRecord( realm, 0 );

            // Skipped while the day is 0, leaving the count text and "together" label as laid out.
            if( DatabaseHelper.getMemoryRecord( realm, 0 ).getDay() != 0 ) {
                daysTogether = DayCounter.countDays(loveDate.getDay(), loveDate.getMonth(), loveDate.getYear());
                dayCountText.setText(daysTogether + ".");
                if( daysTogether != null  ) {
                    togetherText.setVisibility( View.VISIBLE );
                }
            }
        }

        heartImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Record 0 is read again at click time, so a week number saved elsewhere after
                // loading picks the statistics screen.
                Intent intent = DatabaseHelper.getMemoryRecord( realm, 0 ).getWeekNumber() != null ?  new Intent(context, StatisticActivity.class) :
                        new Intent(context, HourMinuteSecond.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }



    /**
     * Sets onClick listeners
     */
    private void setClickListeners() {
        meImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CropImage.class);
                // "who" tells the crop screen which person the picture is for; the request code
                // carries the same choice back to onActivityResult.
                intent.putExtra("who", "me");
                intent.putExtra("from", "main");
                startActivityForResult(intent, meRequestCode);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        youImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CropImage.class);
                intent.putExtra("who", "you");
                intent.putExtra("from", "main");
                startActivityForResult(intent, youRequestCode);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        meNameText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NickNameActivity.class);
                // Passes the shown name so the nickname screen can start from it.
                intent.putExtra("cache", meNameText.getText());
                startActivityForResult(intent, meNameRequestCode);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        youNameText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NickNameActivity.class);
                intent.putExtra("cache", youNameText.getText());
                startActivityForResult(intent, youNameRequestCode);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        daysLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogbox = new AlertDialog.Builder(context);

                dialogbox.setView(R.layout.calendar_alert_dialog);
                dialogbox.create();
                // show() builds and shows the dialog; the views are looked up on the dialog it
                // returns.
                final AlertDialog dialog = dialogbox.show();
                final DatePicker datePicker = dialog.findViewById(R.id.date_picker);
                // Caps the picker at the current time, so a future start date cannot be picked.
                datePicker.setMaxDate( ( new Date()).getTime() );

                if( loveDate.getDay() != 0 ) {
                    // Month values come from DatePicker.getMonth when saved, so they are
                    // zero-based on both sides and round-trip unchanged.
                    datePicker.init(loveDate.getYear(), loveDate.getMonth(), loveDate.getDay(), null);
                }

                Button ok = dialog.findViewById(R.id.ok_btn);

                Button cancel = dialog.findViewById(R.id.cancel_btn);

                ok.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Building a new record with the same id and name makes the save replace
                        // record 0 with the picked day, month and year.
                        MemoryRecord mRecord = new MemoryRecord();
                        mRecord.setId( loveDate.getId() );
                        mRecord.setName(loveDate.getName());
                        mRecord.setDay( datePicker.getDayOfMonth() );
                        mRecord.setMonth( datePicker.getMonth() );
                        mRecord.setYear( datePicker.getYear() );

                        DatabaseHelper.saveMemoryRecord(realm, mRecord);

                        daysTogether = DayCounter.countDays(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
                        dayCountText.setText( daysTogether + ".");

                        if( daysTogether != null  ) {

                            togetherText.setVisibility( View.VISIBLE );

                        }

                        // Flags and the isNeedRefreshAlarm preference signal other screens to
                        // refresh; commit writes the preference synchronously before the dialog
                        // closes.
                        MainActivity.resumePending = true;
                        AppFlags.needsRefresh = true;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isNeedRefreshAlarm", true);
                        editor.commit();

                        // Reloads from Realm so that this and later refreshes read the saved date,
                        // not the record as it was before the edit.
                        loveDate = DatabaseHelper.getMemoryRecord( realm, loveDate.getId() );

                        // The picker's count is already set in daysTogether, so the ring matches
                        // the new date.
                        refreshDayCount();
                        dialog.dismiss();


                    }
                });

                cancel.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null or empty returned name is stored as "", so a cleared name is saved, not skipped.
        if (requestCode == meNameRequestCode && resultCode == Activity.RESULT_OK) {
            String cache = data.getStringExtra("text");
            cache = TextUtils.isEmpty(cache) ? "" : cache;
            meNameText.setText( cache );

            DatabaseHelper.saveImageItemName( realm, meRecord, cache );

        } else if( requestCode == youNameRequestCode && resultCode == Activity.RESULT_OK ) {
            String cache = data.getStringExtra("text");
            cache = TextUtils.isEmpty(cache) ? "" : cache;
            youNameText.setText( cache );

            DatabaseHelper.saveImageItemName( realm, youRecord, cache );
        } else if ( resultCode == Activity.RESULT_OK && data != null && currentBitmap != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100; the compressed bytes are what is stored, while the view shows
            // the bitmap itself.
            currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            if (requestCode == meRequestCode) {
                meImage.setImageBitmap(currentBitmap);
                DatabaseHelper.saveImageItemImage( realm, meRecord, byteArray );

            } else if (requestCode == youRequestCode) {
                youImage.setImageBitmap(currentBitmap);
                DatabaseHelper.saveImageItemImage( realm, youRecord, byteArray );
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Stored for intents and dialogs built later in click listeners.
        context = getActivity();

        rootView = (ViewGroup) inflater.inflate(R.layout.main_screen_fragment, container, false);

        // Opened for each created view and closed only in onDestroy.
        realm = Realm.getInstance( MyApplication.getInstance().getRealmConfig() );

        bindViews(rootView);
        loadSavedData();
        setClickListeners();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        // The realm must not be used after this; listeners and refreshDayCount all rely on it
        // being open.
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the count on each return to the screen, so a passing day updates the shown
        // number.
        refreshDayCount();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The ring animates from 0 over 1250 ms to the count held before this call, modulo 100, then
     * the count is recomputed from loveDate and shown without the trailing dot. For example, 237
     * days animates the ring to 37.
     */
    public void refreshDayCount() {
        if( daysTogether != null ) {
            long percent = daysTogether % 100;
            circleProgress.setValueAnimated(0f, (float) percent, 1250);
            daysTogether = DayCounter.countDays(loveDate.getDay(), loveDate.getMonth(), loveDate.getYear());

            dayCountText.setText( "" + daysTogether);
        }

    }
}
