/*
 * Wraps screen blocks with a key, title and url; two themed layouts are equal exactly when their
 * keys match.
 */
package com.e_i.presse.businessmodel.editorial.layout

class ThemedScreenLayout(
    val key: String,
    val title: String,
    val url: String,
    blocks: List<BlockLayoutBase>
) : ScreenLayout(blocks) {
    override fun equals(other: Any?): Boolean {
        if (other is ThemedScreenLayout) {
            return key == other.key
        }
        return super.equals(other)
    }
}
