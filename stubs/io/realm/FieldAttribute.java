// Stand-in for Realm (io.realm): attributes for fields added during a migration.
package io.realm;

/** Attributes of a field added with {@link RealmObjectSchema#addField}. */
public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
