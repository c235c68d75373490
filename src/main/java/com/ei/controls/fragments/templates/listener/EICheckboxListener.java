package com.ei.controls.fragments.templates.listener;

import android.widget.CompoundButton;

/**
 * Notified when the checkbox of a list cell changes.
 */
public interface EICheckboxListener extends CompoundButton.OnCheckedChangeListener {
}
