/*
 * Holds one stored picture as a Realm model: an id, the picture's bytes and a flag that marks it
 * as a wallpaper. Public getters read through the realmGet$ accessors and setters write through
 * the store methods, so a subclass overriding either pair decides where values come from and go,
 * while a plain instance just reads and writes its fields.
 */
package app.schema;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_schema_ImageRealmProxyInterface;

public class Image extends RealmObject implements app_schema_ImageRealmProxyInterface {
    private int id;
    private byte[] image;
    /**
     * Memory.findWallpaper() returns the first gallery image with this flag set.
     */
    private boolean wallpaper;


    /**
     * Only proxy instances run realm$injectObjectContext(). Objects built with new stay as plain,
     * unmanaged holders.
     */
    public Image() {
        // a Realm proxy subclass sets up its object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public byte[] realmGet$image() {
        return image;
    }

    @Override
    public boolean realmGet$wallpaper() {
        return wallpaper;
    }

    public byte[] getImage() {
        return realmGet$image();
    }

    public boolean isWallpaper() {
        return realmGet$wallpaper();
    }

    public void setId(int id) {
        storeId(id);
    }

    public void setImage(byte[] image) {
        storeImage(image);
    }

    public void setWallpaper(boolean wallpaper) {
        storeWallpaper(wallpaper);
    }

    public void storeId(int id) {
        this.id = id;
    }

    public void storeImage(byte[] image) {
        this.image = image;
    }

    public void storeWallpaper(boolean wallpaper) {
        this.wallpaper = wallpaper;
    }
}
