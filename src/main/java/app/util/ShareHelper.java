package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Small helpers for sizes and for links out of the app.
 */
public class ShareHelper {
    /**
     * Placeholder page name, like the privacy link's address.
     */
    private static final String INSTAGRAM_PAGE = "example_page";
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    public static int dpToPx(int dp) {
        // Uses the system's density, not an activity's. 8 dp at density 2.75 is 22 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Opens the page in the Instagram app when it is installed, otherwise in the browser.
     */
    public static void openInstagramPage(Activity activity) {
        Intent intent;
        try {
            // Only checks that the app is installed. A missing package throws
            // NameNotFoundException, which picks the browser link.
            activity.getPackageManager().getPackageInfo(INSTAGRAM_PACKAGE, 0);
            // The _u path with setPackage hands the link to the Instagram app.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/" + INSTAGRAM_PAGE));
            intent.setPackage(INSTAGRAM_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/" + INSTAGRAM_PAGE));
        }
        activity.startActivity(intent);
    }
}
