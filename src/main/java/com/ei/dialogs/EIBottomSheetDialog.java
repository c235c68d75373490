/*
 * Base class for bottom-sheet dialog fragments whose subclasses supply the content view.
 * setupDialog installs that view and keeps the sheet's BottomSheetBehavior, so callers can attach
 * a callback to it afterwards. An EIBottomSheetDialogListener can be stored and read back through
 * the accessors, but nothing in this class invokes it.
 */
package com.ei.dialogs;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ei.R;
import com.ei.dialogs.listener.EIBottomSheetDialogListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class EIBottomSheetDialog extends BottomSheetDialogFragment {

	public BottomSheetBehavior bottomSheetBehavior;
	public EIBottomSheetDialogListener listener;

	public abstract View getContentView();

	@Nullable
	public EIBottomSheetDialogListener getDialogListener() {
		return listener;
	}

	/**
	 * Call this only after setupDialog has run and found a BottomSheetBehavior, because
	 * bottomSheetBehavior is only assigned there and is null before that.
	 */
	public void setBottomSheetBehavior(BottomSheetBehavior.BottomSheetCallback bottomSheetCallback) {
		bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
	}

	public void setDialogListener(EIBottomSheetDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void setupDialog(Dialog dialog, int style) {
		super.setupDialog(dialog, style);
		View contentView = getContentView();
		// The default vertical margin is added to the bottom padding. The top and right padding
		// values are kept from the view's own padding.
		contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), contentView.getPaddingBottom() + (int) (getResources().getDimension(R.dimen.default_margin_v)));
		dialog.setContentView(contentView);
		// setContentView wraps the view in the sheet container, so the parent's layout params are
		// read as CoordinatorLayout params to reach the behavior attached to that container.
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
		CoordinatorLayout.Behavior behavior = params.getBehavior();

		if (behavior != null && behavior instanceof BottomSheetBehavior) {
			bottomSheetBehavior = (BottomSheetBehavior) behavior;
		}
	}
}
