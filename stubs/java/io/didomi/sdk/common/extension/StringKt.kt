// Stand-in for the Didomi consent SDK 1.x: applies a StringTransformation; null gives "".
package io.didomi.sdk.common.extension

import io.didomi.sdk.resources.StringTransformation
import java.util.Locale

fun String?.transform(transformation: StringTransformation, locale: Locale): String = when (transformation) {
    StringTransformation.NONE -> this ?: ""
    StringTransformation.UPPER_CASE -> (this ?: "").uppercase(locale)
}
