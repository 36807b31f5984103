package app.schema;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * The Image and Memory tables are created only when migrating from version 0. Any other oldVersion
 * is left unchanged.
 */
public class ImageSchemaMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // From version 0: create the Image and Memory classes
        if (oldVersion == 0) {
            // The "Image" name must match the class name, because the Memory gallery below looks
            // up this schema with schema.get("Image").
            RealmObjectSchema imageSchema = schema.create("Image");
            //Image table
            imageSchema
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("image", byte[].class)
                    .addField("wallpaper", boolean.class);

            //Memory table
            schema.create("Memory").addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("day", int.class)
                    .addField("month", int.class)
                    .addField("year", int.class)
                    .addField("name", String.class)
                    .addRealmListField("imageGallery", schema.get("Image"));
        }
    }

    /**
     * All instances compare equal, and hashCode is a constant to match, so two separately created
     * migrations are treated as the same migration.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageSchemaMigration;
    }

    @Override
    public int hashCode() {
        return 37;
    }
}
