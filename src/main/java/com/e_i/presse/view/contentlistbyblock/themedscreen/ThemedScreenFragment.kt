/*
 * Shows a themed screen as a paged block list. The menu given at construction is kept in the
 * fragment arguments, read back by the menu property, and passed to the view model factory and
 * from there to its data source. The fragment supplies itself as both listener and provider of a
 * ThemedListAdapter, and an open hook decides whether the first content uses a square header.
 */
package com.e_i.presse.view.contentlistbyblock.themedscreen

import android.content.res.Resources
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper
import com.e_i.presse.view.ListByBlockFragmentBase

open class ThemedScreenFragment(menu: MenuListByBlock? = null) : ListByBlockFragmentBase<ThemedListAdapter, ThemedScreenFragmentViewModel>() {
    init {
        // Kept in the arguments, so the fragment the system recreates with no argument has it too.
        if (menu != null) arguments = Bundle().apply { putSerializable("menu", menu) }
    }

    /**
     * The menu is read from the arguments on each access, and requireArguments throws if the
     * fragment was built with no menu.
     */
    val menu: MenuListByBlock
        get() = requireArguments().getSerializable("menu") as MenuListByBlock

    override fun createViewModel() {
        viewModel = ViewModelProviders.of(this,
                ThemedScreenFragmentViewModel.Factory(menu, BaseApplication.getApplication()))
                .get(ThemedScreenFragmentViewModel::class.java)
    }

    /**
     * Returns the width in density-independent pixels: the measured list width, or the full screen
     * width before the list is laid out or measured. For example, 1080 px at density 2.625 gives
     * 411.
     */
    override fun getAvailableWidth(): Int {
        val scale = getResources().displayMetrics.density
        val recyclerView = this.recyclerView
        val screenWidth = if (recyclerView != null && recyclerView.measuredWidth != 0) recyclerView.measuredWidth else Resources.getSystem().displayMetrics.widthPixels
        return (screenWidth / scale).toInt()
    }

    override fun shouldFragmentChangeStatusBarState() = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Data is loaded only when this page is the one the user sees.
        if (userVisibleHint) {
            refresh(false, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        userPath = UserPath.LIST
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun tagContentOpening(content: ContentLight?) {
        viewModel.tagContentOpening(content)
    }

	override fun getListByBlockAdapter(adLoaderHelper: DfpAdLoaderHelper?, taboolaLoaderHelper: TaboolaLoaderHelper, positionMap: SparseIntArray?): ThemedListAdapter {
		return ThemedListAdapter(adLoaderHelper, taboolaLoaderHelper, this, this, positionMap, shouldSquareHeaderBeDisplayed())
	}

    override fun getRecyclerViewId(): Int {
        return R.id.content_list_recyclerview
    }

    /**
     * Subclasses override this hook to get the rectangle header instead.
     */
    open fun shouldSquareHeaderBeDisplayed(): Boolean {
        return true
    }
}
