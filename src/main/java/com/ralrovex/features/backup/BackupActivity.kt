/*
 * Lets a pro user sign in with Google, keep a named Drive folder, upload the local Realm database
 * file into it, list earlier uploads and restore a chosen one by its Drive id, then restart the
 * app. onCreate starts sign-in for pro users, and the result launcher passes the account to
 * onSignedIn, which builds a Drive client, wraps it in driveHelper and runs folder setup. Folder
 * setup either stores the existing folder id and lists backups, or creates the folder and runs a
 * first backup. State shared across methods is driveHelper (null until sign-in), realmPath (set in
 * onCreate) and the folder id kept in proManager, which listing and upload both read. Drive work
 * is launched on IO coroutines, and its results arrive through task listeners that toggle the
 * progress bar and the backup button.
 */
package com.ralrovex.features.backup

import app.analytics.AnalyticsTracker
import app.analytics.ViewUtils
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import backup.BackupHistoryAdapter
import backup.BackupListItem
import backup.DriveHelper
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.ralrovex.features.home.HomePageActivity
import com.uberfables.ralrovex.keyboard.R
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.BaseProActivity
import java.io.File
import kotlin.system.exitProcess

/**
 * Screen reached through startBackupScreen; it finishes itself at once unless the user is pro and
 * the isPirated check is false.
 */
class BackupActivity : BaseProActivity() {

    private lateinit var backupButton: Button
    private lateinit var progress: ProgressBar
    private lateinit var folderTextView: TextView
    private lateinit var backupListView: ExpandableHeightListView
    /**
     * Every Drive call goes through this with ?. or let, so before sign-in succeeds those calls
     * silently do nothing.
     */
    private var driveHelper: DriveHelper? = null
    /**
     * Empty until onCreate reads the default Realm's path; upload and restore both use it as the
     * local database file.
     */
    private var realmPath: String = ""
    /**
     * The same list instance is handed to each new adapter, so it is cleared before every refresh
     * rather than replaced.
     */
    private val backupItems = ArrayList<BackupListItem>()

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity starts. If the result carries no data, nothing further happens and
     * driveHelper stays null.
     */
    private val signInLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            updateProgress(false)
            val intent: Intent? = result.data
            if (intent != null) {
                handleSignInIntent(intent)
            }
        }

    /**
     * An empty stored name falls back to the default, so an unset preference gives
     * "RalroVexBackups"; the same rule is used for display, lookup and creation.
     */
    private fun getFolderName() =
        if (proManager.backupFolderName.isEmpty()) "RalroVexBackups" else proManager.backupFolderName

    /**
     * Lists files in the folder whose id proManager holds, builds one row per file, and replaces
     * the adapter; on failure the list is left empty because it was cleared first.
     */
    private fun refreshBackupList() {
        updateProgress(true)
        backupItems.clear()
        CoroutineScope(Dispatchers.IO).launch {
            driveHelper?.listBackups(proManager.driveBackupFolderId)
                ?.addOnSuccessListener { files ->
                    for (file in files) {
                        // Each row keeps the Drive file id, which restoreBackup later needs, plus
                        // size and modified time for display.
                        backupItems.add(BackupListItem(file.id, file.getSize(), file.modifiedTime))
                    }
                    backupListView.adapter =
                        BackupHistoryAdapter(this@BackupActivity, R.layout.layout_backup_item, backupItems)
                    updateProgress(false)
                }
                ?.addOnFailureListener { updateProgress(false) }
        }
    }

    /**
     * Turns the sign-in result into an account; only success moves on to building the Drive
     * client, while failure logs and shows a toast.
     */
    private fun handleSignInIntent(intent: Intent) {
        GoogleSignIn.getSignedInAccountFromIntent(intent)
            .addOnSuccessListener { googleSignInAccount: GoogleSignInAccount ->
                onSignedIn(googleSignInAccount)
            }
            .addOnFailureListener { e: Exception ->
                Log.i("Google failed", e.localizedMessage ?: "")
                ViewUtils.showLongToast(this, getString(R.string.backup_sign_in_failure))
            }
    }

    private fun onSignedIn(account: GoogleSignInAccount) {
        // The DRIVE_FILE scope limits the client to files this app created or opened, and it
        // matches the scope requested in startSignIn.
        val credential: GoogleAccountCredential = GoogleAccountCredential
            .usingOAuth2(this, setOf(DriveScopes.DRIVE_FILE))
        credential.setSelectedAccount(account.account)
        val googleDriveService: Drive = Drive.Builder(
            NetHttpTransport(), GsonFactory(), credential
        )
            .setApplicationName(getString(R.string.app_name))
            .build()
        // From here on runBackup, refreshBackupList and restoreBackup can reach Drive.
        driveHelper = DriveHelper(googleDriveService)
        runSetupBackupFolder()
    }

    private fun startSignIn() {
        // Email plus DRIVE_FILE are requested, so the returned account already carries the scope
        // the credential in onSignedIn asks for.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope(DriveScopes.DRIVE_FILE))
            .build()
        val signInClient: GoogleSignInClient =
            GoogleSignIn.getClient(this, googleSignInOptions)
        // The outcome returns through signInLauncher, not through this method.
        signInLauncher.launch(signInClient.signInIntent)
    }

    private fun enableBackup() {
        // Both flags are toggled together so the button both looks inactive and ignores taps while
        // an upload runs.
        backupButton.isEnabled = true
        backupButton.isClickable = true
    }

    private fun disableBackup() {
        backupButton.isEnabled = false
        backupButton.isClickable = false
    }

    /**
     * Runs once after sign-in. An existing folder leads to storing its id and listing backups,
     * while a missing one is created and then backed up to at once.
     */
    private fun runSetupBackupFolder() {
        updateProgress(true)
        CoroutineScope(Dispatchers.IO).launch {
            driveHelper?.let { helper ->
                helper.checkFolder(getFolderName())
                    .addOnSuccessListener { exists: Boolean? ->
                        if (exists == true) {
                            updateProgress(false)
                            // The folder is looked up again by name to get its id, since
                            // checkFolder only reports whether it exists.
                            helper.fetchFolderId(getFolderName())
                                .addOnSuccessListener { folderId: String ->
                                    proManager.setDriveBackupFolderId(folderId)
                                    refreshBackupList()
                                }
                                .addOnFailureListener {
                                    ViewUtils.showLongToast(
                                        this@BackupActivity,
                                        getString(R.string.backup_folder_fetch_failure)
                                    )
                                }
                        } else {
                            updateProgress(false)
                            // A newly created folder is empty, so a backup is started straight
                            // away instead of showing an empty list.
                            helper.createFolder(getFolderName())
                                .addOnSuccessListener { folder ->
                                    proManager.setDriveBackupFolderId(folder.id)
                                    runBackup()
                                }
                                .addOnFailureListener {
                                    ViewUtils.showLongToast(
                                        this@BackupActivity,
                                        getString(R.string.backup_folder_creation_failure)
                                    )
                                }
                        }
                    }
                    .addOnFailureListener {
                        ViewUtils.showLongToast(
                            this@BackupActivity,
                            getString(R.string.backup_folder_verification_failure)
                        )
                        updateProgress(false)
                    }
            }
        }
    }

    /**
     * Rechecks the folder before each upload. Unlike runSetupBackupFolder, only false creates a
     * folder here, so null takes the upload branch with the stored folder id.
     */
    private fun setupBackupFolderAndUpload() {
        updateProgress(true)
        CoroutineScope(Dispatchers.IO).launch {
            driveHelper?.let { helper ->
                helper.checkFolder(getFolderName())
                    .addOnSuccessListener { exists: Boolean? ->
                        if (exists == false) {
                            helper.createFolder(getFolderName())
                                .addOnSuccessListener { folder ->
                                    proManager.setDriveBackupFolderId(folder.id)
                                    // Uploads the Realm file as raw bytes into the folder id
                                    // stored just above, then refreshes the list so the new file
                                    // shows.
                                    driveHelper
                                        ?.uploadFile(File(realmPath), "application/octet-stream", proManager.driveBackupFolderId)
                                        ?.addOnSuccessListener {
                                            updateProgress(false)
                                            refreshBackupList()
                                            // Every terminal path in this method re-enables the
                                            // button, whether the upload succeeds or fails.
                                            enableBackup()
                                        }
                                        ?.addOnFailureListener {
                                            updateProgress(false)
                                            enableBackup()
                                        }
                                }
                                .addOnFailureListener {
                                    ViewUtils.showLongToast(
                                        this@BackupActivity,
                                        getString(R.string.backup_folder_creation_failure)
                                    )
                                    updateProgress(false)
                                    enableBackup()
                                }
                        } else {
                            // Relies on the folder id stored earlier in proManager, which
                            // runSetupBackupFolder or a previous create has set.
                            driveHelper
                                ?.uploadFile(File(realmPath), "application/octet-stream", proManager.driveBackupFolderId)
                                ?.addOnSuccessListener {
                                    updateProgress(false)
                                    refreshBackupList()
                                    enableBackup()
                                }
                                ?.addOnFailureListener {
                                    updateProgress(false)
                                    enableBackup()
                                }
                        }
                    }
                    .addOnFailureListener {
                        ViewUtils.showLongToast(
                            this@BackupActivity,
                            getString(R.string.backup_folder_verification_failure)
                        )
                        updateProgress(false)
                        enableBackup()
                    }
            }
        }
    }

    private fun setupActionBar() {
        // Failures while setting up the action bar are only printed, so the screen still loads
        // without a title or up arrow.
        try {
            if (supportActionBar != null) {
                supportActionBar?.setTitle("BACKUP/ RESTORE")
            }
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Shared by every async path to show work in progress; each success and failure listener hides
     * it again.
     */
    private fun updateProgress(visible: Boolean) {
        if (visible) {
            ViewUtils.show(progress)
        } else {
            ViewUtils.hide(progress)
        }
    }

    /**
     * Locks the button before starting so repeated taps cannot launch overlapping uploads; the
     * upload listeners unlock it.
     */
    private fun runBackup() {
        // Nothing can run before sign-in has set driveHelper, so the button is not locked then.
        driveHelper ?: return
        disableBackup()
        updateProgress(true)
        setupBackupFolderAndUpload()
        // The event is sent when the backup starts, not when the upload finishes.
        AnalyticsTracker.trackEventWithParams("backup_now", null, null, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        setupActionBar()
        // Checked in this order: pirated builds get a toast and close, pro users go to sign-in,
        // everyone else closes. Views below are still bound in every case, because finish() does
        // not stop onCreate.
        if (isPirated) {
            ViewUtils.showLongToast(this, getString(R.string.on_pirate_detected))
            finishScreen()
        } else if (proManager.proStatus) {
            startSignIn()
        } else {
            finishScreen()
        }

        backupButton = findViewById(R.id.activity_backup_drive_button_backup)
        progress = findViewById(R.id.progress)
        folderTextView = findViewById(R.id.activity_backup_drive_textview_folder)
        backupListView = findViewById(R.id.activity_backup_drive_listview_restore)
        backupListView.setExpanded(true)
        folderTextView.text = getFolderName()
        // use closes the Realm instance once its path is read, so only the path string is kept.
        Realm.getDefaultInstance().use { realm ->
            realmPath = realm.path
        }
        backupButton.setOnClickListener {
            runBackup()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        giveTapFeedback()
        // The toolbar up arrow is routed through onBackPressed so both exits share the home-page
        // check.
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super is not called; finishScreen does the closing instead.
        if (isTaskRoot) {
            //this is the only activity in the task. so go to home page
            HomePageActivity.start(this)
        }
        finishScreen()
    }

    fun finishScreen() {
        finish()
    }

    /**
     * Public entry for restoring the Drive file with the given id over the local Realm file. The
     * helper's Boolean tells whether the restore worked, and only true leads to a restart.
     */
    fun restoreBackup(driveId: String) {
        updateProgress(true)
        CoroutineScope(Dispatchers.IO).launch {
            driveHelper?.restoreBackup(driveId, realmPath)?.addOnSuccessListener { success: Boolean ->
                updateProgress(false)
                if (success) {
                    ViewUtils.showLongToast(
                        this@BackupActivity,
                        getString(R.string.backup_restored_restarting_now)
                    )
                    // The 1000 ms delay on the main looper gives the toast time to show before the
                    // process is killed.
                    Handler(Looper.getMainLooper()).postDelayed({
                        relaunch(this@BackupActivity)
                    }, 1000)
                } else {
                    ViewUtils.showLongToast(
                        this@BackupActivity,
                        getString(R.string.backup_restored_failed_restarting_now)
                    )
                }
            }?.addOnFailureListener {
                updateProgress(false)
                ViewUtils.showLongToast(
                    this@BackupActivity,
                    getString(R.string.backup_restored_failed_restarting_now)
                )
            }
        }
    }

    companion object {

        // Schedules the app's launch activity through the alarm manager, then ends the process
        private fun relaunch(context: Context?) {
            try {
                if (context != null) {
                    val packageManager = context.packageManager
                    if (packageManager != null) {
                        val startIntent = packageManager.getLaunchIntentForPackage(context.packageName)
                        if (startIntent != null) {
                            // NEW_TASK is needed because the intent is fired from an alarm outside
                            // any activity, and EXCLUDE_FROM_RECENTS keeps this launch out of the
                            // recents list.
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            // FLAG_IMMUTABLE exists only from API 23, so older versions get just
                            // FLAG_CANCEL_CURRENT; with a fixed request code, that flag replaces
                            // any earlier pending intent made here.
                            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PendingIntent.getActivity(
                                    context, 223344, startIntent,
                                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                            } else {
                                PendingIntent.getActivity(
                                    context, 223344, startIntent,
                                    PendingIntent.FLAG_CANCEL_CURRENT
                                )
                            }
                            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            // The alarm time is the current elapsed time, so it fires right away
                            // and wakes the device if needed; exitProcess then ends this process
                            // so the app starts fresh in a new one.
                            alarmManager.set(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                                pendingIntent
                            )
                            exitProcess(0)
                        }
                        // Reached only when no launch intent was found, since exitProcess does not
                        // return.
                        Log.e(
                            "BackupActivity",
                            "Was not able to restart application, mStartActivity null"
                        )
                    } else {
                        Log.e("BackupActivity", "Was not able to restart application, PM null")
                    }
                } else {
                    Log.e("BackupActivity", "Was not able to restart application, Context null")
                }
            } catch (ex: Exception) {
                // Only a fixed message is logged; the exception itself is not passed to the log.
                Log.e("BackupActivity", "Was not able to restart application")
            }
        }

        /**
         * Starts the screen from any context; the caller decides whether a new task is needed.
         */
        fun startBackupScreen(context: Context) {
            context.startActivity(Intent(context, BackupActivity::class.java))
        }
    }
}
