package app.schema;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_schema_ImageItemRealmProxyInterface;

import java.util.Date;

/**
 * An image with a name and a date. There is no setter for date, so it can only be set through
 * storeId-style code or the proxy.
 */
public class ImageItem extends RealmObject implements app_schema_ImageItemRealmProxyInterface {
    private Integer id;
    private String name;
    private byte[] image;
    private Date date;


    /**
     * Only proxy subclasses run realm$injectObjectContext(). Instances built directly with new skip
     * it.
     */
    public ImageItem() {
        // a Realm proxy subclass sets up its object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public byte[] realmGet$image() {
        return image;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    /**
     * date has no getter or setter in this class, so it is reached only through realmGet$date().
     */
    @Override
    public Date realmGet$date() {
        return date;
    }

    public String getName() {
        return realmGet$name();
    }

    public byte[] getImage() {
        return realmGet$image();
    }

    /**
     * id is a boxed Integer, so null is accepted and is stored as it is.
     */
    public void setId(Integer id) {
        storeId(id);
    }

    public void setName(String name) {
        storeName(name);
    }

    public void setImage(byte[] image) {
        storeImage(image);
    }

    public void storeId(Integer id) {
        this.id = id;
    }

    public void storeName(String name) {
        this.name = name;
    }

    public void storeImage(byte[] image) {
        this.image = image;
    }
}
