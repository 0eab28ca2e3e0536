/*
 * Upgrades an existing emote realm's schema through Realm's dynamic API, handling classes and
 * fields only by their names as strings. migrate picks blocks by oldVersion: exactly 0 creates the
 * first set of category classes plus HeadingsPOJO, up to 2 creates the emojis and extra classes,
 * and up to 3 only checks the headings. Every block ends with database_headingsCheck, which adds
 * the int identifier field to HeadingsPOJO and fills it from index through setIdentifierFromIndex.
 * Later calls find the field already in place and change nothing, so a file at version 0 runs all
 * three blocks but transforms the headings only once.
 */
package app.emotes.realm;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Schema migration for the emote realm: adds the category classes missing from older
 * versions and the identifier field of the headings.
 */
public final class EmoteRealmMigration implements RealmMigration {
    /**
     * Adds the "identifier" field to HeadingsPOJO if it is missing and fills it from "index".
     */
    private final void database_headingsCheck(RealmSchema schema) {
        // When HeadingsPOJO is absent the method does nothing; at version 0 the class was just
        // created above, so this check only skips work when a later block runs on a schema without
        // it.
        if (schema.contains("HeadingsPOJO")) {
            RealmObjectSchema headings = schema.get("HeadingsPOJO");
            if (headings != null) {
                // The schema is fetched by name again here and once more below, and each result is
                // checked for null separately.
                RealmObjectSchema headingsCheck = schema.get("HeadingsPOJO");
                // The ternary yields 1 or 0 and is compared with 0, so the test is simply: the
                // class exists and has no identifier field yet. Once the field is added the test
                // is false, which is why the second and third calls from migrate do nothing.
                if ((headingsCheck != null && !headingsCheck.hasField("identifier") ? 1 : 0)!= 0) {
                    RealmObjectSchema headingsAdd = schema.get("HeadingsPOJO");
                    if (headingsAdd != null) {
                        // Added as a plain int with no attributes, so it is neither a key nor
                        // indexed, and existing rows hold the field's default until the transform
                        // below sets them.
                        headingsAdd.addField("identifier", int.class);
                    }
                    // Visits each row already stored in HeadingsPOJO; with no rows it does
                    // nothing.
                    headings.transform(obj -> setIdentifierFromIndex(obj));
                }
            }
        }
    }
    /**
     * Copies index into identifier for indexes 0 through 25, one case per value: a row with index
     * 7 gets identifier 7. Any other index, such as 26 or a negative one, matches no case and
     * leaves identifier at the value it had when the field was added.
     */
    private static final void setIdentifierFromIndex(DynamicRealmObject obj) {
        switch (obj.getInt("index")) {
            case 0: obj.setInt("identifier", 0);
                break;
            case 1: obj.setInt("identifier", 1);
                break;
            case 2: obj.setInt("identifier", 2);
                break;
            case 3: obj.setInt("identifier", 3);
                break;
            case 4: obj.setInt("identifier", 4);
                break;
            case 5: obj.setInt("identifier", 5);
                break;
            case 6: obj.setInt("identifier", 6);
                break;
            case 7: obj.setInt("identifier", 7);
                break;
            case 8: obj.setInt("identifier", 8);
                break;
            case 9: obj.setInt("identifier", 9);
                break;
            case 10: obj.setInt("identifier", 10);
                break;
            case 11: obj.setInt("identifier", 11);
                break;
            case 12: obj.setInt("identifier", 12);
                break;
            case 13: obj.setInt("identifier", 13);
                break;
            case 14: obj.setInt("identifier", 14);
                break;
            case 15: obj.setInt("identifier", 15);
                break;
            case 16: obj.setInt("identifier", 16);
                break;
            case 17: obj.setInt("identifier", 17);
                break;
            case 18: obj.setInt("identifier", 18);
                break;
            case 19: obj.setInt("identifier", 19);
                break;
            case 20: obj.setInt("identifier", 20);
                break;
            case 21: obj.setInt("identifier", 21);
                break;
            case 22: obj.setInt("identifier", 22);
                break;
            case 23: obj.setInt("identifier", 23);
                break;
            case 24: obj.setInt("identifier", 24);
                break;
            // Case 25 has no break and falls into default, which only breaks, so it ends the same
            // way as the other cases.
            case 25: obj.setInt("identifier", 25);
            default:
                break;
        }
    }
    /**
     * The steps run in order from the old version up: a file at version 0 gets the version 0
     * classes, then those of version 2, then the headings check. The configuration sets version 4,
     * so a new schema version needs its own step here. Every create is guarded by contains, so a
     * class that already exists is left as it is.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // One schema object is shared by every block below, so the contains checks in a later
        // block see the classes an earlier block created.
        RealmSchema schema = realm.getSchema();
        // Only a file at exactly version 0 runs this block. The blocks are separate ifs, not
        // else-ifs, so a file runs every block from its own version upward: a version 1 file runs
        // the second and third blocks, and a version 3 file runs only the last.
        if (oldVersion == 0) {
            if (!schema.contains("AngerPOJO")) {
                // Every category class here gets the same layout: emoticon as a String primary
                // key, so there is one row per distinct emoticon text, plus timestamp as a long.
                schema.create("AngerPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("RandomDumpPOJO")) {
                schema.create("RandomDumpPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("LovePOJO")) {
                schema.create("LovePOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("SleepPOJO")) {
                schema.create("SleepPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("SmugPOJO")) {
                schema.create("SmugPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("WhatPOJO")) {
                schema.create("WhatPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("DisappointedPOJO")) {
                schema.create("DisappointedPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("DongersPOJO")) {
                schema.create("DongersPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("FlipOffPOJO")) {
                schema.create("FlipOffPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("GlassesPOJO")) {
                schema.create("GlassesPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("IDKPOJO")) {
                schema.create("IDKPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("JoyPOJO")) {
                schema.create("JoyPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("LennyPOJO")) {
                schema.create("LennyPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("PeacePOJO")) {
                schema.create("PeacePOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("RaiseArmsPOJO")) {
                schema.create("RaiseArmsPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("RespectPOJO")) {
                schema.create("RespectPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("ThumbsUpPOJO")) {
                schema.create("ThumbsUpPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("CopypastaPOJO")) {
                schema.create("CopypastaPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("EmoticonPOJO")) {
                schema.create("EmoticonPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            // Headings use a different layout: name is a plain String and the int index is the
            // primary key, which is the field setIdentifierFromIndex later reads.
            if (!schema.contains("HeadingsPOJO")) {
                schema.create("HeadingsPOJO").addField("name", String.class).addField("index", int.class, FieldAttribute.PRIMARY_KEY);
            }
            // A HeadingsPOJO created just above has no rows, so in that case this call only adds
            // the identifier field.
            database_headingsCheck(schema);
        }
        // Covers versions 0, 1 and 2; for a version 0 file these classes join those made in the
        // block above, and the contains guards leave any class that already exists untouched.
        if (oldVersion <= 2) {
            // Up to version 2, this adds EmojisPOJO and Extra_1_POJO to Extra_20_POJO with the same
            // emoticon key and timestamp layout.
            if (!schema.contains("EmojisPOJO")) {
                schema.create("EmojisPOJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_1_POJO")) {
                schema.create("Extra_1_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_2_POJO")) {
                schema.create("Extra_2_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_3_POJO")) {
                schema.create("Extra_3_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_4_POJO")) {
                schema.create("Extra_4_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_5_POJO")) {
                schema.create("Extra_5_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_6_POJO")) {
                schema.create("Extra_6_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_7_POJO")) {
                schema.create("Extra_7_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_8_POJO")) {
                schema.create("Extra_8_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_9_POJO")) {
                schema.create("Extra_9_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_10_POJO")) {
                schema.create("Extra_10_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_11_POJO")) {
                schema.create("Extra_11_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_12_POJO")) {
                schema.create("Extra_12_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_13_POJO")) {
                schema.create("Extra_13_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_14_POJO")) {
                schema.create("Extra_14_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_15_POJO")) {
                schema.create("Extra_15_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_16_POJO")) {
                schema.create("Extra_16_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_17_POJO")) {
                schema.create("Extra_17_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_18_POJO")) {
                schema.create("Extra_18_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_19_POJO")) {
                schema.create("Extra_19_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            if (!schema.contains("Extra_20_POJO")) {
                schema.create("Extra_20_POJO").addField("emoticon", String.class, FieldAttribute.PRIMARY_KEY).addField("timestamp", long.class);
            }
            // HeadingsPOJO either already has identifier from the first block or lacks it because
            // the file started at version 1 or 2; this call handles the second case.
            database_headingsCheck(schema);
        }
        // A version 3 file runs only this block; a file at version 4 or above matches none of the
        // blocks and keeps its schema.
        if (oldVersion <= 3) {
            // Up to version 3, the headings check runs and no classes are created.
            database_headingsCheck(schema);
        }
    }
    @Override
    public boolean equals(Object obj) {
        // All instances compare equal because the class holds no state, so configurations built
        // with separate migration objects match on this value.
        return obj instanceof EmoteRealmMigration;
    }
    @Override
    public int hashCode() {
        // Returns a fixed value for every instance, consistent with equals.
        return 37;
    }
}
