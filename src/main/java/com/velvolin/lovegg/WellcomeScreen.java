/*
 * Shows a pulsing logo for 1250 ms, then opens FirstDateActivity when the "isFirstTime" preference
 * is true or missing, or MainActivity otherwise.
 */
package com.velvolin.lovegg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class WellcomeScreen extends AppCompatActivity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome_screen);

        ImageView imageView = findViewById(R.id.imageView);
        imageView.setAlpha(0.7f);
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.pulse);
        imageView.startAnimation(animation);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing key counts as a first run; the flag is never written on this screen.
                Boolean isFirstTime = PreferenceManager.getDefaultSharedPreferences(WellcomeScreen.this).getBoolean("isFirstTime", true);
                Intent intent;
                if (isFirstTime) {
                    intent = new Intent(WellcomeScreen.this, FirstDateActivity.class);
                } else {
                    intent = new Intent(WellcomeScreen.this, MainActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash, so Back from the next screen does not return here.
                finish();
            }
        }, 1250);
    }

    @Override
    protected void onDestroy() {
        // A splash left within the delay routes nowhere; a recreated one posts its own.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
