/*
 * Shared base for the two city row holders. The constructor looks up cityTextView through the id
 * the subclass supplies. onBindViewHolder writes the area name and city name for area rows, and
 * only the city name otherwise.
 */
package com.e_i.presse.view.citylist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.view.common.CustomTextView;

public abstract class CityCellBaseViewHolder extends RecyclerView.ViewHolder
{
	public final CustomTextView cityTextView;

	public CityCellBaseViewHolder( View itemView )
	{
		super( itemView );

		// getCityTextViewId is a virtual call made during construction, so overrides run before
		// the subclass's own fields are assigned and must return only a constant.
		cityTextView = itemView.findViewById( getCityTextViewId() );
	}

	public abstract int getCityTextViewId();
	public abstract void setCityText( String cityText );

	public static View inflateView( ViewGroup parent, int layout )
	{
		// Passing false for attachToRoot leaves attaching the row to the RecyclerView; the parent
		// only provides layout params.
		return LayoutInflater.from( parent.getContext() ).inflate( layout, parent, false );
	}

	public void onBindViewHolder( City city )
	{
		if( this instanceof CityAreaCellViewHolder )
		{
			setCityText( city.area.name );
			( (CityAreaCellViewHolder) this).setCityName( city.name );
		}
		else
			setCityText( city.name );
	}
}
