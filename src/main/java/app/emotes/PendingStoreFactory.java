package app.emotes;

import app.emoticon.HistoryStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the pendingStore lazy. It builds a HistoryStore, which getPendingStore returns
 * after casting.
 */
final class PendingStoreFactory extends Lambda<HistoryStore> implements Function0<HistoryStore> {
    public static final PendingStoreFactory INSTANCE = new PendingStoreFactory();

    PendingStoreFactory() {
        super(0);
    }

    @Override
    public final HistoryStore invoke() {
        return new HistoryStore(LeFacesApplication.Companion.getApp());
    }
}
