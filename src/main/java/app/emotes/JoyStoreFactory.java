package app.emotes;

import app.emoticon.JoyStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the joyStore lazy. It builds a JoyStore from the application,
 * which getJoyStore returns.
 */
final class JoyStoreFactory extends Lambda<JoyStore> implements Function0<JoyStore> {
    public static final JoyStoreFactory INSTANCE = new JoyStoreFactory();

    JoyStoreFactory() {
        super(0);
    }

    @Override
    public final JoyStore invoke() {
        return new JoyStore(LeFacesApplication.Companion.getApp());
    }
}
