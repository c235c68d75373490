/*
 * Height animation helper with two shared durations.
 */
package com.ei.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class AnimationUtils {

    /**
     * Duration of an activity enter animation, in milliseconds.
     */
    public static final long ANIMATION_DELAY = 500L;

    public static final long SHORT_DURATION = 200L;

    /**
     * Animates the layout height of the view from its current height to toHeight; a zero duration
     * applies the height at once. The listener may be null.
     */
    public static void animateViewHeight(final View view, int toHeight, long durationMs, Animator.AnimatorListener listener) {
        // The animation starts from the current measured height, which is 0 if the view is not yet
        // laid out. For example, 100 to 300 over 200 ms gives about 200 halfway with the default
        // interpolator.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), toHeight);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Every frame writes the height into the layout params and sets them back, which
                // requests a new layout.
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
