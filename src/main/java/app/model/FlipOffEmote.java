/*
 * Holds one emoticon string and a long timestamp as a Realm object stored under the class name
 * FlipOffPOJO. All public getters and the timestamp setter go through the realmGet$ and realmSet$
 * accessors, so they read and write the same state on an unmanaged instance and on a managed
 * proxy.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

@RealmClass(name = "FlipOffPOJO")
public class FlipOffEmote extends RealmObject implements LabeledEntity {

    @RealmField(name = "timestamp")
    private long timestamp;
    /**
     * Primary key: one Realm holds at most one FlipOffPOJO per emoticon string.
     */
    @PrimaryKey
    @RealmField(name = "emoticon")
    private String emoticon;

    public FlipOffEmote() {
        // Only a managed proxy subclass passes this check and binds to its Realm context; a plain
        // instance skips it and stays unmanaged.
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

    public void realmSet$timestamp(long value) {
        timestamp = value;
    }

    public void realmSet$emoticon(String value) {
        emoticon = value;
    }

    @Override
    public long getTimestamp() {
        return realmGet$timestamp();
    }

    /**
     * A null stored emoticon comes back as an empty string; getStoredEmoticon returns it unchanged.
     */
    @Override
    public String getEmoticon() {
        String localLabel = realmGet$emoticon();
        return (localLabel == null) ? "" : localLabel;
    }

    public final String getStoredEmoticon() {
        return realmGet$emoticon();
    }

    /**
     * Returns the same value as getTimestamp, which is 0 on an unmanaged instance whose timestamp
     * was never set.
     */
    public final long getStoredTimestamp() {
        return realmGet$timestamp();
    }

    /**
     * Goes through realmSet$timestamp(), not the field, so an override of realmSet$timestamp() also takes this write.
     */
    public final void setTimestamp(long value) {
        realmSet$timestamp(value);
    }
}
