package app.emotes;

import app.emoticon.ShrugStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the shrugStore lazy. Each invoke builds a new ShrugStore from the application
 * instance.
 */
final class ShrugStoreFactory extends Lambda<ShrugStore> implements Function0<ShrugStore> {
    public static final ShrugStoreFactory INSTANCE = new ShrugStoreFactory();

    ShrugStoreFactory() {
        super(0);
    }

    @Override
    public final ShrugStore invoke() {
        return new ShrugStore(LeFacesApplication.Companion.getApp());
    }
}
