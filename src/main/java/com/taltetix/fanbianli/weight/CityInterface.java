package com.taltetix.fanbianli.weight;

/**
 * Contract for entries that a city list displays by name.
 */
public interface CityInterface {
	/**
	 * 需要显示的地级市名
	 */
	public String getCityName();
}
