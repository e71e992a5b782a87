/* Stand-in for ExoPlayer 2's data sources (see ../ExoPlayer.kt): MediaPlayer loads the stream itself. */
package com.google.android.exoplayer2.upstream

import android.content.Context

interface BandwidthMeter

class DefaultBandwidthMeter : BandwidthMeter

interface DataSource {
    interface Factory
}

class DefaultDataSourceFactory(context: Context?, userAgent: String?) : DataSource.Factory
