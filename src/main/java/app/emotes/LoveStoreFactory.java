package app.emotes;

import app.emoticon.LoveStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the loveStore lazy. It builds a LoveStore from the application, which
 * getLoveStore returns.
 */
final class LoveStoreFactory extends Lambda<LoveStore> implements Function0<LoveStore> {
    public static final LoveStoreFactory INSTANCE = new LoveStoreFactory();

    LoveStoreFactory() {
        super(0);
    }

    @Override
    public final LoveStore invoke() {
        return new LoveStore(LeFacesApplication.Companion.getApp());
    }
}
