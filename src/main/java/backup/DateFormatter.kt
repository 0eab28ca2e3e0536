/*
 * Reads the context's locale and 12/24-hour setting on every call, so each result follows the
 * device's current settings.
 */
package backup

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

/** Formats a backup's time as the device's short date and time. */
class DateFormatter(private val context: Context) {
    fun format(date: Date): String =
        DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date)
}
