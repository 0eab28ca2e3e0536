package app.emotes;

import app.emoticon.RecordStoreRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the cacheStore lazy. It builds a RecordStoreRepository from the application,
 * which getCacheStore returns.
 */
final class CacheStoreFactory extends Lambda<RecordStoreRepository> implements Function0<RecordStoreRepository> {
    public static final CacheStoreFactory INSTANCE = new CacheStoreFactory();

    CacheStoreFactory() {
        super(0);
    }

    @Override
    public final RecordStoreRepository invoke() {
        return new RecordStoreRepository(LeFacesApplication.Companion.getApp());
    }
}
