package app.emotes;

import app.emoticon.TextStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the glassesStore lazy. Each invoke builds a new TextStore from the application.
 */
final class GlassesStoreFactory extends Lambda<TextStore> implements Function0<TextStore> {
    public static final GlassesStoreFactory INSTANCE = new GlassesStoreFactory();

    GlassesStoreFactory() {
        super(0);
    }

    @Override
    public final TextStore invoke() {
        return new TextStore(LeFacesApplication.Companion.getApp());
    }
}
