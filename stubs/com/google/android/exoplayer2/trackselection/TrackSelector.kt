/* Stand-in for ExoPlayer 2's track selection (see ../ExoPlayer.kt): MediaPlayer picks the track itself. */
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.BandwidthMeter

interface TrackSelection {
    interface Factory
}

class AdaptiveTrackSelection {
    class Factory(bandwidthMeter: BandwidthMeter?) : TrackSelection.Factory
}

interface TrackSelector

class DefaultTrackSelector(trackSelectionFactory: TrackSelection.Factory?) : TrackSelector
