/*
 * Every public call submits one blocking Drive request to the same single-thread executor, so
 * requests run one at a time in the order they were made, and an exception thrown by a request
 * fails its Task. Folder lookups by name go through findFolders, shared by checkFolder and
 * fetchFolderId; the folder id they yield is what listBackups and uploadFile take.
 */
package backup

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.api.client.http.FileContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import java.io.FileOutputStream
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The backup screen's Drive v3 calls. Each runs on a background thread and is handed back as a
 * Task, whose listeners run on the main thread.
 */
class DriveHelper(private val drive: Drive) {
    private val executor: Executor = Executors.newSingleThreadExecutor()

    /** The files in the folder, newest first, with the fields the history list shows. */
    fun listBackups(folderId: String): Task<List<File>> = Tasks.call(executor) {
        drive.files().list()
            .setQ("'$folderId' in parents and trashed = false")
            .setSpaces("drive")
            .setOrderBy("modifiedTime desc")
            .setFields("files(id, name, modifiedTime, size)")
            .execute().files ?: emptyList()
    }

    /** True when a folder with this name exists. */
    fun checkFolder(name: String): Task<Boolean?> = Tasks.call(executor) { findFolders(name).isNotEmpty() }

    /** The id of the first folder with this name; the task fails when there is none. */
    fun fetchFolderId(name: String): Task<String> = Tasks.call(executor) { findFolders(name).first().id }

    fun createFolder(name: String): Task<File> = Tasks.call(executor) {
        // No parent is set, so the folder is created at the top level of the user's Drive.
        val metadata = File().setName(name).setMimeType(FOLDER_MIME_TYPE)
        drive.files().create(metadata).setFields("id, name").execute()
    }

    /** Uploads the local file into the folder under its own name. */
    fun uploadFile(file: java.io.File, mimeType: String, folderId: String): Task<File> = Tasks.call(executor) {
        // A repeat upload adds another file with the same name; create never replaces an existing
        // file.
        val metadata = File().setName(file.name).setParents(listOf(folderId))
        drive.files().create(metadata, FileContent(mimeType, file))
            .setFields("id, name, modifiedTime, size").execute()
    }

    /**
     * Downloads the backup's bytes beside the file at localPath, then moves them in its place (a failed
     * download leaves the file as it was); true once they are there.
     */
    fun restoreBackup(driveId: String, localPath: String): Task<Boolean> = Tasks.call(executor) {
        // Example: a localPath of backup.db is first downloaded to backup.db.download.
        val download = java.io.File("$localPath.download")
        FileOutputStream(download).use { drive.files().get(driveId).executeMediaAndDownloadTo(it) }
        // renameTo's result becomes the task's value.
        download.renameTo(java.io.File(localPath))
    }

    /**
     * Matches the exact name anywhere in Drive, folders only, skipping trashed ones.
     */
    private fun findFolders(name: String): List<File> =
        drive.files().list()
            .setQ("mimeType = '$FOLDER_MIME_TYPE' and name = '$name' and trashed = false")
            .setSpaces("drive")
            .setFields("files(id, name)")
            .execute().files ?: emptyList()

    companion object {
        private const val FOLDER_MIME_TYPE = "application/vnd.google-apps.folder"
    }
}
