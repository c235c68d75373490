/*
 * Row holder for the first city of an area group. Its layout has two labels: the area label, found
 * by the base constructor through getCityTextViewId, and the city name, looked up here.
 */
package com.e_i.presse.view.citylist;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.view.common.CustomTextView;

public class CityAreaCellViewHolder extends CityCellBaseViewHolder
{
	public final CustomTextView cityNameTextView;

	public CityAreaCellViewHolder( View itemView )
	{
		super( itemView );

		cityNameTextView = itemView.findViewById( R.id.menu_item_city_textview );
	}

	public static CityAreaCellViewHolder newInstance( ViewGroup parent )
	{
		return new CityAreaCellViewHolder( inflateView( parent, R.layout.city_menu_area_item_layout ) );
	}

	public int getCityTextViewId() { return R.id.menu_item_area_textview; }
	public void setCityText( String cityText ) { cityTextView.setText( cityText ); }

	public void setCityName( String cityName ) { cityNameTextView.setText( cityName ); }
}
