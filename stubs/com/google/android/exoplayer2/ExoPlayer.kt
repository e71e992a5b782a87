/*
 * Stand-in for ExoPlayer 2, which no registry here serves: only the members PlayerService calls.
 * SimpleExoPlayer hands the playback on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaPlayer

import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.TrackSelector

interface RenderersFactory

interface LoadControl

class DefaultRenderersFactory(context: Context?) : RenderersFactory

class DefaultLoadControl : LoadControl

object ExoPlayerFactory {
    fun newSimpleInstance(renderersFactory: RenderersFactory?, trackSelector: TrackSelector?,
                          loadControl: LoadControl?): SimpleExoPlayer {
        return SimpleExoPlayer()
    }
}

class SimpleExoPlayer {
    private val mediaPlayer = MediaPlayer()
    var playWhenReady = false

    /** Prepares the media without blocking; it starts once prepared if playWhenReady is set. */
    fun prepare(mediaSource: MediaSource?) {
        mediaPlayer.setDataSource(mediaSource!!.uri.toString())
        mediaPlayer.setOnPreparedListener { if (playWhenReady) it.start() }
        mediaPlayer.prepareAsync()
    }

    fun stop() = mediaPlayer.stop()

    fun release() = mediaPlayer.release()
}
