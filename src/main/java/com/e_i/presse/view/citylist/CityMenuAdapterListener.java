/*
 * Callback through which the city adapter reports the adapter position of a tapped row.
 */
package com.e_i.presse.view.citylist;

public interface CityMenuAdapterListener
{
	void userHasClickedOnElement( int position );
}
