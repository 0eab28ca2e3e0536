package app.emotes;

import app.emoticon.StickerStore2;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the shrugStore lazy. Each invoke builds a new StickerStore2 from the application
 * instance.
 */
final class ShrugStoreFactory extends Lambda<StickerStore2> implements Function0<StickerStore2> {
    public static final ShrugStoreFactory INSTANCE = new ShrugStoreFactory();

    ShrugStoreFactory() {
        super(0);
    }

    @Override
    public final StickerStore2 invoke() {
        return new StickerStore2(LeFacesApplication.Companion.getApp());
    }
}
