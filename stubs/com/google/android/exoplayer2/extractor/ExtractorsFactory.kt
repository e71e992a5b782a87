/* Stand-in for ExoPlayer 2's extractors (see ../ExoPlayer.kt): MediaPlayer reads the stream itself. */
package com.google.android.exoplayer2.extractor

interface ExtractorsFactory

class DefaultExtractorsFactory : ExtractorsFactory
