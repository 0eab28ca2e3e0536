/*
 * Pairs one emoticon with a long timestamp in the table named by @RealmClass. The LabeledEntity
 * getters and the final getStored* and setTimestamp methods reach the values only through the
 * realmGet$/realmSet$ accessors, so whatever overrides those accessors on a managed object decides
 * what is read and written.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model of one stored emoticon and its timestamp.
 */
@RealmClass(name = "WhatPOJO")
public class WhatEmote extends RealmObject implements LabeledEntity {
    @RealmField(name = "timestamp")
    private long timestamp;
    /**
     * Primary key: the emoticon text identifies the row, so one emoticon has at most one row here.
     */
    @PrimaryKey
    @RealmField(name = "emoticon")
    private String emoticon;

    public WhatEmote() {
        // Managed proxies bind themselves to their Realm context on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long realmGet$timestamp() {
        return timestamp;
    }

    public String realmGet$emoticon() {
        return emoticon;
    }

    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void realmSet$emoticon(String emoticon) {
        this.emoticon = emoticon;
    }

    @Override
    public long getTimestamp() {
        return realmGet$timestamp();
    }

    @Override
    public String getEmoticon() {
        // Going through realmGet$emoticon() lets a managed proxy supply the stored emoticon; a null emoticon becomes "",
        // so the emoticon is never null.
        String emoticon = realmGet$emoticon();
        return emoticon == null ? "" : emoticon;
    }

    /**
     * Unlike getEmoticon(), this may return null.
     */
    public final String getStoredEmoticon() {
        return realmGet$emoticon();
    }

    /**
     * Same value as getTimestamp(), but final, so no subclass can change how it is reached.
     */
    public final long getStoredTimestamp() {
        return realmGet$timestamp();
    }

    /**
     * Writes through realmSet$timestamp(), so an override there receives the new value as well.
     */
    public final void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }
}
