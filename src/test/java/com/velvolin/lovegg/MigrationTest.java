/*
 * Checks how the app's Realm configuration treats older schema versions. Each test first opens a
 * store at an older schema version and then opens it again, and asserts whether the Image and
 * Memory classes exist afterwards.
 */
package com.velvolin.lovegg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MigrationTest extends AppTestBase {
    @Test
    public void aSchemaZeroStoreGetsTheImageAndMemoryClasses() {
        // Builds a store at schema version 0 with the builder's default settings. The next line
        // opens it with the app's own configuration, so its migration step has to run and add both
        // classes.
        Realm.getInstance(new RealmConfiguration.Builder().schemaVersion(0).build());
        Realm realm = Realm.getInstance(MyApplication.getInstance().getRealmConfig());
        assertNotNull(realm.getSchema().get("Image"));
        assertNotNull(realm.getSchema().get("Memory"));
    }

    @Test
    public void otherOldVersionsAreLeftAsTheyAre() {
        // Opens the current configuration first. The version-2 builder below then reuses that
        // configuration's migration, so only the version number differs between the two opens.
        RealmConfiguration current = MyApplication.getInstance().getRealmConfig();
        Realm.getInstance(current);
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().schemaVersion(2).migration(current.getMigration()).build());
        // Passing the app's migration while starting from version 2 must not create either class.
        assertNull(realm.getSchema().get("Image"));
        assertNull(realm.getSchema().get("Memory"));
    }
}
