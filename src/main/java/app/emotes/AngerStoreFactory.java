package app.emotes;

import app.emoticon.UsageStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless singleton initializer for the angerStore lazy. Each invoke builds a fresh UsageStore.
 */
final class AngerStoreFactory extends Lambda<UsageStore> implements Function0<UsageStore> {
    public static final AngerStoreFactory INSTANCE = new AngerStoreFactory();

    AngerStoreFactory() {
        super(0);
    }

    @Override
    public final UsageStore invoke() {
        return new UsageStore(LeFacesApplication.Companion.getApp());
    }
}
