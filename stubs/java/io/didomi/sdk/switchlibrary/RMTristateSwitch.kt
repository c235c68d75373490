// Stand-in for the Didomi consent SDK 1.x: a three-state switch (0 off, 1 middle, 2 on), drawn as a colour per
// state; a tap turns it off when on and on otherwise.
package io.didomi.sdk.switchlibrary

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class RMTristateSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val observers = mutableListOf<(RMTristateSwitch, Int) -> Unit>()
    private var state = 1

    init {
        setBackgroundColor(Color.GRAY)
        setOnClickListener { setState(if (state == 2) 0 else 2) }
    }

    fun getState() = state

    fun setState(newState: Int) {
        if (newState == state) return
        state = newState
        setBackgroundColor(
            when (newState) {
                0 -> Color.RED
                2 -> Color.GREEN
                else -> Color.GRAY
            }
        )
        observers.toList().forEach { it(this, newState) }
    }

    fun addSwitchObserver(observer: (RMTristateSwitch, Int) -> Unit) {
        observers.add(observer)
    }

    fun removeSwitchObservers() {
        observers.clear()
    }

    /** State changes are not animated here. */
    fun setAnimationDuration(duration: Int) {
    }
}
