package app.model;

import io.realm.x0_2;
import io.realm.x_2;

public class EntityTango extends x_2 implements LabeledEntity, x0_2 {

    private long amount;
    private String label;

    public EntityTango() {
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

    /**
     * Reads through a(), so an override of a() decides the result.
     */
    @Override
    public long getAmount() {
        return a();
    }

    /**
     * A null stored label comes back as an empty string, so this getter never returns null.
     */
    @Override
    public String getLabel() {
        String localLabel = b();
        return (localLabel == null) ? "" : localLabel;
    }
}
