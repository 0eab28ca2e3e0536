package app.emotes;

import app.emoticon.SymbolStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton initializer for the dongersStore lazy. It builds a SymbolStore from the application on
 * each invoke.
 */
final class DongersStoreFactory extends Lambda<SymbolStore> implements Function0<SymbolStore> {
    public static final DongersStoreFactory INSTANCE = new DongersStoreFactory();

    DongersStoreFactory() {
        super(0);
    }

    @Override
    public final SymbolStore invoke() {
        return new SymbolStore(LeFacesApplication.Companion.getApp());
    }
}
