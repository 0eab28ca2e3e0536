package app.emotes;

import app.emoticon.SadStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the sadStore lazy. It builds a SadStore from the application,
 * returned by getSadStore.
 */
final class SadStoreFactory extends Lambda<SadStore> implements Function0<SadStore> {
    public static final SadStoreFactory INSTANCE = new SadStoreFactory();

    SadStoreFactory() {
        super(0);
    }

    @Override
    public final SadStore invoke() {
        return new SadStore(LeFacesApplication.Companion.getApp());
    }
}
