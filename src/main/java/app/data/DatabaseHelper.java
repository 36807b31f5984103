package app.data;

import app.schema.Image;
import app.schema.ImageData;
import app.schema.ImageItem;
import app.schema.Memory;
import app.schema.MemoryRecord;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's Realm records by their fixed ids: background ImageData 0, the
 * partners' ImageItems 0 and 1, and MemoryRecord 0 for the start date; the other MemoryRecords are
 * notes. Every write runs inside its own transaction.
 */
public class DatabaseHelper {

    /**
     * Null until a background has been saved under id 0.
     */
    public static ImageData getBackground(Realm realm) {
        return realm.where(ImageData.class).equalTo("id", 0).findFirst();
    }

    /**
     * copyToRealmOrUpdate replaces any record with the same primary key, so saving again still
     * leaves one background.
     */
    public static void saveBackground(Realm realm, ImageData background) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(background);
        realm.commitTransaction();
    }

    public static ImageItem getImageItem(Realm realm, int id) {
        return realm.where(ImageItem.class).equalTo("id", id).findFirst();
    }

    /**
     * The name is set after beginTransaction because changing a managed Realm object outside a
     * transaction throws.
     */
    public static void saveImageItemName(Realm realm, ImageItem item, String name) {
        realm.beginTransaction();
        item.setName(name);
        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();
    }

    public static void saveImageItemImage(Realm realm, ImageItem item, byte[] image) {
        realm.beginTransaction();
        item.setImage(image);
        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();
    }

    public static MemoryRecord getMemoryRecord(Realm realm, int id) {
        return realm.where(MemoryRecord.class).equalTo("id", id).findFirst();
    }

    public static void saveMemoryRecord(Realm realm, MemoryRecord record) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
    }

    /**
     * Id 0 holds the start date, so the first note gets 1.
     */
    public static int getNextId(Realm realm) {
        Number max = realm.where(MemoryRecord.class).max("id");
        // The new id is the highest id plus one: a max of 5 gives 6. With only record 0 the max is
        // 0, so the first note gets 1, as it does with no records.
        return max == null ? 1 : max.intValue() + 1;
    }

    /**
     * The notes: every MemoryRecord but the start date.
     */
    public static List<MemoryRecord> getNotes(Realm realm) {
        List<MemoryRecord> notes = new ArrayList<>();
        for (MemoryRecord record : realm.where(MemoryRecord.class).findAll()) {
            // A record with a null id is left out, as is record 0.
            if (record.getId() != null && record.getId() != 0) notes.add(record);
        }
        return notes;
    }

    public static RealmResults<Memory> getMemories(Realm realm) {
        return realm.where(Memory.class).findAll();
    }

    public static Memory findMemory(Realm realm, int id) {
        return realm.where(Memory.class).equalTo("id", id).findFirst();
    }

    /**
     * The new memory takes the next free id; a given photo becomes the first of its gallery.
     */
    public static void addMemory(Realm realm, String name, int day, int month, int year, Image photo) {
        // Unlike notes, memories start at id 0: an empty table gives 0, and a max of 4 gives 5.
        Number max = realm.where(Memory.class).max("id");
        Memory memory = new Memory();
        memory.setId(max == null ? 0 : max.intValue() + 1);
        memory.setName(name);
        memory.setDay(day);
        memory.setMonth(month);
        memory.setYear(year);
        // The memory is built unmanaged and copied in as a whole, so the photo is stored with it
        // in the same transaction.
        RealmList<Image> gallery = new RealmList<>();
        if (photo != null) gallery.add(photo);
        memory.setImageGallery(gallery);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(memory);
        realm.commitTransaction();
    }

    public static void deleteMemory(Realm realm, Memory memory) {
        realm.beginTransaction();
        memory.deleteFromRealm();
        realm.commitTransaction();
    }

    public static void addImage(Realm realm, Memory memory, Image image) {
        realm.beginTransaction();
        // The gallery of a managed memory takes only managed objects, so the image is copied in
        // first and the managed copy is added.
        memory.getImageGallery().add(realm.copyToRealmOrUpdate(image));
        realm.commitTransaction();
    }

    /**
     * Deleting the image also takes it out of its memory's gallery.
     */
    public static void deleteImage(Realm realm, Image image) {
        realm.beginTransaction();
        image.deleteFromRealm();
        realm.commitTransaction();
    }

    /**
     * A null image, such as a gallery with no wallpaper yet, changes nothing.
     */
    public static void setWallpaper(Realm realm, Image image, boolean wallpaper) {
        if (image == null) return;
        realm.beginTransaction();
        // The change has to be inside the transaction because the image is a managed object.
        image.setWallpaper(wallpaper);
        realm.commitTransaction();
    }
}
