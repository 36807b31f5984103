package app.schema;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_schema_ImageDataRealmProxyInterface;

//ID + DATA
public class ImageData extends RealmObject implements app_schema_ImageDataRealmProxyInterface {
    /**
     * These fields are read through realmGet$id() and realmGet$data(), never directly, so that the
     * proxy subclass can override those accessors.
     */
    int id;
    byte[] data;

    /**
     * A plain new ImageData() is not a proxy, so only managed copies run this initialisation.
     */
    public ImageData() {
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
    public byte[] realmGet$data() {
        return data;
    }

    public byte[] getData() {
        return realmGet$data();
    }

    public void setId(int id) {
        storeId(id);
    }

    public void setData(byte[] data) {
        storeData(data);
    }

    public void storeId(int id) {
        this.id = id;
    }

    public void storeData(byte[] data) {
        this.data = data;
    }
}
