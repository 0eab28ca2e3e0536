/*
 * A Realm model pairing one emoticon string with a long timestamp, mapped to the table named in
 * @RealmClass. Unlike the other emote models it offers only the two LabeledEntity getters, with no
 * final getStored* readers and no timestamp setter.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

@RealmClass(name = "RandomDumpPOJO")
public class RandomDumpEmote extends RealmObject implements LabeledEntity {

    @RealmField(name = "timestamp")
    private long timestamp;
    /**
     * Primary key: the emoticon text identifies the row, so one emoticon has at most one row here.
     */
    @PrimaryKey
    @RealmField(name = "emoticon")
    private String emoticon;

    /**
     * Only a managed proxy runs the context injection; a plain new instance stays unmanaged, with
     * timestamp 0 and emoticon null.
     */
    public RandomDumpEmote() {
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

    /**
     * Reads through realmGet$timestamp(), not the field, so an override of realmGet$timestamp() decides the result.
     */
    @Override
    public long getTimestamp() {
        return realmGet$timestamp();
    }

    /**
     * A null stored emoticon comes back as an empty string, so this getter never returns null.
     */
    @Override
    public String getEmoticon() {
        String localLabel = realmGet$emoticon();
        return (localLabel == null) ? "" : localLabel;
    }
}
