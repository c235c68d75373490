package com.e_i.presse.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.e_i.presse.R;
import com.e_i.presse.view.utils.TypefaceUtils;

/**
 * Class that displays text with custom font and size
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Initial text size dimension
     */
    public float initialTextSizeDimension;

    /**
     * Creates a new instance of CustomTextView
     * @param context Context
     */
    public CustomTextView(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance of CustomTextView
     * @param context Context
     * @param attrs Attributes
     */
    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new instance of CustomTextView
     * @param context Context
     * @param attrs Attributes
     * @param defStyleAttr Defined style attribute
     */
    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Reads all the attributes from the custom stylable view
     * @param context Context
     * @param attrs Attributes
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        initialTextSizeDimension = this.getTextSize();
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // custom font attribute (index 1), no custom font by default
            int customFont = typedArray.getInteger(1, 0);
            Typeface typeface = null;
            switch (customFont) {
                case 5:
                    typeface = TypefaceUtils.loadFranklinLight(context);
                    break;

                case 3:
                    typeface = TypefaceUtils.loadFranklinRegular(context);
                    break;

                case 1:
                    typeface = TypefaceUtils.loadFranklinMedium(context);
                    break;

                case 2:
                    typeface = TypefaceUtils.loadFranklinSemiBold(context);
                    break;

                case 4:
                    typeface = TypefaceUtils.loadFranklinBold(context);
                    break;

                case 11:
                    typeface = TypefaceUtils.loadFranklinItalic(context);
                    break;

                case 7:
                    typeface = TypefaceUtils.loadMetropolisSemiBold(context);
                    break;

                case 6:
                    typeface = TypefaceUtils.loadMetropolisBold(context);
                    break;

                case 8:
                    typeface = TypefaceUtils.loadMontserratSemiBold(context);
                    break;

                case 9:
                    typeface = TypefaceUtils.loadLiberationSansRegular(context);
                    break;

                case 10:
                    typeface = TypefaceUtils.loadLiberationSansBold(context);
                    break;

            }

            // A null typeface means no custom font was chosen, so the inherited one is not
            // overwritten.
            if(typeface != null) {
                setTypeface(typeface);
            }

            // initializing text size (text size attribute, index 0)
            initialTextSizeDimension = typedArray.getDimension(0, this.getTextSize());

            // The typed array must be recycled once both attributes are read.
            typedArray.recycle();
        }
    }

    /**
     * Defines the text size with a scale coefficient
     * or a percentage
     * @param spScale If float is in ]0, 2], uses it as a coefficient; if float is above 2, uses it as a percentage.
     */
    public void setTextSizeWithZoom(float spScale) {
        // check parameter value
        if(spScale <= 0) {
            // Zero or negative input means no zoom.
            spScale = 1;

        } else if(spScale > 2) {
            // modify discrete value into scale
            spScale /= 100F;
        }

        // Worked example: a 40 px base with 150 gives 1.5 and 60 px; with 0.8 gives 32 px. Values
        // in ]0, 2] are never divided.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSizeDimension*spScale);
    }
}
