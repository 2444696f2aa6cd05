package com.taltetix.fanbianli.weight;

/**
 * Called when a city in an AddressSelector is tapped, with the selector, the chosen city and its
 * position.
 */
public interface OnItemClickListener {

  	void itemClick(
			AddressSelector addressSelectView,
			CityInterface city, final int position);
}
