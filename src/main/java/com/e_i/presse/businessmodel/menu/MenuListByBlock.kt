/*
 * A menu entry that hands its title and date range to the base menu and builds a themed screen
 * layout from its key, title, url and blocks. Equality between two such entries rests on that
 * layout, and so on its key alone.
 */
package com.e_i.presse.businessmodel.menu

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout
import java.util.Date

class MenuListByBlock(
    key: String,
    title: String,
    val url: String,
    startDate: Date?,
    endDate: Date?,
    blocks: List<BlockLayoutBase>
) : MenuBase(title, startDate, endDate) {

    companion object {
        const val serialVersionUID = -7866353629706066704L
    }

    /**
     * The key and blocks are kept only inside this layout, not as fields of the menu itself.
     */
    val themedScreenLayout: ThemedScreenLayout = ThemedScreenLayout(key, title, url, blocks)

    override fun equals(other: Any?): Boolean {
        if (other is MenuListByBlock) {
            return themedScreenLayout == other.themedScreenLayout
        }
        return super.equals(other)
    }

}
