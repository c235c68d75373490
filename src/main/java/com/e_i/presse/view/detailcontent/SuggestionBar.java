/*
 * A constraint-layout bar that shows one suggested article (image, headline and title) and slides
 * it in or out with a fade. Every constructor chains to the three-argument one, which inflates the
 * layout and finds the child views so that setSuggestedContent can fill them. The bar becomes
 * transparent each time it is attached. handleVisibility then animates its alpha and vertical
 * offset, doing nothing until a suggestion is set and ignoring requests while animationLock is
 * held.
 */
package com.e_i.presse.view.detailcontent;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.ImageLoadingUtils;

/**
 * Display a suggestion for an article to display.
 *
 */
public class SuggestionBar extends ConstraintLayout {

    /*
     * Fields
     */

    public CustomTextView keyWordTextView;
    public CustomTextView titleTextView;
    public ImageView imageView;
    public ContentLight suggestedContent;

    /**
     * Set when an animation starts and cleared in onAnimationEnd; while it is true,
     * handleVisibility returns without starting another animation.
     */
    public Boolean animationLock = false;

    /*
     * Constructor
     */

    /**
     * Constructor. Initializes the view.
     */
    public SuggestionBar(Context context) {
        this(context, null);
    }

    /**
     * Constructor. Initializes the view.
     */
    public SuggestionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor. Initializes the view.
     */
    public SuggestionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must happen before any setter runs, because updateContentDisplay uses the
        // child views found here.
        initializeLayout(context);
    }

    /*
     *  Getters & Setters
     *
     */

    /**
     * Update content with the one suggested
     * @param suggestedContent content suggested
     */
    public void setSuggestedContent(ContentLight suggestedContent) {
        this.suggestedContent = suggestedContent;
        // The argument must be non-null, since updateContentDisplay calls methods on it directly.
        updateContentDisplay();
    }

    /**
     * Getter for article suggested
     * @return the suggested content
     */
    public ContentLight getSuggestedContent() {
        return this.suggestedContent;
    }

    /*
     *  Methods
     *
     */

    /**
     * Initialize layout.
     *
     * @param context Context of the View.
     */
    public void initializeLayout(Context context) {

        ViewGroup.inflate(context,
                R.layout.suggestionbar,
                this);

        // Children are looked up from the root view; during construction, before the bar has a
        // parent, that root is the bar itself.
        imageView = getRootView().findViewById(R.id.image_view);
        keyWordTextView = getRootView().findViewById(R.id.headline_text_view);
        titleTextView = getRootView().findViewById(R.id.title_text_view);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach resets the bar to fully transparent, so the first handleVisibility(true)
        // sees alpha 0 and runs.
        setAlpha(0);
    }

    /**
     * Display or hide the suggestionBar with animation.
     *
     * @param show
     * True if should be displayed
     */
    public void handleVisibility(Boolean show) {
            if (this.suggestedContent != null && ! animationLock) {

                // Animates only from a settled end state: showing needs alpha exactly 0 and hiding
                // needs exactly 1, so a request that matches the current state is a no-op.
                if ((show && getAlpha() == 0) || (! show && getAlpha() == 1)) {
                    animationLock = true;
                    // Showing moves the bar up by its own height minus 2 pixels; for a height of
                    // 120 it ends at translationY -118 and alpha 1. Hiding returns it to 0 and
                    // alpha 0, each over 200 ms.
                    animate()
                            .setDuration(200)
                            .translationY(show ? -getHeight()+2 : 0)
                            .alpha(show ? 1 : 0)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {}

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The lock is released only here, so the next show or hide can
                                    // start once this animation finishes.
                                    animationLock = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {}

                                @Override
                                public void onAnimationRepeat(Animator animation) {}
                            });
                }
            }
    }

    /**
     * Update the information content.
     */
    private void updateContentDisplay() {

        /*
          Header.
         */
        if (suggestedContent.getImage() != null  && ! StringUtils.isEmpty(suggestedContent.getImage().getUrl())) {

            // An image URL makes the image load, and the view is shown again in case an earlier
            // suggestion without an image hid it.
            imageView.setVisibility(View.VISIBLE);
            ImageLoadingUtils.loadImageFromUrl(imageView,
                    ImageUtils.getUrlForSmallSquareDisplay(suggestedContent.getImage().getUrl()),
                    R.drawable.ic_placeholder);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The caption becomes the image's accessibility description only when present; otherwise
        // the previous description stays.
        if (suggestedContent.getImage() != null  && ! StringUtils.isEmpty(suggestedContent.getImage().getCaption())) {

            imageView.setContentDescription(suggestedContent.getImage().getCaption());
        }

        // Restricted content has its title drawn with a subscribe icon span; other content shows
        // the plain title.
        if (suggestedContent.isRestrictedContent()) {

            SpannableStringUtils.setTitleWithImageSpan(titleTextView,
                    R.drawable.ic_subscribe,
                    suggestedContent.getTitle(),
                    true);
        } else {

            titleTextView.setText(suggestedContent.getTitle());
        }

        keyWordTextView.setText(suggestedContent.getHeadline());
    }

}
