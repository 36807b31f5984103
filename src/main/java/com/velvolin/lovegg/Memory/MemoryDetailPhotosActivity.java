/*
 * Shows one memory's photos full screen in a swipeable pager with a dot indicator, opening at the
 * position passed by the caller. Each page decodes its stored image into a TouchImageView.
 * ExtendedViewPager lets that view pan before the pager turns the page. The Realm opened in
 * onCreate backs the photo list until onDestroy closes it, and a full-screen ad is requested once
 * the pager is set up.
 */
package com.velvolin.lovegg.Memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import app.schema.Image;
import app.schema.Memory;

import com.velvolin.lovegg.CustomViews.ExtendedViewPager;
import com.velvolin.lovegg.CustomViews.TouchImageView;
import com.velvolin.lovegg.MyApplication;
import com.velvolin.lovegg.R;
import com.viewpagerindicator.CirclePageIndicator;

import app.data.DatabaseHelper;

import io.realm.Realm;
import io.realm.RealmList;

public class MemoryDetailPhotosActivity extends AppCompatActivity {
    // Variables
    private Context context;
    private Realm realm;

    // Views
    private ExtendedViewPager pager;
    private CirclePageIndicator indicator;

    private Memory memory;
    private RealmList<Image> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_detail_photos);

        context = this;

        // Get realm instance
        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());

        // Get views by id
        indicator = findViewById(R.id.indicator);
        pager = findViewById(R.id.viewPager);

        // Get memory Id and photo position
        int memoryId = getIntent().getIntExtra("memoryId", 0);
        // The position defaults to 0, and ViewPager clamps any value outside the adapter's range.
        int position = getIntent().getIntExtra("position", 0);
        memory = DatabaseHelper.findMemory(realm, memoryId);
        photos = memory.getImageGallery();

        // Create adapter
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();

        // Set adapter
        pager.setAdapter(adapter);
        // The indicator has to be bound after the adapter is set, because it reads the pager's
        // adapter.
        indicator.setViewPager(pager);

        // Set current item
        pager.setCurrentItem(position);

        MyApplication.getInstance().showFullScreenAd(this);
    }

    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is identified by its root layout, which is the object that instantiateItem
            // returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page's layout is removed when it leaves the pager's kept range, so only nearby
            // pages hold decoded bitmaps.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.item_memory_detail_photo, container, false);
            TouchImageView imageView = layout.findViewById(R.id.imageView);

            // The image is decoded at its full stored size each time a page is created.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), decodeBitmap(photos.get(position).getImage()));
            imageView.setImageDrawable(drawable);

            container.addView(layout);

            return layout;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so existing pages are kept when
            // notifyDataSetChanged is called.
            return super.getItemPosition(object);
        }
    }

    private Bitmap decodeBitmap(byte[] bitmapdata){
        return BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
    }

    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }
}
