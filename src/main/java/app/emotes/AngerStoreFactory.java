package app.emotes;

import app.emoticon.AngerStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless singleton initializer for the angerStore lazy. Each invoke builds a fresh AngerStore.
 */
final class AngerStoreFactory extends Lambda<AngerStore> implements Function0<AngerStore> {
    public static final AngerStoreFactory INSTANCE = new AngerStoreFactory();

    AngerStoreFactory() {
        super(0);
    }

    @Override
    public final AngerStore invoke() {
        return new AngerStore(LeFacesApplication.Companion.getApp());
    }
}
