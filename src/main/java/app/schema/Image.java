package app.schema;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.o1_2;

/**
 * Holds the image bytes and a flag marking the image as its Memory's wallpaper.
 */
public class Image extends RealmObject implements o1_2 {
    private int id;
    private byte[] image;
    private boolean wallpaper;


    /**
     * Only proxy instances run i(). Objects built with new stay as plain, unmanaged holders.
     */
    public Image() {
        // a Realm proxy subclass sets up its object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
    }

    @Override
    public int a() {
        return id;
    }

    @Override
    public byte[] b() {
        return image;
    }

    @Override
    public boolean h() {
        return wallpaper;
    }

    /**
     * The public getters call the accessors instead of reading fields, so managed instances read
     * through the proxy overrides.
     */
    public byte[] getImage() {
        return b();
    }

    public boolean isWallpaper() {
        return h();
    }

    public void setId(int id) {
        storeId(id);
    }

    public void setImage(byte[] image) {
        storeImage(image);
    }

    /**
     * Nothing here keeps the flag unique. Several images in a gallery can all be marked as
     * wallpaper.
     */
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
