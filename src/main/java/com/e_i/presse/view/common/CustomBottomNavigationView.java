package com.e_i.presse.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.view.utils.TypefaceUtils;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

/**
 * Class for custom navigation view that is able to modify navigation items layout
 */
public class CustomBottomNavigationView extends BottomNavigationView {

    public CustomBottomNavigationView(Context context) {
        super(context);
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Function for setting the same font for all bottom navigation item labels
     */
    public void applyFont(){
        // loop on each child to find the menu views
        for(int i=0; i<this.getChildCount(); i++){
            // get child view
            View bottomNavigationMenu = this.getChildAt(i);

            // Only the menu view child holds the item views; any other child of the navigation
            // view is skipped.
            if(bottomNavigationMenu instanceof BottomNavigationMenuView){
                // get corresponding menu view
                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationMenu;

                // loop on each item to change the font
                for(int j=0; j<bottomNavigationMenuView.getChildCount(); j++){
                    // get child view
                    View menuItem = bottomNavigationMenuView.getChildAt(j);

                    // get small label in the child view
                    View smallLabelView = menuItem.findViewById(R.id.smallLabel);
                    // A label missing from an item, or of another view type, is left alone rather
                    // than cast.
                    if(smallLabelView instanceof TextView){
                        ((TextView) smallLabelView).setTypeface(TypefaceUtils.loadFranklinMedium(getContext()));
                    }

                    // get large label in the child view
                    View largeLabelView = menuItem.findViewById(R.id.largeLabel);
                    if(largeLabelView instanceof TextView){
                        ((TextView) largeLabelView).setTypeface(TypefaceUtils.loadFranklinMedium(getContext()));
                    }
                }
            }
        }
    }


    /**
     * Function for removing default shifting mode
     */
    @SuppressLint("RestrictedApi")
    public void removeShift()
    {
        // Any failure here (no such field in the installed library, a first child that is not a
        // ViewGroup, an item of another type) is swallowed, leaving the default shifting behaviour
        // in place.
        try
        {
            // get root menu view
            ViewGroup menuView = (ViewGroup) this.getChildAt(0);

            // get menu view field and change its value
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            // The field is private in the material library, so it must be made accessible before
            // it can be written; access is restored right after.
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView,false);
            shiftingMode.setAccessible(false);

            for(int i=0;i<menuView.getChildCount();i++)
            {
                // reapply each menu item view's own checked state
                BottomNavigationItemView item = (BottomNavigationItemView)menuView.getChildAt(i);
                // Each item's checked state is set again after the field change so that its label
                // layout is refreshed under the new mode.
                item.setChecked(item.getItemData().isChecked());
            }

        } catch (Exception ignored) { }

    }

}
