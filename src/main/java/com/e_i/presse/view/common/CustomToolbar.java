package com.e_i.presse.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Class for toolbar displayed in app
 */
public class CustomToolbar extends Toolbar implements View.OnClickListener {

    /**
     * Weak reference used to inform Listener
     */
    public WeakReference<Listener> customToolbarListenerReference;

    /**
     * Toolbar Back Button
     */
    public ImageView toolbarBackButton;

    /**
     * Toolbar label
     */
    public TextView toolbarTitle;

    /**
     * Right Button of toolbar
     */
    public ImageView toolbarRightButton;

    /**
     * Toolbar view
     */
    public View toolbar;

    /**
     * Creates a new instance of CustomToolbar
     * @param context Context
     */
    public CustomToolbar(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance of CustomToolbar
     * @param context Context
     * @param attrs Attributes
     */
    public CustomToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new instance of CustomToolbar
     * @param context Context
     * @param attrs Attributes
     * @param defStyleAttr Defined style attribute
     */
    public CustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);

    }

    /**
     * Initializes the layout view
     * @param context Context
     */
    public void initializeLayout(Context context) {
        // The custom layout is inflated into this toolbar before any child lookups below.
        inflate(context, R.layout.custom_toolbar, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
        // Children are looked up from the root view, so these ids must be unique across the whole
        // window hierarchy.
        toolbarTitle = (TextView) getRootView().findViewById(R.id.toolbar_title);
        toolbarBackButton = (ImageView) getRootView().findViewById(R.id.toolbar_back_button);
        toolbarBackButton.setOnClickListener(this);

        toolbarRightButton = (ImageView) getRootView().findViewById(R.id.toolbar_right_button);
        toolbarRightButton.setOnClickListener(this);

        toolbar = getRootView().findViewById(R.id.toolbar_container);
        toolbar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is held weakly, so clicks are silently dropped once it is collected or if
        // none was set.
        if(customToolbarListenerReference != null && customToolbarListenerReference.get() != null) {
            // Matching is by view id, so the three inflated views need distinct ids for each click
            // to reach the right callback.
            if(v.getId() == toolbarBackButton.getId()) {
                customToolbarListenerReference.get().userHasClickedOnBackButton();
            } else if(v.getId() == toolbarRightButton.getId()) {
                customToolbarListenerReference.get().userHasClickedOnRightButton();
            } else if(v.getId() == toolbar.getId()) {
                customToolbarListenerReference.get().userHasClickedOnToolbar();
            }
        }
    }

    /**
     * Defines the string label of the toolbar view
     * @param stringResourceId Identifier of string resource
     */
    public void setLabelText(@StringRes int stringResourceId) {
        setLabelText(getResources().getString(stringResourceId));
    }

    /**
     * Defines the string label of the toolbar view
     * @param labelText Label text
     */
    public void setLabelText(String labelText) {
        if(toolbarTitle != null) {
            toolbarTitle.setText(labelText);
        }
    }

    /**
     * Defines the listener that reacts to the toolbar clicks
     * @param listener The listener that will react to toolbar clicks
     */
    public void setListener(Listener listener) {
        // Only a weak reference is kept; the caller must hold a strong reference for callbacks to
        // keep arriving.
        customToolbarListenerReference = new WeakReference<>(listener);
    }

    /**
     * Defines the image from an image file identifier
     * @param resourceId Image file identifier
     */
    public void setToolbarLeftButtonImage(@DrawableRes int resourceId) {
        setToolbarLeftButtonImage(ResourcesCompat.getDrawable(getResources(), resourceId, getContext().getTheme()));
    }

    /**
     * Defines the image from an image file identifier
     * @param resourceId Image file identifier
     * @param description Description of the image for accessibility
     */
    public void setToolbarRightButtonImage(@DrawableRes int resourceId, String description) {
        setToolbarRightButtonImage(ResourcesCompat.getDrawable(getResources(), resourceId, getContext().getTheme()), description);
    }

    /**
     * Defines the image of the right toolbar button without description
     * @param drawable Right button drawable
     */
    public void setToolbarRightButtonImageWithoutDescription(Drawable drawable) {
        // An empty description leaves any earlier content description unchanged.
        setToolbarRightButtonImage(drawable, "");
    }

    /**
     * Defines the image of the left toolbar button
     * @param drawable Left button drawable
     */
    public void setToolbarLeftButtonImage(Drawable drawable) {
        if(toolbarBackButton != null) {
            toolbarBackButton.setImageDrawable(drawable);
        }
    }

    /**
     * Defines the image of the right toolbar button
     * @param drawable Right button drawable
     * @param description Description of the image for accessibility
     */
    public void setToolbarRightButtonImage(Drawable drawable, String description) {
        if(toolbarRightButton != null) {
            toolbarRightButton.setImageDrawable(drawable);
            // Null or empty descriptions do not overwrite the existing content description.
            if(!StringUtils.isEmpty(description)) {
                toolbarRightButton.setContentDescription(description);
            }
        }
    }

    /**
     * Defines the visibility of the right toolbar button view
     * @param visibility Visibility of the button
     */
    public void setToolbarRightButtonVisibility(int visibility) {
        // Unlike the other setters this one has no null check; it relies on the layout having been
        // inflated.
        toolbarRightButton.setVisibility(visibility);
    }

    /**
     * Defines the toolbar text color
     * @param colourId Color of the text
     */
    public void setToolbarTextColor(int colourId) {
        if(toolbarTitle != null) {
            // The argument is passed straight to setTextColor, so it must be a resolved color
            // value, not a resource id.
            toolbarTitle.setTextColor(colourId);
        }
    }

    /**
     * Interface for toolbar clicks
     */
    public interface Listener {
        /**
         * User has clicked on back button
         */
        void userHasClickedOnBackButton();

        /**
         * User has clicked on right button
         */
        void userHasClickedOnRightButton();

        /**
         * User has clicked on toolbar
         */
        void userHasClickedOnToolbar();

    }
}
