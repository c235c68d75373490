package com.e_i.presse.view.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;

import com.e_i.presse.view.common.CustomTextView;

/**
 * Class used to manage specific case of SpannableString for the app
 */
public class SpannableStringUtils extends com.e_i.presse.core.utils.SpannableStringUtils {
    // region METHODS

    /**
     * Method used to set a String with two parts as text view value :
     * The first part will be directly set as String value
     * The second part will be considered as another String which be underlined to be clickable
     *
     * @param target                 : target text view in which we will set the string
     * @param normalPart             : first part of the string
     * @param underlineClickablePart : second part of the String which will be considered as clickable
     * @param listener               : action to launch when the second part is clicked
     */
    public static void setClickableUnderlinedSpanAtEndOfText(
            CustomTextView target,
            String normalPart,
            String underlineClickablePart,
            ClickableSpan listener) {

        //We construct the string that will be added to the first part
        SpannableStringBuilder builder = new SpannableStringBuilder();

        //We get the underlined
        SpannableString spannableString = new SpannableString(underlineClickablePart);
        //Set the click listener
        spannableString.setSpan(listener,
                0, underlineClickablePart.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        //Set the underline
        spannableString.setSpan(new UnderlineSpan(),
                0,
                underlineClickablePart.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // A single space separates the two parts, and the spans cover only the second part. A null
        // underlineClickablePart throws, and so does a null target.
        builder.append(normalPart).append(" ");
        builder.append(spannableString);

        // Links only respond to clicks if the target has a movement method set. This method does
        // not set one.
        target.setText(builder);
    }
    // endregion
}
