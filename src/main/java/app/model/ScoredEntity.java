package app.model;

import io.realm.h2_2;
import io.realm.x_2;

public class ScoredEntity extends x_2 implements h2_2 {
    private String label;
    private int count;
    private int rank;

    public ScoredEntity() {
        if (this instanceof io.realm.internal.m_2) {
            ((io.realm.internal.m_2) this).j();
        }
    }

    @Override
    public String n() {
        return label;
    }

    @Override
    public int e() {
        return count;
    }

    @Override
    public int k() {
        return rank;
    }

    @Override
    public void h(String value) {
        label = value;
    }

    @Override
    public void m(int value) {
        count = value;
    }

    @Override
    public void i(int value) {
        rank = value;
    }

    /**
     * Rank has no public setter in this class; i() is what writes it.
     */
    public final int getRank() {
        return k();
    }

    @Override
    public String toString() {
        // Shows the label and count but not the rank; a null label prints as the text null.
        return n() + " : " + e();
    }

    /**
     * Returns the stored label as is, so it may be null.
     */
    public final String getLabel() {
        return n();
    }

    public final void setCount(int value) {
        m(value);
    }

    public final void setLabel(String value) {
        h(value);
    }
}
