// Stand-in for the melsadex ad SDK: one asset of a native ad (a text, or the url of an image).
package tv.melsadex.sdk.android.infeed.core.model

class NativeAsset(val text: String? = null, val url: String? = null)
