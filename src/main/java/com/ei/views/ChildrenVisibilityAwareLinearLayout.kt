package com.ei.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.ei.extensions.isVisible
import com.ei.extensions.setVisible

class ChildrenVisibilityAwareLinearLayout : LinearLayout {

    /**
     * A layout pass hides this container when every child is hidden or there are no children,
     * and shows it again once any child becomes visible. It listens only while attached.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val isAnyChildVisible = (0 until childCount)
            .map { index -> getChildAt(index) }
            .any { it.isVisible() }

        setVisible(isAnyChildVisible)
    }

    constructor(context: Context) : super(context)

    /**
     * Inflated children are only known after inflation, so visibility is settled here before the
     * first layout pass.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        layoutListener.onGlobalLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    constructor(context: Context, attrs: AttributeSet?, attributeSetId: Int) : super(context, attrs, attributeSetId)

}
