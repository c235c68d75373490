/*
 * Describes one piece of a screen built from a layout resource, with its state (visibility,
 * enabled, click listener, divider, accessibility order) in fields that can be set before or after
 * inflation. Each setter stores the value and applies it to the view if one exists.
 * inflateAndFillViewInternal inflates the layout, then reassigns each field to itself so the
 * stored values reach the new view. Child and button elements are kept in lists and inflated
 * recursively into holder views. inflateAndFillView then runs onInflateListeners with the new
 * view.
 */
package com.ei.detail

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.ei.R
import com.ei.delegates.ElementFindViewById
import com.ei.extensions.setBackgroundResourceCompat
import com.ei.extensions.setVisible
import com.ei.views.ClickableBackgroundResourceFetcher
import java.util.ArrayList

open class ReElement(
        @LayoutRes
        private val layoutId: Int
) {
    open var enabled = true
        set(value) {
            field = value
            this.view?.isEnabled = value
        }

    /**
     * Applies only on API 22 and up. Without a view of its own, the element just stores the value
     * and inflation replays it. If the other element has no view yet, a listener on it sets the
     * link when it inflates. Each such assignment adds one more listener.
     */
    var accessibilityTraversalBefore: ReElement? = null
        set(value) {
            field = value
            val view = this.view
            if(Build.VERSION.SDK_INT>=22 && view != null){
                val valueView:View? = if(value!=null){
                    value.view
                }else{
                    null
                }
                if(valueView != null){
                    view.setAccessibilityTraversalBefore(valueView.id)
                }else{
                    if(value!=null){
                        // The other element has no view yet; link once it is inflated
                        value.onInflateListeners.add(object :(ReElement, View)->Unit{
                            override fun invoke(element: ReElement, targetView: View) {
                                view.setAccessibilityTraversalBefore(targetView.id)
                            }
                        })
                    }
                }
            }
        }

    /**
     * Mirrors accessibilityTraversalBefore, setting the after relation instead.
     */
    var accessibilityTraversalAfter: ReElement? = null
        set(value) {
            field = value
            val view = this.view
            if(Build.VERSION.SDK_INT >= 22 && view != null){
                val valueView:View? = if(value != null){
                    value.view
                }else{
                    null
                }
                if(valueView!=null){
                    view.setAccessibilityTraversalAfter(valueView.id)
                }else{
                    if(value!=null){
                        // The other element has no view yet; link once it is inflated
                        value.onInflateListeners.add(object :(ReElement,View)->Unit{
                            override fun invoke(element: ReElement, targetView: View) {
                                view.setAccessibilityTraversalAfter(targetView.id)
                            }
                        })
                    }
                }
            }
        }

    /**
     * A non-null listener makes the view clickable and gives clickableBackgroundView the
     * selectable-item background. Null clears clickability, and resource 0 removes the background.
     */
    var onClickListener: View.OnClickListener? = null
        set(value) {
            field = value
            this.view?.apply outer@{
                setOnClickListener(onClickListener)
                isClickable = onClickListener!=null

                clickableBackgroundView?.apply {
                    setBackgroundResourceCompat(if (this@outer.isClickable) ClickableBackgroundResourceFetcher.defaultSelectableItemRes else 0)
                }
            }
        }

    var visible: Boolean = true
        set(value) {
            field = value
            this.view?.setVisible(field)
        }

    /**
     * The divider is found by id at inflation and may be null if the layout lacks it, in which
     * case this only stores the flag.
     */
    var drawDivider = true
        set(value) {
            field = value
            this.divider?.setVisible(field)
        }

    /**
     * Root view of the latest inflation; null until inflateAndFillViewInternal runs.
     */
    var view: View? = null
    private var divider: View? = null
    /**
     * Chosen at inflation: the view with clickableBackgroundViewId, else the root itself if it has
     * no background, else null.
     */
    var clickableBackgroundView: View? = null

    @IdRes
    private val holderId = R.id.lisa_holder

    @IdRes
    private val buttonHolderId = R.id.lisa_button_holder

    @IdRes
    private val dividerViewId = R.id.lisa_divider

    @IdRes
    open val clickableBackgroundViewId = R.id.lisa_clickable_background_view

    /**
     * Children go into the holder view; subButtons go into the button holder.
     */
    var subElements = ArrayList<ReElement>()
    var subButtons = ArrayList<ReElement>()
    /**
     * Called in insertion order after every inflation; entries are never removed.
     */
    val onInflateListeners = ArrayList<(element: ReElement, view: View) -> Unit>()

    /**
     * When already inflated, only the new buttons are inflated now. The layout must then contain
     * the button holder, since the lookup is assigned to a non-null ViewGroup.
     */
    fun addButtons(vararg buttonElements: ReElement) {
        this.subButtons.addAll(buttonElements)
        this.view?.apply {
            val li = LayoutInflater.from(context)
            val buttonHolder: ViewGroup = findViewById(this@ReElement.buttonHolderId)
            inflateSubElements(buttonElements.toList(), li, buttonHolder)
        }
    }

    /**
     * Same flow as addButtons, targeting the holder view; the layout must contain it once
     * inflated.
     */
    open fun addSubElements(vararg elements: ReElement) {
        subElements.addAll(elements)
        this.view?.apply {
            val li = LayoutInflater.from(context)
            val holder: ViewGroup = findViewById(this@ReElement.holderId)
            inflateSubElements(elements.toList(), li, holder)
        }
    }

    fun <T:View> elementFindViewById(@IdRes id:Int): ElementFindViewById<T> {
        return ElementFindViewById(id,this)
    }

    /**
     * The overridable internal step runs first, so subclass setup such as button text is done
     * before listeners see the view.
     */
    fun inflateAndFillView(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        return inflateAndFillViewInternal(inflater, parentHolder).apply {
            onInflateListeners.forEach{
                it(this@ReElement, this)
            }
        }
    }

    open fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        // attachToRoot is false; the caller adds the view, as inflateSubElements does.
        val view = (inflater.inflate(this.layoutId, parentHolder, false)).apply {
            this@ReElement.view = this
            this@ReElement.divider = this.findViewById(dividerViewId)
            this@ReElement.clickableBackgroundView = this.findViewById(clickableBackgroundViewId) ?: takeIf { this.background == null }
            // view and divider are set first because the setters read them. Then each
            // self-assignment runs its setter to push the stored state onto the new view.
            this@ReElement.visible = this@ReElement.visible
            this@ReElement.enabled = this@ReElement.enabled
            this@ReElement.drawDivider = this@ReElement.drawDivider
            this@ReElement.onClickListener = this@ReElement.onClickListener
            this@ReElement.accessibilityTraversalBefore = this@ReElement.accessibilityTraversalBefore
            this@ReElement.accessibilityTraversalAfter = this@ReElement.accessibilityTraversalAfter
            // Both holders are optional: a list is inflated only when the layout has its holder,
            // otherwise those elements stay without views.
            if (this.findViewById<ViewGroup?>(buttonHolderId) != null) {
                inflateSubElements(subButtons, inflater, this@apply.findViewById(buttonHolderId))
            }
            if(this.findViewById<ViewGroup?>(holderId) != null){
                inflateSubElements(subElements, inflater, this.findViewById(holderId))
            }
        }
        return view
    }

    /**
     * The holder becomes visible even for an empty list. Each child is then inflated recursively
     * and appended in list order.
     */
    open fun inflateSubElements(subElements: List<ReElement>, inflater: LayoutInflater, holder: ViewGroup) {
        holder.setVisible(true)
        subElements.forEach {
            val v = it.inflateAndFillView(inflater, holder)
            holder.addView(v)
        }
    }
}
