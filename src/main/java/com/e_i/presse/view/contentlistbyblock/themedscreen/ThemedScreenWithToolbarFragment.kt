/*
 * Shows the themed screen inside a layout with its own toolbar, which carries the menu title and a
 * back button and scrolls the list to the top when tapped. This screen uses a rectangle header.
 * The toolbar reference lives between onCreateView and onDestroyView, and the fragment is the
 * toolbar's listener for that span.
 */
package com.e_i.presse.view.contentlistbyblock.themedscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.utils.MenuUtils

class ThemedScreenWithToolbarFragment(menu: MenuListByBlock? = null) : ThemedScreenFragment(menu), CustomToolbar.Listener {
    private var toolbar : CustomToolbar? = null

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_content_list_with_toolbar
    }

    override fun shouldFragmentChangeStatusBarState(): Boolean {
        return true
    }

    override fun shouldSquareHeaderBeDisplayed(): Boolean {
        return false
    }

    /**
     * The toolbar exists only once onCreateView has run, so the title is set here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (userVisibleHint) {
            refresh(false, false)
        }
        toolbar?.setLabelText(MenuUtils.getMenuTitle(menu))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            toolbar = view.findViewById(R.id.custom_toolbar)
            toolbar?.setListener(this)
            toolbar?.setToolbarRightButtonVisibility(View.INVISIBLE)
            // The refresh spinner's start offset is set to the toolbar's current height, so the
            // spinner appears below the toolbar rather than over it.
            toolbar?.let {
                val toolbarHeight = it.height
                swipeRefreshLayout.setProgressViewOffset(false,toolbarHeight,swipeRefreshLayout.progressViewEndOffset)
            }
        }
        return view
    }
    /**
     * Detaching the listener before the base tears down the view keeps the toolbar from calling
     * back into a fragment that has no view.
     */
    override fun onDestroyView() {
        toolbar?.setListener(null)
        toolbar = null
        super.onDestroyView()
    }
    /**
     * This override is left empty, so this screen tags no content opening.
     */
    override fun tagContentOpening(content: ContentLight?) {}

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnToolbar() {
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun userHasClickedOnRightButton() {}
}
