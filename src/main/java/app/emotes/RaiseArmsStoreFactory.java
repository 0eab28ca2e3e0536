package app.emotes;

import app.emoticon.RaiseArmsStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the raiseArmsStore lazy. It builds a RaiseArmsStore from the application,
 * which getRaiseArmsStore returns.
 */
final class RaiseArmsStoreFactory extends Lambda<RaiseArmsStore> implements Function0<RaiseArmsStore> {
    public static final RaiseArmsStoreFactory INSTANCE = new RaiseArmsStoreFactory();

    RaiseArmsStoreFactory() {
        super(0);
    }

    @Override
    public final RaiseArmsStore invoke() {
        return new RaiseArmsStore(LeFacesApplication.Companion.getApp());
    }
}
