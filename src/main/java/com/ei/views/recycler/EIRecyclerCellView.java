package com.ei.views.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ei.adapters.items.RecyclerItem;
import com.ei.controls.fragments.templates.listener.EIRecyclerAdapterListener;

/**
 * Classe che implementa un oggetto base, permette la gestione di un oggetto rappresentato
 * all'interno di un {@link androidx.recyclerview.widget.RecyclerView}
 */
public abstract class EIRecyclerCellView extends RelativeLayout
{
	public OnClickListener fragmentClickListener;

	public OnClickListener cellClickListener;

	public OnClickListener internalCellClickListener;

	public Object currentObject;

	public EIRecyclerViewHolder currentHolder;

	public RecyclerItem currentItem;

	/**
	 * Costruttore.
	 * @param context -
	 */
	public EIRecyclerCellView( Context context )
	{
		super( context );
	}

	/**
	 * Costruttore
	 * @param context -
	 * @param layoutId -
	 */
	public EIRecyclerCellView( Context context, int layoutId )
	{
		super( context );
		setContentView( layoutId );
	}

	public void fillWithItem( RecyclerItem item, @Nullable RecyclerItem previousItem,
		@Nullable RecyclerItem nextItem, EIRecyclerViewHolder currentHolder,
		final EIRecyclerAdapterListener adapterListener )
	{
		// State is set before fillWithObject so subclasses can read the current object, holder and
		// item while filling.
		this.setCurrentObject( item.getRepresentedObject() );
		this.setCurrentHolder( currentHolder );
		this.setCurrentItem( item );

		// Metodo astratto
		fillWithObject( item.getRepresentedObject(), item );

		// ClickListener
		if ( item.isClickable() )
		{
			// The click listener is created once and reused on rebinding; it reads the current
			// object, holder and item at click time, so it stays correct after recycling. It keeps
			// the adapterListener from the first bind.
			if ( this.fragmentClickListener == null )
			{
				this.fragmentClickListener = new OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						// Se esiste un listener di click, allora viene triggerato dal cell view
						if ( cellClickListener != null )
							cellClickListener.onClick( v );
							// Altrimenti dal fragment listener
						else
							adapterListener.onItemClickInternal( getCurrentObject(), getCurrentHolder(), getCurrentItem() );
					}
				};
			}
			// Goes to super because this class's setOnClickListener only stores the listener in
			// cellClickListener.
			super.setOnClickListener( fragmentClickListener );
		}
		else
		{
			if ( internalCellClickListener == null && cellClickListener != null )
			{
				this.internalCellClickListener = new OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						cellClickListener.onClick( v );
					}
				};
			}
			if ( internalCellClickListener != null || fragmentClickListener != null )
				super.setOnClickListener( internalCellClickListener );
		}
	}

	public EIRecyclerViewHolder getCurrentHolder()
	{
		return currentHolder;
	}

	public void setCurrentHolder( EIRecyclerViewHolder currentHolder )
	{
		this.currentHolder = currentHolder;
	}

	public RecyclerItem getCurrentItem()
	{
		return currentItem;
	}

	public void setCurrentItem( RecyclerItem currentItem )
	{
		this.currentItem = currentItem;
	}

	/**
	 * Metodo astratto per riempire la view con un oggetto.
	 * @param object -
	 * @param item
	 */
	public abstract void fillWithObject( Object object, RecyclerItem item );

	public Object getCurrentObject()
	{
		return currentObject;
	}

	// ----------------------------------------------------------------------------
	// Gestione Layout
	// ----------------------------------------------------------------------------

	/**
	 * Definisce il layout (tramite un id xml) della classe.
	 * @param layoutId
	 */
	public void setContentView( int layoutId )
	{
		LayoutInflater.from( this.getContext() ).inflate( layoutId, this );
	}

	// ----------------------------------------------------------------------------
	// ClickListener
	// ----------------------------------------------------------------------------

	public void setCurrentObject( Object currentObject )
	{
		this.currentObject = currentObject;
	}

	/**
	 * Stores the listener instead of attaching it; fillWithItem decides what is attached to the
	 * view, so a listener set here has effect only after a bind.
	 */
	@Override
	public void setOnClickListener( OnClickListener l )
	{
		this.cellClickListener = l;
	}
}
