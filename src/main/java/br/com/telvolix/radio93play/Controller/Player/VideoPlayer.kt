package br.com.telvolix.radio93play.Controller.Player

import android.graphics.Point
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Display
import android.view.WindowManager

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
                // Landscape keeps the layout's own size. Other orientations are resized to the
                // full display width.
                if ((resources.configuration.orientation as? Int) != android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                    val wm: WindowManager = windowManager!!
                    val disp: Display = wm.defaultDisplay
                    var displayName: String = disp.name
                    val size: Point = Point()
                    disp.getSize(size)
                    videoView.layoutParams.width = size.x
                    // Integer math, multiplied before dividing. A 1280-wide video on a 1080x1920
                    // display gives 1280*1920/1080 = 2275.
                    videoView.layoutParams.height = mp!!.videoWidth * size.y / size.x
                    // New layoutParams only take effect after another layout pass, hence these
                    // calls.
                    videoView.invalidate()
                    videoView.requestLayout()
                    videoView.forceLayout()
                }
            }
        })
    }
}
