/*
 * Looks up a street address for a location off the UI thread and shows it on the map screen.
 * doInBackground hands the locations to lookupAddress, which records the coordinates on the
 * activity and asks GeoAddress first. Only when that throws IOException does it fall back to a web
 * reply from requestGeocodeJson. onPostExecute passes the result to showAddress, which on the UI
 * thread stores it, saves the map image and reveals the address label.
 */
package com.prisania.rakuraku;

import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.prisania.util.GeoAddress;

class GeocodeTask extends AsyncTask {

	final MapMainActivityV16 activity;
	
	public GeocodeTask(MapMainActivityV16 activity) {
		this.activity = activity;
	}

	/**
	 * Only locations[0] is read, and its coordinates are written to the activity before any
	 * lookup, so they are set even when no address is found.
	 */
	protected String lookupAddress(Location ...locations) {
		//端末で住所が取得できなければWeb APIから取得する
		activity.latitude = locations[0].getLatitude();
		activity.longitude = locations[0].getLongitude();
		String addr = null;
		try {
			addr = GeoAddress.getAddressText(
					locations[0].getLatitude(), locations[0].getLongitude(), 
					activity.getApplicationContext());
		} catch (IOException e) {
			JSONObject json = requestGeocodeJson(locations[0]);
			String addrFull = null;
			if(json != null) {
				try {
					// An empty reply object or an empty results array throws JSONException here,
					// and the method then returns null.
					JSONObject info = (JSONObject) json.getJSONArray("results").get(0);
					addrFull = info.getString("formatted_address");
				} catch (JSONException e1) {
					e1.printStackTrace();
					return addr;
				}
				//日本独自変換出力で取得してる場合はparseして郵便番号と国名を省く
				String[] data = addrFull.split(",");
				// Keeps only the second comma-separated part, so "A, B, C" gives "B"; a reply
				// without any comma gives null.
				addr = (data.length > 1) ? data[1].trim() : null;
			}
		}
		return addr;
	}

	/**
	 * Returns null on a non-200 status. When the request throws, data stays null, the JSONObject
	 * constructor fails, and the caught error leaves an empty object to return.
	 */
	public JSONObject requestGeocodeJson(Location location){
		String uri = activity.getApplicationContext().getString(R.string.geocode_url)
				+"latlng="+location.getLatitude()+","+location.getLongitude()
				+"&sensor=false&language=ja";
		HttpGet request = new HttpGet(uri);
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams prms = httpClient.getParams();
		// Connecting and reading each time out after 5000 ms.
		HttpConnectionParams.setConnectionTimeout(prms, 5000);
		HttpConnectionParams.setSoTimeout(prms, 5000);
		HttpResponse res;
		String data = null;
		InputStream in = null;
		try{
			res = httpClient.execute(request);
			StatusLine sl = res.getStatusLine();
			int statusCode = sl.getStatusCode();
			if( HttpStatus.SC_OK == statusCode){
				data = EntityUtils.toString(res.getEntity());
			} else {
				return null;
			}
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			httpClient.getConnectionManager().shutdown();
			if(in != null){
				try{
					in.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		JSONObject json = new JSONObject();
		try{
			json = new JSONObject(data);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	protected void showAddress(String addr) {
		super.onPostExecute(addr);
		//地図画像を保存して住所を表示する
		if(addr != null){
			activity.currentAddress = addr;
			activity.saveMapImage();
			activity.findViewById(R.id.tvAddress).setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.tvAddress)).setText(
					activity.currentAddress);
		}	
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.lookupAddress((Location[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showAddress((String) result);
	}

}
