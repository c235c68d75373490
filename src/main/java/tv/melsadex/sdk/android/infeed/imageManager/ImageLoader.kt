/*
 * Entry point for image loading. A Builder captures the context and build() creates the loader.
 * Each load call returns an ImageRequestHandler that carries this loader and the image Uri until
 * into() is called.
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.net.Uri

internal class ImageLoader private constructor(builder: Builder) {

    private val context = builder.getContext()

    init {
        builder.getListener()
    }

    fun getContext() = context

    fun load(path: String): ImageRequestHandler {
        return load(Uri.parse(path))
    }

    fun load(uri: Uri): ImageRequestHandler {
        return ImageRequestHandler(this, uri)
    }

    internal class Builder(context: Context) {
        private var listener: Listener? = null
        /**
         * The application context is kept, so the loader does not hold on to an Activity.
         */
        private val context: Context = context.applicationContext

        fun setListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        fun getContext() = context

        fun getListener() = listener

        fun build(): ImageLoader {
            return ImageLoader(this)
        }
    }

    interface Listener
}
