/*
 * Shows a recycler list of preference items and keeps their values in the fragment's preferences
 * store. When items are replaced, seekbar items are first loaded with min, max, step and current
 * values, each read from the store with the integer resource of the same key passed as default.
 * Every non-section cell must implement EIPreferencesCell, and the checkbox and seekbar listeners
 * attached when a cell is built write the new value back, then call preferenceWasClicked. Row
 * clicks on checkbox items toggle the checkbox so that the same listener path runs.
 */
package com.ei.controls.fragments.templates;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.ei.EIApplication;
import com.ei.adapters.items.RecyclerItem;
import com.ei.preferences.NullPreferencesException;
import com.ei.preferences.bo.EICheckboxPreferencesItem;
import com.ei.preferences.bo.EIPreferencesItem;
import com.ei.preferences.bo.EISeekBarPreferencesItem;
import com.ei.utils.Log;
import com.ei.utils.ResourcesUtils;
import com.ei.views.recycler.EIRecyclerCellView;
import com.ei.views.recycler.EIRecyclerViewHolder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Defines a fragment with preferences
 */
public abstract class EIPreferencesFragment extends EIRecyclerFragmentTemplate {

    /**
     * Appended to a seekbar item's preference name to form the key of its minimum, e.g. "volume"
     * gives "volume_MIN"; that key names both the stored value and the integer resource used as
     * default.
     */
    public static final String seekbarMin = "_MIN";

    /**
     * Suffix for the maximum key, built the same way as the minimum key.
     */
    public static final String seekbarMax = "_MAX";

    /**
     * Suffix for the step key, built the same way as the minimum key.
     */
    public static final String seekbarStep = "_STEP";

    /**
     * Fetch the current preferences values.
     */
    private void configurePreferences(final ArrayList<RecyclerItem> items) {
        Log.v("Configuring preferences.");
        // Only EISeekBarPreferencesItem objects are touched; other items keep the values they were
        // built with.
        for (final RecyclerItem item : items) {
            if (item.getRepresentedObject() instanceof EISeekBarPreferencesItem) {
                final EISeekBarPreferencesItem seekBarItem = (EISeekBarPreferencesItem) item.getRepresentedObject();
                seekBarItem.setMinSeekbarValue(getIntegerValueForKey(seekBarItem.getPreferenceName(), seekbarMin));
                seekBarItem.setMaxSeekbarValue(getIntegerValueForKey(seekBarItem.getPreferenceName(), seekbarMax));
                seekBarItem.setStepSeekbarValue(getIntegerValueForKey(seekBarItem.getPreferenceName(), seekbarStep));
                // The current value is keyed by the bare preference name, with no suffix.
                seekBarItem.setCurrentSeekbarValue(getIntegerValueForKey(seekBarItem.getPreferenceName()));
            }
        }
    }

    /**
     * Appends suffix when non-null, reads the integer resource of that name and passes it as the
     * default to retrieveObject.
     */
    private int getIntegerValueForKey(String key, final String suffix) {
        try {
            if (suffix != null) {
                key = key + suffix;
            }

            final int defaultValue = ResourcesUtils.getInteger(EIApplication.getResourcesContext(), key);
            return getPreferences().retrieveObject(key, TypeToken.get(Integer.class), defaultValue);
        } catch (final NullPreferencesException e) {
            // A missing preferences object is swallowed here, so min, max, step and current would
            // all come back as 0.
            Log.d("Preferences object has been cleand");
        }

        // On preferences issue use a "worst case scenario" value
        return 0;
    }

    /**
     * Must return a list of preferences item
     *
     * @return list of preferences item
     */
    public abstract ArrayList<? extends RecyclerItem> getPreferencesItems();

    public abstract void preferenceWasClicked(EIPreferencesItem item);

    @Override
    public EIRecyclerCellView getCellViewInternal(final int viewType) {
        // The cell comes from the subclass's getCellView through the base class; this override
        // only checks it and attaches listeners.
        final EIRecyclerCellView cellView = super.getCellViewInternal(viewType);
        // Check if cellView respect EIPreferencesCell (-1500 is the section view type)
        if (viewType == -1500 || cellView instanceof EIPreferencesCell) {
            // Section cells (type -1500) that don't implement EIPreferencesCell pass the check
            // above but get no listeners.
            if (cellView instanceof EIPreferencesCell) {
                final EIPreferencesCell preferencesCell = (EIPreferencesCell) cellView;
                if (preferencesCell.getCheckbox() != null) {
                    preferencesCell.getCheckbox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                            if (cellView.getCurrentObject() instanceof EICheckboxPreferencesItem) {
                                final EICheckboxPreferencesItem item = (EICheckboxPreferencesItem) cellView.getCurrentObject();
                                // Comparing with the item's state skips the store and the callback
                                // when the checkbox is set to the value the item already holds.
                                if (item.isPreferencesChecked() != b) {
                                    setPreference(item.getPreferenceName(), b);
                                    preferenceWasClicked((EIPreferencesItem) cellView.getCurrentObject());
                                }
                            } else {
                                // Other preference items on a checkbox cell are notified on every
                                // change, with nothing stored.
                                preferenceWasClicked((EIPreferencesItem) cellView.getCurrentObject());
                            }
                        }
                    });
                }
                if (preferencesCell.getSeekbar() != null) {
                    preferencesCell.getSeekbar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {
                            final Object currentObject = cellView.getCurrentObject();
                            if (currentObject instanceof EIPreferencesItem) {
                                if (currentObject instanceof EISeekBarPreferencesItem) {
                                    final EISeekBarPreferencesItem item = (EISeekBarPreferencesItem) currentObject;
                                    // Only user-driven changes are stored; progress is offset by
                                    // the minimum, e.g. min 10 and progress 7 give 17, and that
                                    // value is then replaced by the stepped progress plus the
                                    // minimum.
                                    if (b) {
                                        item.setCurrentSeekbarValue(i + item.getMinSeekbarValue());
                                        item.setCurrentSeekbarValue(item.getSeekbarSteppedProgress() + item.getMinSeekbarValue());

                                        setPreference(item.getPreferenceName(), item.getCurrentSeekbarValue());
                                        // Lets the cell refresh its display after the new value
                                        // has been stored.
                                        preferencesCell.onSeekbarProgressChanged();
                                    }
                                }
                                // Runs for any preference item, including programmatic progress
                                // changes that stored nothing.
                                preferenceWasClicked((EIPreferencesItem) currentObject);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(final SeekBar seekBar) {
                            // Unused
                        }

                        @Override
                        public void onStopTrackingTouch(final SeekBar seekBar) {
                            // Unused
                        }
                    });
                }
            }
        } else {
            throw new RuntimeException("Preferences cell must conform to EIPreferencesCell");
        }

        return cellView;
    }

    /**
     * Toggling the checkbox fires the check listener, which stores the value and calls
     * preferenceWasClicked, so no direct call is made for checkbox items; every other row must
     * carry an EIPreferencesItem for the cast below.
     */
    @Override
    public void onItemClick(final Object obj, final EIRecyclerViewHolder viewHolder, final RecyclerItem recyclerItem) {
        //we did bind a listener on check change, we perform a click in both listener only if the click is not on check box
        if (viewHolder.getCellView() instanceof EIPreferencesCell && obj instanceof EICheckboxPreferencesItem) {
            ((EIPreferencesCell) viewHolder.getCellView()).getCheckbox().setChecked(!((EIPreferencesCell) viewHolder.getCellView()).getCheckbox().isChecked());
        } else {
            preferenceWasClicked((EIPreferencesItem) obj);
        }
    }

    /**
     * The one-argument replaceItems reaches the two-argument override below, so items are
     * configured before the adapter gets them.
     */
    @Override
    public void onViewCreatedWithCache(final View view, final Bundle savedInstanceState) {
        super.onViewCreatedWithCache(view, savedInstanceState);
        // Set the list with correct preferences
        replaceItems((ArrayList<RecyclerItem>) getPreferencesItems());
    }

    /**
     * configurePreferences runs before the base class hands the list to the adapter, so seekbar
     * values are set before any cell is bound.
     */
    @Override
    public void replaceItems(final ArrayList<RecyclerItem> items, final boolean animate) {
        configurePreferences(items);
        super.replaceItems(items, animate);
    }

    /**
     * Public so subclasses can store booleans; without a preferences object the value is only
     * logged as lost.
     */
    public void setPreference(final String key, final boolean newValue) {
        try {
            getPreferences().storeObject(key, newValue);
            Log.v("Setting value " + newValue + " for key: " + key);
        } catch (final NullPreferencesException e) {
            Log.d("Preferences object has been cleand");
        }
    }

    private int getIntegerValueForKey(final String key) {
        return getIntegerValueForKey(key, null);
    }

    /**
     * Integer counterpart used by the seekbar listener, with the same failure handling.
     */
    private void setPreference(final String key, final int newValue) {
        try {
            getPreferences().storeObject(key, newValue);
            Log.v("Setting value " + newValue + " for key: " + key);
        } catch (final NullPreferencesException e) {
            Log.d("Preferences object has been cleand");
        }
    }

    /**
     * getCheckbox and getSeekbar may return null when a cell lacks that control;
     * onSeekbarProgressChanged is called only after a user seekbar change has been stored.
     */
    public interface EIPreferencesCell {
        CompoundButton getCheckbox();

        SeekBar getSeekbar();

        void onSeekbarProgressChanged();
    }
}
