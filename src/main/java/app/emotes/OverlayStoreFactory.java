package app.emotes;

import app.emoticon.SimpleRecordRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the overlayStore lazy. It creates a SimpleRecordRepository from the application
 * instance each time it is invoked.
 */
final class OverlayStoreFactory extends Lambda<SimpleRecordRepository> implements Function0<SimpleRecordRepository> {
    public static final OverlayStoreFactory INSTANCE = new OverlayStoreFactory();

    OverlayStoreFactory() {
        super(0);
    }

    @Override
    public final SimpleRecordRepository invoke() {
        return new SimpleRecordRepository(LeFacesApplication.Companion.getApp());
    }
}
