package app.model;

import io.realm.w_2;

/**
 * Common view of entity types that carry an amount and a label.
 */
public interface LabeledEntity extends w_2 {
    long getAmount();
    String getLabel();
}
