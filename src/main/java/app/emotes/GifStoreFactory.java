package app.emotes;

import app.emoticon.PackStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the gifStore lazy. It builds a PackStore, which getGifStore returns.
 */
final class GifStoreFactory extends Lambda<PackStore> implements Function0<PackStore> {
    public static final GifStoreFactory INSTANCE = new GifStoreFactory();

    GifStoreFactory() {
        super(0);
    }

    @Override
    public final PackStore invoke() {
        return new PackStore(LeFacesApplication.Companion.getApp());
    }
}
