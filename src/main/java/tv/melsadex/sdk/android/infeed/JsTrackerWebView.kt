package tv.melsadex.sdk.android.infeed

/** Removes all HTML tags from a String */
fun String.stripHtml(): String {
    // Text between a < and the next > is removed, so a stray < with no > after it is kept.
    return this.replace(Regex("<[^>]*>"), "")
}
