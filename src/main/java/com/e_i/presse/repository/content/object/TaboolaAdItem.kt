/*
 * A non-feed ad entry that carries a widget index, a homepage flag and a relative page URL. It
 * also has a mutable loaded flag, which the loader sets when a fetch completes or is given up.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.helpers.taboola.TaboolaItem

class TaboolaAdItem(private val widgetIndex:Int, private val isHomepage:Boolean, private val relativePageUrl:String): ItemBase(),
    TaboolaItem {

    private var loaded=false

    /**
     * Compares the index, loaded state and homepage flag but not the URL, so toggling the loaded
     * flag changes equality.
     */
    override fun equals(other: Any?): Boolean {
        return if(other is TaboolaAdItem){
            other.index()==index() && other.hasLoaded()==hasLoaded()&&other.isHomePage()==isHomePage()
        }else{
            super.equals(other)
        }
    }

    override fun index(): Int {
        return widgetIndex
    }

    override fun isHomePage(): Boolean {
        return isHomepage
    }

    override fun relativePageUrl(): String {
        return relativePageUrl
    }

    override fun hasLoaded(): Boolean {
        return loaded
    }

    override fun setHasLoaded(hasLoaded: Boolean) {
        loaded=hasLoaded
    }

    /**
     * Always false, so the loader builds this item through its plain-widget path.
     */
    override fun isFeed(): Boolean {
        return false
    }


}
