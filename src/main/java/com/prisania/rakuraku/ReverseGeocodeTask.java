/*
 * Turns a Location into an address string off the UI thread and shows it on MapMainActivity. The
 * background step stores the coordinates in activity.latitude and longitude and asks
 * GeoAddress.getAddressText. Only when that throws IOException does it call fetchGeocodeJson, an
 * HTTP GET to the R.string.geocode_url service. It then takes the second comma-separated part of
 * the first result's formatted_address. On the UI thread, a non-null address is stored in
 * currentAddress, saveMapImage is called and tvAddress shows the text; a null result changes
 * nothing.
 */
package com.prisania.rakuraku;

import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

class ReverseGeocodeTask extends AsyncTask {
	final MapMainActivity activity;

	// コンストラクタ
	public ReverseGeocodeTask(MapMainActivity activity) {
		this.activity = activity;
	}

	// 非同期に逆ジオコーディングされた住所文字列を取得
	protected String geocodeLocation(Location... locations) {
		String formatAddress = null;

		// Stored before the lookup, so they hold these coordinates even when no address is found.
		activity.latitude = locations[0].getLatitude();
		activity.longitude = locations[0].getLongitude();

		try {
			formatAddress = GeoAddress.getAddressText(locations[0].getLatitude(),
					locations[0].getLongitude(), activity.getApplicationContext());
		} catch (IOException e) {
			// 取得できない場合はGoogleに取りにいく
			JSONObject jsonObj = fetchGeocodeJson(locations[0]);
			if (jsonObj != null) {
				try {
					// An empty results array or a missing key throws JSONException, which is
					// caught, leaving the address null.
					String allAddress = ((JSONObject) jsonObj.getJSONArray(
							"results").get(0)).getString("formatted_address");
					// For "A, B, C" the loop keeps "B" trimmed; with no comma there is no part 1,
					// so the address stays null.
					String splitAddress[] = allAddress.split(",");
					for (int i = 0; i < splitAddress.length; i++) {
						if (i == 1) {
							formatAddress = splitAddress[i].trim();
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		}
		return formatAddress;

	}

	public JSONObject fetchGeocodeJson(Location location) {
		HttpGet request = new HttpGet(
				activity.getApplicationContext().getString(R.string.geocode_url) + "latlng="
						+ location.getLatitude() + "," + location.getLongitude()
						+ "&sensor=false&language=ja");

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// Connect and read timeouts are both 5000 ms.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);

		InputStream content = null;
		String result = null;
		try {
			HttpResponse response = httpClient.execute(request);
			// A status other than 200 returns null, which geocodeLocation checks before parsing.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return null;
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down on every path, including the early return above.
			httpClient.getConnectionManager().shutdown();
			if (content != null) {
				try {
					content.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// If the request threw, result is null, the parse fails and the empty object is returned.
		// getJSONArray then throws JSONException in geocodeLocation, so the address stays null.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	// 住所取得に成功していれば、それを画面に表示
	protected void showAddress(String result) {
		super.onPostExecute(result);

		if (result != null) {
			// 逆ジオコードに成功した場合は画面に住所を表示
			activity.currentAddress = result;

			// 地図写真作成
			activity.saveMapImage();

			// 住所の表示
			activity.findViewById(R.id.tvAddress).setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.tvAddress)).setText(result);
		}
	}

	@Override
	// 非同期に逆ジオコーディングされた住所文字列を取得
	protected Object doInBackground(Object... locations) {
		// locations[0] must be a Location or the cast throws ClassCastException.
		return geocodeLocation((Location) locations[0]);
	}

	@Override
	// 住所取得に成功していれば、それを画面に表示
	protected void onPostExecute(Object result) {
		showAddress((String) result);
	}

}
