/*
 * Binds one form field to an inflated view, keeping its title, unit, enabled flag and value, and
 * pushing each into the view through open setView hooks. Before inflation the value lives in
 * savedOrInitValue. Inflation pushes all stored state into the view. Afterwards the value is read
 * live from the subclass's elementValue and copied back to savedOrInitValue when the input widget
 * detaches, so a later inflation restores it. Value listeners can be muted and restored as a
 * group, and requirements added here are attached to this element.
 */
package com.ei.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

import com.ei.R
import com.ei.detail.form.requirements.ReFormRequirement

abstract class ReFormElement<out T:View, V>(
        @LayoutRes layoutId: Int,
        elementTitle: String? = null,
        elementValue: V? = null,
        elementUnit: String? = null,

        @IdRes val inputId: Int = R.id.lisa_form_item_input,
        @IdRes val titleId: Int = R.id.lisa_form_item_title,
        @IdRes val unitId: Int = R.id.lisa_form_item_unit,
        @IdRes val valueRepresentationId: Int = R.id.lisa_form_item_value
): ReElement(layoutId) {
    /**
     * The setter calls setViewTitle, which does nothing while no view exists. Before inflation
     * only the field changes, and inflateAndFillViewInternal pushes it later.
     */
    open var title : String? = elementTitle

        get() = field
        set(value) {
            field = value
            setViewTitle(field)
        }

    var unit : String? = elementUnit

        get() = field
        set(value) {
            field = value
            setViewUnit(field)
        }

    override var enabled : Boolean = true

        set(value) {
            field = value
            setViewEnabled(field)
        }

    /**
     * Stored as a set, so adding the same lambda instance twice registers it once. This class
     * never invokes them; subclasses do, with the new value.
     */
    val listeners : HashSet<(V) -> Unit> = HashSet()

    private val silencedListeners : HashSet<(V) -> Unit> = HashSet()

    /**
     * Each call wraps the listener in a fresh lambda, so the same listener added twice is called
     * twice. The wrapper cannot later be removed from listeners by passing the original.
     */
    fun addUntypedListener(listener: (Any?) -> Unit) {
        this.listeners.add{listener(it)}
    }

    /**
     * Holds the constructor value, a value set while no view exists, or the snapshot taken at
     * detach.
     */
    private var savedOrInitValue : V? = elementValue

    /**
     * Reads elementValue once a view exists, otherwise the value passed in or set before inflation.
     */
    val value : V? get() = if(view != null) elementValue else savedOrInitValue

    /**
     * Order matters: the base view must exist before the setView hooks can find their children,
     * and the value is written to the widget before its representation text.
     */
    override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        val view = super.inflateAndFillViewInternal(inflater, parentHolder)
        setViewTitle(title)
        setViewUnit(unit)
        setViewEnabled(enabled)
        onElementValueSet(savedOrInitValue)
        setViewValueRepresentation(savedOrInitValue)
        this.inputWidget?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                //do nothing
            }

            override fun onViewDetachedFromWindow(v: View?) {
                // Snapshots the live widget value so that reading value or re-inflating after
                // detach does not lose the user's input.
                savedOrInitValue = elementValue
            }
        })
        return view
    }

    /**
     * Listeners added while muted stay active, and unmuting keeps them, since both are sets.
     */
    fun muteListeners() {
        silencedListeners.addAll(listeners)
        listeners.clear()
    }

    fun unMuteListeners() {
        listeners.addAll(silencedListeners)
        silencedListeners.clear()
    }

    val requirements : HashSet<ReFormRequirement> = object : HashSet<ReFormRequirement>(){
        override fun remove(element: ReFormRequirement) : Boolean{
            return super.remove(element)
        }

        override fun add(element: ReFormRequirement) : Boolean{
            // Only a requirement not yet attached to any element is attached here; one already
            // bound elsewhere is stored without being re-attached.
            if(element.element == null) element.attachRequirement(this@ReFormElement)
            return super.add(element)
        }

        override fun contains(element: ReFormRequirement) = super.contains(element)

        override val size: Int
            get() = super.size
    }

    open fun setViewEnabled(enabled: Boolean){
        inputWidget?.isEnabled = enabled
    }

    open fun setViewTitle(title: String?){
        view?.findViewById<TextView>(titleId)?.text = title
    }

    open fun setViewUnit(unit: String?){
        view?.findViewById<TextView>(unitId)?.text = unit
    }

    /**
     * With a view, the value goes straight to the widget, and savedOrInitValue stays stale until
     * detach. Without a view, it waits for the next inflation.
     */
    fun setValue(value: V?){
        if(view != null){
            onElementValueSet(value)
            setViewValueRepresentation(value)
        }
        else savedOrInitValue = value
    }

    open fun setViewValueRepresentation(value: V?){
        // Shows the value's toString, and a null value clears the text.
        view?.findViewById<TextView>(valueRepresentationId)?.text = value?.toString()
    }

    abstract fun onElementValueSet(value: V?)

    abstract val elementValue : V?

    abstract val inputWidget: T?

}
