/*
 * Plain holder for current weather text fields, tied to its WeatherView.
 */
package com.prisania.util;

public class WeatherInfo {
	
	final WeatherView owner;
	protected WeatherInfo(WeatherView v) {
		owner = v;
	}
	
	String condition;
	String humidity;
	String temperature;
	String code;
}
