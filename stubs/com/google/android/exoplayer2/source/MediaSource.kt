/* Stand-in for ExoPlayer 2's media sources (see ../ExoPlayer.kt): the URI that the player plays. */
package com.google.android.exoplayer2.source

import android.net.Uri
import android.os.Handler

import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

interface MediaSource {
    val uri: Uri
}

class ExtractorMediaSource(override val uri: Uri, dataSourceFactory: DataSource.Factory?,
                           extractorsFactory: ExtractorsFactory?, eventHandler: Handler?,
                           eventListener: Any?) : MediaSource
