/*
 * Lets the user pick a background from a three-column grid. Grid position 0 opens CropImage for a
 * photo of the user's own. Any OK result with data from it is returned as "mychoose". Other
 * positions pulse a heart over the tile, then return the chosen drawable id under "resid" with
 * "from" set to "choosen". The list of ids is filled by the adapter's constructor and read by both
 * the adapter and the click handler, so grid positions and list indices match.
 */
package com.velvolin.lovegg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Wallpaper extends AppCompatActivity {
    /**
     * Index 0 holds the value 1, which is never used as a resource; index 0 is always handled as
     * the gallery tile.
     */
    private ArrayList<Integer> wallpapers;

    private GridView gridView;
    private Context context;
    private LinearLayout rootLayout;
    private int requestCode = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries data is passed on as "mychoose"; the request code is not
        // checked.
        if (resultCode == RESULT_OK && data != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("from", "mychoose");
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        context = this;
        rootLayout = findViewById(R.id.activity_wallpaper);
        gridView = findViewById(R.id.gridview);
        gridView.setNumColumns(3);

        WallpaperAdapter adapter = new WallpaperAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == 0) {
                    Intent intent = new Intent(context, CropImage.class);
                    intent.putExtra("from", "wallpaper");
                    // The result comes back through onActivityResult, which finishes this screen
                    // on success.
                    startActivityForResult(intent, requestCode);
                } else {

                    final ImageView heartImage = view.findViewById(R.id.heart);
                    heartImage.setVisibility(View.VISIBLE);

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.pulse);
                    // A repeat count of 1 plays the pulse twice. The 500 ms delay lets it show
                    // before the result is set and the activity finishes.
                    animation.setRepeatCount(1);
                    heartImage.startAnimation(animation);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("from", "choosen");
                            returnIntent.putExtra("resid", wallpapers.get(position));
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    }, 500);
                }
            }
        });
    }

    class WallpaperAdapter extends BaseAdapter {
        public WallpaperAdapter() {
            // Built here, so wallpapers stays null until the adapter is created in onCreate.
            wallpapers = new ArrayList<Integer>();
            wallpapers.add(1);
            wallpapers.add(R.drawable.love_1);
            wallpapers.add(R.drawable.love_2);
            wallpapers.add(R.drawable.love_3);
            wallpapers.add(R.drawable.love_4);
            wallpapers.add(R.drawable.love_5);
            wallpapers.add(R.drawable.love_6);
            wallpapers.add(R.drawable.love_7);
            wallpapers.add(R.drawable.love_8);
            wallpapers.add(R.drawable.love_9);
            wallpapers.add(R.drawable.love_10);
            wallpapers.add(R.drawable.love_11);
            wallpapers.add(R.drawable.love_12);
            wallpapers.add(R.drawable.love_13);
            wallpapers.add(R.drawable.love_14);
        }

        /**
         * Scales so the longer side becomes 240 px and keeps the aspect ratio. A 1080x1920 image
         * gives size 1920, width 240*1080/1920 = 135 and height 240.
         */
        private Bitmap scaleBitmap(Bitmap bitmap) {
            final int thumbSize = 240;
            int size;
            size = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
            final int scaledWidth = (thumbSize * bitmap.getWidth()) / size;
            final int scaledHeight = (thumbSize * bitmap.getHeight()) / size;
            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        }

        @Override
        public int getCount() {
            return wallpapers.size();
        }

        @Override
        public Object getItem(int position) {
            return wallpapers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the passed-in convertView is overwritten.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false);
            ImageView imageView = convertView.findViewById(R.id.imageview);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView textView = convertView.findViewById(R.id.mygallery);
            if (position == 0) {
                textView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.my_gallery));

            } else {
                textView.setVisibility(View.GONE);
                // The drawable's file is opened as a raw stream, decoded at full size, then shrunk
                // to a thumbnail. The stream is closed by try-with-resources.
                try (InputStream stream = getResources().openRawResource(wallpapers.get(position))) {
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    imageView.setImageBitmap(scaleBitmap(bitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }
    }
}
