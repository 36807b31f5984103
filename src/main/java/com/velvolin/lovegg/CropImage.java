/*
 * Works as a short-lived bridge: onCreate opens the system content picker, and onActivityResult
 * decodes the chosen content and stores the bitmap in a static field of the screen named by
 * "from". The result code is the only signal to the caller, RESULT_OK when a bitmap was decoded.
 */
package com.velvolin.lovegg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import app.ui.fragments.MainFragment;
import app.ui.fragments.SettingsFragment;

import com.velvolin.lovegg.Memory.MemoryDetailActivity;
import com.velvolin.lovegg.Memory.NewMemoryActivity;

import java.io.InputStream;

/**
 * Asks the gallery for an image and hands the decoded bitmap to the caller's static slot, chosen
 * by the "from" extra; "main" (the partner photos) gets a centred square crop. The result
 * intent carries no image.
 */
public class CropImage extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, so a recreated activity does not open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        // A cancel, missing data, a stream exception or an undecodable file all leave bitmap null
        // and end with RESULT_CANCELED.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String from = getIntent().getStringExtra("from");
        // An unknown or missing "from" still returns RESULT_OK but stores the bitmap nowhere.
        if ("main".equals(from)) {
            // A 400 by 300 image gives side 300, x offset 50 and y offset 0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            MainFragment.currentBitmap = bitmap;
        } else if ("image".equals(from)) {
            MemoryDetailActivity.croppedBitmap = bitmap;
        } else if ("memory".equals(from)) {
            NewMemoryActivity.tempBitmap = bitmap;
        } else if ("wallpaper".equals(from)) {
            SettingsFragment.selectedWallpaper = bitmap;
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
