/*
 * Exposes an ad slot's page kind, position, relative URL and load state.
 */
package com.e_i.presse.helpers.taboola

interface TaboolaItem {

    fun isHomePage(): Boolean

    fun isFeed(): Boolean

    fun hasLoaded(): Boolean

    fun setHasLoaded(hasLoaded: Boolean)

    fun index(): Int

    fun relativePageUrl(): String
}
