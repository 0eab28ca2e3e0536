package app.emotes;

import app.emoticon.CopypastaStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton initializer for the copypastaStore lazy. Each invoke creates a new
 * CopypastaStore from the application.
 */
final class CopypastaStoreFactory extends Lambda<CopypastaStore> implements Function0<CopypastaStore> {
    public static final CopypastaStoreFactory INSTANCE = new CopypastaStoreFactory();

    CopypastaStoreFactory() {
        super(0);
    }

    @Override
    public final CopypastaStore invoke() {
        return new CopypastaStore(LeFacesApplication.Companion.getApp());
    }
}
