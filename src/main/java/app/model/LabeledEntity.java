package app.model;

import io.realm.RealmModel;

/**
 * Common view of entity types that carry an emoticon and its timestamp.
 */
public interface LabeledEntity extends RealmModel {
    long getTimestamp();
    String getEmoticon();
}
