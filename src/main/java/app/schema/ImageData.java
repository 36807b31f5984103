package app.schema;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.m1_2;

//ID + DATA
public class ImageData extends RealmObject implements m1_2 {
    /**
     * These fields are read through a() and b(), never directly, so that the proxy subclass can
     * override those accessors.
     */
    int id;
    byte[] data;

    /**
     * A plain new ImageData() is not a proxy, so only managed copies run this initialisation.
     */
    public ImageData() {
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
        return data;
    }

    public byte[] getData() {
        return b();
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
