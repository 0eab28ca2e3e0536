package app.emotes;

import app.emoticon.FavoriteStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the loveStore lazy. It builds a FavoriteStore from the application, which
 * getLoveStore returns.
 */
final class LoveStoreFactory extends Lambda<FavoriteStore> implements Function0<FavoriteStore> {
    public static final LoveStoreFactory INSTANCE = new LoveStoreFactory();

    LoveStoreFactory() {
        super(0);
    }

    @Override
    public final FavoriteStore invoke() {
        return new FavoriteStore(LeFacesApplication.Companion.getApp());
    }
}
