/*
 * Adds selection handling to the recycler cell. When a Checkable item is bound and selection is
 * enabled, it stores the adapter listener and passes the item's checked state to the cell, then
 * lets the base class bind as usual. triggerCellViewClick later sends a click through the stored
 * listener.
 */
package com.ei.views.recycler;

import android.content.Context;
import android.widget.Checkable;

import androidx.annotation.Nullable;

import com.ei.adapters.items.RecyclerItem;
import com.ei.controls.fragments.templates.listener.EIRecyclerAdapterListener;

/**
 * Cella di un RecyclerView che gestisce lo stato di selezione di un oggetto {@link Checkable}.
 */
public abstract class EICheckableRecyclerCellView extends EIRecyclerCellView
{
	/**
	 * Assigned only in fillWithItem, and only when selection is enabled and the item is Checkable;
	 * triggerCellViewClick reads it.
	 */
	public EIRecyclerAdapterListener adapterListener;

	/**
	 * Costruttore.
	 * @param context -
	 */
	public EICheckableRecyclerCellView( Context context )
	{
		super( context );
	}

	/**
	 * Costruttore con definizione layout.
	 * @param context -
	 * @param layoutId -
	 */
	public EICheckableRecyclerCellView( Context context, int layoutId )
	{
		super( context, layoutId );
	}

	/**
	 * Returning false from an override skips both the checked-state update and click forwarding.
	 */
	public boolean isSelectionEnabled()
	{
		return true;
	}

	/**
	 * Hook with an empty default, called with the item's isChecked value before the base class
	 * binds the item.
	 */
	public void updateCheckedStateCellView( boolean checked )
	{
	}

	@Override
	public void fillWithItem( RecyclerItem item, @Nullable RecyclerItem previousItem,
		@Nullable RecyclerItem nextItem, EIRecyclerViewHolder currentHolder,
		EIRecyclerAdapterListener adapterListener )
	{
		if ( isSelectionEnabled() && item instanceof Checkable )
		{
			this.adapterListener = adapterListener;
			final Checkable checkable = ( Checkable ) item;
			// Runs before super.fillWithItem, so the checked state is applied before
			// fillWithObject fills the cell.
			updateCheckedStateCellView( checkable.isChecked() );
		}

		super.fillWithItem( item, previousItem, nextItem, currentHolder, adapterListener );
	}

	public void triggerCellViewClick()
	{
		if ( isSelectionEnabled() )
		{
			// Forwards the object, holder and item stored by the most recent fillWithItem call.
			this.adapterListener.onItemClickInternal( this.getCurrentObject(), this.getCurrentHolder(),
				this.getCurrentItem() );
		}
	}
}
