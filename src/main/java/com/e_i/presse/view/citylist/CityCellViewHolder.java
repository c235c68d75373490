/*
 * Plain city row holder. It inflates the single-label layout, and its text view id feeds the base
 * constructor's lookup, so a bound row shows only the city name.
 */
package com.e_i.presse.view.citylist;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;

public class CityCellViewHolder extends CityCellBaseViewHolder
{
	public CityCellViewHolder( View itemView )
	{
		super( itemView );
	}

	public static CityCellViewHolder newInstance( ViewGroup parent )
	{
		return new CityCellViewHolder( inflateView( parent, R.layout.city_menu_item_layout ) );
	}

	public int getCityTextViewId() { return R.id.menu_item_textview; }
	public void setCityText( String cityText ) { cityTextView.setText( cityText ); }
}
