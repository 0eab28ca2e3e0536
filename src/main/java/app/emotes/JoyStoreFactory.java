package app.emotes;

import app.emoticon.EmoticonLogRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the joyStore lazy. It builds an EmoticonLogRepository from the application,
 * which getJoyStore returns.
 */
final class JoyStoreFactory extends Lambda<EmoticonLogRepository> implements Function0<EmoticonLogRepository> {
    public static final JoyStoreFactory INSTANCE = new JoyStoreFactory();

    JoyStoreFactory() {
        super(0);
    }

    @Override
    public final EmoticonLogRepository invoke() {
        return new EmoticonLogRepository(LeFacesApplication.Companion.getApp());
    }
}
