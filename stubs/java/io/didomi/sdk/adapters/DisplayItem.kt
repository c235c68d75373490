// Stand-in for the Didomi consent SDK 1.x: rows of the purposes list.
package io.didomi.sdk.adapters

sealed class DisplayItem {
    enum class PurposeItemType { Purpose, Category }

    class PurposeDisplayItem(
        val id: String,
        val type: PurposeItemType,
        val text: String,
        val status: Int,
        val iconName: String?,
        val isEssential: Boolean
    ) : DisplayItem()
}
