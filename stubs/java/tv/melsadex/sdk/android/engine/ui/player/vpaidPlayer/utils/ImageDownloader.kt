// Stand-in for the melsadex ad SDK: downloads an image off the main thread and answers on the main thread.
package tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.net.URL

class ImageDownloader {

    fun getBitmap(url: String, callback: ImageDownloaderCallback) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                handler.post { callback.imageDownloaded(bitmap) }
            } catch (e: Exception) {
                handler.post { callback.onError(e) }
            }
        }.start()
    }

    interface ImageDownloaderCallback {
        fun imageDownloaded(bitmap: Bitmap?)
        fun onError(exception: Exception?)
    }
}
