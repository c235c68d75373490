package com.e_i.presse.view.kiosk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import java.lang.ref.WeakReference;

/**
 * GridLayoutManager that allows some items to take the full span.
 */
public class KioskRecyclerViewLayoutManager extends GridLayoutManager {

	/**
	 * Held weakly so the layout manager does not keep the listener alive; once it is collected,
	 * span lookups fall back to the value returned at the end of getSpanSize.
	 */
	public final WeakReference<KioskRecyclerViewLayoutManagerListener> listenerReference;

	/**
	 * Listener that defines if an item should take the full span or not.
	 */
	public interface KioskRecyclerViewLayoutManagerListener {

		/**
		 * Indicates if item at given position should take the full span.
		 * @param position the position of the item in the recyclerView.
		 */
		boolean shouldItemAtPositionTakeFullSpan(int position);
	}

	/**
	 * Constructor.
	 * @param columnSpan the number of columns for the recyclerView.
	 * @param listener the object that will say for each item position if it should take the full span or not.
	 */
	public KioskRecyclerViewLayoutManager(@NonNull final Context context, final int columnSpan,
	                                      final KioskRecyclerViewLayoutManagerListener listener) {
		super(context, columnSpan);

		//Save the listener with a weak reference.
		this.listenerReference = new WeakReference<>(listener);
		// Each position spans either every column or a single one, as the listener decides.
		this.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(final int position) {
				// The reference is read once, so the listener can't be collected between the null
				// check and the call.
				final KioskRecyclerViewLayoutManagerListener currentListener = KioskRecyclerViewLayoutManager.this.listenerReference.get();
				if (currentListener != null) {
					return currentListener.shouldItemAtPositionTakeFullSpan(position) ? columnSpan : 1;
				}

				// Reached only when the listener has been collected; the value is returned to
				// GridLayoutManager as the span size.
				return 1;
			}
		});
	}
}
