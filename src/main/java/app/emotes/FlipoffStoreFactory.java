package app.emotes;

import app.emoticon.GifStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the flipoffStore lazy. It builds a GifStore, which getFlipoffStore returns.
 */
final class FlipoffStoreFactory extends Lambda<GifStore> implements Function0<GifStore> {
    public static final FlipoffStoreFactory INSTANCE = new FlipoffStoreFactory();

    FlipoffStoreFactory() {
        super(0);
    }

    @Override
    public final GifStore invoke() {
        return new GifStore(LeFacesApplication.Companion.getApp());
    }
}
