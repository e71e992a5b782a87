/*
 * Robolectric tests of the VideoPlayer launcher activity. It loads the studio stream URL into its
 * VideoView and starts it. Once prepared, it sizes the view to the display width with the video's
 * aspect in portrait, but keeps the layout size in landscape.
 */
package br.com.telvolix.radio93play.Controller.Player

import android.media.MediaPlayer
import android.view.ViewGroup.LayoutParams
import android.widget.VideoView
import br.com.telvolix.radio93play.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private fun open(): VideoView {
        val app = RuntimeEnvironment.getApplication()
        // Opening through the package's launch intent also checks that VideoPlayer is the launcher
        // activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertEquals(VideoPlayer::class.java.name, launch!!.component!!.className)
        return Robolectric.buildActivity(VideoPlayer::class.java, launch).setup().get().findViewById<VideoView>(R.id.videoView)!!
    }

    private fun prepare(view: VideoView) {
        // Fires the view's prepared listener with a 1000x500 player, so the 2:1 aspect can be
        // checked.
        shadowOf(view).onPreparedListener.onPrepared(object : MediaPlayer() {
            override fun getVideoWidth() = 1000
            override fun getVideoHeight() = 500
        })
    }

    @Test
    fun opensTheStudioStreamAndStartsIt() {
        val view = open()
        assertEquals(view.context.getString(R.string.url_stream_studio), shadowOf(view).videoURIString)
        assertEquals(ShadowVideoView.START, shadowOf(view).currentVideoState)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-port-mdpi")
    fun preparedVideoTakesTheDisplayWidthAndKeepsItsAspectInPortrait() {
        val view = open()
        prepare(view)
        assertEquals(320, view.layoutParams.width)
        assertEquals(160, view.layoutParams.height)
    }

    @Test
    @Config(qualifiers = "land")
    fun preparedVideoKeepsTheLayoutSizeInLandscape() {
        val view = open()
        prepare(view)
        assertEquals(LayoutParams.MATCH_PARENT, view.layoutParams.width)
        assertEquals(LayoutParams.WRAP_CONTENT, view.layoutParams.height)
    }
}
