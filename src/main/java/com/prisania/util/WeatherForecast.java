/*
 * Plain holder for one forecast entry's text fields, tied to its WeatherView.
 */
package com.prisania.util;

public class WeatherForecast {
	protected WeatherForecast(WeatherView v) {
		owner = v;
	}
	
	final WeatherView owner;
	String day;
	String low;
	String high;
	String icon;
}
