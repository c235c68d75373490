/*
 * Describes a checkbox row in a preferences list whose checked state comes from the current
 * activity's stored preferences.
 */
package com.ei.preferences.bo;

import com.ei.EIApplication;
import com.ei.preferences.NullPreferencesException;
import com.ei.utils.Log;
import com.ei.utils.ResourcesUtils;
import com.google.gson.reflect.TypeToken;

public class EICheckboxPreferencesItem extends EIPreferencesItem {

    public boolean   enable    = true;

    public EICheckboxPreferencesItem(String title, String hint, String preferenceName) {
        super(title, hint, preferenceName);
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isPreferencesChecked(){
        try {
            // The default is the resource boolean named after the preference; it is used when
            // nothing is stored, and the method returns false if the preferences object is gone.
            boolean defaultValue = ResourcesUtils.getBoolean(EIApplication.getResourcesContext(), getPreferenceName());

            return EIApplication.getApplication().getCurrentActivity().getPreferences()
                    .retrieveObject(getPreferenceName(), TypeToken.get(Boolean.class), defaultValue);
        } catch (NullPreferencesException e) {
            Log.d("Preferences object has been cleand");
        }
        return false;
    }

    public void setEnable(boolean enable){
        this.enable = enable;
    }
}
