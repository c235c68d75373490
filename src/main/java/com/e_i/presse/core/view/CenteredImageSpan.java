/*
 * Draws an image span centred vertically on the text line rather than on the baseline. getSize
 * reshapes the line's font metrics around the text's vertical centre to fit the drawable, and draw
 * shifts the canvas to that same centre.
 */
package com.e_i.presse.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Saving and restoring keeps the translation below from moving whatever is drawn after
        // this span.
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The baseline plus descent is the text bottom. Half the font height up from there is the
        // text centre, and half the drawable height up again is its top. Example: y 100, ascent
        // -40, descent 10 gives font height 50 and centre 85. A drawable 20 high then gets transY
        // 75 and spans 75 to 95. Integer division truncates odd halves.
        int transY = y + fontMetricsInt.descent - ((fontMetricsInt.descent - fontMetricsInt.ascent) / 2) - ((drawable.getBounds().bottom - drawable.getBounds().top) / 2);
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start,
                       int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // The metrics object can be null when only the width is wanted. Then only the width is
        // returned.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            // With ascent -40 and descent 10, centerY is -15 from the baseline. A drawable 20 high
            // sets ascent and top to -25 and descent and bottom to -5.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fontMetricsInt.ascent = centerY - rect.height() / 2;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = centerY + rect.height() / 2;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }
        // The advance width is the drawable's right bound, which equals its width when its bounds
        // start at x 0.
        return rect.right;
    }

}
