/*
 * Plays an audio stream with ExoPlayer as a started Service and switches between playing and
 * stopped. The first start registers a receiver for ACTION_MEDIA_BUTTON broadcasts and stores the
 * stream URL from the "streamUrl" extra. Each later start, and each media-button broadcast that is
 * not one of the service's own marker intents, calls playerAction to flip the state. isPlaying is
 * the shared flag: stopping releases the player, starting builds a new one, and each switch
 * replaces notification 1.
 */
package br.com.telvolix.radio93play.Controller.Player

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.media.session.MediaButtonReceiver
import android.support.v4.media.session.PlaybackStateCompat

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class PlayerService: Service() {
    private var mainHandler: Handler? = null
    private var trackSelectionFactory: TrackSelection.Factory? = null
    private var bandwidthMeter: BandwidthMeter? = null
    /**
     * True only while player holds a prepared, unreleased instance; every player!! call in the
     * class is guarded by it.
     */
    private var isPlaying = false
    /**
     * Set once the receiver is registered and streamUrl is stored. onDestroy unregisters only when
     * it is true, and handleIntent uses it to tell the first start from later ones.
     */
    private var inicialize = false
    private var dataSourceFactory: DataSource.Factory? = null
    private var extractorsFactory: ExtractorsFactory? = null
    private var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: TrackSelector? = null
    private var loadControl: LoadControl? = null
    private var renderersFactory: RenderersFactory? = null
    private var streamUrl = ""

    /**
     * Handles ACTION_MEDIA_BUTTON broadcasts. A status query gets an answer broadcast. Intents
     * tagged with "open", "openplay", "openpause" or "value"="intent" are skipped, and any other
     * one toggles playback.
     */
    val broadCastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            // A status query is answered with "openplay" when playing and "openpause" otherwise.
            // The reply uses the same action, so this receiver gets it back; the openplay and
            // openpause checks below keep it from toggling.
            val action = intent?.extras?.get("openstatus") as String? ?: ""
            if (action == "openstatus") {
                if (isPlaying) {
                    val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
                    intent.putExtra("openplay", "openplay")
                    applicationContext.sendBroadcast(intent)
                } else {
                    val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
                    intent.putExtra("openpause", "openpause")
                    applicationContext.sendBroadcast(intent)
                }
                return
            }

            val open = intent?.extras?.get("open") as String? ?: ""
            if (open != "open") {
                val openPlay = intent?.extras?.get("openplay") as String? ?: ""
                if (openPlay != "openplay") {
                    val openPause = intent?.extras?.get("openpause") as String? ?: ""
                    if (openPause != "openpause") {
                        // Elvis binds tighter than !=, so a missing "value" compares as "" and
                        // counts as a toggle request. "intent" marks the broadcast that
                        // playerAction sends itself, which would otherwise toggle a second time.
                        if (intent?.extras?.get("value") ?: "" != "intent") {
                            playerAction()
                        }
                    }
                }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        handleIntent(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // The player is released here only if still playing, because a stop in playerAction has
        // already released it.
        if (isPlaying) {
            player!!.stop()
            player!!.release()
        }
        if (inicialize) {
            applicationContext.unregisterReceiver(broadCastReceiver)
        }
        stopSelf()
        super.onDestroy()
    }

    private fun handleIntent(intent: Intent?) {
        // Intents carrying the "open" extra are ignored
        val action = intent?.extras?.get("open") as String? ?: ""
        if (action == "open") {
            return
        }

        // If we've already called startService (this is a second call) playerAction
        if (inicialize) {
            playerAction(true)
            return
        }

        // The first start only registers the receiver, stores the URL and marks the service
        // initialised. Playback begins on a later start or broadcast.
        applicationContext.registerReceiver(broadCastReceiver, IntentFilter(Intent.ACTION_MEDIA_BUTTON))
        // Read only on this first start; later starts keep the stored URL even if they carry a new
        // one, and a missing extra leaves it empty.
        streamUrl = intent?.extras?.get("streamUrl") as String? ?: ""
        inicialize = true
    }

    /**
     * Flips between playing and stopped. isIntent is true only when a start command caused the
     * toggle, and then a "value"="intent" broadcast goes out that this service's own receiver
     * ignores.
     */
    fun playerAction(isIntent: Boolean = false) {
        if (isIntent) {
            val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
            intent.putExtra("value", "intent")
            applicationContext.sendBroadcast(intent)
        }

        if (isPlaying) {
            // Stopped, not paused: the player is released, so the next start rebuilds the whole
            // pipeline and reopens the stream.
            player!!.stop()
            player!!.release()
            showPausedNotification()
            isPlaying = false
        } else {
            // Every start builds a fresh renderer, track selection, load control and player chain,
            // since the previous player was released. The data source uses the system http.agent
            // property as its user agent.
            renderersFactory = DefaultRenderersFactory(applicationContext)
            bandwidthMeter = DefaultBandwidthMeter()
            trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            loadControl = DefaultLoadControl()
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl)
            dataSourceFactory = DefaultDataSourceFactory(applicationContext, System.getProperty("http.agent"))
            extractorsFactory = DefaultExtractorsFactory()
            mainHandler = Handler()
            mediaSource = ExtractorMediaSource(Uri.parse(streamUrl), dataSourceFactory, extractorsFactory, mainHandler, null)

            player!!.prepare(mediaSource)
            // With playWhenReady set, playback begins on its own once the prepared source has
            // buffered, with no further call.
            player!!.playWhenReady = true
            showPlayingNotification()
            isPlaying = true
        }
    }

    private fun showPlayingNotification() {
        // When MediaStyleHelper.from gives null, nothing is posted and startForeground is skipped
        // as well.
        val builder = MediaStyleHelper.from(this) ?: return
        builder.addAction(
                NotificationCompat.Action(
                        android.R.drawable.ic_media_pause,
                        "Pause",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                                PlaybackStateCompat.ACTION_PLAY_PAUSE)
                )
        )
        // The only action sits at index 0, which setShowActionsInCompactView(0) keeps in the
        // collapsed view.
        builder.setStyle(
                android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0)
        )
        // Both notifications use id 1, so each one replaces the other. On Android O and later the
        // same id also puts the service in the foreground.
        NotificationManagerCompat.from(this).notify(1, builder.build())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, builder.notification)
        }
    }

    /**
     * Mirrors showPlayingNotification with a Play icon and label; it also calls startForeground,
     * so the service stays foreground while stopped.
     */
    private fun showPausedNotification() {
        val builder = MediaStyleHelper.from(this) ?: return
        builder.addAction(
                NotificationCompat.Action(
                        android.R.drawable.ic_media_play,
                        "Play",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                                PlaybackStateCompat.ACTION_PLAY_PAUSE)
                )
        )
        builder.setStyle(
                android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0)
        )
        NotificationManagerCompat.from(this).notify(1, builder.build())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, builder.notification)
        }
    }
}
