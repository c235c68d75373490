package com.ei.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.ei.extensions.isVisible
import com.ei.extensions.setVisible

class ChildrenVisibilityAwareLinearLayout : LinearLayout {

    constructor(context: Context) : super(context) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // A layout pass hides this container when every child is hidden or there are no
                // children, and shows it again once any child becomes visible.
                val isAnyChildVisible = (0 until childCount)
                    .map { index -> getChildAt(index) }
                    .any { it.isVisible() }

                setVisible(isAnyChildVisible)
            }
        }.also { layoutListener = it })
    }

    /**
     * Inflated children are only known after inflation, so visibility is settled here before the
     * first layout pass.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        val isAnyChildVisible = (0 until childCount)
            .map { index -> getChildAt(index) }
            .any { it.isVisible() }

        setVisible(isAnyChildVisible)
    }

    /**
     * Each constructor registers its own listener, since only the constructor that runs adds one.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val isAnyChildVisible = (0 until childCount)
                    .map { index -> getChildAt(index) }
                    .any { it.isVisible() }

                setVisible(isAnyChildVisible)
            }
        }.also { layoutListener = it })
    }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layoutListener?.let {
            viewTreeObserver.removeOnGlobalLayoutListener(it)
            viewTreeObserver.addOnGlobalLayoutListener(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        layoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
    }

    constructor(context: Context, attrs: AttributeSet?, attributeSetId: Int) : super(context, attrs, attributeSetId) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val isAnyChildVisible = (0 until childCount)
                    .map { index -> getChildAt(index) }
                    .any { it.isVisible() }

                setVisible(isAnyChildVisible)
            }
        }.also { layoutListener = it })
    }

}
