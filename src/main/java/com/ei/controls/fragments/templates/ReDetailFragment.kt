/*
 * Keeps ordered lists of detail elements and buttons and mirrors each list into its own view
 * holder from the detail layout. Every mutator changes the list at once, changes views on the UI
 * thread only if the holder already exists, and then calls the onElementsChanged hook. createView
 * inflates every listed element and button again. Elements added before the view exists therefore
 * still appear once it is created.
 */
package com.ei.controls.fragments.templates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.ei.EIApplication
import com.ei.R
import com.ei.controls.fragments.ReFragment
import com.ei.detail.ReElement
import com.ei.extensions.runOnUiThread

abstract class ReDetailFragment : ReFragment() {

    val elements = arrayListOf<ReElement>()
    open fun getElementsWithSubElements(): ArrayList<ReElement> = getElementsWithSubElementsInternal()
    /**
     * Flattens depth-first in pre-order. For example, [A with sub-elements [B], C] becomes [A, B,
     * C].
     */
    fun getElementsWithSubElementsInternal(elementsSubList: List<ReElement> = elements): ArrayList<ReElement> =
            arrayListOf<ReElement>().apply {
                elementsSubList.forEach { element ->
                    this += element
                    this += getElementsWithSubElementsInternal(elementsSubList = element.subElements)
                }
            }

    private var detailHolder: ViewGroup? = null
    private var buttonHolder: ViewGroup? = null
    /**
     * Shown in the button holder, separately from elements, and not part of
     * getElementsWithSubElements.
     */
    val buttons = arrayListOf<ReElement>()

    @LayoutRes
    open fun getDetailLayout(): Int {
        return R.layout.re_lisa_detail_layout
    }

    fun <T : ReElement> addButton(button: T) : T {
        buttons += button
        // With no holder yet, only the list changes, and createView inflates the button later.
        buttonHolder?.let {
            runOnUiThread {
                val inflater = LayoutInflater.from(it.context)
                it.addView(button.inflateAndFillView(inflater, it))
            }
        }
        onElementsChanged()
        return button
    }

    open fun onElementsChanged() {
        // intentionally left blank
    }

    fun <T : ReElement> replaceElement(oldElement: ReElement, newElement: T) : T {
        // The new element takes the old one's list index, so list order and view order stay
        // aligned.
        val index = elements.indexOf(oldElement)
        elements.remove(oldElement)
        elements.add(index, newElement)
        detailHolder?.let {
            runOnUiThread {
                // The old view's child index is read before removal so the new view goes into the
                // same slot.
                val positionInView = it.indexOfChild(oldElement.view)
                it.removeView(oldElement.view)
                val inflater = LayoutInflater.from(it.context)
                val viewOfElement = newElement.inflateAndFillView(inflater, it)
                it.addView(viewOfElement, positionInView)
            }
        }
        onElementsChanged()
        return newElement
    }

    open fun <T : ReElement> addElement(element: T, position: Int? = null): T {
        if (position != null)
            elements.add(position, element)
        else
            elements += element

        detailHolder?.let {
            runOnUiThread {
                val inflater = LayoutInflater.from(it.context)
                val viewOfElement = element.inflateAndFillView(inflater, it)
                // ViewGroup.addView treats -1 as appending at the end, which matches the list
                // append when position is null.
                it.addView(viewOfElement, position ?: -1)
            }
        }
        onElementsChanged()
        return element
    }

    fun removeElement(element: ReElement) {
        elements -= element
        detailHolder?.let {
            runOnUiThread {
                it.removeView(element.view)
            }
        }
        onElementsChanged()
    }

    /**
     * Iterates over clones because each remove call mutates the list being walked.
     * onElementsChanged fires once per removed item and once more at the end.
     */
    open fun clearContent() {
        (elements.clone() as ArrayList<ReElement>).forEach { removeElement(it) }
        (buttons.clone() as ArrayList<ReElement>).forEach { removeButton(it) }
        onElementsChanged()
    }

    fun removeButton(button: ReElement) {
        buttons -= button
        buttonHolder?.let {
            runOnUiThread {
                it.removeView(button.view)
            }
        }
        onElementsChanged()
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(getDetailLayout(), container, false)
        detailHolder = view?.findViewById<ViewGroup>(R.id.lisa_holder)
        buttonHolder = view?.findViewById<ViewGroup>(R.id.lisa_button_holder)

        // Saving state is switched off for the layout and both holders, so the shown views come
        // only from the element and button lists, not from restored view state.
        view?.isSaveEnabled = false
        view?.isSaveFromParentEnabled = false
        detailHolder?.isSaveFromParentEnabled = false
        buttonHolder?.isSaveFromParentEnabled = false

        if (inflater != null) {
            detailHolder?.let {
                // The view is rebuilt from the lists, in list order, each time the fragment
                // creates it.
                elements.forEach {
                    val viewOfElement = it.inflateAndFillView(inflater, detailHolder!!)
                    detailHolder!!.addView(viewOfElement)
                }
            }
            buttonHolder?.let {
                buttons.forEach {
                    val viewOfElement = it.inflateAndFillView(inflater, buttonHolder!!)
                    buttonHolder!!.addView(viewOfElement)
                }
            }
        }

        // An empty placeholder view is returned when inflation could not happen.
        return view ?: View(EIApplication.getResourcesContext())
    }
}
