/*
 * Creates the player's notification builder on the "player" channel, registering that channel
 * first on Android O and later. The caller adds the actions and style before posting.
 */
package br.com.telvolix.radio93play.Controller.Player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat

import br.com.telvolix.radio93play.R

/** Starts the player's notification; PlayerService adds its action and style. */
object MediaStyleHelper {
    private const val CHANNEL_ID = "player"

    fun from(context: Context): NotificationCompat.Builder? {
        // Returns null when no notification manager is available, so callers must handle a null
        // builder.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return null
        val name = context.getString(R.string.app_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; calling this again with the same ID updates the
            // existing channel instead of adding another.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW))
        }
        // Low importance keeps the notification silent, and public visibility shows its full
        // content on the lock screen.
        return NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(name)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    }
}
