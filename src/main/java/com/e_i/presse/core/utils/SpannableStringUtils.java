/*
 * Builds styled text for TextViews: an image in front of a title, a padded background colour
 * behind each line, and underlining. For the background, setTitleTextWithSpan first sets padding,
 * line spacing, font padding and a transparent shadow on the view. It then attaches one of two
 * LineBackgroundSpan classes, chosen by API level. Both spans keep the TextView and read its
 * height, line count or text size while drawing, so their rectangles follow the view's current
 * layout.
 */
package com.e_i.presse.core.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.e_i.presse.core.view.CenteredImageSpan;

public class SpannableStringUtils {

    public static void setTitleWithImageSpan(TextView textView, @DrawableRes int drawableRes, String text, boolean centerVertically) {

        // Two spaces: the image span covers the first one, and the second keeps a gap between the
        // image and the text.
        String start = "  ";

        SpannableStringBuilder builder = new SpannableStringBuilder();

        SpannableString spannableString = new SpannableString(start);
        Object span;

        if (centerVertically) {

            span = new CenteredImageSpan(textView.getContext(), drawableRes);

        } else {
            span = new ImageSpan(textView.getContext(), drawableRes, ImageSpan.ALIGN_BASELINE);
        }

        // EXCLUSIVE_EXCLUSIVE keeps the image on that single character, so the appended text is
        // not drawn as part of it.
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        builder.append(text);

        textView.setText(builder);
    }

    public static void setTitleTextWithSpan(TextView textView, int color, String text, float lineSpacing, int padding) {

        textView.setShadowLayer(padding, 0, 0, Color.TRANSPARENT);
        textView.setPadding(padding, padding, 0, padding);
        textView.setLineSpacing(0f, lineSpacing);
        textView.setIncludeFontPadding(false);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        LineBackgroundSpan span;

        // Below Lollipop the span sizes each rectangle from the line's top and the text size; from
        // Lollipop on, the line height is worked out from the whole view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            span = new BackgroundColorSpanWithPaddingAndLineSpacingForLowerThanLollipop(color, padding, textView);
        } else {
            span = new BackgroundColorSpanWithPaddingAndLineSpacing(color, padding, textView);
        }

        builder.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static SpannableString applyUnderlinedStyle(String text) {

        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new UnderlineSpan(), 0, text.length(), 0);

        return spanString;
    }

    public static class BackgroundColorSpanWithPaddingAndLineSpacing implements LineBackgroundSpan {

        public int backgroundColor;
        public RectF rect;
        public int padding;
        public TextView textView;

        private BackgroundColorSpanWithPaddingAndLineSpacing(int backgroundColor, int padding, TextView textView) {
            this.backgroundColor = backgroundColor;
            this.rect = new RectF();
            this.padding = padding;
            this.textView = textView;
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint,
                                   int left, int right, int top, int baseline, int bottom,
                                   CharSequence charSequence, int start, int end, int lineNumber) {

            int textWidth = Math.round(paint.measureText(charSequence, start, end));
            int paintColor = paint.getColor();
            // Assumes a 4 px gap between lines: a height of 200 with 3 lines gives (200 - 2 * 4) /
            // 3 = 64 per line.
            float lineHeight = (textView.getHeight() - (textView.getLineCount() - 1) * 4) / (float) textView.getLineCount();

            rect.set(left - padding, lineNumber * (lineHeight + 4) - padding, left + textWidth + padding, (lineNumber + 1) * lineHeight + lineNumber * 4 - padding);

            // The paint is shared with the text drawing, so its colour is saved first and restored
            // after the rectangle is drawn.
            paint.setColor(backgroundColor);
            canvas.drawRect(rect, paint);
            paint.setColor(paintColor);
        }
    }

    public static class BackgroundColorSpanWithPaddingAndLineSpacingForLowerThanLollipop implements LineBackgroundSpan {

        public int backgroundColor;
        public RectF rect;
        public int padding;
        public TextView textView;

        private BackgroundColorSpanWithPaddingAndLineSpacingForLowerThanLollipop(int backgroundColor, int padding, TextView textView) {
            this.backgroundColor = backgroundColor;
            this.rect = new RectF();
            this.padding = padding;
            this.textView = textView;
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint,
                                   int left, int right, int top, int baseline, int bottom,
                                   CharSequence charSequence, int start, int end, int lineNumber) {

            int textWidth = Math.round(paint.measureText(charSequence, start, end));
            int paintColor = paint.getColor();

            // The top comes from the line's top and the height from the text size, not the line
            // height; padding / 2 is integer division, so a padding of 7 adds 3.
            rect.set(left - padding,
                    top - padding,
                    lineNumber <= 2 ? left + textWidth + padding / 2 : 0 - padding,
                    top + textView.getTextSize() + padding / 2);

            paint.setColor(backgroundColor);
            canvas.drawRect(rect, paint);

            paint.setColor(paintColor);
        }
    }
}
