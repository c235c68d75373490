package com.e_i.presse.view.common;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.DialogFragmentBase;

/**
 * "Zoom level" dialog fragment.
 * Allows user to adjust the zoom factor.
 */
public class ZoomLevelDialog extends DialogFragmentBase {

    // CONSTANTS
    public static final int INDEX_OF_MAX_POSITION = 4;
    /**
     * Each seekbar step adds 15 percent to the zoom, so positions 0 to 4 give 100, 115, 130, 145
     * and 160 percent.
     */
    public static final float POSITION_STEP = 15f;
    /**
     * Zoom percentage at seekbar position 0; dividing by 100 turns it into the factor 1.0.
     */
    public static final float BASE_OFFSET = 100;

    // CONTROLS
    public CustomTextView textView;
    public SeekBar seekBar;

    // VIEWMODEL
    public ZoomLevelDialogViewModel viewModel;

    /**
     * Vend une nouvelle instance du Dialog.
     */
    public static ZoomLevelDialog newInstance() {
        ZoomLevelDialog dialog = new ZoomLevelDialog();

        dialog.setCancelable(true);

        dialog.titleId = R.string.content_label_fontsize;
        dialog.positiveButtonTextId = R.string.common_action_ok;
        dialog.negativeButtonTextId = R.string.common_action_cancel;

        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_zoom_level_layout;
    }

    @Override
    public View createView() {

        View retVal = super.createView();

        if(retVal != null) {

            textView = retVal.findViewById(R.id.example_textview);

            seekBar = retVal.findViewById(R.id.zoom_level_seekbar);
            // The seekbar runs from 0 to INDEX_OF_MAX_POSITION, five positions in all.
            seekBar.setMax(INDEX_OF_MAX_POSITION);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The example text is resized live while the bar moves; nothing is saved until
                    // the positive button is clicked.
                    textView.setTextSizeWithZoom(convertSeekBarPositionToZoomLevel(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        return retVal;
    }

    @Override
    public boolean handlePositiveButtonClick() {

        // The zoom is stored only here, so cancelling the dialog leaves the saved zoom unchanged.
        viewModel.setZoomLevel(convertSeekBarPositionToZoomLevel(seekBar.getProgress()));

        return true;
    }

    // CYCLE DE VIE ANDROID
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory passes the application's zoom repository into the private view model
        // constructor.
        final ZoomLevelDialogViewModel.Factory factory = new ZoomLevelDialogViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(ZoomLevelDialogViewModel.class);

        // Observing the stored zoom moves the seekbar to the saved level, which also resizes the
        // example text through the change listener.
        viewModel.getZoomLevel().observe(this, new Observer<Float>() {
            @Override
            public void onChanged(@Nullable final Float zoomLevel) {
                if(zoomLevel != null) {
                    // seekBar is only assigned in createView, so this observer relies on the view
                    // being created before the zoom value is delivered.
                    seekBar.setProgress(convertZoomLevelToSeekBarPosition(zoomLevel.floatValue()));
                }
            }
        });
    }

    // INTERNE
    private int convertZoomLevelToSeekBarPosition(float zoomLevel) {

        // A zero or negative zoom maps to position 0.
        int retVal = 0;

        if(zoomLevel > 0) {

            // Values up to 2 are taken as factors and scaled to percentages, so 1.3 becomes 130;
            // larger values are already percentages.
            if(zoomLevel <= 2f) {
                zoomLevel *= 100f;
            }

            // Example: 130 gives (130 - 100) / 15 = 2. The int cast rounds toward zero, so 140
            // also gives 2, and anything above 160 is capped at 4.
            retVal = Math.min((int) ((zoomLevel - BASE_OFFSET) / POSITION_STEP), INDEX_OF_MAX_POSITION);
        }

        return retVal;
    }

    private float convertSeekBarPositionToZoomLevel(int seekBarPosition) {
        // Inverse of the conversion above, returning a factor: position 2 gives (2 * 15 + 100) /
        // 100 = 1.3.
        return (seekBarPosition * POSITION_STEP + BASE_OFFSET) / 100f;
    }
}
