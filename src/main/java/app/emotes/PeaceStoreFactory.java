package app.emotes;

import app.emoticon.PeaceStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the peaceStore lazy. Each invoke builds a new PeaceStore from the application.
 */
final class PeaceStoreFactory extends Lambda<PeaceStore> implements Function0<PeaceStore> {
    public static final PeaceStoreFactory INSTANCE = new PeaceStoreFactory();

    PeaceStoreFactory() {
        super(0);
    }

    @Override
    public final PeaceStore invoke() {
        return new PeaceStore(LeFacesApplication.Companion.getApp());
    }
}
