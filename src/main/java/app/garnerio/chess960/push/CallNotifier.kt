/*
 * Posts an incoming-call heads-up notification that rings repeatedly until it is tapped or times
 * out. ring checks the notification permission on Android 13+, makes sure the high-importance
 * channel exists, and builds a notification whose tap and action button both open the game's view
 * intent. It then posts it under a fixed ID. The channel and the notification share the same sound
 * and vibration pattern.
 */
package app.garnerio.chess960.push

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import app.garnerio.chess960.R

/**
 * Posts the incoming-call heads-up notification. One notification ID is
 * shared by every call, so a newer call replaces an older ring.
 */
object CallNotifier {
    /**
     * Because this ID is fixed, each notify call replaces whatever call notification is still
     * showing.
     */
    private const val NOTIFICATION_ID = 960_200
    const val CHANNEL_ID = "calls_v1"

    /**
     * Off/on durations in milliseconds: no delay, then three 600 ms buzzes with 400 ms pauses
     * between them.
     */
    private val VIBRATION = longArrayOf(0, 600, 400, 600, 400, 600)
    /**
     * Bounds on the timeout: a ringMs of 5_000 becomes 10 seconds, and 300_000 becomes 2 minutes.
     */
    private const val MIN_RING_MS = 10_000L
    private const val MAX_RING_MS = 120_000L

    fun ring(context: Context, gameId: String, nick: String, ringMs: Long) {
        // On Android 13+ without this runtime permission, posting would not show anything, so ring
        // returns before doing any work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        ensureChannel(context, manager)

        // The request code is the game id's hash, so different games usually get separate
        // PendingIntents, and FLAG_UPDATE_CURRENT refreshes the intent for a repeated game.
        val open = PendingIntent.getActivity(
            context, gameId.hashCode(),
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.example/c/$gameId"))
                .setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.call_title))
            .setContentText(context.getString(R.string.call_text, nick))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setSound(soundUri(context))
            .setVibrate(VIBRATION)
            .setContentIntent(open)
            .addAction(0, context.getString(R.string.call_play), open)
            .setAutoCancel(true)
            .setTimeoutAfter(ringMs.coerceIn(MIN_RING_MS, MAX_RING_MS))
            .build()
        // FLAG_INSISTENT repeats the sound until the notification is cancelled by a tap
        // (auto-cancel) or by the timeout.
        notification.flags = notification.flags or Notification.FLAG_INSISTENT
        manager.notify(NOTIFICATION_ID, notification)
    }

    private fun soundUri(context: Context): Uri =
        Uri.parse("android.resource://${context.packageName}/${R.raw.call_ring}")

    private fun ensureChannel(context: Context, manager: NotificationManager) {
        // An existing channel is left untouched, so changes to sound or vibration here only reach
        // devices that have not yet created a channel with this CHANNEL_ID.
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.call_channel),
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = context.getString(R.string.call_channel_desc)
            setSound(
                soundUri(context),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            enableVibration(true)
            vibrationPattern = VIBRATION
            manager.createNotificationChannel(this)
        }
    }
}
