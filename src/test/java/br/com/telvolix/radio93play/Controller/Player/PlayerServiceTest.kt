/*
 * Robolectric tests of PlayerService's control protocol. Bare media-button broadcasts toggle
 * playback, while some extras mark broadcasts that are ignored or answered. Start commands after
 * the first one toggle playback, and destroy releases the player and receiver. Each test starts
 * the service with a streamUrl extra and records every shadow MediaPlayer created. It then checks
 * the player's state and the title of the single action on notification 1.
 */
package br.com.telvolix.radio93play.Controller.Player

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.MediaButtonReceiver
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val url = "http://localhost:8000/radio"
    private val players = mutableListOf<ShadowMediaPlayer>()
    private lateinit var service: ServiceController<PlayerService>

    @Before
    fun startService() {
        // Registering media info for the URL gives the shadow player something to prepare when
        // this source is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo())
        // Every MediaPlayer constructed after this point is recorded, so players.size counts how
        // many the service created.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // Start id 1 is the service's first command, and the tests expect it to play nothing;
        // later starts use id 2.
        service = Robolectric.buildService(PlayerService::class.java, Intent().putExtra("streamUrl", url))
                .create().startCommand(0, 1)
    }

    /**
     * With no name this sends a bare media-button broadcast, which is a play/pause press. With a
     * name, the value defaults to the name, so broadcast("open") adds open=open. Idling the main
     * looper makes the receiver run before any assertion.
     */
    private fun broadcast(name: String? = null, value: String = name ?: "") {
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
        if (name != null) intent.putExtra(name, value)
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(intent: Intent = Intent()) {
        service.withIntent(intent).startCommand(0, 2)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Id 1 is the id the service posts under, as broadcastsTogglePlayAndPause confirms through
     * lastForegroundNotificationId.
     */
    private fun notification(): Notification? =
            shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)

    /**
     * Playing means exactly one player, started on the URL, and a notification offering Pause.
     */
    private fun assertPlaying() {
        assertEquals(1, players.size)
        assertEquals(State.STARTED, players.last().state)
        assertEquals(DataSource.toDataSource(url), players.last().dataSource)
        assertEquals("Pause", notification()!!.actions.single().title)
    }

    /**
     * Paused means the same single player has reached END, which is the released state, and the
     * action reads Play.
     */
    private fun assertPaused() {
        assertEquals(1, players.size)
        assertEquals(State.END, players.last().state)
        assertEquals("Play", notification()!!.actions.single().title)
    }

    @Test
    fun firstStartPlaysNothingAndAStartWithOpenIsIgnored() {
        start(Intent().putExtra("open", "open"))
        assertTrue(players.isEmpty())
        assertEquals(null, notification())
    }

    @Test
    fun broadcastsTogglePlayAndPause() {
        broadcast()
        assertPlaying()
        assertEquals(Notification.MediaStyle::class.java.name, notification()!!.extras.getString(Notification.EXTRA_TEMPLATE))
        assertEquals(1, shadowOf(service.get()).lastForegroundNotificationId)
        broadcast()
        assertPaused()
    }

    @Test
    fun statusQueryIsAnsweredAndTogglesNothing() {
        // An openstatus query is answered with openpause while stopped and openplay while playing,
        // and it never creates a player or toggles playback.
        broadcast("openstatus")
        assertTrue(shadowOf(app).broadcastIntents.last().hasExtra("openpause"))
        assertTrue(players.isEmpty())
        broadcast()
        broadcast("openstatus")
        assertTrue(shadowOf(app).broadcastIntents.last().hasExtra("openplay"))
        assertPlaying()
    }

    @Test
    fun broadcastsMarkedOpenOrAsRepliesOrIntentToggleNothing() {
        // Broadcasts carrying open, openplay, openpause or value=intent are all ignored, so none
        // of them creates a player.
        broadcast("open")
        broadcast("openplay")
        broadcast("openpause")
        broadcast("value", "intent")
        assertTrue(players.isEmpty())
    }

    @Test
    fun laterStartTogglesOnceAndSoDoesTheNextPress() {
        // A later start toggles playback and announces it with a value=intent broadcast, which the
        // service ignores, so the next bare press pauses.
        start()
        assertTrue(shadowOf(app).broadcastIntents.any { it.getStringExtra("value") == "intent" })
        assertPlaying()
        broadcast()
        assertPaused()
    }

    @Test
    fun destroyReleasesThePlayerAndTheReceiver() {
        broadcast()
        service.destroy()
        assertEquals(State.END, players.last().state)
        // After destroy the service's receiver must no longer match media-button intents.
        assertTrue(service.get().broadCastReceiver !in shadowOf(app).getReceiversForIntent(Intent(Intent.ACTION_MEDIA_BUTTON)))
    }

    @Test
    fun notificationButtonStartsTheServiceThroughMediaButtonReceiver() {
        broadcast()
        // The action's PendingIntent targets MediaButtonReceiver with a PLAY_PAUSE key. Passing it
        // through that receiver starts PlayerService, and as a later start this toggles to paused.
        val sent = shadowOf(notification()!!.actions.single().actionIntent).savedIntent
        assertEquals(MediaButtonReceiver::class.java.name, sent.component!!.className)
        val key = sent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, key!!.keyCode)
        MediaButtonReceiver().onReceive(app, sent)
        val started = shadowOf(app).nextStartedService
        assertEquals(PlayerService::class.java.name, started.component!!.className)
        start(started)
        assertPaused()
    }
}
