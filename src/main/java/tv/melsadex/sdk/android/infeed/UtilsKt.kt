package tv.melsadex.sdk.android.infeed

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.JsonObject

import java.io.UnsupportedEncodingException

import tv.melsadex.logger.SessionStorage
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.model.NativeAsset
import tv.melsadex.sdk.android.infeed.imageManager.ImageLoader
import tv.melsadex.sdk.android.infeed.template.MediaView

/**
 * Throws IllegalStateException when called off the main thread, so callers fail fast instead of
 * touching views from a worker.
 */
internal fun checkMainThread() {
    if (!isMainThread()) {
        throw IllegalStateException("Method call should happen from the main thread.")
    }
}

internal fun isMainThread(): Boolean {
    // Compares thread identity rather than looper, so it holds for the main thread only and is
    // false on any other looper thread.
    return Looper.getMainLooper().thread === Thread.currentThread()
}

internal fun bindView(view: View, asset: NativeAsset?, nativeAd: NativeAd) {
    // A null asset leaves the view unregistered; the callers below still run their own steps with
    // a null asset.
    asset ?: return
    nativeAd.registerAssetView(view, asset)
}

internal fun bindText(textView: TextView, asset: NativeAsset?, nativeAd: NativeAd) {
    bindView(textView, asset, nativeAd)
    // A null asset clears the text rather than keeping what was there.
    textView.text = asset?.text
}

internal fun bindMedia(mediaView: MediaView, asset: NativeAsset?, nativeAd: NativeAd) {
    bindView(mediaView, asset, nativeAd)
    val uri = Uri.parse(asset?.url ?: return)
    mediaView.addImage(uri)
}

internal fun bindImage(imageView: ImageView, asset: NativeAsset?, nativeAd: NativeAd) {
    bindView(imageView, asset, nativeAd)
    val filePath = asset?.url

    // Skips loading for a null or empty url, so the view keeps whatever image it already had.
    if (!filePath.isNullOrEmpty()) {
        val imageLoader = ImageLoader.Builder(imageView.context)
            .build()

        imageLoader
            .load(filePath)
            .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            .into(imageView)
    }
}

/**
 * Checks if a specific point (x, y) is within any of the child views of this [ViewGroup].
 * Nested view groups are searched recursively, except for [MediaView] which counts as a single view.
 *
 * @param x The x-coordinate of the point to check, relative to this group.
 * @param y The y-coordinate of the point to check, relative to this group.
 * @return `true` if the point is within any of the child views; otherwise, `false`.
 */
internal fun ViewGroup.isPointInChildView(x: Float, y: Float): Boolean {
    for (i in 0 until this.childCount) {
        val touchedChild = this.getChildAt(i)
        if (x >= touchedChild.x && x <= (touchedChild.x + touchedChild.width)) {
            if (y >= touchedChild.y && y <= (touchedChild.y + touchedChild.height)) {
                // A group that contains the point but has no child under it does not count as a
                // hit; the loop goes on to later siblings.
                if (touchedChild is ViewGroup && touchedChild !is MediaView) {
                    // Child coordinates are relative to the child, so the point is shifted by the
                    // child's offset; a point at (50, 30) in a child at (40, 20) becomes (10, 10).
                    if (touchedChild.isPointInChildView(x - touchedChild.x, y - touchedChild.y)) {
                        return true
                    }
                } else {
                    return true
                }
            }
        }
    }
    return false
}

/**
 * Decodes the "key=value" pairs of a query string into a [JsonObject].
 * Only strings holding an "&" separator are parsed.
 */
@Throws(UnsupportedEncodingException::class)
internal fun parseQueryString(value: String): JsonObject {
    val queryStringObject = JsonObject()

    // A single pair with no "&", such as "a=1", returns an empty object.
    if (value.contains("&")) {
        value.split("&").forEach {
            val parameter = it.split("=")
            // A part with no "=" is skipped; any text after a second "=" is dropped.
            if (parameter.size < 2) return@forEach
            val key = parameter[0]
            val value = parameter[1]

            // A repeated key overwrites the earlier value.
            queryStringObject.addProperty(
                java.net.URLDecoder.decode(key, "UTF-8"),
                java.net.URLDecoder.decode(value, "UTF-8")
            )
        }
    }

    return queryStringObject
}

internal fun fillSessionStorage(
    sessionStorage: SessionStorage,
    pid: Int,
    applicationContext: ApplicationInterface,
    deviceContext: DeviceInterface,
    sdkContext: SDKInterface,
) {
    sessionStorage.pid = pid.toString()
    sessionStorage.appPackage = applicationContext.bundleId()
    sessionStorage.appVersion = applicationContext.version()
    sessionStorage.sdkVersion = sdkContext.version()
    // Throws NumberFormatException when the OS version is not a plain integer.
    sessionStorage.osVersion = deviceContext.osVersion().toInt()
}
