package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the keyboard's [SharedPreferences] instance, which must be set
 * through {@link #init(Context)} before it is read.
 */
public final class SharedPrefsHolder {

    /** The backing shared preferences instance. */
    public static SharedPreferences prefs;

    public static final SharedPrefsHolder INSTANCE = new SharedPrefsHolder();

    private SharedPrefsHolder() {
    }

    /**
     * Before init this throws UninitializedPropertyAccessException, so the return null is never
     * reached.
     */
    public static SharedPreferences getPrefs() {
        SharedPreferences tmp = prefs;
        if (tmp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            return null;
        }
        return tmp;
    }

    /**
     * Initializes the shared preferences instance backed by [Context].
     */
    public static void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Changing the file name would point to a new, empty preferences file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("RalroVexKeyboard", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026S_KEYBOARD, MODE_PRIVATE)");
        setPrefs(sharedPreferences);
    }

    public static void setPrefs(SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "<set-?>");
        // A later call replaces the instance, but AppPreferences objects created earlier keep
        // editors from the previous one.
        prefs = sharedPreferences;
    }
}
