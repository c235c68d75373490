/*
 * Adds two lookups to the standard seek bar callbacks, so progress can be shown as text beside the
 * seek bar.
 */
package com.ei.controls.fragments.templates.listener;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Seek bar callbacks of list cells, plus the text shown for the current progress.
 */
public interface EISeekbarListener extends SeekBar.OnSeekBarChangeListener {

    /**
     * @return the text view showing the progress of this seek bar, or {@code null} for none.
     */
    public TextView textViewForSeekbar(SeekBar seekBar);

    /**
     * Formats the given progress value as the text put into that seek bar's text view.
     */
    public String textForSeekbarProgress(SeekBar seekBar, int progress);
}
