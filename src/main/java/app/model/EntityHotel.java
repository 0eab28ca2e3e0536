package app.model;

import io.realm.l0_2;
import io.realm.x_2;

public class EntityHotel extends x_2 implements LabeledEntity, l0_2 {

    private long amount;
    private String label;

    public EntityHotel() {
        if (this instanceof io.realm.internal.m_2) {
            ((io.realm.internal.m_2) this).j();
        }
    }

    @Override
    public long a() {
        return amount;
    }

    @Override
    public String b() {
        return label;
    }

    @Override
    public void c(long value) {
        amount = value;
    }

    @Override
    public void d(String value) {
        label = value;
    }

    @Override
    public long getAmount() {
        return a();
    }

    /**
     * A null stored label comes back as an empty string; getStoredLabel returns it unchanged.
     */
    @Override
    public String getLabel() {
        String localLabel = b();
        return (localLabel == null) ? "" : localLabel;
    }

    public final String getStoredLabel() {
        return b();
    }

    public final long getStoredAmount() {
        return a();
    }

    /**
     * Goes through c(), not the field, so an override of c() also takes this write.
     */
    public final void setAmount(long value) {
        c(value);
    }
}
