/*
 * Turns a latitude and longitude into an address with Android's Geocoder. It asks for up to five
 * matches and uses only the first. One method joins the non-null address fields, from admin area
 * down to sub-thoroughfare, into one string. The other returns them, plus the feature name, as
 * separate parts. Both return null when there is no match and pass the Geocoder's IOException on
 * to the caller.
 */
package com.prisania.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoAddress {
	//緯度経度から住所を取得
	public static String getAddressText(double latitude,double longitude,Context context)
	throws java.io.IOException{
		//ロケールを決定
		String lang=context.getResources().getConfiguration().locale.getLanguage();
		String country=Locale.getDefault().getCountry();
		// The language follows the app's resource configuration, while the country comes from the
		// default locale.
		Locale locale=new Locale(lang,country);
		
		Geocoder geocoder=new Geocoder(context,locale);
		List<Address> addresses=geocoder.getFromLocation(latitude,longitude,5);
		String str=null;
		if(!addresses.isEmpty()){
			Address address=addresses.get(0);
			// Fields are joined with no separator, from the widest area to the narrowest. If every
			// field is null, the result is an empty string rather than null.
			str="";
			if(address.getAdminArea()!=null)str+=address.getAdminArea();
			if(address.getSubAdminArea()!=null)str+=address.getSubAdminArea();
			if(address.getLocality()!=null)str+=address.getLocality();
			if(address.getSubLocality()!=null)str+=address.getSubLocality();
			if(address.getThoroughfare()!=null)str+=address.getThoroughfare();
			if(address.getSubThoroughfare()!=null)str+=address.getSubThoroughfare();
			
			
			//FeatureNameは当てにしない
			
		}
		
		return str;
	}
	
	public static String[] getAddressParts(double latitude,double longitude,Context context)
	throws java.io.IOException{
		//日本語のみ対応
		String[] tokens=null;
		
		// The Japanese locale is fixed here, whatever the device language is.
		Geocoder geocoder=new Geocoder(context,Locale.JAPAN);
		List<Address> addresses=geocoder.getFromLocation(latitude,longitude,5);
		if(!addresses.isEmpty()){
			Address address=addresses.get(0);
			StringBuffer sb=new StringBuffer();
			ArrayList<String> list=new ArrayList<String>();
			if(address.getAdminArea()!=null)list.add(address.getAdminArea());
			if(address.getSubAdminArea()!=null)list.add(address.getSubAdminArea());
			if(address.getLocality()!=null)list.add(address.getLocality());
			if(address.getSubLocality()!=null)list.add(address.getSubLocality());
			if(address.getThoroughfare()!=null)list.add(address.getThoroughfare());
			if(address.getSubThoroughfare()!=null)list.add(address.getSubThoroughfare());
			// Unlike getAddressText, this keeps the feature name as the last part.
			if(address.getFeatureName()!=null)list.add(address.getFeatureName());
			tokens=list.toArray(new String[0]);
			
		}
		
		return tokens;
	}
}
