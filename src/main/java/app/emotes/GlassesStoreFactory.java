package app.emotes;

import app.emoticon.GlassesStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the glassesStore lazy. Each invoke builds a new GlassesStore from the application.
 */
final class GlassesStoreFactory extends Lambda<GlassesStore> implements Function0<GlassesStore> {
    public static final GlassesStoreFactory INSTANCE = new GlassesStoreFactory();

    GlassesStoreFactory() {
        super(0);
    }

    @Override
    public final GlassesStore invoke() {
        return new GlassesStore(LeFacesApplication.Companion.getApp());
    }
}
