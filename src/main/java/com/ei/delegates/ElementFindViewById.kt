/*
 * Property delegate that looks up a child view by id in the element's current view on every read,
 * so it yields null before inflation and follows each re-inflation.
 */
package com.ei.delegates

import android.view.View
import androidx.annotation.IdRes
import com.ei.detail.ReElement
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ElementFindViewById<T : View>(@IdRes val id: Int, val element: ReElement) : ReadOnlyProperty<Any?, T?> {

    var view: T? = null
        set(value) {
            field = value
        }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return (element.view?.findViewById<T?>(id))
    }
}
