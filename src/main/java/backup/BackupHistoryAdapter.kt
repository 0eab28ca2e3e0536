/*
 * Lists backups from a List<BackupListItem> as rows showing a formatted date and a readable file
 * size. Tapping a row opens a restore dialog that shows those same two strings. Confirming calls
 * restoreBackup on the hosting BackupActivity with the row's driveId.
 */
package backup

import android.app.Dialog
import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import com.ralrovex.features.backup.BackupActivity
import com.uberfables.ralrovex.keyboard.R
import java.util.Date

class BackupHistoryAdapter(private val context: Context, resource: Int, items: List<BackupListItem>) : ArrayAdapter<BackupListItem>(context, resource, items) {
    private val dateFormatter = DateFormatter(context)

    /**
     * The dialog only shows the strings computed in getView. Confirm needs the adapter's context
     * to be a BackupActivity, or the cast throws.
     */
    private fun showRestoreDialog(created: String?, size: String?, driveId: String, view: View?) {
        val dialog = Dialog(context, R.style.ThemeOverlay_Alert)
        dialog.setContentView(R.layout.alert_backup_restore)

        val dateTextView = dialog.findViewById<TextView>(R.id.dialog_backup_restore_created)
        val sizeTextView = dialog.findViewById<TextView>(R.id.dialog_backup_restore_size)
        val confirmButton = dialog.findViewById<Button>(R.id.dialog_backup_restore_button_restore)
        val dismissButton = dialog.findViewById<Button>(R.id.dialog_backup_restore_button_cancel)

        dateTextView.text = created
        sizeTextView.text = size

        confirmButton.setOnClickListener {
            (context as BackupActivity).restoreBackup(driveId)
            // The dialog is dismissed after restoreBackup returns, so the restore call runs first.
            dialog.dismiss()
        }

        dismissButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        var view: View? = recycledView

        // A recycled row is reused as is and only inflated when none is passed in. Every bound
        // field is overwritten below, so stale text cannot remain.
        if (recycledView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.layout_backup_item, parent, false)
        }

        val item = getItem(position)
        // A null item skips binding and returns the view unchanged, possibly with an old row's
        // text and click listener.
        if (item != null) {
            val driveId = item.driveId
            val time = item.time
            // time.value is read as epoch milliseconds by Date; a null time leaves the date text
            // null.
            val date = if (time != null) dateFormatter.format(Date(time.value)) else null
            // formatFileSize turns a byte count into a locale-aware unit string, for example 2048
            // into roughly "2.0 kB".
            val size = Formatter.formatFileSize(context, item.size)
            val dateTextView = view!!.findViewById<TextView>(R.id.item_history_time)
            val typeTextView = view.findViewById<TextView>(R.id.item_history_type)

            dateTextView.text = date
            typeTextView.text = size

            view.setOnClickListener {
                showRestoreDialog(date, size, driveId, it)
            }
        }
        return view!!
    }

}
