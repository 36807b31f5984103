package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.velvolin.lovegg.R;

/**
 * Asks the user to rate the app in the store, until the store page has been opened once.
 */
public class RateHelper {
    private static final String RATED = "isRated";

    public static void showRateDialog(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Once the store page has been opened the dialog never shows again. Cancel leaves the flag
        // unset, so the user is asked again next time.
        if (preferences.getBoolean(RATED, false)) return;
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.rate_message))
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRating(activity, preferences.edit());
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Opens the app's store page and records through the editor that the user went there.
     */
    public static void openRating(Context context, SharedPreferences.Editor editor) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
        // Written after startActivity, so if no app can open the market link the exception comes
        // first and the flag stays unset.
        editor.putBoolean(RATED, true).commit();
    }
}
