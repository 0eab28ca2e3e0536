package app.emotes;

import app.emoticon.StickerStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the peaceStore lazy. Each invoke builds a new StickerStore from the application.
 */
final class PeaceStoreFactory extends Lambda<StickerStore> implements Function0<StickerStore> {
    public static final PeaceStoreFactory INSTANCE = new PeaceStoreFactory();

    PeaceStoreFactory() {
        super(0);
    }

    @Override
    public final StickerStore invoke() {
        return new StickerStore(LeFacesApplication.Companion.getApp());
    }
}
