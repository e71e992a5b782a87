/*
 * Plays the video stream at Configuration's urlStreamStudio in a VideoView as soon as the activity
 * is created. Once the MediaPlayer is prepared, and only outside landscape orientation, the view
 * is widened to the display width. It then gets a height that keeps the video's aspect ratio.
 */
package br.com.telvolix.radio93play.Controller.Player

import android.graphics.Point
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Display

import br.com.telvolix.radio93play.Controller.Configuration.Configuration
import br.com.telvolix.radio93play.R

import kotlinx.android.synthetic.main.activity_video_player.*

class VideoPlayer : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        val videoPlayUri = Uri.parse(Configuration.getConfiguration(this).urlStreamStudio)
        videoView.setVideoURI(videoPlayUri)
        videoView.start()
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                // Landscape keeps the size defined in the layout; only the other orientations are
                // resized.
                if (resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                    val disp: Display = windowManager.defaultDisplay
                    val size: Point = Point()
                    disp.getSize(size)
                    videoView.layoutParams.width = size.x
                    // Integer math, multiplied before dividing, keeping the video's aspect. A
                    // 1280x720 video on a 1080-wide display gives 720*1080/1280 = 607. With no
                    // video size yet, the layout's height stays.
                    if (mp!!.videoWidth > 0) {
                        videoView.layoutParams.height = mp.videoHeight * size.x / mp.videoWidth
                    }
                    // Changing layoutParams fields in place does not relayout by itself, so the
                    // view is asked to redraw and measure again.
                    videoView.invalidate()
                    videoView.requestLayout()
                    videoView.forceLayout()
                }
            }
        })
    }
}
