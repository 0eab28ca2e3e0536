/*
 * Exercises the backup screen with its Drive work pointed at a temporary folder through the
 * drive.dir system property. Each test signs in through the screen's own sign-in flow, then polls
 * the main looper until the asynchronous Drive tasks have answered. It then checks the history
 * list, its rows and the files the screen's private DriveHelper reports. Realm's default database
 * is the data being backed up: sizes and bytes of that file are compared with what the list shows
 * and with what a download returns. The property is set before each test and cleared after, so
 * every test starts with an empty folder.
 */
package com.ralrovex.features.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.model.File;
import com.uberfables.ralrovex.keyboard.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.emotes.EmoteViewModel;
import app.model.LabeledEntity;
import backup.DateFormatter;
import backup.DriveHelper;
import io.realm.Realm;
import kotlin.Unit;

/**
 * The screen closes itself in onCreate (the piracy stand-in refuses, which also revokes pro), so each test drives
 * its own code from there: its sign-in, then its Drive work against the Drive stand-in's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    @Before
    public void aGoogleAccountOnTheDeviceAndAnEmptyDrive() {
        // Set before any screen is built, so the Drive calls made during this test use this test's
        // own empty folder.
        System.setProperty("drive.dir", drive.getRoot().getPath());
        // A com.google account is added to the shadowed AccountManager, so a Google account exists
        // on the device when sign-in runs.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("me@example.com", "com.google"));
    }

    @After
    public void forgetTheDrive() {
        // Cleared so that nothing after this test sees the path of a folder the rule has already
        // deleted.
        System.clearProperty("drive.dir");
    }

    @Test
    public void signingInShowsTheFolderMadeOnceWithItsIdStored() throws Exception {
        BackupActivity first = signedIn();
        waitFor(() -> rows(first).getCount() == 1); // a new folder gets a first backup at once
        String folderId = first.getProManager().getDriveBackupFolderId();
        assertEquals("RalroVexBackups", ((TextView) first.findViewById(R.id.activity_backup_drive_textview_folder)).getText());
        // Looking the folder up by name must give the same id the pro manager stored, which ties
        // the shown folder to the stored id.
        assertEquals(folderId, done(helper(first).fetchFolderId("RalroVexBackups")));

        // A second screen signing in must reuse the stored folder: the id is unchanged and the
        // list still holds one backup, so no new folder and no second first backup were made.
        BackupActivity again = signedIn();
        waitFor(() -> rows(again).getCount() == 1);
        assertEquals(folderId, again.getProManager().getDriveBackupFolderId());
    }

    @Test
    public void theListShowsEachBackupsTimeAndSizeNewestFirst() throws Exception {
        BackupActivity screen = signedIn();
        waitFor(() -> rows(screen).getCount() == 1);
        // The first backup copied the database as it was just after sign-in, so its size is read
        // now. The saved favourite is "(added)" repeated 300 times, 2100 characters, which grows
        // the Realm file so the two sizes differ.
        long firstSize = realmFile().length();
        save(screen.getViewModel(), "(added)".repeat(300));
        long secondSize = realmFile().length();

        screen.findViewById(R.id.activity_backup_drive_button_backup).performClick();
        waitFor(() -> rows(screen).getCount() == 2);

        List<File> files = done(helper(screen).listBackups(screen.getProManager().getDriveBackupFolderId()));
        // The test requires listBackups to return the newest file first, so index 0 is the later,
        // larger backup.
        assertTrue(files.get(0).getModifiedTime().getValue() > files.get(1).getModifiedTime().getValue());
        long[] sizes = {secondSize, firstSize};
        for (int i = 0; i < 2; i++) {
            View row = row(screen, i);
            // A row's time text must be the file's modified time run through DateFormatter, and
            // its type text the byte size run through Formatter.formatFileSize.
            assertEquals(new DateFormatter(screen).format(new Date(files.get(i).getModifiedTime().getValue())),
                    ((TextView) row.findViewById(R.id.item_history_time)).getText().toString());
            assertEquals(Formatter.formatFileSize(screen, sizes[i]),
                    ((TextView) row.findViewById(R.id.item_history_type)).getText().toString());
        }
    }

    @Test
    public void backingUpNowAddsABackupOfTheDatabaseAsItIs() throws Exception {
        BackupActivity screen = signedIn();
        waitFor(() -> rows(screen).getCount() == 1);
        save(screen.getViewModel(), "(new)");
        View button = screen.findViewById(R.id.activity_backup_drive_button_backup);

        button.performClick();
        // Waiting also for the button to be enabled again makes sure the backup run has ended
        // before its file is read back.
        waitFor(() -> rows(screen).getCount() == 2 && button.isEnabled());

        File newest = done(helper(screen).listBackups(screen.getProManager().getDriveBackupFolderId())).get(0);
        // The newest backup is downloaded into a fresh temporary file and must match the live
        // Realm file byte for byte.
        java.io.File copy = drive.newFile();
        assertTrue(done(helper(screen).restoreBackup(newest.getId(), copy.getPath())));
        assertArrayEquals(Files.readAllBytes(realmFile().toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void restoringABackupPutsItsDataBack() throws Exception {
        // Saved before sign-in, so it is inside the backup made at once for the new folder.
        save(new EmoteViewModel(), "(kept)");
        BackupActivity screen = signedIn();
        waitFor(() -> rows(screen).getCount() == 1);
        // Saved after that backup, so a restore of it must drop this entry.
        save(screen.getViewModel(), "(after the backup)");
        assertTrue(labels(screen.getViewModel().getFavoritesStore().getFavorites(true)).contains("(after the backup)"));

        // Clicking the only row opens the restore dialog; its restore button starts the restore,
        // whose end is signalled only by the restarting toast.
        row(screen, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_backup_restore_button_restore).performClick();
        waitFor(() -> screen.getString(R.string.backup_restored_restarting_now).equals(ShadowToast.getTextOfLatestToast()));

        // A fresh EmoteViewModel reads the database after the restore, not any state held by the
        // screen.
        List<String> favorites = labels(new EmoteViewModel().getFavoritesStore().getFavorites(true));
        assertTrue(favorites.contains("(kept)"));
        assertFalse(favorites.contains("(after the backup)"));
    }

    /** Opens the screen, which closes itself, and signs in through its own sign-in as Android joins it. */
    private static BackupActivity signedIn() throws Exception {
        // The instance is kept although it is finishing, since its views, fields and result
        // handling stay usable under Robolectric.
        BackupActivity screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        // startSignIn is private, so it is reached through reflection.
        Method startSignIn = BackupActivity.class.getDeclaredMethod("startSignIn");
        startSignIn.setAccessible(true);
        startSignIn.invoke(screen);
        // The intent the screen launched for a result is built as a real activity, and that
        // activity's result code and data are handed back to the screen as Android would deliver
        // them.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity hub = Robolectric.buildActivity(
                Class.forName(signIn.getComponent().getClassName()).asSubclass(Activity.class), signIn).setup().get();
        shadowOf(screen).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        return screen;
    }

    private static DriveHelper helper(BackupActivity screen) throws Exception {
        // driveHelper is a private field, read through reflection.
        Field field = BackupActivity.class.getDeclaredField("driveHelper");
        field.setAccessible(true);
        return (DriveHelper) field.get(screen);
    }

    private static ListView rows(BackupActivity screen) {
        return screen.findViewById(R.id.activity_backup_drive_listview_restore);
    }

    private static View row(BackupActivity screen, int position) {
        // Passing a null convertView makes the adapter build a new row bound to that position, so
        // this works even when the ListView has laid out no children.
        return rows(screen).getAdapter().getView(position, null, rows(screen));
    }

    private static java.io.File realmFile() {
        // try-with-resources closes the Realm instance; only its path string is kept, and that
        // stays valid after closing.
        try (Realm realm = Realm.getDefaultInstance()) {
            return new java.io.File(realm.getPath());
        }
    }

    private static void save(EmoteViewModel model, String favorite) {
        // The completion callback ignores its flag and returns Unit, as the Kotlin function type
        // requires.
        model.getFavoritesStore().saveEmoticonTimestamp(favorite, System.currentTimeMillis(), ok -> Unit.INSTANCE);
    }

    private static List<String> labels(List<? extends LabeledEntity> rows) {
        List<String> labels = new ArrayList<>();
        for (LabeledEntity row : rows) {
            labels.add(row.getEmoticon());
        }
        return labels;
    }

    private static <T> T done(Task<T> task) throws InterruptedException {
        waitFor(task::isComplete);
        // Read only once the task is complete; a failed task makes getResult throw and fails the
        // test.
        return task.getResult();
    }

    /** Runs the main looper (where the Drive tasks answer) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds. Each pass idles the main looper and then sleeps 5 ms so work
        // on other threads can post its answer.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }
}
