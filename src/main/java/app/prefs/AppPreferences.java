/*
 * Reads and writes the keyboard's settings in the SharedPreferences that SharedPrefsHolder holds.
 * Each instance takes one Editor when it is built. Every setter puts one key and commits at once,
 * while every getter reads the live preferences with its own default, so a later getter sees a
 * committed value. Building an instance and calling any getter both throw if
 * SharedPrefsHolder.init has not run. Getter and setter pairs share their key strings exactly as
 * written, so changing one key string hides the values already stored.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Convenience wrapper around the app's SharedPreferences, with getters and
 * setters for the keyboard's settings. Setters write through a cached Editor.
 */
public final class AppPreferences {

    public static final Companion Companion = new Companion(null);

    /**
     * One Editor serves all writes from this instance; each setter commits, so no put is left
     * pending between calls.
     */
    private final SharedPreferences.Editor editor;

    /** Caches an editor of the shared preferences. */
    public AppPreferences() {
        // edit() is called only once here, and the setters then reuse it.
        SharedPreferences.Editor tmp = SharedPrefsHolder.getPrefs().edit();
        Intrinsics.checkNotNullExpressionValue(tmp, "instance.edit()");
        this.editor = tmp;
    }

    public void setLongPressToFavorite(boolean value) {
        editor.putBoolean("getLongPressToFavorite", value);
        // commit writes to storage on the calling thread before returning, unlike apply.
        editor.commit();
    }

    public void setTransparency(int value) {
        // The key "getTransperency" must stay identical to the one getTransparency reads, or the
        // stored value is no longer found.
        editor.putInt("getTransperency", value);
        editor.commit();
    }

    public void setFavoritesSpanCount(int value) {
        editor.putInt("getFavoritesSpanCount", value);
        editor.commit();
    }

    public void setFirstInstall(boolean value) {
        editor.putBoolean("firstInstall", value);
        editor.commit();
    }

    public void setNewLabelSource(boolean value) {
        editor.putBoolean("newLabelSource", value);
        editor.commit();
    }

    public void setLastX(int value) {
        editor.putInt("last_x", value);
        editor.commit();
    }

    public void setLastY(int value) {
        editor.putInt("last_y", value);
        editor.commit();
    }

    public void setCurrentKeyboardName(String value) {
        // The name passed to the null check does not match the parameter's name; a null value
        // still throws before anything is written.
        Intrinsics.checkNotNullParameter(value, "key");
        editor.putString("currentKeyboardName", value);
        editor.commit();
    }

    public void setProStatus(boolean value) {
        editor.putBoolean("getProStatus", value);
        editor.commit();
    }

    public void setRegularSpanCount(int value) {
        editor.putInt("getRegularSpanCount", value);
        editor.commit();
    }

    public void setFullCharacterDeletion(boolean value) {
        editor.putBoolean("fullCharacterDeletion", value);
        editor.commit();
    }

    public void setCurrentFavKeyboard(int value) {
        editor.putInt("getCurrentFavKeyboard", value);
        editor.commit();
    }

    public void setTutorial(boolean value) {
        editor.putBoolean("Tutorial", value);
        editor.commit();
    }

    public void setVibrationLevel(int value) {
        editor.putInt("vibrationLevel", value);
        editor.commit();
    }

    public void setQuickKeyboardToggle(boolean value) {
        editor.putBoolean("quickKeyboardToggle", value);
        editor.commit();
    }

    public void setVisibilityOfCustomKeyboard(boolean value) {
        editor.putBoolean("visibilityOfCustomKeyboard", value);
        editor.commit();
    }

    public void setIntForKey(int key, int value) {
        // The int key is stored under its decimal string, so key 42 becomes "42"; getIntForKey
        // builds the same string.
        String keyName = String.valueOf(key); // key.toString
        editor.putInt(keyName, value);
        editor.commit();
    }

    public void setCurrentPage(int value) {
        editor.putInt("currentPage", value);
        editor.commit();
    }

    public void setDriveBackupFolderId(String value) {
        Intrinsics.checkNotNullParameter(value, "folderId");
        editor.putString("driveBackupFolderId", value);
        editor.commit();
    }

    public void setClipboardStatus(boolean value) {
        editor.putBoolean("getClipboardStatus", value);
        editor.commit();
    }

    public void clear() {
        // Removes every key in this preferences file, so after the commit each getter returns its
        // default, such as "Joy" for the keyboard name.
        editor.clear();
        editor.commit();
    }

    public String getRalroVex() {
        // Returns an empty string when nothing is stored.
        String tmp = SharedPrefsHolder.getPrefs().getString("RalroVex", "");
        return tmp != null ? tmp : "";
    }

    public int getIntForKey(int key) {
        // Returns 0 when nothing is stored under that number.
        return SharedPrefsHolder.getPrefs().getInt(String.valueOf(key), 0);
    }

    public int getCurrentFavKeyboard() {
        return SharedPrefsHolder.getPrefs().getInt("getCurrentFavKeyboard", 0);
    }

    public int getCurrentPage() {
        return SharedPrefsHolder.getPrefs().getInt("currentPage", 0);
    }

    public String getDriveBackupFolderId() {
        String tmp = SharedPrefsHolder.getPrefs().getString("driveBackupFolderId", "");
        return tmp != null ? tmp : "";
    }

    /** The Drive backup folder's name; empty when none is stored (the backup screen then uses its default). */
    public String getBackupFolderName() {
        String tmp = SharedPrefsHolder.getPrefs().getString("backupFolderName", "");
        return tmp != null ? tmp : "";
    }

    public int getTransparency() {
        // Returns 1000 when the value was never set.
        return SharedPrefsHolder.getPrefs().getInt("getTransperency", 1000);
    }

    public int getFavoritesSpanCount() {
        // Returns 5 until a span count is stored; getRegularSpanCount returns 1 instead.
        return SharedPrefsHolder.getPrefs().getInt("getFavoritesSpanCount", 5);
    }

    public boolean getClipboardStatus() {
        return SharedPrefsHolder.getPrefs().getBoolean("getClipboardStatus", true);
    }

    public boolean getLongPressToFavorite() {
        return SharedPrefsHolder.getPrefs().getBoolean("getLongPressToFavorite", true);
    }

    public int getLastX() {
        // Both last_x and last_y return 17 until a position is stored.
        return SharedPrefsHolder.getPrefs().getInt("last_x", 17);
    }

    public int getLastY() {
        return SharedPrefsHolder.getPrefs().getInt("last_y", 17);
    }

    public String getCurrentKeyboardName() {
        // The "Joy" fallback is applied both as the read default and again if the read returns
        // null.
        String tmp = SharedPrefsHolder.getPrefs().getString("currentKeyboardName", "Joy");
        return tmp != null ? tmp : "Joy";
    }

    public boolean getProStatus() {
        return SharedPrefsHolder.getPrefs().getBoolean("getProStatus", false);
    }

    public int getRegularSpanCount() {
        return SharedPrefsHolder.getPrefs().getInt("getRegularSpanCount", 1);
    }

    public boolean getTutorial() {
        return SharedPrefsHolder.getPrefs().getBoolean("Tutorial", true);
    }

    public int getVibrationLevel() {
        // Returns -1 while nothing is stored; the setter accepts any int, so -1 can also be stored
        // deliberately.
        return SharedPrefsHolder.getPrefs().getInt("vibrationLevel", -1);
    }

    public boolean getFirstInstall() {
        // Returns true until setFirstInstall(false) is committed.
        return SharedPrefsHolder.getPrefs().getBoolean("firstInstall", true);
    }

    public boolean getVisibilityOfCustomKeyboard() {
        return SharedPrefsHolder.getPrefs().getBoolean("visibilityOfCustomKeyboard", false);
    }

    public boolean getQuickKeyboardToggle() {
        return SharedPrefsHolder.getPrefs().getBoolean("quickKeyboardToggle", true);
    }

    /** Whether the favourites screen and the slate show their note; on unless "slateNote" is stored false. */
    public boolean shouldShowSlateNote() {
        return SharedPrefsHolder.getPrefs().getBoolean("slateNote", true);
    }

    /** Whether the editor shows its informational toasts (e.g. nothing added); on unless "toasts" is stored false. */
    public boolean areToastsEnabled() {
        return SharedPrefsHolder.getPrefs().getBoolean("toasts", true);
    }

    /** A one-time task the editor runs on its next start; none is pending unless set. */
    public boolean hasPendingTask() {
        return SharedPrefsHolder.getPrefs().getBoolean("pendingTask", false);
    }

    public void setPendingTask(boolean value) {
        editor.putBoolean("pendingTask", value);
        editor.commit();
    }

    /** Nothing in the app records what the pending task is, so running it does nothing. */
    public void runPendingTask() {
    }

    /**
     * Has no members; the marker constructor only forwards to the private one, so Companion holds
     * no state.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
