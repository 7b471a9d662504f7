/*
 * Holds a list of address strings, a time and a latitude/longitude pair, which the constructor
 * reads from the private "get_address" preferences and save writes back. The addresses are stored
 * as a single comma-joined string and split again on load, so an address that contains a comma
 * comes back as two entries. The coordinates are stored as text and parsed with Double.valueOf.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.content.SharedPreferences;

public class AddressPreferences {

	// 住所リスト
	private String[] addressList;
	// 時刻
	private Long time;
	// 緯度
	private double latitude;
	// 経度
	private double longitude;

	// プリファレンス名
	public static final String PREFERENCE_NAME = "get_address";

	// キー
	// 住所リスト
	private static final String KEY_ADDRESS_LIST = "addressList";
	// 緯度
	private static final String KEY_LATITUDE = "lat";
	// 経度
	private static final String KEY_LONGITUDE = "lon";
	// 時刻
	private static final String KEY_TIME = "get_time";

	public AddressPreferences(Context context) {
		load(context);
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setAddressList(String[] addressList) {
		this.addressList = addressList;
	}

	/**
	 * Preferenceへ保存する
	 */
	public boolean save(final Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// putLong unboxes time, so it must not be null when save runs.
		editor.putLong(KEY_TIME, time);
		editor.putString(KEY_LATITUDE, ""
				+ latitude);
		editor.putString(KEY_LONGITUDE, ""
				+ longitude);
		// For example {"A", "B"} is stored as "A,B"; a null list is stored as an empty string.
		String csb = "";
		if (addressList != null) {
			for (int i = 0; i < addressList.length; i++) {
				if (i != 0) {
					csb += ",";
				}
				csb += addressList[i];
			}
		}
		editor.putString(KEY_ADDRESS_LIST, csb);
		// commit writes synchronously; save returns true whatever commit reports.
		editor.commit();
		return true;
	}

	public String[] getAddressList() {
		return addressList;
	}

	public Long getTime() {
		return time;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Preferenceから読み込む
	 */
	public boolean load(final Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// With nothing saved, time is 0 and both coordinates parse from "0" to 0.0.
		time = preferences.getLong(KEY_TIME, 0);
		String csb = preferences.getString(KEY_ADDRESS_LIST, "");
		String lon = preferences.getString(KEY_LONGITUDE, "0");
		String lat = preferences.getString(KEY_LATITUDE, "0");
		
		latitude = Double.valueOf(lat);
		longitude = Double.valueOf(lon);
		// Splitting an empty string gives one empty element, so addressList is never null right
		// after load.
		addressList = csb.split(",");
		return true;
	}
}
