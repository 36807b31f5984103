/*
 * Shows one memory's photos as a three-column grid ending in an add tile, and lets the user add a
 * photo, delete one or mark one as the memory's wallpaper. The memory is looked up by the memoryId
 * extra in a Realm instance held for the activity's whole life. The add tile starts CropImage for
 * a result. onActivityResult then takes the cropped image from the static croppedBitmap field, not
 * from the result intent. It scales that image to at most 1024 px, stores it as JPEG under the
 * next free id and refreshes the grid, while tapping a photo opens MemoryDetailPhotosActivity at
 * that position.
 */
package com.velvolin.lovegg.Memory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.schema.Image;
import app.schema.Memory;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velvolin.lovegg.MyApplication;
import com.velvolin.lovegg.R;

import app.data.DatabaseHelper;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.ByteArrayOutputStream;

public class MemoryDetailActivity extends AppCompatActivity {
    // Variables
    private Context context;
    /**
     * onActivityResult compares against this value to recognise the cropper's result.
     */
    private int requestCode = 4;
    private Realm realm;
    /**
     * This is read again from memory after every add or delete, before the grid is notified.
     */
    private RealmList<Image> photos;
    private int memoryId;
    private Memory memory;

    /**
     * Read in onActivityResult and set back to null once saved, so it must be non-null when the
     * cropper returns OK.
     */
    public static Bitmap croppedBitmap;

    // Views
    private PhotoGridAdapter photoAdapter;
    private AdView adView;
    private GridView grid;
    private TextView storyNameView;
    private FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_detail);

        context = this;

        adView = findViewById(R.id.mAdView);
        adView.loadAd(MyApplication.getInstance().getAdRequest());

        root = findViewById(R.id.root);

        // Get realm instance
        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());

        // Load background
        loadBackground();

        // Get memory data
        Intent intent = this.getIntent();
        // Without the extra the id defaults to 0, and findMemory must return a memory for the id
        // because it is used straight away.
        memoryId = intent.getIntExtra("memoryId", 0);
        memory = DatabaseHelper.findMemory(realm, memoryId);
        photos = memory.getImageGallery();

        grid = findViewById(R.id.gridview);
        grid.setNumColumns(3);

        photoAdapter = new PhotoGridAdapter();
        grid.setAdapter(photoAdapter);

        storyNameView = findViewById(R.id.storyNameTv);
        storyNameView.setText(memory.getName());
    }

    class PhotoGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell beyond the photos is the add tile. For example, 4 photos give 5 cells:
            // positions 0 to 3 are photos and 4 is the add tile.
            return photos.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Cells are recycled, so each branch below resets the badge visibility and both
            // listeners instead of assuming a fresh view.
            if(view == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.item_memory_detail_grid, viewGroup, false);
            }

            ImageView wallpaperView = view.findViewById(R.id.wallpaper);
            ImageView imageView = view.findViewById(R.id.imageView);

            if(position == photos.size()){
                wallpaperView.setVisibility(View.GONE);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.add_photo2));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCropper();
                    }
                });
                // Returning false replaces any photo-options handler that a recycled cell may
                // still carry.
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return false;
                    }
                });
            }
            else{
                // Decodes the full stored image and then shrinks it to at most 500 px on the
                // longer side, on every getView call.
                BitmapDrawable drawable = new BitmapDrawable(getResources(), scaleTo500(decodeBitmap(photos.get(position).getImage())));
                imageView.setImageDrawable(drawable);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, MemoryDetailPhotosActivity.class);
                        // The position indexes the same gallery list that the pager loads, so the
                        // pager opens on this photo.
                        i.putExtra("position", position);
                        i.putExtra("memoryId", memoryId);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showPhotoOptions(photos.get(position));
                        return true;
                    }
                });

                if(photos.get(position).isWallpaper()){
                    wallpaperView.setVisibility(View.VISIBLE);
                }
                else{
                    wallpaperView.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

    private void loadBackground(){
        if(DatabaseHelper.getBackground(realm) != null){
            byte[] image = DatabaseHelper.getBackground(realm).getData();
            Bitmap backgroundBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
            root.setBackground(backgroundDrawable);
        }
    }

    private void showPhotoOptions(final Image photo){
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.bottom_sheet_dialog_image);
        dialog.show();

        // The image sheet uses the view id edit for its set-as-cover action.
        TextView setAsCover = dialog.findViewById(R.id.edit);
        TextView delete = dialog.findViewById(R.id.delete);

        setAsCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsWallpaper(photo);
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhoto(photo);
                dialog.dismiss();
            }
        });
    }

    private void openCropper(){
        Intent i = new Intent(this, com.velvolin.lovegg.CropImage.class);
        i.putExtra("from", "image");
        // The result arrives in onActivityResult under this request code.
        startActivityForResult(i, requestCode);
    }

    /**
     * A null bitmap yields an empty array, and quality 100 is the highest JPEG quality setting.
     */
    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (bitmap != null)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
        return b.toByteArray();
    }

    private Bitmap decodeBitmap(byte[] bitmapdata){
        return BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
    }

    /**
     * The previous cover is unflagged before the chosen photo is flagged. findWallpaper can return
     * null when no cover is set.
     */
    private void setAsWallpaper(Image photo){
        Image oldWallpaper = memory.findWallpaper();
        DatabaseHelper.setWallpaper(realm, oldWallpaper, false);
        DatabaseHelper.setWallpaper(realm, photo, true);
        photoAdapter.notifyDataSetChanged();
    }

    private void deletePhoto(Image photo){
        // The current wallpaper cannot be deleted, so the user must choose another cover first.
        if(!photo.isWallpaper()){
            DatabaseHelper.deleteImage(realm, photo);
            photos = memory.getImageGallery();
            photoAdapter.notifyDataSetChanged();
        }
        else{
            Toast error = Toast.makeText(context, getString(R.string.wallpaper_cannot_delete), Toast.LENGTH_SHORT);
            error.setGravity(Gravity.CENTER, 0, 0);
            error.show();
        }
    }

    private int nextPhotoId(){
        try{
            // Realm's max returns null on an empty table, so intValue throws and the catch starts
            // ids at 0. Otherwise, for example, a highest id of 7 gives 8.
            return realm.where(Image.class).max("id").intValue() + 1;
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Keeps the aspect ratio by multiplying both sides by 1024 over the longer side, so 4000x3000
     * becomes 1024x768. Images that are already small enough are returned unchanged.
     */
    private Bitmap scaleTo1024(Bitmap src) {
        int imgBiggerSize;
        if(src.getWidth() > src.getHeight()){
            imgBiggerSize = src.getWidth();
        }
        else{
            imgBiggerSize = src.getHeight();
        }
        if(imgBiggerSize > 1024){
            return Bitmap.createScaledBitmap(src, src.getWidth() * 1024 / imgBiggerSize, src.getHeight() * 1024 / imgBiggerSize, true);
        }
        else{
            return src;
        }
    }

    /**
     * Uses the same rule with a 500 px limit, so 1024x768 becomes 500x375.
     */
    private Bitmap scaleTo500(Bitmap src) {
        int imgBiggerSize;
        if(src.getWidth() > src.getHeight()){
            imgBiggerSize = src.getWidth();
        }
        else{
            imgBiggerSize = src.getHeight();
        }
        if(imgBiggerSize > 500){
            return Bitmap.createScaledBitmap(src, src.getWidth() * 500 / imgBiggerSize, src.getHeight() * 500 / imgBiggerSize, true);
        }
        else{
            return src;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests are ignored, and a cancelled crop or a missing bitmap leaves
        // the gallery unchanged.
        if(requestCode != this.requestCode) return;
        if(resultCode != RESULT_OK || data == null || croppedBitmap == null) return;

        // Save photo
        Image photo = new Image();
        byte[] byteArray = toJpegBytes(scaleTo1024(croppedBitmap));

        photo.setId(nextPhotoId());
        photo.setImage(byteArray);
        photo.setWallpaper(false);

        DatabaseHelper.addImage(realm, memory, photo);
        // Clearing it stops a later OK result that carries no new crop from saving the same image
        // again.
        croppedBitmap = null;

        photos = memory.getImageGallery();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Realm is closed last, after which the photo objects can no longer be read.
        adView.destroy();
        realm.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        adView.resume();
        super.onResume();
    }
}
