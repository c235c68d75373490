/*
 * A transparent toolbar that holds a back button and a CustomActionBar. It fades the action bar in
 * or out and routes clicks from both to one weakly held Listener, whose interface extends the
 * action bar's with a back-button callback. setListener hands the same listener to the action bar,
 * so one object receives every toolbar event.
 */
package com.e_i.presse.view.detailcontent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;

import com.e_i.presse.R;

import java.lang.ref.WeakReference;

public class DetailCustomToolbar extends Toolbar {

    public CustomActionBar actionBar;

    public ImageView backButton;

    /**
     * True while a fade runs; requests made meanwhile are ignored, not queued.
     */
    public boolean animationLock;

    public WeakReference<Listener> listenerWeakReference;

    public void handleActionBarVisibility(boolean shouldBeVisible) {
        if (!animationLock) {
            // Animates only from fully hidden (alpha 0) to shown or from fully shown (alpha 1) to
            // hidden; a request that already matches the state, or comes at a partial alpha, does
            // nothing.
            if ((shouldBeVisible && actionBar.getAlpha() == 0) || (!shouldBeVisible && actionBar.getAlpha() == 1)) {
                animationLock = true;
                actionBar.animate().setDuration(200).alpha(shouldBeVisible ? 1 : 0).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A fade-out ends in GONE, so the bar must be made visible again before it
                        // fades back in.
                        if (actionBar.getAlpha() == 0) {
                            actionBar.setVisibility(View.VISIBLE);
                        }
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animationLock = false;
                        // After a fade-out, GONE removes the invisible bar from layout.
                        if (actionBar.getAlpha() == 0) {
                            actionBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) { }

                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                });
            }
        }
    }

    public DetailCustomToolbar(Context context) {
        this(context, null);
    }

    public DetailCustomToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailCustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    public void initializeLayout(Context context) {
        inflate(context, R.layout.detail_custom_toolbar, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        actionBar = getRootView().findViewById(R.id.action_bar);
        backButton = getRootView().findViewById(R.id.back_button);

        // The back icon is tinted white and given its own background drawable.
        ImageViewCompat.setImageTintList(backButton, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white)));
        backButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.sh_back_button_background, getContext().getTheme()));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A back tap with no live listener is ignored.
                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    listenerWeakReference.get().userHasClickedOnBackButton();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listenerWeakReference = new WeakReference<>(listener);
        // The action bar gets the same listener, so its button callbacks reach the same object as
        // the back button.
        actionBar.setListener(listener);
    }

    public void setReadLaterIconSelection(boolean selection) {
        actionBar.setReadLaterIconSelection(selection);
    }

    public void setSubscriptionVisibility(boolean visible) {
        actionBar.setSubscriptionVisibility(visible);
    }

    public interface Listener extends CustomActionBar.Listener {
        void userHasClickedOnBackButton();
    }

}
