package backup

import com.google.api.client.util.DateTime

/**
 * One backup file on Drive as the history list shows it: its Drive id, its size in bytes and the
 * time it was last modified (null when Drive did not send one).
 */
class BackupListItem(val driveId: String, val size: Long, val time: DateTime?)
