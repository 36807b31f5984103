package com.velvolin.lovegg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.DatePicker;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as Android would: screens start from the intents the app sends, results go back to
 * the screen that asked for them, and every screen is closed after the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * Every started screen, in start order, so all can be closed after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setClockToNow() {
        // Robolectric's clock starts in 1970.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    @After
    public void closeScreens() {
        // Newest first, so a screen closes before the one that started it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).close();
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup runs create, start, resume and makes the screen visible.
        return controller.setup().get();
    }

    /**
     * Closes a screen, as when the user leaves it and Android destroys it.
     */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.close();
        }
    }

    /**
     * The screen comes back to the front, as when the user returns to it.
     */
    protected void resume(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            // Pausing first makes onResume run again. The idle lets work it posts complete.
            if (controller.get() == activity) controller.pause().resume();
        }
        idle(10);
    }

    protected static Realm realm() {
        // Same configuration as the app, so the test reads what the screens wrote.
        return Realm.getInstance(MyApplication.getInstance().getRealmConfig());
    }

    /**
     * Starts the screen that the app asked for last.
     */
    protected Activity next() throws ClassNotFoundException {
        // Removes the most recent started intent from the queue, so each one is taken once. With
        // none queued this is null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen gets the app's own intent, so its extras are seen.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Hands a finished screen's result to the screen that started it.
     */
    protected void returnResult(Activity parent, Activity child) {
        // The child's intent stands in as the request; result code and data are those the child
        // set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void idle(long millis) {
        // Runs main-looper work due within that time and moves the clock on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The gallery's part: answers CropImage's ACTION_GET_CONTENT with an image file of that size.
     */
    protected void pickImage(Activity cropImage, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(cropImage.getCacheDir(), "picked-" + SystemClock.uptimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the picked color stays exact.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The ACTION_GET_CONTENT intent CropImage sent is answered as its request.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(cropImage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * From the launcher through the first-launch date screen to the main screen.
     */
    protected MainActivity openMain(int year, int month, int day) throws ClassNotFoundException {
        start(WellcomeScreen.class, null);
        // Lets the splash's delayed routing run.
        idle(1300);
        Activity firstDate = next();
        ((DatePicker) firstDate.findViewById(R.id.date_picker)).updateDate(year, month, day);
        firstDate.findViewById(R.id.ok_btn).performClick();
        MainActivity main = (MainActivity) next();
        // Lets the main screen's posted start-up work run.
        idle(200);
        return main;
    }
}
