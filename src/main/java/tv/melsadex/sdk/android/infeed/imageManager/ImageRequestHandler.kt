/*
 * Holds one pending image request. An optional scale type is set by chaining, then into()
 * downloads the Uri and shows it in the target through ImageAction.
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.net.Uri
import android.widget.ImageView
import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader
import tv.melsadex.sdk.android.infeed.checkMainThread

internal class ImageRequestHandler(
    private val loader: ImageLoader,
    private val uri: Uri
) {
    private var scaleType = ImageView.ScaleType.CENTER_CROP

    fun setScaleType(scaleType: ImageView.ScaleType): ImageRequestHandler {
        this.scaleType = scaleType
        return this
    }

    /**
     * Calls checkMainThread before starting. Each call uses a fresh ImageDownloader and the scale
     * type set so far.
     */
    fun into(target: ImageView) {
        checkMainThread()
        val downloader = ImageDownloader()
        downloader.getBitmap(
            uri.toString(), ImageAction(loader.getContext(), target, scaleType)
        )
    }
}
