/*
 * Draws a card whose background is a RoundRectDrawableWithShadow built from styled radius,
 * elevation, shadow color and background color. onDraw then clips later drawing to that drawable's
 * card bounds. Every constructor runs init, which reads the attributes, builds the drawable
 * through setBackgroundColor, installs the static corner-drawing helper and enables onDraw. On
 * first attach the view shrinks its own margins by the shadow size.
 */
package com.ei.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.ei.R
import com.ei.utils.safeLet

/**
 * Card-like layout that draws its background with [RoundRectDrawableWithShadow] and clips its content
 * to the rounded corners.
 */
open class EiCardView : FrameLayout {

    /**
     * Pixels, used both for the drawable and for the clip path.
     */
    private var cornerRadius: Float = 0f

    /**
     * Reused for every corner arc and centred on the origin, so each arc is drawn around the
     * current translated point.
     */
    private val cornerRect = RectF()

    private var cardElevation: Float = 0f

    private val clipPath = Path()
    private var roundedDrawable: RoundRectDrawableWithShadow? = null

    private var shadowColor: Int = 0

    /**
     * defStyleInt is passed as the default style attribute, with no default style resource.
     */
    private fun init(attributeSet: AttributeSet?, defStyleInt: Int) {
        context?.let { context ->
            context.obtainStyledAttributes(attributeSet, R.styleable.EiCardView, defStyleInt, 0).apply {
                cornerRadius = getDimension(R.styleable.EiCardView_cornerRadius,
                                            this@EiCardView.resources.getDimension(R.dimen.default_card_corner_radius))
                cardElevation = getDimension(R.styleable.EiCardView_elevation,
                                             this@EiCardView.resources.getDimension(R.dimen.default_card_elevation))
                shadowColor = getColor(R.styleable.EiCardView_shadowColor,
                                       ContextCompat.getColor(context, R.color.default_card_shadow_color))

                val backgroundColor = getColor(R.styleable.EiCardView_backgroundColor,
                                               ContextCompat.getColor(context, R.color.default_card_background_color))

                // Must follow the reads above, since the override builds the drawable from
                // cornerRadius, cardElevation and shadowColor.
                setBackgroundColor(backgroundColor)
                recycle()
            }

            // The helper is a static field, so it is shared by every drawable, and each card's
            // init replaces it with one that draws through this card's cornerRect.
            RoundRectDrawableWithShadow.sRoundRectHelper = object : RoundRectDrawableWithShadow.RoundRectHelper {
                override fun drawRoundRect(canvas: Canvas, bounds: RectF, cornerRadius: Float, paint: Paint) {
                    // Distances between corner centres: for 100 by 60 bounds and radius 8, these
                    // are 83 and 43.
                    val horizontalEdgeWidth = bounds.width() - 2 * cornerRadius - 1
                    val horizontalEdgeHeight = bounds.height() - 2 * cornerRadius - 1

                    // Below one pixel of radius, only the centre rectangle is drawn, covering
                    // nearly all the bounds.
                    if (cornerRadius >= 1f) {
                        val roundedCornerBounds = cornerRadius + .5f

                        cornerRect.set(-roundedCornerBounds, -roundedCornerBounds,
                                       roundedCornerBounds, roundedCornerBounds)

                        // Draw corners
                        val saveCount = canvas.save()

                        // Each translate along the rotated x axis followed by a 90 degree turn
                        // walks the corners clockwise, so in the example the centres are (8.5,
                        // 8.5), (91.5, 8.5), (91.5, 51.5) and (8.5, 51.5), and the same 180 to 270
                        // degree pie slice lands on each corner.
                        canvas.translate(
                            bounds.left + roundedCornerBounds,
                            bounds.top + roundedCornerBounds
                        )

                        canvas.drawArc(cornerRect, 180f, 90f, true, paint)
                        canvas.translate(horizontalEdgeWidth, 0f)
                        canvas.rotate(90f)
                        canvas.drawArc(cornerRect, 180f, 90f, true, paint)
                        canvas.translate(horizontalEdgeHeight, 0f)
                        canvas.rotate(90f)
                        canvas.drawArc(cornerRect, 180f, 90f, true, paint)
                        canvas.translate(horizontalEdgeWidth, 0f)
                        canvas.rotate(90f)
                        canvas.drawArc(cornerRect, 180f, 90f, true, paint)
                        // Restoring undoes the walk, so the edge strips use plain bounds
                        // coordinates and extend one pixel into each corner to meet the arcs.
                        canvas.restoreToCount(saveCount)

                        // Draw top and bottom edges
                        canvas.drawRect(
                            bounds.left + roundedCornerBounds - 1f,
                            bounds.top,
                            bounds.right - roundedCornerBounds + 1f,
                            bounds.top + roundedCornerBounds,
                            paint
                        )

                        canvas.drawRect(
                            bounds.left + roundedCornerBounds - 1f,
                            bounds.bottom - roundedCornerBounds,
                            bounds.right - roundedCornerBounds + 1f,
                            bounds.bottom,
                            paint
                        )
                    }

                    // Draw center
                    canvas.drawRect(
                        bounds.left,
                        bounds.top + cornerRadius,
                        bounds.right,
                        bounds.bottom - cornerRadius,
                        paint
                    )
                }
            }

            // ViewGroups skip onDraw by default.
            setWillNotDraw(false)
        }

        // Unregisters itself on first attach, so later re-attaches leave the margins alone.
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(p0: View?) {
                removeOnAttachStateChangeListener(this)

                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    // Each margin drops by shadowSize truncated to Int, for example 6.7 gives 6,
                    // or by 0 without a drawable.
                    leftMargin -= roundedDrawable?.shadowSize?.toInt() ?: 0
                    rightMargin -= roundedDrawable?.shadowSize?.toInt() ?: 0
                    topMargin -= roundedDrawable?.shadowSize?.toInt() ?: 0
                    bottomMargin -= roundedDrawable?.shadowSize?.toInt() ?: 0
                }
            }

            override fun onViewDetachedFromWindow(p0: View?) {}
        })
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The clip stays on the canvas after onDraw returns, so children drawn afterwards are cut
        // to the rounded shape.
        safeLet(canvas, roundedDrawable?.mCardBounds) { safeCanvas, safeRect ->
            clipPath.reset()
            clipPath.addRoundRect(safeRect, cornerRadius, cornerRadius, Path.Direction.CW)

            safeCanvas.clipPath(clipPath)
        }
    }

    /**
     * Each call replaces the background with a new drawable, so the clip in onDraw follows the
     * latest bounds.
     */
    override fun setBackgroundColor(color: Int) {
        RoundRectDrawableWithShadow.sRoundRectHelper

        roundedDrawable = RoundRectDrawableWithShadow(
            resources, ColorStateList.valueOf(color),
            shadowColor, cornerRadius, cardElevation, cardElevation
        )

        background = roundedDrawable
    }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, attributeSetId: Int) : super(context, attrs, attributeSetId) {
        init(attrs, attributeSetId)
    }

}
