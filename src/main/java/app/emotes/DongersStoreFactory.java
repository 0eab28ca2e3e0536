package app.emotes;

import app.emoticon.DongersStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton initializer for the dongersStore lazy. It builds a DongersStore from the application on
 * each invoke.
 */
final class DongersStoreFactory extends Lambda<DongersStore> implements Function0<DongersStore> {
    public static final DongersStoreFactory INSTANCE = new DongersStoreFactory();

    DongersStoreFactory() {
        super(0);
    }

    @Override
    public final DongersStore invoke() {
        return new DongersStore(LeFacesApplication.Companion.getApp());
    }
}
