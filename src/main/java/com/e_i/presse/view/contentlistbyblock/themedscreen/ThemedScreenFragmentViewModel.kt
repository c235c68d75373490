/*
 * Backs the themed screen with paged block content for one menu, building ScreenLayoutDataSource
 * factories from the menu's themed screen layout. The same factory arguments are passed to the
 * base class as a function and rebuilt in createDataSource. Both read the session's authentication
 * state, ad spacing and ad capability when called, so a later factory reflects the current
 * session. Analytics tags use the menu title for content openings and the menu url for screen
 * views.
 */
package com.e_i.presse.view.contentlistbyblock.themedscreen

import androidx.arch.core.util.Function
import androidx.lifecycle.ViewModel

import com.e_i.presse.AppExecutors
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.ScreenLayoutDataSource
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.PagedContentListByBlockViewModelBase

class ThemedScreenFragmentViewModel(contentRepository: ContentRepository, screenLayoutRepository : ScreenLayoutRepository, private val menu: MenuListByBlock, private val appExecutors : AppExecutors, readLaterHelper: ReadLaterHelper, private val userCapabilitiesHelper : UserCapabilitiesHelper) : PagedContentListByBlockViewModelBase(
        contentRepository, screenLayoutRepository, Function { ScreenLayoutDataSource.Factory(menu.themedScreenLayout, SessionData.isUserAuthenticated(), true, false, true, SessionData.getAdSpacing(), contentRepository, userCapabilitiesHelper.shouldAdsBeDisplayed(),true,appExecutors, null) }, appExecutors, readLaterHelper, null) {
    // The arguments match those of the function passed to the base constructor, and changing one
    // without the other makes the two factories build different data sources.
    override fun createDataSource(): ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> {
        return ScreenLayoutDataSource.Factory(menu.themedScreenLayout,
                SessionData.isUserAuthenticated(),
                true,
                false,
                true,
                SessionData.getAdSpacing(),
                contentRepository,
                userCapabilitiesHelper.shouldAdsBeDisplayed(),
                true,
                appExecutors,
                null)
    }

    override fun getPageSize(): Int {
        return ApplicationData.getNumberOfContentsPerPage()
    }

    override fun getCacheDuration(): Int {
        return CACHE_IN_MINUTES
    }

    override fun tagContentOpening(content: ContentLight?) {
        // Null contents are skipped, so only real openings are tagged, under the menu title.
        if (content != null) {
            AnalyticsHelper.ContentList.tagContentOpening(menu.title, content.url, false, false)
        }
    }

    override fun tagScreenViewInternal() {
        AnalyticsHelper.ContentList.tagThemedScreenView(menu.url, dimensions)
    }

    companion object {
        private const val CACHE_IN_MINUTES = 15
    }

    // Gives ViewModelProviders a way to build the view model with a menu argument. The
    // repositories and helpers come from the base factory, and create returns the new model cast
    // to T without checking modelClass.
    class Factory(private val menu: MenuListByBlock, application: BaseApplication) : PagedContentListByBlockViewModelBase.Factory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ThemedScreenFragmentViewModel(contentRepository, screenLayoutRepository, menu, appExecutors, readLaterHelper, userCapabilitiesHelper) as T
    }
}
