/*
 * Builds the app's settings from string resources; getConfiguration reads the studio stream URL
 * from url_stream_studio through the given Context.
 */
package br.com.telvolix.radio93play.Controller.Configuration

import android.content.Context

import br.com.telvolix.radio93play.R

/** The app's settings, kept in its resources. */
class Configuration(val urlStreamStudio: String) {
    companion object {
        fun getConfiguration(context: Context): Configuration {
            return Configuration(context.getString(R.string.url_stream_studio))
        }
    }
}
