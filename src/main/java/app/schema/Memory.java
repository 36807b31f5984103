/*
 * Models a dated memory with an id, day, month, year, name and a gallery of Image objects, as a
 * Realm model matching the Memory table built in ImageSchemaMigration. As in Image, getters read
 * through the realmGet$ accessors and setters write through store methods that assign the fields.
 * findWallpaper() searches the gallery for the picture flagged as wallpaper.
 */
package app.schema;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_schema_MemoryRealmProxyInterface;

public class Memory extends RealmObject implements app_schema_MemoryRealmProxyInterface {

    public int getYear() {
        return realmGet$year();
    }

    private int id;
    private int day;
    private int month;
    private int year;
    private String name;
    /**
     * Null on an instance built with new until setImageGallery is called, a case findWallpaper()
     * checks for.
     */
    private RealmList<Image> imageGallery;

    public Memory() {
        // a Realm proxy subclass sets up its object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void storeDay(int day) {
        this.day = day;
    }

    public void storeId(int id) {
        this.id = id;
    }

    /**
     * Takes a raw RealmList, so setImageGallery's typed list passes straight in and no element
     * type is checked here.
     */
    public void storeImageGallery(RealmList imageGallery) {
        this.imageGallery = imageGallery;
    }

    public void storeMonth(int month) {
        this.month = month;
    }

    public void storeName(String name) {
        this.name = name;
    }

    public void storeYear(int year) {
        this.year = year;
    }

    public void setDay(int day) {
        storeDay(day);
    }

    public void setId(int id) {
        storeId(id);
    }

    public void setImageGallery(RealmList<Image> imageGallery) {
        storeImageGallery(imageGallery);
    }

    public void setMonth(int month) {
        storeMonth(month);
    }

    public void setName(String name) {
        storeName(name);
    }

    public void setYear(int year) {
        storeYear(year);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$year() {
        return year;
    }

    @Override
    public int realmGet$month() {
        return month;
    }

    @Override
    public int realmGet$day() {
        return day;
    }

    @Override
    public RealmList realmGet$imageGallery() {
        return imageGallery;
    }

    public int getDay() {
        return realmGet$day();
    }

    public int getId() {
        return realmGet$id();
    }

    public RealmList<Image> getImageGallery() {
        return realmGet$imageGallery();
    }

    public int getMonth() {
        return realmGet$month();
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * Returns the first image in gallery order whose wallpaper flag is true, or null when the
     * gallery is null, empty or has no flagged image; for a gallery of A (false), B (true), C
     * (true) it returns B.
     */
    public Image findWallpaper() {
        // The null test keeps the for-each loop from throwing NullPointerException on an unset
        // gallery.
        if (realmGet$imageGallery() != null && realmGet$imageGallery().size() > 0) {
            // realmGet$imageGallery() is raw-typed, so the cast is needed to iterate over Image. It
            // is called again on each use instead of being stored once.
            for (Image i : (RealmList<Image>) realmGet$imageGallery()) {
                if (i.isWallpaper())
                    return i;
            }
        }
        return null;
    }
}
