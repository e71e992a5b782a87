/*
 * Stand-in for the view property that Kotlin Android Extensions generated from
 * res/layout/activity_video_player.xml; that compiler plugin no longer runs.
 */
package kotlinx.android.synthetic.main.activity_video_player

import android.app.Activity
import android.widget.VideoView

import br.com.telvolix.radio93play.R

val Activity.videoView: VideoView
    get() = findViewById<VideoView>(R.id.videoView)!!
