package app.emoticon;

import app.prefs.AppPreferences;

import functions.ValueFactory;

import runtime.KotlinLambda;

/**
 * Creates the {@link AppPreferences} behind the lazily initialised settings of {@link HeadingRepository}.
 */
final class SettingsProvider extends KotlinLambda<AppPreferences> implements ValueFactory<AppPreferences> {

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
