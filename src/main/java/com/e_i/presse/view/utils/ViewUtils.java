package com.e_i.presse.view.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.e_i.presse.R;

/**
 * Utils class which is used to manage actions for the
 * views
 */
public class ViewUtils extends com.e_i.presse.core.utils.ViewUtils {

    //region PUBLIC METHODS

    /**
     * Utils method used to animate the color of a viex from transparent to specific color when we
     * scroll on a listview
     *
     * @param colorChangeView : view which color we want to animate
     * @param scrollThreshold : position in y at which we will start and finish the color animation according
     *                        to the old and the current position of the scroll
     * @param transparent     : color at start of the transparency change
     * @param targetColor         : color at end of the transparency change
     * @param previousPosition: previous position of the y scroll to determine the transparency change
     * @param currentPosition : current position of the y scroll to determine the transparency change
     * @return True if the animation has been started (the scroll crossed the threshold)
     */
    public static boolean animateColorChangeOnScroll(View colorChangeView, float scrollThreshold, int transparent, int targetColor, float previousPosition, float currentPosition) {
        // The animator is built on every call, even though it only starts when the threshold is
        // crossed.
        ValueAnimator coloranim = ValueAnimator.ofObject(new ArgbEvaluator(), transparent, targetColor);
        coloranim.setDuration(200);
        coloranim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (colorChangeView != null) {
                    colorChangeView.setBackgroundColor((Integer) animation.getAnimatedValue());
                }
            }
        });

        // The animation starts only when the scroll crosses the threshold, whether moving down or
        // up. Landing exactly on the threshold counts as no crossing. Both directions animate from
        // transparent to the target colour.
        if ((currentPosition < scrollThreshold && !(previousPosition < scrollThreshold))
                || (currentPosition > scrollThreshold && !(previousPosition > scrollThreshold))) {
            coloranim.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Utils method used to show a toast to the application
     * Use if the model stored by an application is changed
     */
    public static void showToastForClickOnReadLaterButton(Context context, boolean valueAdded) {
        // A null context throws here. The message tells whether the item was added to or removed
        // from the read-later list.
        Toast.makeText(context, context.getString(valueAdded ?
                        R.string.readlater_label_added :
                        R.string.readlater_label_removed),
                Toast.LENGTH_SHORT).show();
    }
    // endregion
}
