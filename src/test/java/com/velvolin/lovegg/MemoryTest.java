/*
 * Covers the memories feature from the main screen's memory button onward. It tests the list, the
 * + form with name, date and optional photo, and editing or deleting by long press. It also tests
 * the detail grid, where photos are added, made the cover and deleted, and the full-screen viewer
 * with swipe and pinch zoom. Helpers move through screens by the intents they send, and pickImage
 * answers the crop screen's gallery request. resume brings the list back to the front before rows
 * are read. drag and pinch send raw MotionEvents, and drag then idles and steps the scroll so the
 * pager settles.
 */
package com.velvolin.lovegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseHelper;
import app.schema.Image;
import app.schema.Memory;
import app.util.ShareHelper;
import com.velvolin.lovegg.CustomViews.TouchImageView;
import com.velvolin.lovegg.Memory.MemoryActivity;
import com.velvolin.lovegg.Memory.MemoryDetailActivity;
import com.velvolin.lovegg.Memory.MemoryDetailPhotosActivity;

import java.util.Calendar;

public class MemoryTest extends AppTestBase {
    private MemoryActivity openMemories() throws Exception {
        MainActivity main = openMain(2024, 0, 5);
        main.findViewById(R.id.memoryBtn).performClick();
        MemoryActivity memories = (MemoryActivity) next();
        // The short idle lets the list finish its first layout before rows or the empty text are
        // checked.
        idle(100);
        return memories;
    }

    /**
     * Fills the form of the + button; with a photo of that size when width > 0.
     */
    private Activity newMemory(MemoryActivity memories, String name, int width, int height) throws Exception {
        // The + button is R.id.fab, and the form it opens is taken from the next started intent.
        memories.findViewById(R.id.fab).performClick();
        Activity form = next();
        // A width of 0 skips the photo and gives a memory with no images.
        if (width > 0) {
            form.findViewById(R.id.photoLayout).performClick();
            Activity crop = next();
            pickImage(crop, width, height, Color.GREEN);
            // The crop result is passed back to the form by hand, the way AppTestBase routes every
            // result.
            returnResult(form, crop);
        }
        ((EditText) form.findViewById(R.id.story_name)).setText(name);
        return form;
    }

    private void addMemory(MemoryActivity memories, String name, int width, int height) throws Exception {
        newMemory(memories, name, width, height).findViewById(R.id.save_btn).performClick();
        // The list is resumed after the form closes so it shows the saved memory before any row is
        // read.
        resume(memories);
    }

    private static View row(MemoryActivity memories, int position) {
        // Only rows that are laid out have a view holder, so positions past the visible rows give
        // null here.
        return ((RecyclerView) memories.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Taps a date field and confirms the DatePicker in the AlertDialog it opens; the month is
     * zero-based.
     */
    private static void pickDate(View dateView, int year, int month, int day) {
        dateView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void memoriesListShowsDateDayCountAndCoverOrTheNoMemoryText() throws Exception {
        MemoryActivity memories = openMemories();
        assertEquals(View.VISIBLE, memories.findViewById(R.id.noMemory).getVisibility());
        addMemory(memories, "Beach", 3000, 2000);
        assertEquals(View.GONE, memories.findViewById(R.id.noMemory).getVisibility());
        View row = row(memories, 0);
        Calendar today = Calendar.getInstance();
        assertEquals("Beach", text(row, R.id.storyNameTv));
        // The list shows dates as day/month/year with a one-based month and no zero padding.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR), text(row, R.id.storyDateTv));
        assertEquals("0 days", text(row, R.id.dayCountTv));
        // A row with a cover is 250 dp tall; without one it is 100 dp tall and its image is gone.
        assertEquals(ShareHelper.dpToPx(250), row.getLayoutParams().height);
        Bitmap cover = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.storyIv)).getDrawable()).getBitmap();
        // The 3000×2000 photo is kept at 1024 wide with its 3:2 ratio: 2000 × 1024 / 3000 =
        // 682.67, stored as 682.
        assertEquals(1024, cover.getWidth());
        assertEquals(682, cover.getHeight());
    }

    @Test
    public void newMemoryNeedsANameAndSavesNameDateAndNoPhoto() throws Exception {
        MemoryActivity memories = openMemories();
        Activity form = newMemory(memories, "", 0, 0);
        form.findViewById(R.id.save_btn).performClick();
        // Saving with an empty name sets the please_fill error on the field and keeps the form
        // open.
        assertEquals(memories.getString(R.string.please_fill), ((EditText) form.findViewById(R.id.story_name)).getError());
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.story_name)).setText("Wedding");
        pickDate(form.findViewById(R.id.date_tv), 2023, 5, 15);
        // The form writes the date as day.month.year with a one-based month, so month 5 shows as
        // 15.6.2023.
        assertEquals("15.6.2023", text(form.findViewById(android.R.id.content), R.id.date_tv));
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(form.isFinishing());
        resume(memories);
        // The first memory has id 0, keeps the zero-based month and has an empty image gallery.
        Memory saved = DatabaseHelper.findMemory(realm(), 0);
        assertEquals("Wedding", saved.getName());
        assertEquals(5, saved.getMonth());
        assertEquals(0, saved.getImageGallery().size());
        View row = row(memories, 0);
        assertEquals("15/6/2023", text(row, R.id.storyDateTv));
        assertEquals(View.GONE, row.findViewById(R.id.storyIv).getVisibility());
        assertEquals(ShareHelper.dpToPx(100), row.getLayoutParams().height);
    }

    @Test
    public void longPressEditsOrDeletesAMemory() throws Exception {
        MemoryActivity memories = openMemories();
        addMemory(memories, "Trip", 0, 0);
        // A long press opens a dialog whose edit entry starts the update screen, prefilled with
        // the name.
        row(memories, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        Activity update = next();
        EditText name = update.findViewById(R.id.story_name);
        assertEquals("Trip", name.getText().toString());
        name.setText("");
        update.findViewById(R.id.save_btn).performClick();
        // The update screen rejects an empty name the same way the new-memory form does.
        assertEquals(memories.getString(R.string.please_fill), name.getError());
        assertFalse(update.isFinishing());
        name.setText("Trip to Rome");
        pickDate(update.findViewById(R.id.date_tv), 2022, 8, 1);
        update.findViewById(R.id.save_btn).performClick();
        assertTrue(update.isFinishing());
        resume(memories);
        assertEquals("Trip to Rome", text(row(memories, 0), R.id.storyNameTv));
        // Month 8 picked zero-based is shown as 9.
        assertEquals("1/9/2022", text(row(memories, 0), R.id.storyDateTv));

        row(memories, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle(100);
        assertEquals(0, ((RecyclerView) memories.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, memories.findViewById(R.id.noMemory).getVisibility());
        // Deleting removes the memory from Realm as well as from the list, and the no-memory text
        // shows again.
        assertNull(DatabaseHelper.findMemory(realm(), 0));
    }

    /**
     * A memory with a cover photo and one photo added on its grid.
     */
    private MemoryDetailActivity openGalleryWithTwoPhotos() throws Exception {
        MemoryActivity memories = openMemories();
        addMemory(memories, "Beach", 600, 400);
        row(memories, 0).performClick();
        MemoryDetailActivity detail = (MemoryDetailActivity) next();
        GridView grid = detail.findViewById(R.id.gridview);
        // The grid has one cell per photo plus one extra; tapping the cell after the cover starts
        // the crop screen to add a photo.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView).performClick();
        Activity crop = next();
        pickImage(crop, 3000, 2000, Color.BLUE);
        returnResult(detail, crop);
        return detail;
    }

    private static View cell(MemoryDetailActivity detail, int position) {
        GridView grid = detail.findViewById(R.id.gridview);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void photosAreAddedSetAsCoverAndDeletedButNeverTheCover() throws Exception {
        MemoryDetailActivity detail = openGalleryWithTwoPhotos();
        Memory memory = DatabaseHelper.findMemory(realm(), 0);
        assertEquals(2, memory.getImageGallery().size());
        Image cover = memory.getImageGallery().get(0);
        Image added = memory.getImageGallery().get(1);
        // Images get ids 0 and 1 in the order added, and the gallery list holds the same objects
        // that a query by id finds.
        assertSame(cover, realm().where(Image.class).equalTo("id", 0).findFirst());
        assertSame(added, realm().where(Image.class).equalTo("id", 1).findFirst());
        // The added photo is scaled to 1024 wide like the cover.
        assertEquals(1024, BitmapFactory.decodeByteArray(added.getImage(), 0, added.getImage().length).getWidth());
        assertEquals(3, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) cell(detail, 1).findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Grid cells show 500-wide thumbnails: 2000 × 500 / 3000 = 333.3, so the height is 333.
        assertEquals(500, thumbnail.getWidth());
        assertEquals(333, thumbnail.getHeight());
        // The wallpaper marker is visible only on the cover, which is the first photo.
        assertEquals(View.VISIBLE, cell(detail, 0).findViewById(R.id.wallpaper).getVisibility());
        assertEquals(View.GONE, cell(detail, 1).findViewById(R.id.wallpaper).getVisibility());

        cell(detail, 1).findViewById(R.id.imageView).performLongClick();
        // The edit entry of a photo's dialog makes that photo the cover and clears the flag on the
        // old cover.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        assertTrue(added.isWallpaper());
        assertFalse(cover.isWallpaper());
        assertEquals(View.VISIBLE, cell(detail, 1).findViewById(R.id.wallpaper).getVisibility());

        cell(detail, 1).findViewById(R.id.imageView).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Deleting the current cover is refused with the wallpaper_cannot_delete toast, and both
        // images stay.
        assertEquals(detail.getString(R.string.wallpaper_cannot_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, memory.getImageGallery().size());

        cell(detail, 0).findViewById(R.id.imageView).performLongClick();
        // Deleting the former cover works: its Image row leaves Realm and the grid drops to one
        // photo plus the extra cell.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals(1, memory.getImageGallery().size());
        assertEquals(added, memory.getImageGallery().get(0));
        assertNull(realm().where(Image.class).equalTo("id", 0).findFirst());
        assertEquals(2, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void viewerOpensAtTheTappedPhotoSwipesAndZooms() throws Exception {
        MemoryDetailActivity detail = openGalleryWithTwoPhotos();
        // Tapping the second photo opens the viewer on page 1.
        cell(detail, 1).findViewById(R.id.imageView).performClick();
        MemoryDetailPhotosActivity viewer = (MemoryDetailPhotosActivity) next();
        idle(100);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Dragging from 20% to 90% of the width moves right, back to page 0.
        drag(pager, 0.2f, 0.9f);
        assertEquals(0, pager.getCurrentItem());

        // The page of item 0 is the leftmost.
        View first = pager.getChildAt(0).getLeft() < pager.getChildAt(1).getLeft() ? pager.getChildAt(0) : pager.getChildAt(1);
        TouchImageView image = first.findViewById(R.id.imageView);
        // Unzoomed, the image cannot pan, so the pager takes the swipe; after the pinch it can pan
        // both ways.
        assertFalse(image.canPanHorizontally(1));
        pinch(image);
        assertTrue(image.canPanHorizontally(1));
        assertTrue(image.canPanHorizontally(-1));
        // Zoomed in, a leftward drag pans the image instead, and the pager stays on page 0.
        drag(pager, 0.9f, 0.2f);
        assertEquals(0, pager.getCurrentItem());
    }

    private static void drag(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        // The finger moves along the vertical middle in ten steps 10 ms apart, with positions
        // given as fractions of the width.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        for (int step = 1; step <= 10; step++) {
            float x = view.getWidth() * (from + (to - from) * step / 10f);
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
        // The idle runs work the touch events posted before the scroll is stepped.
        idle(1000);
        // The settle animation steps on each frame drawn.
        view.computeScroll();
        view.computeScroll();
    }

    private static void pinch(View view) {
        long down = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // One finger goes down, a second follows, the two spread from 10 to 110 px on each side of
        // the centre in ten moves, then the second and first lift.
        view.dispatchTouchEvent(twoFingers(down, down, MotionEvent.ACTION_DOWN, cx, cy, 1, 10));
        // Pointer index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT, marking the
        // second finger as the one going down or up.
        view.dispatchTouchEvent(twoFingers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 2, 10));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(twoFingers(down, down + 10 + step * 10, MotionEvent.ACTION_MOVE, cx, cy, 2, 10 + step * 10));
        }
        view.dispatchTouchEvent(twoFingers(down, down + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 2, 110));
        view.dispatchTouchEvent(twoFingers(down, down + 140, MotionEvent.ACTION_UP, cx, cy, 1, 110));
    }

    /**
     * Builds an event with count fingers on the centre line, each half px left and right of the
     * centre; with one finger it sits at cx - half.
     */
    private static MotionEvent twoFingers(long down, long time, int action, float cx, float cy, int count, float half) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -half : half);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the coordinates come metaState 0, buttonState 0, x and y precision 1, then
        // deviceId, edgeFlags, source and flags all 0.
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
