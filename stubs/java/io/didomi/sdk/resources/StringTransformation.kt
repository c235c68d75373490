// Stand-in for the Didomi consent SDK 1.x: how a translated text is transformed before display.
package io.didomi.sdk.resources

enum class StringTransformation { NONE, UPPER_CASE }
