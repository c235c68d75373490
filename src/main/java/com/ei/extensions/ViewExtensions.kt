/*
 * Adds collection-style iteration over a ViewGroup's children, plus View helpers for visibility,
 * inflation, background changes that keep padding, keyboard and IME actions, and hiding views that
 * have no content. all, any, forEach and the children sequence all read childCount live.
 * setBackgroundResourceCompat feeds into setBackgroundKeepPadding, which merges the drawable's
 * padding into the view's own padding.
 */
package com.ei.extensions

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.ei.detail.ReElement
import com.ei.utils.KeyboardUtils

inline fun ViewGroup.forEach(action: (View) -> Unit) {
    for (index in 0 until childCount) {
        action(getChildAt(index))
    }
}

inline fun ViewGroup.all(predicate: (View) -> Boolean): Boolean {
    for (index in 0 until childCount) {
        if (!predicate(getChildAt(index)))
            return false
    }

    return true
}

inline fun ViewGroup.any(predicate: (View) -> Boolean): Boolean {
    for (index in 0 until childCount) {
        if (predicate(getChildAt(index)))
            return true
    }

    return false
}

/**
 * Each iteration starts a fresh iterator at index 0, so the sequence can be traversed more than
 * once.
 */
val ViewGroup.children
    get() = object : Sequence<View> {
        override fun iterator(): Iterator<View> {
            return this@children.iterator()
        }
    }

fun ViewGroup.iterator(): Iterator<View> {
    return object : MutableIterator<View> {
        private var index = 0
        private val group = this@iterator

        override fun hasNext(): Boolean {
            return index < group.childCount
        }

        /**
         * This removes the child last returned by next. Decrementing index keeps the following
         * child from being skipped as later children shift down; for example, after next returns
         * child 1 (index 2), remove deletes child 1 and index 1 then yields the former child 2.
         */
        override fun remove() {
            group.removeViewAt(--index)
        }

        override fun next(): View {
            val result = group.getChildAt(index++)
            // getChildAt returns null out of range, which is turned into
            // IndexOutOfBoundsException.
            result ?: throw IndexOutOfBoundsException()
            return result
        }
    }
}

val Toolbar.titleColor: Int
@ColorInt get() {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
    // The attribute resolves either to a color resource (nonzero resourceId), looked up via
    // ContextCompat, or to an inline color held in data.
    return if (typedValue.resourceId != 0) ContextCompat.getColor(context, typedValue.resourceId) else typedValue.data
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.setVisible(isVisible: Boolean) {
    // false means GONE, so the view takes no layout space; isVisible reports INVISIBLE and GONE
    // alike as false.
    visibility = if(isVisible) View.VISIBLE else View.GONE
}

/**
 * root defaults to the receiver when it is a ViewGroup, supplying layout params without attaching
 * unless attachToRoot is true.
 */
fun View.inflate(@LayoutRes resource: Int, root: ViewGroup? = this as? ViewGroup, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(resource, root, attachToRoot)
}

fun ViewGroup.addElement(element: ReElement, index: Int = -1) {
    val inflater = LayoutInflater.from(context)
    val view = element.inflateAndFillView(inflater, this)
    // The default index -1 appends the view after the existing children.
    addView(view, index)
}

fun View.removeFromParent() {
    val parent = parent
    if (parent is ViewGroup) {
        parent.removeView(this)
    }
}

fun View.setBackgroundKeepPadding(background: Drawable?) {
    var paddingLeft = paddingLeft
    var paddingTop = paddingTop
    var paddingRight = paddingRight
    var paddingBottom = paddingBottom

    val rect = Rect()

    // Drawable padding overrides only the sides where it is nonzero; for example, view padding
    // (8,8,8,8) with drawable padding (0,4,0,4) gives (8,4,8,4).
    if (background != null && background.getPadding(rect)) {
        if (rect.left != 0)
            paddingLeft = rect.left
        if (rect.top != 0)
            paddingTop = rect.top
        if (rect.right != 0)
            paddingRight = rect.right
        if (rect.bottom != 0)
            paddingBottom = rect.bottom
    }

    ViewCompat.setBackground(this, background)
    ViewCompat.setPaddingRelative(this, paddingLeft, paddingTop, paddingRight, paddingBottom)
}

fun View.setBackgroundResourceCompat(@DrawableRes resId: Int) {
    // A zero resource id leaves the current background untouched instead of clearing it.
    if (resId == 0) {
        return
    }

    val drawable = ContextCompat.getDrawable(context, resId)
    setBackgroundKeepPadding(drawable)
}

fun EditText.showKeyboard() {
    KeyboardUtils.showKeyboard(this)
}

fun EditText.hideKeyboard() {
    KeyboardUtils.hideKeyboard(this)
}

fun EditText.setImeAction(label: String?, actionType: Int = EditorInfo.IME_ACTION_SEND, action: ((EditText) -> Unit)?) {
    imeOptions = actionType
    setImeActionLabel(label, actionType)
    // This replaces any earlier listener. It reports the event as consumed only for the configured
    // action when action is non-null; otherwise default IME handling proceeds.
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == actionType && action != null) {
            action(this)
            true
        } else {
            false
        }
    }
}

fun ImageView.setImageDrawableAndVisibility(drawable: Drawable?) {
    if(drawable == null) {
        // The previous image is kept, only hidden.
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
        this.setImageDrawable(drawable)
    }
}

fun TextView.setTextAndVisibility(newText: CharSequence?) {
    // Null, empty or whitespace-only text hides the view and leaves its old text in place.
    if (newText == null || newText.isBlank()) {
        this.visibility = View.GONE
    }
    else {
        this.visibility = View.VISIBLE
        this.text = newText
    }
}
