package app.emoticon;

import app.prefs.AppPreferences;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Creates the {@link AppPreferences} behind the lazily initialised settings of {@link HeadingRepository}.
 */
final class SettingsProvider extends Lambda<AppPreferences> implements Function0<AppPreferences> {

    /**
     * The one shared factory, which holds no state.
     */
    public static final SettingsProvider instance = new SettingsProvider();

    SettingsProvider() {
        super(0);
    }

    /**
     * Every call builds a new AppPreferences.
     */
    @Override
    public final AppPreferences invoke() {
        return new AppPreferences();
    }

}
