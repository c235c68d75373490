/*
 * An invisible view used only as an attach hook: once it is added to a window's view hierarchy, it
 * calls its listener so the owner can react to the dialog being attached.
 */
package com.ei.dialogs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

@SuppressLint("ViewConstructor")
public class EIDummyAttachDialogView extends View {
	public final EIDialogViewListener listener;
	
	public interface EIDialogViewListener {
		void onDialogAttachedToWindow();
	}
	
	public EIDummyAttachDialogView(Context context, EIDialogViewListener listener) {
		super(context);
		this.listener = listener;
		// GONE hides the view and takes no space, but the view is still attached, so
		// onAttachedToWindow still fires.
		setVisibility(GONE);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		listener.onDialogAttachedToWindow();
	}
}
