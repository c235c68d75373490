// Stand-in for the melsadex ad SDK: the media area of a native ad.
package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun addImage(uri: Uri) {
        addView(ImageView(context).apply { setImageURI(uri) })
    }
}
