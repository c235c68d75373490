/*
 * Receives the result of one image download and shows it in one ImageView.
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader

internal class ImageAction(
    private val context: Context,
    private val target: ImageView,
    private val scaleType: ImageView.ScaleType
) : ImageDownloader.ImageDownloaderCallback {

    override fun imageDownloaded(bitmap: Bitmap?) {
        val drawable = BitmapDrawable(context.resources, bitmap)
        target.setImageDrawable(drawable)
        // The scale type is applied together with the bitmap, so the target keeps its own until a
        // download succeeds.
        target.scaleType = scaleType
    }

    /**
     * A failed download leaves the target showing whatever it had before.
     */
    override fun onError(exception: Exception?) {
        // Do nothing
    }
}
