// Stand-in for the evdarix PDF reader library: the circle that grows under a long press on a page; when it is
// full, the prepared action (opening the article) runs.
package com.evdarix.lib.pdfreader.ui.articles.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class ArticleOverlay {

    private static final float MAX_RADIUS = 120f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private Runnable invalidate;
    private Runnable onComplete;
    private float x;
    private float y;
    private float radius;

    public void prepare(Context context, Runnable invalidate, Runnable onComplete) {
        cancel();
        this.invalidate = invalidate;
        this.onComplete = onComplete;
        paint.setColor(Color.argb(90, 0, 120, 255));
    }

    /** A long press with no article: the circle grows, then nothing opens. */
    public void prepareEmpty(Context context, Runnable invalidate) {
        prepare(context, invalidate, null);
        paint.setColor(Color.argb(90, 128, 128, 128));
    }

    public void start(MotionEvent event) {
        x = event.getX();
        y = event.getY();
        animator = ValueAnimator.ofFloat(0f, MAX_RADIUS);
        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            radius = (Float) animation.getAnimatedValue();
            invalidate.run();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                    radius = 0;
                    invalidate.run();
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }
            }
        });
        animator.start();
    }

    public boolean isActive() {
        return animator != null;
    }

    public void cancel() {
        ValueAnimator running = animator;
        animator = null;
        radius = 0;
        if (running != null) {
            running.cancel();
            invalidate.run();
        }
    }

    public void draw(Canvas canvas) {
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
