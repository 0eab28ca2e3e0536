/*
 * Builds the HeadingRepository behind EmoteViewModel's emoteIndex lazy, passing it the application
 * instance. The shared INSTANCE has no fields, so one object serves every EmoteViewModel.
 */
package app.emotes;

import app.emoticon.HeadingRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmoteIndexFactory extends Lambda<HeadingRepository> implements Function0<HeadingRepository> {
    public static final EmoteIndexFactory INSTANCE = new EmoteIndexFactory();

    EmoteIndexFactory() {
        super(0);
    }

    @Override
    public final HeadingRepository invoke() {
        return new HeadingRepository(LeFacesApplication.Companion.getApp());
    }
}
