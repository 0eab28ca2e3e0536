package app.emotes;

import app.emoticon.ItemBasicRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the itemBasicRepository lazy. Each invoke creates a new ItemBasicRepository from
 * the application.
 */
final class EmoteMapFactory extends Lambda<ItemBasicRepository> implements Function0<ItemBasicRepository> {
    public static final EmoteMapFactory INSTANCE = new EmoteMapFactory();

    EmoteMapFactory() {
        super(0);
    }

    @Override
    public final ItemBasicRepository invoke() {
        return new ItemBasicRepository(LeFacesApplication.Companion.getApp());
    }
}
