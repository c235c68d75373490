/*
 * A bottom action bar that inflates its own layout, sends its share, read-later, zoom and
 * subscription buttons to one click handler, and forwards each click to a weakly held Listener.
 * The owner can set the read-later icon's selected state and show the subscription button, which
 * appears only when the purchase feature is also active. setListener must be called for any click
 * to be reported.
 */
package com.e_i.presse.view.detailcontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

public class CustomActionBar extends ConstraintLayout implements View.OnClickListener {

    public ImageView shareImageView;
    public ImageView readLaterImageView;
    public ImageView zoomImageView;
    public CustomTextView subscriptionTextView;

    /**
     * Held weakly so the bar does not keep its listener alive; clicks made before setListener or
     * after the listener is collected are dropped.
     */
    public WeakReference<Listener> customBottomBarListener;

    public interface Listener {
        void userHasClickedOnShareButton();

        void userHasClickedOnReadLaterButton();

        void userHasClickedOnZoom();

        void userHasClickedOnSubscribeButton();
    }

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    public void initializeLayout(Context context) {
        inflate(context, R.layout.custom_actionbar, this);

        // During construction the bar is not yet attached, so getRootView() is the bar itself and
        // these lookups find the children just inflated into it.
        shareImageView = getRootView().findViewById(R.id.share_image);
        readLaterImageView = getRootView().findViewById(R.id.read_later_button);
        zoomImageView = getRootView().findViewById(R.id.zoom_button);
        subscriptionTextView = getRootView().findViewById(R.id.in_app_purchase_button);

        // Listeners
        shareImageView.setOnClickListener(this);
        readLaterImageView.setOnClickListener(this);
        zoomImageView.setOnClickListener(this);
        subscriptionTextView.setOnClickListener(this);

        // Consuming every touch stops touches on the bar from reaching the views behind it.
        this.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Tints the three icons with the same grey from resources.
        DrawableUtils.tintDrawable(context, shareImageView.getDrawable(), R.color.dark_grey);
        DrawableUtils.tintDrawable(context, readLaterImageView.getDrawable(), R.color.dark_grey);
        DrawableUtils.tintDrawable(context, zoomImageView.getDrawable(), R.color.dark_grey);

        subscriptionTextView.setLetterSpacing(0.03076923f);
    }

    @Override
    public void onClick(View view) {
        // Without a live listener, every click is ignored, including the read-later toggle.
        if (customBottomBarListener != null && customBottomBarListener.get() != null) {
            switch (view.getId()) {
                case R.id.share_image:
                    customBottomBarListener.get().userHasClickedOnShareButton();
                    break;
                case R.id.read_later_button:
                    // Toggles the icon before notifying, so the tap shows at once; the owner can
                    // set the real state later with setReadLaterIconSelection.
                    readLaterImageView.setSelected(!readLaterImageView.isSelected());
                    customBottomBarListener.get().userHasClickedOnReadLaterButton();
                    break;
                case R.id.zoom_button:
                    customBottomBarListener.get().userHasClickedOnZoom();
                    break;
                case R.id.in_app_purchase_button:
                    customBottomBarListener.get().userHasClickedOnSubscribeButton();
                    break;
            }
        }
    }

    public void setListener(Listener listener) {
        this.customBottomBarListener = new WeakReference<>(listener);
    }

    public void setReadLaterIconSelection(boolean selected) {
        // The selected state is only set when it differs from the current one.
        if (readLaterImageView.isSelected() != selected) {
            readLaterImageView.setSelected(selected);
        }
    }

    public void setSubscriptionVisibility(boolean visible) {
        // Both conditions are needed: with visible true but the purchase feature off, the button
        // is GONE.
        subscriptionTextView.setVisibility(ApplicationData.isPurchaseFeatureActivated() && visible ? VISIBLE : GONE);
    }

}
