/*
 * Shows the persistent notification that keeps the floating switch service in the foreground, and
 * removes it again. The constructor registers the notification channel on Android O and later.
 * startForegroundNotification registers a channel under the same id with its own settings, then
 * builds an ongoing notification whose tap fires the service's setup intent and promotes the
 * service with it. cancelNotification removes it by the same fixed notification id.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ralrovex.core.LeFacesApplication
import com.ralrovex.features.floatingswitch.LeFloatingSwitchService
import com.uberfables.ralrovex.keyboard.R

class FloatingSwitchNotification(notificationManager: NotificationManager) {

    /**
     * Shared by startForeground and cancelNotification; if the two ids differed,
     * cancelNotification would leave the foreground notification in place.
     */
    private val notificationId = 2
    private val channelId = "com.example.keyboard.notification.channel"

    companion object {}

    init {
        // Notification channels exist only from Android O on, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(
                    channelId,
                    "Keyboard Switcher",
                    NotificationManager.IMPORTANCE_LOW
                )
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(context: Context): String {
        // Uses the same id as the channel made in init, so both registrations name one channel.
        val channel = NotificationChannel(
            channelId,
            "Keyboard Switcher",
            NotificationManager.IMPORTANCE_NONE
        )
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return channelId
    }

    internal fun startForegroundNotification(leFloatingSwitchService: LeFloatingSwitchService) {
        // Below O there are no channels, so the id given to the builder there is not used.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(leFloatingSwitchService)
            } else {
                ""
            }
        val notificationBuilder = NotificationCompat.Builder(leFloatingSwitchService, channelId)

        val setupKeyboardIntent =
            leFloatingSwitchService.createSetupPendingIntent(500L)

        // The ongoing flag keeps the user from swiping the notification away while the service
        // runs.
        notificationBuilder
            .setContentIntent(setupKeyboardIntent)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setColor(ContextCompat.getColor(leFloatingSwitchService, R.color.ic_launcher_background))
            .setOngoing(true)
            .setContentTitle(leFloatingSwitchService.getString(R.string.le_floating_switch))
            .setContentText(LeFacesApplication.appContext().getString(R.string.tap_top_open_app_settings))
            .setPriority(NotificationCompat.PRIORITY_MIN)

        // Build the notification.
        val notification = notificationBuilder.build()
        // The service becomes a foreground service showing this notification; startForeground
        // needs a nonzero id, which 2 meets.
        leFloatingSwitchService.startForeground(notificationId, notification)
    }

    fun cancelNotification(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }
}
