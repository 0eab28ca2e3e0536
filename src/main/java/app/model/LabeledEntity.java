package app.model;

import io.realm.RealmModel;

/**
 * Common view of entity types that carry an amount and a label.
 */
public interface LabeledEntity extends RealmModel {
    long getAmount();
    String getLabel();
}
