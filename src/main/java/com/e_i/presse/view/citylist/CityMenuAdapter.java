/*
 * Paged RecyclerView adapter for the city list. It picks one of two row types per position, binds
 * each row from its City, and forwards row clicks to a listener held only through a weak
 * reference.
 */
package com.e_i.presse.view.citylist;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.businessmodel.location.City;

import java.lang.ref.WeakReference;

public class CityMenuAdapter extends PagedListAdapter<City, CityCellBaseViewHolder>
{
	public final WeakReference<CityMenuAdapterListener> listenerReference;
	/**
	 * View type constants returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	public final static int CITY_AREA = 0, CITY = 1;

	public CityMenuAdapter( CityMenuAdapterListener listener )
	{
		super( DIFF_CALLBACK );

		listenerReference = new WeakReference<>( listener );
	}

	@Override
	public int getItemViewType( int position )
	{
		// Position 0 is always an area row. For position 3, getItem(2) and getItem(3) are compared
		// by area name: equal names give CITY, otherwise CITY_AREA. A null item at position - 1
		// gives -1, and a null item at position gives CITY_AREA.
		if( position == 0 ) return CITY_AREA;

		City currentItem = getItem( position - 1 );
		City nextItem = getItem( position );

		if( currentItem == null ) return -1;
		else return nextItem != null && nextItem.area.name.equals( currentItem.area.name ) ? CITY : CITY_AREA;
	}

	@Override
	public void onBindViewHolder( final CityCellBaseViewHolder holder, int position )
	{
		City city = getItem( position );

		holder.onBindViewHolder( city );

		// The position is read from the holder at click time, since a recycled holder's bind-time
		// position can be stale.
		holder.itemView.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v )
			{
				// Only a WeakReference holds the listener, so it may already be collected; the
				// click is then dropped.
				if( listenerReference.get() != null )
					listenerReference.get().userHasClickedOnElement( holder.getAdapterPosition() );
			}
		} );
	}

	@NonNull
	@Override
	public CityCellBaseViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
	{
		switch( viewType )
		{
			case CITY_AREA: return  CityAreaCellViewHolder.newInstance( parent );
			case CITY: return CityCellViewHolder.newInstance( parent );
		}

		return null;
	}

	/**
	 * Items match when City.equals says so. areContentsTheSame always returns false, so every
	 * matched item counts as changed and is rebound after submitList.
	 */
	public static final DiffUtil.ItemCallback<City> DIFF_CALLBACK = new DiffUtil.ItemCallback<City>()
	{
		@Override
		public boolean areItemsTheSame( @NonNull City oldItem, @NonNull City newItem )
		{
			return oldItem.equals( newItem );
		}

		@Override
		public boolean areContentsTheSame( @NonNull City oldItem, @NonNull City newItem )
		{
			return false;
		}
	};
}
