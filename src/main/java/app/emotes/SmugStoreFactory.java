package app.emotes;

import app.emoticon.SmugStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the smugStore lazy. It builds a SmugStore, which getSmugStore returns.
 */
final class SmugStoreFactory extends Lambda<SmugStore> implements Function0<SmugStore> {
    public static final SmugStoreFactory INSTANCE = new SmugStoreFactory();

    SmugStoreFactory() {
        super(0);
    }

    @Override
    public final SmugStore invoke() {
        return new SmugStore(LeFacesApplication.Companion.getApp());
    }
}
