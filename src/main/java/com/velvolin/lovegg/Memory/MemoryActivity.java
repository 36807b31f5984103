/*
 * Lists the stored memories from Realm in a RecyclerView. Each row shows a name, date and day
 * count, and a memory with a wallpaper image gets a taller row showing that image. The Realm
 * opened in onCreate is shared by the adapter and every handler and is closed in onDestroy. The
 * list is loaded only in onResume, so the adapter reports zero items until then. Tapping a row
 * opens MemoryDetailActivity, a long press offers edit or delete in a bottom sheet, and the
 * floating button opens NewMemoryActivity, while a banner ad follows the activity's pause, resume
 * and destroy.
 */
package com.velvolin.lovegg.Memory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;

import app.schema.Memory;

import app.util.DayCounter;
import app.util.ShareHelper;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvolin.lovegg.MyApplication;
import com.velvolin.lovegg.R;

import app.data.DatabaseHelper;

import io.realm.Realm;
import io.realm.RealmResults;

public class MemoryActivity extends AppCompatActivity {
    // Variables
    private Context context;
    private Realm realm;
    /**
     * This is null until the first onResume, which replaces it with a fresh query result each
     * time.
     */
    private RealmResults<Memory> memories;
    private AdRequest adRequest;

    // Views
    private FrameLayout root;
    private FloatingActionButton fab;
    /**
     * Its visibility is toggled from getItemCount, not from any data-change callback.
     */
    private TextView noMemoryView;
    private RecyclerView recyclerView;
    private MemoryAdapter adapter;

    private AdView adView;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory);

        context = this;

        // Get ad request from application
        adRequest = MyApplication.getInstance().getAdRequest();

        // Load ad
        adView = findViewById(R.id.mAdView);
        adView.loadAd(MyApplication.getInstance().getAdRequest());

        adContainer = findViewById(R.id.rootAd);

        root = findViewById(R.id.root);
        noMemoryView = findViewById(R.id.noMemory);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MemoryActivity.this, NewMemoryActivity.class);
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Get realm instance
        realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());

        // Get views by id
        recyclerView = findViewById(R.id.recycler);

        // Load background
        loadBackground();

        // Initialize adapter
        adapter = new MemoryAdapter();

        // Bind adapter to recycler view
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button comes back only when scrolling stops, not whenever the direction
                // changes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, this reads as dy > 0 || (dy < 0 &&
                // fab.isShown()). Any downward scroll therefore calls hide, and an upward scroll
                // calls it only while the button is shown.
                if (dy > 0 || dy < 0 && fab.isShown()) {
                    fab.hide();
                }
            }
        });
    }

    /**
     * Reads the outer memories list and context directly and holds no data of its own, so a
     * refresh means swapping the outer list and calling notifyDataSetChanged.
     */
    class MemoryAdapter extends RecyclerView.Adapter<MemoryAdapter.MemoryViewHolder> {
        @Override
        public MemoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_memory_activity, parent, false);
            return new MemoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MemoryViewHolder holder, int position) {
            // The position is always within memories, because getItemCount returned that list's
            // size.
            holder.memory = memories.get(position);

            // Set background photo and height of cell
            if(holder.memory.findWallpaper() != null && holder.memory.findWallpaper().getImage() != null){
                // The height is set on every bind because holders are recycled between both kinds
                // of row. For example, a 100dp row reused for a memory with a wallpaper must grow
                // back to 250dp, and the reverse.
                holder.image.setVisibility(View.VISIBLE);
                holder.itemView.getLayoutParams().height = ShareHelper.dpToPx(250);
                // The stored image bytes are decoded at full size on every bind, with no cache.
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), decodeBitmap(holder.memory.findWallpaper().getImage()));
                holder.image.setImageDrawable(backgroundDrawable);
            }
            else{
                holder.itemView.getLayoutParams().height = ShareHelper.dpToPx(100);
                holder.image.setVisibility(View.GONE);
            }

            holder.name.setText(holder.memory.getName());
            // One is added to the stored month, matching a zero-based month, so a stored month of
            // 0 displays as 1.
            holder.date.setText(holder.memory.getDay() + "/" + (holder.memory.getMonth() + 1) + "/" + holder.memory.getYear());
            // countDays receives the raw stored month, without the display offset.
            holder.dayCount.setText(DayCounter.countDays(holder.memory.getDay(), holder.memory.getMonth(), holder.memory.getYear()) + " " + getString(R.string.days));
        }

        @Override
        public int getItemCount() {
            // This is the state before the first onResume, when the list shows nothing.
            if(memories == null){
                return 0;
            }
            // Showing or hiding the empty-state text is a side effect of every count request the
            // RecyclerView makes.
            noMemoryView.setVisibility(memories.size() < 1 ? View.VISIBLE : View.GONE);
            return memories.size();
        }

        /**
         * memory is set in onBindViewHolder, so both click listeners act on whichever memory the
         * holder currently displays.
         */
        class MemoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView image;
            TextView name;
            TextView date;
            TextView dayCount;
            Memory memory;

            public MemoryViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.storyIv);
                name = itemView.findViewById(R.id.storyNameTv);
                date = itemView.findViewById(R.id.storyDateTv);
                dayCount = itemView.findViewById(R.id.dayCountTv);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMemoryOptions(memory);
                        return true;
                    }
                });
            }

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MemoryDetailActivity.class);
                // Only the id travels in the intent, and the detail screen looks the memory up
                // again in its own Realm.
                i.putExtra("memoryId", memory.getId());
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * The background is fetched from Realm twice, and when none is stored the layout's own
     * background stays.
     */
    private void loadBackground(){
        if(DatabaseHelper.getBackground(realm) != null){
            byte[] image = DatabaseHelper.getBackground(realm).getData();
            Bitmap backgroundBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
            root.setBackground(backgroundDrawable);
        }
    }

    /**
     * Both actions close the sheet after running, and each acts on the memory captured when the
     * sheet was opened.
     */
    private void showMemoryOptions(final Memory memory){
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.bottom_sheet_dialog_memory);
        dialog.show();

        TextView edit = dialog.findViewById(R.id.edit);
        TextView delete = dialog.findViewById(R.id.delete);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMemory(memory);
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMemory(memory);
                dialog.dismiss();
            }
        });
    }

    /**
     * The list is not queried again here; the adapter redraws from memories as it stands after the
     * delete.
     */
    private void deleteMemory(Memory memory){
        DatabaseHelper.deleteMemory(realm, memory);
        adapter.notifyDataSetChanged();
    }

    /**
     * As with a row tap, only the id is passed, and the edits appear when onResume queries the
     * list again on return.
     */
    private void editMemory(Memory memory){
        Intent i = new Intent(context, UpdateMemoryActivity.class);
        i.putExtra("memoryId", memory.getId());
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * BitmapFactory returns null if the bytes cannot be decoded as an image.
     */
    private Bitmap decodeBitmap(byte[] bitmapdata){
        return BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
    }

    @Override
    protected void onDestroy() {
        // After Realm is closed, the objects in memories can no longer be read, so nothing may
        // bind rows after this point.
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

        // Refresh data
        memories = DatabaseHelper.getMemories(realm);
        // Querying again on every resume picks up memories that were added or edited in the
        // activities started from this screen.
        adapter.notifyDataSetChanged();
    }
}
