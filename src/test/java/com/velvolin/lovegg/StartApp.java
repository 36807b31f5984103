package com.velvolin.lovegg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;

/**
 * The app's start under Robolectric, as Android does it: MyApplication, then the launcher
 * WellcomeScreen; the splash routes on, and each screen reached is drawn to target/screens/.
 * Not a test: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // mkdirs leaves an existing folder as it is.
        File screens = new File("target/screens");
        screens.mkdirs();
        // Robolectric's clock starts in 1970; the app starts today.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // setupActivity runs the launcher through create, start and resume, as a real start does.
        Activity activity = Robolectric.setupActivity(WellcomeScreen.class);
        for (int screen = 1; activity != null; screen++) {
            // 1500 ms lets the splash timers fire and layout finish before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            View root = activity.getWindow().getDecorView();
            // createBitmap throws if the decor view has a zero width or height, so the screen must
            // be laid out by now.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen + ": " + activity.getClass().getName() + " -> " + file);
            // Only the first activity each screen starts is followed; the loop ends when a screen
            // starts none, and would run forever if screens kept starting each other.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The started intent is passed on, so the next screen gets its extras.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
