/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. invoke calls the no-argument FavoritesStore constructor, so it
 * returns a new store each time.
 */
package app.emotes;

import app.emoticon.FavoritesStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the favoritesStore lazy. It is the only factory here that passes no application
 * instance.
 */
final class FavoritesStoreFactory extends Lambda<FavoritesStore> implements Function0<FavoritesStore> {
    public static final FavoritesStoreFactory INSTANCE = new FavoritesStoreFactory();

    FavoritesStoreFactory() {
        super(0);
    }

    @Override
    public final FavoritesStore invoke() {
        return new FavoritesStore();
    }
}
