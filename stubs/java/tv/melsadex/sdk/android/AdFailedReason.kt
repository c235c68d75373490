// Stand-in for the melsadex ad SDK: why no ad was loaded (e.g. 1 no fill, 7 SDK disabled, 11 unsupported request).
package tv.melsadex.sdk.android

class AdFailedReason(val code: Int, val message: String)
