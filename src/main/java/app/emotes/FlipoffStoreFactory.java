package app.emotes;

import app.emoticon.FlipoffStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the flipoffStore lazy. It builds a FlipoffStore, which getFlipoffStore returns.
 */
final class FlipoffStoreFactory extends Lambda<FlipoffStore> implements Function0<FlipoffStore> {
    public static final FlipoffStoreFactory INSTANCE = new FlipoffStoreFactory();

    FlipoffStoreFactory() {
        super(0);
    }

    @Override
    public final FlipoffStore invoke() {
        return new FlipoffStore(LeFacesApplication.Companion.getApp());
    }
}
