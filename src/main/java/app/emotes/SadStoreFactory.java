package app.emotes;

import app.emoticon.EmoticonUsageRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the sadStore lazy. It builds an EmoticonUsageRepository from the application,
 * returned by getSadStore.
 */
final class SadStoreFactory extends Lambda<EmoticonUsageRepository> implements Function0<EmoticonUsageRepository> {
    public static final SadStoreFactory INSTANCE = new SadStoreFactory();

    SadStoreFactory() {
        super(0);
    }

    @Override
    public final EmoticonUsageRepository invoke() {
        return new EmoticonUsageRepository(LeFacesApplication.Companion.getApp());
    }
}
